/*
 * Callback that receives either a loaded cached ad or an error code and message.
 */
package app.ads;

import com.elrerix.cleaner.entity.AdCacheEntity;

public interface AdLoadListener {

    public void onAdLoaded(AdCacheEntity adData);


    public void onError(int errorCode, String errorMsg);


}
