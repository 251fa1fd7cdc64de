// Client side of the extraction callback binder (written from AssetPackExtractionStub, which wraps the sender's
// callback binder in it).
package app.oblanex.protocol;

import android.os.IBinder;

public final class AssetPackExtractionCallbackProxy extends ProxyBase {
    public AssetPackExtractionCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.play.core.oblanex.protocol.IAssetPackExtractionServiceCallback");
    }
}
