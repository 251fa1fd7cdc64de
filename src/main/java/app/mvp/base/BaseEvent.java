/*
 * Carries a byte code, optional positional arguments and a callback. Its helpers check argument
 * types and read arguments by index, returning null or skipping a position rather than failing
 * when args is null or too short.
 */
package app.mvp.base;

import java.util.Arrays;

public abstract class BaseEvent {
    public byte what;
    public Object[] args;
    public EventCallback mCallback;

    public BaseEvent() {
    }

    public BaseEvent(byte what) {
        this.what = what;
    }

    public BaseEvent(byte what, Object... args) {
        this.what = what;
        this.args = args;
    }

    /**
     * Returns false when protoType or argPositions is null. Otherwise it fails only when an
     * in-range position holds null or a value whose runtime class is not exactly protoType, so a
     * subclass fails and an out-of-range position passes. With args {"a", 5} and String.class,
     * position 0 passes, 1 fails and 7 is skipped.
     */
    public boolean checkProtoTypeValid(Class<?> protoType, int... argPositions) {
        if ((protoType != null) && (argPositions != null)) {
            for (int pos : argPositions) {
                if (this.checkPositionValid(pos) && ((args[pos] == null) || (args[pos].getClass() != protoType))) return false;
            }

            return true;
        }

        return false;
    }

    public boolean checkPositionValid(int pos) {
        return (args != null) && (args.length > pos);
    }

    @SuppressWarnings("unchecked")
    public <T> T getArgument(int pos) {
        if ((args != null) && (args.length > pos)) {
            if (args[pos] == null) return null;

            return (T)(args[pos]);
        }

        return null;
    }

    public EventCallback getCallback() {
        return mCallback;
    }

    public byte getWhat() {
        return what;
    }

    public BaseEvent setCallBack(EventCallback callBack) {
        mCallback = callBack;
        return this;
    }

    @Override
    public String toString() {
        return "BaseEventBusEvent{" + "what=" + what + ", args=" + Arrays.toString(args) + '}';
    }
}
