// Stand-in for AppLovin MAX (not served here): a loaded ad; none is ever loaded.
package com.applovin.mediation;

public interface MaxAd {
}
