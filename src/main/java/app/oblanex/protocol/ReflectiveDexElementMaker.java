/*
 * Builds dex element arrays by reflectively calling makeDexElements on the target, passing the
 * file list, the given File and a list that collects IOExceptions.
 */
package app.oblanex.protocol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class ReflectiveDexElementMaker implements DexElementsFactory {
    @Override
    public Object[] makeDexElements(Object target, ArrayList<File> files, File file, ArrayList<IOException> ioExceptions) {
        return ReflectionUtils.invokeMethod(target, "makeDexElements", Object[].class,
                ArrayList.class, files,
                File.class, file,
                ArrayList.class, ioExceptions);
    }
}
