/*
 * Runs ad loads one task at a time: contexts wait in a FIFO deque, and dispatchNext takes the
 * first one whose request the adapter accepts and wraps it in an AdLoadTask stored as current.
 * When ListenerSlot reports a finished load, onLoadFinished resets state and dispatches again. The
 * deque, state and current task are guarded by the instance lock, and the static helpers let
 * outside callers read the deque and state, clear the current task or trigger dispatch.
 */
package app.ads.protocol;

import com.google.android.gms.ads.internal.zzt;

import java.util.ArrayDeque;

public final class AdLoadQueue<R extends AdRequestComponent<AdT>, AdT extends LoadedAd> {
  private static final int IDLE = 1;
  private static final int LOADING = 2;

  public final AdLoadAdapter adapter;
  public final ListenerSlot slot;
  public final AdLoader<R, AdT> loader;

  public final ArrayDeque<AdLoadContext<R, AdT>> pending;
  public int state = IDLE;
  public AdLoadTask<R, AdT> current;

  public AdLoadQueue(AdLoadAdapter adapter,
      ListenerSlot slot,
      AdLoader<R, AdT> loader) {
    this.adapter = adapter;
    this.slot = slot;
    this.loader = loader;
    this.pending = new ArrayDeque<>();

    // Register self to listener slot to handle load completed event.
    slot.setListener(new LoadFinishedListener(this));
  }

  public final synchronized FutureResult<AdLoadResult<R, AdT>> startLoad(
      AdLoadContext<R, AdT> context) {
    // startLoad returns null while no task has been dispatched; otherwise it hands the context to
    // the current task's load.
    state = LOADING;
    if (isIdle()) {
      return null;
    }
    return current.load(context);
  }

  public final synchronized void enqueue(AdLoadContext<R, AdT> context) {
    pending.add(context);
  }

  public final void onLoadFinished() {
    synchronized (this) {
      state = IDLE;
      dispatchNext();
    }
  }

  public final synchronized void dispatchNext() {
    // When the flag is on and the settings reached through zzt.zzo() report disabled, every
    // waiting context is dropped rather than kept for later.
    if (AdsGlobals.getEventStore().get(Flags.requireQueueSetting).booleanValue()
        && !zzt.zzo().getState().getSettings().isEnabled()) {
      pending.clear();
      return;
    }

    // A task still held in current blocks dispatch, so clearCurrent must run before the next
    // context can start.
    if (!isIdle()) {
      return;
    }

    // Get next ad load context to load.
    while (!pending.isEmpty()) {
      AdLoadContext<R, AdT> context = pending.pollFirst();

      // Contexts with a null request, or one the adapter rejects, are discarded, and the loop
      // moves on to the next entry.
      if (context != null && (context.getRequest() == null || !adapter.canLoad(
          context.getRequest()))) {
        continue;
      }

      // Pick the next ad load context.
      current = new AdLoadTask<>(adapter, loader, context);
      current.setCallback(new AdLoadCallback(this, context));
      return;
    }
  }

  public static ArrayDeque getPending(AdLoadQueue queue) {
    return queue.pending;
  }

  /**
   * The task argument is not consulted; any call clears whichever task is current.
   */
  public static void clearCurrent(AdLoadQueue queue, AdLoadTask task) {
    queue.current = null;
  }

  public static void runDispatch(AdLoadQueue queue) {
    queue.dispatchNext();
  }

  public static int getState(AdLoadQueue queue) {
    return queue.state;
  }

  /**
   * Idleness depends only on current, not on state, so the LOADING value set by startLoad does not
   * make the queue busy.
   */
  public final synchronized boolean isIdle() {
    return current == null;
  }
}
