/*
 * Exposes one SharedExecutor, created when the class initializes, to all callers.
 */
package app.ads.protocol;

public abstract class ExecutorHolder {
  public static final SharedExecutor instance = new SharedExecutor();

  public static SharedExecutor getInstance() {
    return instance;
  }
}
