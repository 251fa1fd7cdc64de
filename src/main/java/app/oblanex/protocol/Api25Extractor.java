// The VersionedExtractor of SDK 25 (written from AndroidVersionFactory).
package app.oblanex.protocol;

public final class Api25Extractor implements VersionedExtractor {
}
