/*
 * Rx error consumer that prints the throwable's stack trace, giving subscriptions an error
 * handler.
 */
package app.util;

import io.reactivex.functions.Consumer;

public class StackTracePrinter implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
