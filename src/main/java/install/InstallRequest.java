/*
 * Carries the inputs of one install: the jar path, content URI and application read by
 * InstallStep, and the repository that Installer updates. Any field may be null if the step that
 * reads it is never reached.
 */
package install;

import android.app.Application;
import android.net.Uri;

import data.GameRepository;

public class InstallRequest {
    public final String path;
    public final Uri uri;
    public final Application app;
    public final GameRepository repository;

    public InstallRequest(String path, Uri uri, Application app, GameRepository repository) {
        this.path = path;
        this.uri = uri;
        this.app = app;
        this.repository = repository;
    }
}
