/*
 * Receives binder transactions for the asset pack extraction service and dispatches them to the
 * abstract notifyExtractionStarted and notifyExtractionDone methods. Each transaction carries a
 * Bundle followed by a callback binder. That binder is turned into an
 * AssetPackExtractionCallbackProxy before the call.
 */
package app.oblanex.protocol;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AssetPackExtractionStub extends StubBase implements AssetPackExtractionService {
    public AssetPackExtractionStub() {
        super("com.google.android.play.core.oblanex.protocol.IAssetPackExtractionService");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Stays null when the sender passes no callback binder, so the service methods can receive
        // a null callback.
        AssetPackExtractionCallbackProxy callbackProxy = null;
        switch (code) {
            case 2:
                Bundle bundle = ParcelUtils.readTypedObject(data, Bundle.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iInterface = binder.queryLocalInterface("com.google.android.play.core.oblanex.protocol.IAssetPackExtractionServiceCallback");
                    // A local object of the proxy type is reused as is; any other binder is
                    // wrapped in a new proxy.
                    if (iInterface instanceof AssetPackExtractionCallbackProxy) {
                        callbackProxy = (AssetPackExtractionCallbackProxy) iInterface;
                    } else {
                        callbackProxy = new AssetPackExtractionCallbackProxy(binder);
                    }
                }
                // Code 2 calls notifyExtractionStarted and code 3 calls notifyExtractionDone; both
                // read the Bundle before the binder, matching the sender's write order.
                notifyExtractionStarted(bundle, callbackProxy);
                return true;
            case 3:
                Bundle bundle2 = ParcelUtils.readTypedObject(data, Bundle.CREATOR);
                IBinder binder2 = data.readStrongBinder();
                if (binder2 != null) {
                    IInterface iInterface2 = binder2.queryLocalInterface("com.google.android.play.core.oblanex.protocol.IAssetPackExtractionServiceCallback");
                    if (iInterface2 instanceof AssetPackExtractionCallbackProxy) {
                        callbackProxy = (AssetPackExtractionCallbackProxy) iInterface2;
                    } else {
                        callbackProxy = new AssetPackExtractionCallbackProxy(binder2);
                    }
                }
                notifyExtractionDone(bundle2, callbackProxy);
                return true;
            // Any other code returns false before anything is read from the parcel.
            default:
                return false;
        }
    }
}
