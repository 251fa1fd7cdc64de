/*
 * Creates an ExecutorListener on each get call. It pairs the default AdExecutors executor with
 * either the primary or the alternate handler, depending on a flag in the event store.
 */
package app.ads.protocol;

import java.util.concurrent.Executor;

public final class HandlerFactory implements InstanceFactory {
  public final InstanceProvider<PrimaryHandler> primarySource;
  public final InstanceProvider<AlternateHandler> alternateSource;

  public HandlerFactory(InstanceProvider<PrimaryHandler> primarySource,
      InstanceProvider<Executor> executorSource,
      InstanceProvider<AlternateHandler> alternateSource) {
    this.primarySource = primarySource;
    this.alternateSource = alternateSource;
  }

  @Override
  public final Object get() {
    PrimaryHandler primaryHandler = primarySource.get();
    ListeningExecutor executor = AdExecutors.DEFAULT;
    NullChecks.checkNotNull(executor);

    // Both handlers are fetched before the flag is read, so each call obtains both even though
    // only one is wrapped.
    AlternateHandler alternateHandler = alternateSource.get();

    return AdsGlobals.getEventStore().get(Flags.useAlternateHandler).booleanValue() ?
        new ExecutorListener<>(alternateHandler, executor) :
        new ExecutorListener<>(primaryHandler, executor);
  }
}
