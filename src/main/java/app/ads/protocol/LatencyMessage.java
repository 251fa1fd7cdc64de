/*
 * A protobuf-lite style message recording a timestamp, a nested config, counts and a level that
 * defaults to 1000. The ProtoMessage base drives it through dispatch, which uses the registered
 * default instance for schema, builder and default lookups.
 */
package app.ads.protocol;

public final class LatencyMessage extends ProtoMessage<LatencyMessage, LatencyMessageBuilder> implements ProtoMessageLike {
  public static final LatencyMessage DEFAULT_INSTANCE;
  public int bitField;

  static {
    LatencyMessage latencyMessage = new LatencyMessage();
    DEFAULT_INSTANCE = latencyMessage;
    ProtoMessage.registerDefaultInstance(LatencyMessage.class, latencyMessage);
  }

  public long timestampMillis;
  public LatencyConfig config;
  public int count;
  public int successCount;
  public int failureCount;
  public int level = 1000;

  public LatencyMessage() {}

  public static LatencyMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dispatch(int method, Object obj0, Object obj1) {
    // Method codes are offset by one; code 1 always reports the message as initialized, and code 2
    // and unknown codes return null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        // Case 2 passes this array with the info string to newMessageInfo to build this message's
        // schema.
        Object[] objects = {"", "", EnumValues.VERIFIER, "",
            "", "", "", ""};
        return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new LatencyMessage();
      case 4:
        return new LatencyMessageBuilder(null);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }
}
