/*
 * A lite protobuf message holding one repeated field of Value entries, field number 1, stored in
 * values_. Its own mutators call ensureValuesMutable before touching the list, while the nested
 * Builder first calls copyOnWrite and then reaches those mutators through the static helpers. The
 * protobuf runtime creates instances, builders, schema info and the lazily built parser through
 * dynamicMethod. The default instance is registered in a static block so the runtime can look it
 * up by class.
 */
package app.proto.messages;

import java.util.Collections;
import java.util.List;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

public final class ValueList extends GeneratedMessageLite<ValueList, ValueList.Builder> implements ResultListOrBuilder {
  public static final int VALUES_FIELD_NUMBER = 1;
  /**
   * Shared empty message, returned by both getDefaultInstance and getEmptyInstance and used as the
   * prototype for builders and the parser.
   */
  public static final ValueList DEFAULT_INSTANCE = new ValueList();
  /**
   * Volatile so the double-checked initialization in dynamicMethod publishes a fully built parser
   * to other threads.
   */
  public static volatile Parser<ValueList> PARSER;
  /**
   * Starts as the library's shared empty list, which cannot be modified; see ensureValuesMutable.
   */
  public Internal.ProtobufList<Value> values_ = GeneratedMessageLite.emptyProtobufList();

  static {
    GeneratedMessageLite.registerDefaultInstance(ValueList.class, DEFAULT_INSTANCE);
  }

  public static ValueList getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * These static bridges let Builder call the mutators on its wrapped instance, forwarding their
   * arguments unchanged.
   */
  public static void addValueTo(ValueList protoList, Value value) {
    protoList.addValue(value);
  }

  public static void addAllValuesTo(ValueList protoList, Iterable iterable) {
    protoList.addAllValues(iterable);
  }

  public static void removeValueAtTo(ValueList protoList, int i) {
    protoList.removeValueAt(i);
  }

  public static ValueList getEmptyInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public final void addAllValues(Iterable<? extends Value> iterable) {
    ensureValuesMutable();
    // The library helper appends the iterable's elements in order once the list is mutable.
    AbstractMessageLite.addAll(iterable, this.values_);
  }

  public final void addValue(Value value) {
    // Throws NullPointerException for a null value before the list is copied or changed.
    value.getClass();
    ensureValuesMutable();
    this.values_.add(value);
  }

  public final void ensureValuesMutable() {
    Internal.ProtobufList<Value> values = this.values_;
    // The first write sees an unmodifiable list, such as the shared empty one, and replaces it
    // with a mutable copy so the shared list stays untouched.
    if (!values.isModifiable()) {
      this.values_ = GeneratedMessageLite.mutableCopy(values);
    }
  }

  public Value getValues(int i) {
    return this.values_.get(i);
  }

  public int getValuesCount() {
    return this.values_.size();
  }

  public final void removeValueAt(int i) {
    ensureValuesMutable();
    this.values_.remove(i);
  }

  @Override
  public List<Value> getResultList() {return values_;}

  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new ValueList();
      case NEW_BUILDER:
        return new Builder();
      case BUILD_MESSAGE_INFO:
        // Describes the schema to the runtime; the object array names the values_ field and its
        // element class Value.
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"values_", Value.class});
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        // lazily created, double-checked under the class lock
        Parser<ValueList> parser = PARSER;
        if (parser == null) {
          synchronized (ValueList.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      // Always reports the message as initialized, so the memo setter has nothing to store.
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }
  public static final class Builder extends GeneratedMessageLite.Builder<ValueList, Builder> implements ResultListOrBuilder {

    @Override
    public List<Value> getResultList() {
      // The read-only view keeps callers from changing the wrapped instance without going through
      // copyOnWrite.
      return Collections.unmodifiableList(((ValueList) this.instance).getResultList());
    }

    public Builder() {
      super(ValueList.getDefaultInstance());
    }

    public Builder addAllValues(Iterable<? extends Value> iterable) {
      // copyOnWrite precedes every mutation so a message already returned by build() keeps its
      // contents.
      copyOnWrite();
      ValueList.addAllValuesTo((ValueList) this.instance, iterable);
      return this;
    }

    public Builder addValue(Value value) {
      copyOnWrite();
      ValueList.addValueTo((ValueList) this.instance, value);
      return this;
    }

    public Value getValues(int i) {
      return ((ValueList) this.instance).getValues(i);
    }

    public int getValuesCount() {
      return ((ValueList) this.instance).getValuesCount();
    }

    public Builder removeValueAt(int i) {
      copyOnWrite();
      ValueList.removeValueAtTo((ValueList) this.instance, i);
      return this;
    }
  }
}
