// The VersionedExtractor of SDK 24 (written from AndroidVersionFactory).
package app.oblanex.protocol;

public final class Api24Extractor implements VersionedExtractor {
}
