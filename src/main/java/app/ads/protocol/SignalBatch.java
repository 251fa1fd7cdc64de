/*
 * A protobuf-lite style message holding a header, two byte fields, a version and a repeated list
 * of Signal. It starts with empty bytes and an empty list, grows the list through addSignal, and
 * caches its initialization result in memoizedIsInitialized through dispatch.
 */
package app.ads.protocol;

public final class SignalBatch extends ProtoMessage<SignalBatch, SignalBatchBuilder> implements ProtoMessageLike {
  public static final SignalBatch DEFAULT_INSTANCE;
  public int bitField;

  static {
    SignalBatch signalBatch = new SignalBatch();
    DEFAULT_INSTANCE = signalBatch;
    ProtoMessage.registerDefaultInstance(SignalBatch.class, signalBatch);
  }

  /**
   * Starts at 2, a value distinct from the 0 and 1 that the default dispatch branch stores.
   */
  public byte memoizedIsInitialized = 2;

  public ProtoBytes defaultBytes;
  public ProtoBytes bytes;
  public SignalHeader header;
  public ProtoList<Signal> signals;
  public int version;

  public SignalBatch() {
    defaultBytes = ProtoBytes.EMPTY;
    bytes = ProtoBytes.EMPTY;
    signals = ProtoMessage.emptyList();
  }

  public static SignalBatchBuilder newBuilder() {
    return (SignalBatchBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static void addSignal(SignalBatch batch, Signal value) {
    // getClass on a null value throws NullPointerException, so a null signal never reaches the
    // list.
    value.getClass();
    ProtoList<Signal> tmp = batch.signals;
    // A list that reports itself unmodifiable is replaced by a mutable copy before the add, so the
    // shared empty list is never written to.
    if (!tmp.isModifiable()) {
      batch.signals = ProtoMessage.mutableCopy(tmp);
    }
    batch.signals.add(value);
  }

  public static SignalBatch getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dispatch(int method, Object obj0, Object obj1) {
    // Code 1 returns the memoized byte. Code 2 has no case, so it falls to default like any
    // unmatched code, and default stores 1 when obj0 is non-null and 0 otherwise.
    switch (method - 1) {
      case 0:
        return memoizedIsInitialized;
      case 2:
        Object[] objects = {"", "", "", Signal.class, "", "", ""};
        return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new SignalBatch();
      case 4:
        return new SignalBatchBuilder(null);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        memoizedIsInitialized = obj0 == null ? (byte) 0 : (byte) 1;
        return null;
    }
  }
}
