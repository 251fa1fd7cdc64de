/*
 * Receives the Audience Network SDK's init result and stores the success value into the owner's
 * sdkInitialized flag, which request methods check before loading. It then logs the outcome.
 */
package app.ads;

import com.facebook.ads.AudienceNetworkAds;

import timber.log.Timber;

public class FbInitListener implements AudienceNetworkAds.InitListener {
    public final FacebookAdLoader owner;

    public FbInitListener(FacebookAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        Timber.d("FB-init...initResult = %s--%s", initResult.isSuccess() + "", initResult.getMessage());
        owner.sdkInitialized.set(initResult.isSuccess());
        AdManager.postLog("FB初始化完成--" + initResult.isSuccess());
    }
}
