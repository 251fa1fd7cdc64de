package app.util;

import p1.c.i0.c;

public class StackTracePrinter implements c<Throwable> {
    @Override
    public void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
