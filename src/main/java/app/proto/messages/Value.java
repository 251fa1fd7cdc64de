// Protobuf-lite message with no fields (written from its callers: ValueList, an element of its values).
package app.proto.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class Value extends GeneratedMessageLite<Value, Value.Builder> {
  public static final Value DEFAULT_INSTANCE = new Value();
  public static volatile Parser<Value> PARSER;

  static {
    GeneratedMessageLite.registerDefaultInstance(Value.class, DEFAULT_INSTANCE);
  }

  public static Value getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new Value();
      case NEW_BUILDER:
        return new Builder();
      case BUILD_MESSAGE_INFO:
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser<Value> parser = PARSER;
        if (parser == null) {
          synchronized (Value.class) {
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

  public static final class Builder extends GeneratedMessageLite.Builder<Value, Builder> {

    public Builder() {
      super(Value.getDefaultInstance());
    }
  }
}
