/*
 * Records an installed game directory in the repository's name list and logs it, as the callback
 * at the end of an install task chain. It runs on whatever thread runs the chain, after the step
 * that produced the directory.
 */
package callbacks;

import android.util.Log;

import install.InstallRequest;

import java.io.File;
import java.util.List;
import java.util.function.Function;

public class Installer implements Function<File, Integer> {
    private static final String TAG = "Installer";

    private final int id;
    private final InstallRequest request;

    public Installer(int id, InstallRequest request) {
        this.id = id;
        this.request = request;
    }

    @Override
    public Integer apply(File dir) {
        // The list is shared with the repository, so adding here changes what later readers of it
        // see; an existing name is not added again.
        List<String> games = request.repository.games;
        if (!games.contains(dir.getName())) {
            games.add(dir.getName());
        }
        Log.i(TAG, "install " + id + ": " + dir);
        return 5;
    }
}
