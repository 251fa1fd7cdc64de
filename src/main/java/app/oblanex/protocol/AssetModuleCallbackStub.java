/*
 * Receives incoming binder transactions for the asset module callback and turns each into a call
 * on the matching AssetModuleCallback method, which subclasses implement. The descriptor is passed
 * to StubBase. dispatchTransaction switches on the transaction code and reads the arguments from
 * the parcel in the exact order the sender wrote them.
 */
package app.oblanex.protocol;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AssetModuleCallbackStub extends StubBase implements AssetModuleCallback {
    public AssetModuleCallbackStub() {
        super("com.google.android.play.core.oblanex.protocol.IAssetModuleServiceCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes map to methods by number, not by declaration order: 2 session updated, 3 session
        // status, 4 progress, 5 batch updated, 6 removed, 7 states, 8 ready, 10 chunk, 11
        // downloaded, 12 locations, 13 error, 14 verified, 15 batch completed; code 9 has no case.
        switch (code) {
            case 2:
                // Parcel reads are positional, so the int must be read before the Bundle to match
                // how the sender wrote them.
                onSessionUpdated(data.readInt(), ParcelUtils.readTypedObject(data, Bundle.CREATOR));
                return true;
            case 3:
                onSessionStatus(data.readInt(), ParcelUtils.readTypedObject(data, Bundle.CREATOR));
                return true;
            case 4:
                onProgress(data.readInt(), ParcelUtils.readTypedObject(data, Bundle.CREATOR));
                return true;
            case 5:
                // The batch arrives as a typed list of Bundles rather than as a single typed
                // object.
                onBatchUpdated(data.createTypedArrayList(Bundle.CREATOR));
                return true;
            case 6:
                // In the two-Bundle cases, the first Bundle read becomes the first argument,
                // matching the sender's write order.
                onPackRemoved(ParcelUtils.readTypedObject(data, Bundle.CREATOR), ParcelUtils.readTypedObject(data, Bundle.CREATOR));
                return true;
            case 7:
                onPackStatesReady(ParcelUtils.readTypedObject(data, Bundle.CREATOR));
                return true;
            case 8:
                onPackReady(ParcelUtils.readTypedObject(data, Bundle.CREATOR), ParcelUtils.readTypedObject(data, Bundle.CREATOR));
                return true;
            case 10:
                onPackChunkAvailable(ParcelUtils.readTypedObject(data, Bundle.CREATOR), ParcelUtils.readTypedObject(data, Bundle.CREATOR));
                return true;
            case 11:
                onPackDownloaded(ParcelUtils.readTypedObject(data, Bundle.CREATOR), ParcelUtils.readTypedObject(data, Bundle.CREATOR));
                return true;
            case 12:
                onPackLocationsReady(ParcelUtils.readTypedObject(data, Bundle.CREATOR), ParcelUtils.readTypedObject(data, Bundle.CREATOR));
                return true;
            case 13:
                onPackError(ParcelUtils.readTypedObject(data, Bundle.CREATOR), ParcelUtils.readTypedObject(data, Bundle.CREATOR));
                return true;
            case 14:
                onPackVerified(ParcelUtils.readTypedObject(data, Bundle.CREATOR), ParcelUtils.readTypedObject(data, Bundle.CREATOR));
                return true;
            case 15:
                onBatchCompleted(ParcelUtils.readTypedObject(data, Bundle.CREATOR));
                return true;
            // Unknown codes return false without reading anything from the parcel.
            default:
                return false;
        }
    }
}
