// Protobuf-lite message with no fields (written from its callers: FeatureBuilder).
package app.proto.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class DocumentDelta extends GeneratedMessageLite<DocumentDelta, FeatureBuilder> {
  public static final DocumentDelta DEFAULT_INSTANCE = new DocumentDelta();
  public static volatile Parser<DocumentDelta> PARSER;

  static {
    GeneratedMessageLite.registerDefaultInstance(DocumentDelta.class, DEFAULT_INSTANCE);
  }

  public static DocumentDelta defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new DocumentDelta();
      case NEW_BUILDER:
        return new FeatureBuilder();
      case BUILD_MESSAGE_INFO:
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser<DocumentDelta> parser = PARSER;
        if (parser == null) {
          synchronized (DocumentDelta.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }
}
