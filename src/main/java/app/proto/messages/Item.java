// Protobuf-lite message with no fields (written from its callers: ItemBuilder).
package app.proto.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class Item extends GeneratedMessageLite<Item, ItemBuilder> {
  public static final Item DEFAULT_INSTANCE = new Item();
  public static volatile Parser<Item> PARSER;

  static {
    GeneratedMessageLite.registerDefaultInstance(Item.class, DEFAULT_INSTANCE);
  }

  public static Item getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new Item();
      case NEW_BUILDER:
        return new ItemBuilder();
      case BUILD_MESSAGE_INFO:
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser<Item> parser = PARSER;
        if (parser == null) {
          synchronized (Item.class) {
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
