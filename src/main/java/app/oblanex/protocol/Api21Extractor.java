// The VersionedExtractor of SDK 21 (written from AndroidVersionFactory).
package app.oblanex.protocol;

public final class Api21Extractor implements VersionedExtractor {
}
