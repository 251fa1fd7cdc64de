/*
 * Asks the class of dexPathList, through reflection, for the optimized output path of src in
 * cacheDir, and reports whether that file exists.
 */
package app.oblanex.protocol;

import java.io.File;

public final class OptimizedPathChecker implements DexOptimizationCheck {
    @Override
    public boolean isDexOptimized(Object dexPathList, File src, File cacheDir) {
        String file = ReflectionUtils.invokeStaticMethod(dexPathList.getClass(), "optimizedPathFor", String.class,
                File.class, src,
                File.class, cacheDir);
        return new File(file).exists();
    }
}
