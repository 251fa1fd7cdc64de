// The VersionedExtractor of SDK levels above 27 and of previews (written from AndroidVersionFactory).
package app.oblanex.protocol;

public final class DefaultExtractor implements VersionedExtractor {
}
