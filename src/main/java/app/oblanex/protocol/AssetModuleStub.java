/*
 * Converts a raw IBinder into an AssetModuleService, preferring an in-process implementation and
 * otherwise wrapping the binder in a proxy.
 */
package app.oblanex.protocol;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AssetModuleStub extends StubBase implements AssetModuleService {
    protected AssetModuleStub() {
        super(null);
    }

    public static AssetModuleService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A local object is used only if it implements AssetModuleService; otherwise an
        // AssetModuleProxy wraps the binder.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.play.core.oblanex.protocol.IAssetModuleService");
        if (iInterface instanceof AssetModuleService) {
            return (AssetModuleService) iInterface;
        }
        return new AssetModuleProxy(binder);
    }
}
