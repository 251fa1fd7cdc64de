/*
 * Carries one AdEvent and delivers that same event to the onEvent method of whichever listener it
 * is invoked with.
 */
package app.ads.protocol;

public final class ForwardingListener implements ListenerCall {

  public final AdEvent target;

  public ForwardingListener(AdEvent target) {
    this.target = target;
  }

  @Override
  public final void invoke(AdEventListener mediator) {
    mediator.onEvent(target);
  }
}
