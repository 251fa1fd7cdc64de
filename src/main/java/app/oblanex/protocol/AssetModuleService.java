/*
 * Declares the remote asset module operations that AssetModuleProxy marshals over binder. Every
 * operation takes a pack name string first and an AssetModuleCallback last, and none returns a
 * value, so results can only come back through the callback.
 */
package app.oblanex.protocol;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface AssetModuleService extends IInterface {
    void requestDownloadInfo(String str, Bundle info, AssetModuleCallback callback) throws RemoteException;

    void cancelDownload(String str, Bundle info, AssetModuleCallback callback) throws RemoteException;

    void getChunkFileDescriptor(String str, Bundle info, Bundle bundle2, AssetModuleCallback callback) throws RemoteException;

    void removePack(String str, Bundle info, Bundle bundle2, AssetModuleCallback callback) throws RemoteException;

    void requestPackLocation(String str, Bundle info, Bundle bundle2, AssetModuleCallback callback) throws RemoteException;

    void notifyChunkTransferred(String str, Bundle bundle, Bundle bundle2, AssetModuleCallback callback) throws RemoteException;

    /**
     * The List of Bundles comes before the single Bundle, both in the signature and in the parcel.
     */
    void notifyBatchDownloaded(String str, List<Bundle> list, Bundle bundle, AssetModuleCallback callback) throws RemoteException;
}
