package app.keepalive;

/**
 * Declares no members; being abstract, it is never instantiated directly.
 */
public abstract class KeepAliveBase {
}
