/*
 * Holds one process-wide instance with a flags store, a settings store and an event store, each
 * created once in the constructor. The static getters read them from INSTANCE, so callers need no
 * reference to it.
 */
package app.ads.protocol;

public final class AdsGlobals {
  public static final AdsGlobals INSTANCE = new AdsGlobals();

  public final FlagsStore flagsStore;
  public final SettingsStore settingsStore;
  public final EventStore eventStore;

  public AdsGlobals() {
    FlagsStore flagsStore = new FlagsStore();
    SettingsStore settingsStore = new SettingsStore();
    EventStore eventStore = new EventStore();

    this.flagsStore = flagsStore;
    this.settingsStore = settingsStore;
    this.eventStore = eventStore;
  }

  public static FlagsStore getFlagsStore() {
    return INSTANCE.flagsStore;
  }

  public static SettingsStore getSettingsStore() {
    return INSTANCE.settingsStore;
  }

  public static EventStore getEventStore() {
    return INSTANCE.eventStore;
  }
}
