/*
 * Static helpers for the install flow: checking for a bundled asset, reading the app's version
 * code and checking that a jar holds code.
 */
package launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public final class GameInstaller {
    public static SharedPreferences prefs;

    public static boolean hasAsset(Context context, String name) {
        // Opening and immediately closing the stream is the existence test; any IOException,
        // including a missing asset, gives false.
        try (InputStream in = context.getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static long getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // getLongVersionCode exists only from Android API 28.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
    }

    /**
     * True only for a readable zip with at least one ".class" entry; a jar with only a manifest,
     * or a file that is not a zip, gives false.
     */
    public static boolean isValidJar(File jar) {
        try (ZipFile zip = new ZipFile(jar)) {
            return zip.stream().anyMatch(entry -> entry.getName().endsWith(".class"));
        } catch (IOException e) {
            return false;
        }
    }
}
