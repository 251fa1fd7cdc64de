/*
 * Empty lite protobuf builder producing DocumentDelta messages, starting from the instance
 * returned by DocumentDelta.defaultInstance().
 */
package app.proto.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeatureBuilder extends GeneratedMessageLite.Builder<DocumentDelta, FeatureBuilder> implements MessageLiteOrBuilder {

  public FeatureBuilder() {
    super(DocumentDelta.defaultInstance());
  }

}
