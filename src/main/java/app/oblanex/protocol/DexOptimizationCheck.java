/*
 * Defines a test for whether a dex file already has an optimized copy in a cache directory.
 */
package app.oblanex.protocol;

import java.io.File;

public interface DexOptimizationCheck {
    boolean isDexOptimized(Object dexPathList, File src, File cacheDir);
}
