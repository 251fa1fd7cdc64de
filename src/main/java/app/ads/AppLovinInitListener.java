/*
 * Abstract AppLovin SDK initialization listener; subclasses supply the callback body.
 */
package app.ads;

import com.applovin.sdk.AppLovinSdk;

public abstract class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
}
