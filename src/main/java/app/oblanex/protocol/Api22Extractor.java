// The VersionedExtractor of SDK 22 (written from AndroidVersionFactory).
package app.oblanex.protocol;

public final class Api22Extractor implements VersionedExtractor {
}
