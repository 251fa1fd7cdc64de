// The VersionedExtractor of SDK 23 (written from AndroidVersionFactory).
package app.oblanex.protocol;

public final class Api23Extractor implements VersionedExtractor {
}
