/*
 * Empty builder for lite protobuf Data messages, seeded from Data's default instance.
 */
package app.proto.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class DataBuilder extends GeneratedMessageLite.Builder<Data, DataBuilder> implements MessageLiteOrBuilder {

  public DataBuilder() {
    super(Data.getDefaultInstance());
  }

}
