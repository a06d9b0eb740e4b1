/*
 * Small file helpers.
 */
package util;

import java.io.File;

public final class FileUtils {
    public static boolean ensureDirectory(File dir) {
        // True if the directory already exists or was just created.
        return dir.isDirectory() || dir.mkdirs();
    }
}
