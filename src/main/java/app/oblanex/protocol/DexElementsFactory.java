// Makes the dex elements of a class loader's path list for the given files (written from ReflectiveDexElementMaker).
package app.oblanex.protocol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public interface DexElementsFactory {
    Object[] makeDexElements(Object target, ArrayList<File> files, File file, ArrayList<IOException> ioExceptions);
}
