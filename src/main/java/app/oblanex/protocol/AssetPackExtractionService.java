// Interface of AssetPackExtractionStub (written from it): extraction start and done notifications, each with a
// bundle and a callback that may be null.
package app.oblanex.protocol;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AssetPackExtractionService extends IInterface {
    void notifyExtractionStarted(Bundle bundle, AssetPackExtractionCallbackProxy callback) throws RemoteException;

    void notifyExtractionDone(Bundle bundle, AssetPackExtractionCallbackProxy callback) throws RemoteException;
}
