/*
 * A run callback that, unlike Runnable, may throw a checked Exception to its caller.
 */
package app.ads.protocol;

public interface ThrowingRunnable {
  void run() throws Exception;
}
