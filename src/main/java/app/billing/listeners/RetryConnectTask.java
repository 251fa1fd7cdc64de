package app.billing.listeners;

public class RetryConnectTask implements Runnable {

  public final BillingManager manager;

  public RetryConnectTask(BillingManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    u1.a.b.f("重试连接GP。。。");
    manager.getBillingClient().f(manager);
  }
}
