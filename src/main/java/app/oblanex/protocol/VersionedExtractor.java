// What AndroidVersionFactory.createForSdk() hands out for the running SDK level (written from it; nothing in the
// code calls a member on it).
package app.oblanex.protocol;

public interface VersionedExtractor {
}
