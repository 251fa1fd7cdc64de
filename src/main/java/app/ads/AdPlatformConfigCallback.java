/*
 * Handles the ad platform config response. A non-empty list is applied to AdManager as server
 * platforms, saved as JSON, used to reinitialise ads, and the fetch time is stored. An empty list
 * or an error leaves the existing config untouched. Each return path clears AdManager's fetching
 * flag so that a later config request can start.
 */
package app.ads;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.entity.AdPlatformEntity;

import java.util.List;

import analytics.AnalyticsLogger;
import app.network.JsonCallback;
import app.util.JsonUtils;
import app.util.PrefsHelper;

/**
 * 请求配置List，List的实体类是平台的具体配置
 */
public class AdPlatformConfigCallback extends JsonCallback<List<AdPlatformEntity>> {

    public AdPlatformConfigCallback() {
    }

    @Override
    public void onSuccess(List<AdPlatformEntity> bean) {
        timber.log.Timber.d("getAdPlatform...GET()  success: ---- " + bean.toString());
        AnalyticsLogger.getInstance().logSimpleEvent("ad_platform_config_resp");

        // An empty response returns before anything is applied or persisted, so the previously
        // stored unit ids stay in use.
        if (bean.isEmpty()) {
            AdManager.getFetchingPlatformConfig().set(false);
            return;
        }

        AdManager.applyServerPlatforms(bean, true);
        String adinfo = JsonUtils.toJson(bean);
        PrefsHelper.putStringAsync("ad_info_current_unit_ids", adinfo);
        AdManager.initAds(MyApplication.getApplicationInstance(), false);

        PrefsHelper.putLongSync("ad_company_get_time", System.currentTimeMillis());

        AdManager.getFetchingPlatformConfig().set(false);
    }

    @Override
    public void onResponseBody(String body) {
        super.onResponseBody(body);
    }

    @Override
    public void onError(String msg, String code) {
        String errorLabel = "strategyName errorMsg：" + msg;
        timber.log.Timber.i("getAdPlatform...onFailed: msg=" + msg + ", code=" + code);
        AdManager.getFetchingPlatformConfig().set(false);
        // The code "-505" is logged under its own event and returns early, skipping the numeric
        // server-error check.
        if("-505".equalsIgnoreCase(code)) {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_config_request_faild_no_net");
            return;
        }
        try {
            // Integer division flags every code of 500 or more, for example 502/500 = 1, while
            // 404/500 = 0. A non-numeric code throws NumberFormatException, which is swallowed, so
            // no event is logged.
            if (Integer.valueOf(code) / 500 >= 1) {
                AnalyticsLogger.getInstance().logSimpleEvent("config_request_faild_server_500");
            }
        } catch (NumberFormatException e) {
        }
    }

}
