/*
 * A protobuf-lite style message for buffer settings, with timeout and retry both defaulting to
 * 1000. The ProtoMessage base calls dispatch with a method code to get the initialization state,
 * schema info, new instances, builders or the registered default.
 */
package app.ads.protocol;

public final class BufferConfig extends ProtoMessage<BufferConfig, BufferConfigBuilder> implements ProtoMessageLike {
  public static final BufferConfig DEFAULT_INSTANCE;
  public int bitField;

  static {
    BufferConfig bufferConfig = new BufferConfig();
    DEFAULT_INSTANCE = bufferConfig;
    // Registering in the static block makes the default instance available to the base class by
    // class before any instance is used.
    ProtoMessage.registerDefaultInstance(BufferConfig.class, bufferConfig);
  }

  public int maxSize;
  public int minSize;
  public int bufferSize;
  public int capacity;
  public int flushCount;
  public int maxAge;
  public int priority;
  public BufferPolicy policy;
  public int minAge;
  public int timeoutMillis = 1000;
  public int retryMillis = 1000;

  public BufferConfig() {}

  public static BufferConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dispatch(int method, Object obj0, Object obj1) {
    // Codes are shifted by one, so method 1 maps to case 0, which always reports the message as
    // initialized; code 2 and unknown codes return null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        ValueVerifier verifier = EnumValues.VERIFIER;
        // Case 2 builds the schema from DEFAULT_INSTANCE, the info string and this array; the same
        // verifier object fills both positions that need one.
        Object[] objects = {"", "", verifier, "", verifier,
            "", "", "", "", "",
            "", "", "", ""};
        return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new BufferConfig();
      case 4:
        return new BufferConfigBuilder(null);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }
}
