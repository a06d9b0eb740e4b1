/*
 * Keeps a game repository across configuration changes.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import data.GameRepository;

public class GameListViewModel extends ViewModel {
    /**
     * Not scanned here; initialize must be called before names appear.
     */
    public final GameRepository repository = new GameRepository();
}
