// The VersionedExtractor of SDK 26 (written from AndroidVersionFactory).
package app.oblanex.protocol;

public final class Api26Extractor implements VersionedExtractor {
}
