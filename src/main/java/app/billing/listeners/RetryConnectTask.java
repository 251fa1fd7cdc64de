/*
 * Restarts the connection on the manager's existing client, so the outcome re-enters
 * onBillingSetupFinished or onBillingServiceDisconnected.
 */
package app.billing.listeners;

public class RetryConnectTask implements Runnable {

  public final BillingManager manager;

  public RetryConnectTask(BillingManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    timber.log.Timber.i("重试连接GP。。。");
    manager.getBillingClient().startConnection(manager);
  }
}
