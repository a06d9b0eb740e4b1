/*
 * Shows the game folders found in the work directory as a plain text list.
 */
package ru.playsoftware.j2meloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import data.GameRepository;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh repository per creation rescans the disk, so folders made before this point
        // appear.
        GameRepository repository = new GameRepository();
        repository.initialize();
        ListView list = new ListView(this);
        // The adapter is never told of later list changes, so games added after this stay unseen
        // until the list redraws.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, repository.games));
        setContentView(list);
    }
}
