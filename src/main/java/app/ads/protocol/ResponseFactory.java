/*
 * Wraps a freshly provided AdMediator in a new MediatorResponse on each get call.
 */
package app.ads.protocol;

public final class ResponseFactory implements InstanceFactory {
  public final InstanceProvider<AdMediator> source;

  public ResponseFactory(AdModule module,
      InstanceProvider<AdMediator> source) {
    this.source = source;
  }

  @Override
  public final Object get() {
    AdMediator mediator = source.get();
    return new MediatorResponse(mediator);
  }
}
