/*
 * Client-side proxy that forwards AssetModuleService calls across a binder to a remote service.
 * Each method obtains a parcel from ProxyBase and writes the pack name, then the Bundles, then the
 * callback binder. It hands the parcel to transactRemote with a per-method transaction code. The
 * receiving side must read the fields in the same order for the call to decode.
 */
package app.oblanex.protocol;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class AssetModuleProxy extends ProxyBase implements AssetModuleService {
    public AssetModuleProxy(IBinder binder) {
        super(binder, "com.google.android.play.core.oblanex.protocol.IAssetModuleService");
    }

    @Override
    public final void requestDownloadInfo(String packName, Bundle info, AssetModuleCallback extras) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(packName);
        // The Bundle is written with ParcelUtils.writeTypedObject, so the receiver needs the
        // matching ParcelUtils.readTypedObject.
        ParcelUtils.writeTypedObject(data, info);
        // The AssetModuleCallback argument, here named extras, is written last as a strong
        // interface binder through which the service can report results.
        ParcelUtils.writeStrongInterface(data, extras);
        // The codes are: requestDownloadInfo 5, removePack 6, requestPackLocation 7,
        // getChunkFileDescriptor 9, cancelDownload 10, notifyChunkTransferred 11,
        // notifyBatchDownloaded 14. Changing one breaks agreement with the service.
        transactRemote(5, data);
    }

    @Override
    public final void cancelDownload(String packName, Bundle info, AssetModuleCallback extras) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(packName);
        ParcelUtils.writeTypedObject(data, info);
        ParcelUtils.writeStrongInterface(data, extras);
        transactRemote(10, data);
    }

    @Override
    public final void getChunkFileDescriptor(String packName, Bundle info, Bundle extras, AssetModuleCallback callback) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(packName);
        ParcelUtils.writeTypedObject(data, info);
        // The four-argument methods write info before extras, then the callback; swapping the
        // Bundles would swap them on the receiving side.
        ParcelUtils.writeTypedObject(data, extras);
        ParcelUtils.writeStrongInterface(data, callback);
        transactRemote(9, data);
    }

    @Override
    public final void removePack(String packName, Bundle info, Bundle extras, AssetModuleCallback callback) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(packName);
        ParcelUtils.writeTypedObject(data, info);
        ParcelUtils.writeTypedObject(data, extras);
        ParcelUtils.writeStrongInterface(data, callback);
        transactRemote(6, data);
    }

    @Override
    public final void requestPackLocation(String packName, Bundle info, Bundle extras, AssetModuleCallback callback) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(packName);
        ParcelUtils.writeTypedObject(data, info);
        ParcelUtils.writeTypedObject(data, extras);
        ParcelUtils.writeStrongInterface(data, callback);
        transactRemote(7, data);
    }

    @Override
    public final void notifyChunkTransferred(String packName, Bundle info, Bundle extras, AssetModuleCallback callback) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(packName);
        ParcelUtils.writeTypedObject(data, info);
        ParcelUtils.writeTypedObject(data, extras);
        ParcelUtils.writeStrongInterface(data, callback);
        transactRemote(11, data);
    }

    @Override
    public final void notifyBatchDownloaded(String packName, List<Bundle> extras, Bundle info, AssetModuleCallback callback) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(packName);
        // Unlike the other methods, the batch list is written with Parcel.writeTypedList between
        // the pack name and the info Bundle.
        data.writeTypedList(extras);
        ParcelUtils.writeTypedObject(data, info);
        ParcelUtils.writeStrongInterface(data, callback);
        transactRemote(14, data);
    }
}
