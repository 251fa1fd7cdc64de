/*
 * Holds at most one LoadFinishedListener; notifyListener forwards to that listener's queue and
 * does nothing while the slot is empty.
 */
package app.ads.protocol;

public final class ListenerSlot {

  public LoadFinishedListener listener = null;

  public final void notifyListener() {
    LoadFinishedListener listener = this.listener;
    if (listener != null) {
      listener.queue.onLoadFinished();
    }
  }

  /**
   * A later call replaces the earlier listener.
   */
  public final void setListener(LoadFinishedListener listener) {
    this.listener = listener;
  }
}
