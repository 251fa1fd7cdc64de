/*
 * One version-gated config value read from a JSON object's v, l and h fields; isInRange checks the
 * app version code against l and h, where a bound of 0 or less counts as no bound.
 */
package app.util;

import org.json.JSONObject;

public class RemoteConfigItem {
    public String value;
    public int lowerBound;
    public int upperBound;

    public RemoteConfigItem(JSONObject jsonObject) {
        this.value = jsonObject.optString("v");
        this.lowerBound = jsonObject.optInt("l");
        this.upperBound = jsonObject.optInt("h");
    }

    public boolean isInRange() {
        if (lowerBound <= 0 && upperBound <= 0) return true;
        int versionCode = AppUtils.getAppVersionCode();
        if (lowerBound > 0) {
            return upperBound <= 0 ? (versionCode >= lowerBound) : (versionCode >= lowerBound && versionCode <= upperBound);
        }
        // Only the upper bound is set here: h=200 accepts version 200 and below.
        return versionCode <= upperBound;
    }

    @Override
    public String toString() {
        return "Config{" +
                "value='" + value + '\'' +
                ", lv=" + lowerBound +
                ", hv=" + upperBound +
                '}';
    }
}
