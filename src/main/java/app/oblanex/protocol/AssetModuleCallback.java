/*
 * Declares the binder callback interface through which a remote asset module service reports
 * session, progress, pack and batch events back to this process. AssetModuleCallbackStub decodes
 * incoming transactions into these methods, and each method may throw RemoteException like any
 * binder interface method.
 */
package app.oblanex.protocol;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface AssetModuleCallback extends IInterface {
    /**
     * In the int-plus-Bundle methods, the int is read from the parcel before the Bundle; the
     * stub's transaction code decides which method runs.
     */
    void onSessionUpdated(int i, Bundle bundle) throws RemoteException;

    void onBatchUpdated(List<Bundle> list) throws RemoteException;

    void onProgress(int i, Bundle bundle) throws RemoteException;

    void onPackReady(Bundle bundle, Bundle bundle2) throws RemoteException;

    void onPackRemoved(Bundle bundle, Bundle bundle2) throws RemoteException;

    void onPackLocationsReady(Bundle bundle, Bundle bundle2) throws RemoteException;

    void onPackStatesReady(Bundle bundle) throws RemoteException;

    void onBatchCompleted(Bundle bundle) throws RemoteException;

    void onPackVerified(Bundle bundle, Bundle bundle2) throws RemoteException;

    void onPackChunkAvailable(Bundle bundle, Bundle bundle2) throws RemoteException;

    void onPackDownloaded(Bundle bundle, Bundle bundle2) throws RemoteException;

    void onPackError(Bundle bundle, Bundle bundle2) throws RemoteException;

    void onSessionStatus(int i, Bundle bundle) throws RemoteException;
}
