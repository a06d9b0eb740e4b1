/*
 * Holds where installed games live on external storage.
 */
package ru.playsoftware.j2meloader.config;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {
    /**
     * Computed once when the class loads; it is public and mutable.
     */
    public static String workDir = new File(Environment.getExternalStorageDirectory(), "j2me").getPath();
}
