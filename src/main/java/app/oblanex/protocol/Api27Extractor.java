// The VersionedExtractor of SDK 27 (written from AndroidVersionFactory).
package app.oblanex.protocol;

public final class Api27Extractor implements VersionedExtractor {
}
