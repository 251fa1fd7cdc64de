// Stand-in for AndroidAutoSize (not served here): remembers third-party activity classes that must not be density-adapted.
package me.jessyan.autosize.external;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ExternalAdaptManager {
    // Filled from a worker thread by the app and read on the main thread by the lifecycle callbacks.
    private final Set<String> cancelAdaptClassNames = new CopyOnWriteArraySet<>();

    public ExternalAdaptManager addCancelAdaptOfActivity(Class<?> targetClass) {
        if (targetClass != null) {
            cancelAdaptClassNames.add(targetClass.getCanonicalName() != null
                    ? targetClass.getCanonicalName() : targetClass.getName());
        }
        return this;
    }

    public boolean isCancelAdapt(Class<?> targetClass) {
        if (targetClass == null || cancelAdaptClassNames.isEmpty()) {
            return false;
        }
        String name = targetClass.getCanonicalName() != null ? targetClass.getCanonicalName() : targetClass.getName();
        return cancelAdaptClassNames.contains(name);
    }
}
