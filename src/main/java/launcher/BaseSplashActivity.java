/*
 * A splash screen that runs the subclass's bundled-game install on a new background thread, then
 * switches to the main screen on the UI thread. Opening and finishing happen only after
 * copyBundledGameAndInstall returns, so the next screen sees the installed files.
 */
package launcher;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public abstract class BaseSplashActivity extends Activity implements ViewModelStoreOwner {
    private final ViewModelStore viewModelStore = new ViewModelStore();

    public abstract void openMainActivity();

    public abstract void copyBundledGameAndInstall();

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept off the UI thread because the install does file I/O; runOnUiThread is needed since
        // activities must be started and finished there.
        new Thread(() -> {
            copyBundledGameAndInstall();
            runOnUiThread(() -> {
                openMainActivity();
                finish();
            });
        }).start();
    }
}
