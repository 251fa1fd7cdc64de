// Stand-in for AppLovin MAX (not served here): the configuration passed to the initialisation callback.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
