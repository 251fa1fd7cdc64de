/*
 * Obtains the listener set from ListenerModule.provideListeners, using a provided ListenerManager
 * and the default AdExecutors executor. It checks both the executor and the resulting set for null
 * before returning the set.
 */
package app.ads.protocol;

import java.util.Set;
import java.util.concurrent.Executor;

public final class SetFactory implements InstanceFactory {
  public final InstanceProvider<ListenerManager> source;

  public SetFactory(ListenerModule module,
      InstanceProvider<ListenerManager> source,
      InstanceProvider<Executor> executor) {
    this.source = source;
  }

  @Override
  public final Object get() {
    ListenerManager manager = source.get();
    ListeningExecutor executor = AdExecutors.DEFAULT;
    NullChecks.checkNotNull(executor);
    Set<ExecutorListener<AdStateListener>> set =
        ListenerModule.provideListeners(manager, executor);
    // A null set from provideListeners is checked here before the set is returned to callers.
    NullChecks.checkNotNull(set);
    return set;
  }
}
