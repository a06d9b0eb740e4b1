/*
 * Keeps the names of all subdirectories of the work directory, read from disk by initialize.
 */
package data;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.playsoftware.j2meloader.config.StoragePaths;

public class GameRepository {
    public final List<String> games = new ArrayList<>();

    public void initialize() {
        // File.list returns null when the directory is missing or cannot be read, which leaves the
        // list unchanged; each call appends again.
        String[] names = new File(StoragePaths.workDir).list((dir, name) -> new File(dir, name).isDirectory());
        if (names != null) {
            games.addAll(Arrays.asList(names));
        }
    }
}
