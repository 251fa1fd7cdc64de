/*
 * Read-only view type for Data messages, adding nothing beyond MessageLiteOrBuilder.
 */
package app.proto.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface DataOrBuilder extends MessageLiteOrBuilder {
}
