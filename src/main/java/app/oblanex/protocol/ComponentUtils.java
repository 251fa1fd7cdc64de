/*
 * Makes sure an app component is enabled through PackageManager. The enabled state is written only
 * when neither the current setting nor the manifest declaration already enables the component.
 */
package app.oblanex.protocol;

import android.content.ComponentName;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class ComponentUtils {
    public static void ensureComponentEnabled(PackageManager pm, ComponentName name, int flags) {
        int setting = pm.getComponentEnabledSetting(name);
        // An explicit ENABLED setting needs nothing; an explicit DISABLED setting skips the
        // manifest lookup and goes straight to the enable call.
        if (setting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            // Any other setting, such as DEFAULT, leaves the manifest in charge, so the
            // component's declared enabled flag is checked.
            if (setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                try {
                    String packageName = name.getPackageName();
                    String className = name.getClassName();
                    // Only GET_SERVICES is requested, so the activities and providers arrays come
                    // back null and are skipped by the null check below.
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES | PackageManager.GET_DISABLED_COMPONENTS);
                    ComponentInfo info = null;
                    // Searches activities, services and providers in that order and stops at the
                    // first class name match.
                    for (ComponentInfo[] infos : new ComponentInfo[][]{packageInfo.activities, packageInfo.services, packageInfo.providers}) {
                        if (infos != null) {
                            for (ComponentInfo componentInfo : infos) {
                                if (componentInfo.name.equals(className)) {
                                    info = componentInfo;
                                    break;
                                }
                            }
                            if (info != null) {
                                break;
                            }
                        }
                    }
                    // The method returns only when the manifest already enables the component; a
                    // component not found, or a missing package, falls through to the explicit
                    // enable.
                    if (info != null && info.isEnabled()) {
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Package not found: the component is enabled below.
                }
            }
            // DONT_KILL_APP keeps the owning app running while the setting changes.
            pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
