/*
 * Empty builder for lite protobuf Item messages, seeded from Item's default instance.
 */
package app.proto.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ItemBuilder extends GeneratedMessageLite.Builder<Item, ItemBuilder> implements MessageLiteOrBuilder {

  public ItemBuilder() {
    super(Item.getDefaultInstance());
  }

}
