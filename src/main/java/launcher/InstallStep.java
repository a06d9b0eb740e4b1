/*
 * Finds the name of one MIDlet in the jar's manifest and copies the game into a work-directory
 * folder of that name, returning the folder for the next step.
 */
package launcher;

import install.InstallRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import ru.playsoftware.j2meloader.config.StoragePaths;

/**
 * 将 jar 复制到工作目录下以第 midlet 个 MIDlet 命名的目录。
 */
public class InstallStep implements Callable<File> {
    private final InstallRequest request;
    private final int midlet;

    public InstallStep(InstallRequest request, int midlet) {
        this.request = request;
        this.midlet = midlet;
    }

    @Override
    public File call() throws IOException {
        // MIDlet attributes are numbered from 1 while midlet counts from 0, so midlet 0 reads
        // "MIDlet-1".
        String key = "MIDlet-" + (midlet + 1);
        String entry = null;
        // The jar at path is read only for its manifest and is closed before any copying starts.
        try (JarFile jar = new JarFile(request.path)) {
            Manifest manifest = jar.getManifest();
            if (manifest != null) {
                entry = manifest.getMainAttributes().getValue(key);
            }
        }
        // A missing manifest or attribute stops the install before any folder is made, and the
        // message names both the key and the jar.
        if (entry == null) {
            throw new IOException("no " + key + " in " + request.path);
        }
        // The attribute holds comma-separated fields with the name first, so "Sample, /i.png,
        // Main" gives the folder "Sample".
        File dir = new File(StoragePaths.workDir, entry.split(",")[0].trim());
        dir.mkdirs();
        // The bytes come from uri, not path; an existing game.jar is overwritten.
        try (InputStream in = request.app.getContentResolver().openInputStream(request.uri);
             OutputStream out = new FileOutputStream(new File(dir, "game.jar"))) {
            in.transferTo(out);
        }
        return dir;
    }
}
