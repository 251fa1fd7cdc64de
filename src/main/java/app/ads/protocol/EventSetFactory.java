/*
 * Builds a new ListenerDispatcher on each get call from the listener set that the provider
 * supplies.
 */
package app.ads.protocol;

import java.util.Set;

public final class EventSetFactory implements InstanceFactory<ListenerDispatcher> {
  public final InstanceProvider<Set<ExecutorListener<DispatchListener>>> sets;

  public EventSetFactory(InstanceProvider<Set<ExecutorListener<DispatchListener>>> sets) {
    this.sets = sets;
  }

  @Override
  public final ListenerDispatcher get() {
    // The provider is cast to SetProvider, so a provider of any other type causes a
    // ClassCastException.
    Set<ExecutorListener<DispatchListener>> set = ((SetProvider) sets).get();
    return new ListenerDispatcher(set);
  }
}
