/*
 * Checks that launching twice performs the bundled install once, reuses the copy, and lists the
 * game.
 */
package com.dalmeria.j2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ru.playsoftware.j2meloader.config.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void installsOnceThenReusesCopyAndListsGame() throws Exception {
        // The first launch's list is ignored; only the second launch's state is checked.
        Launch.launch();
        ListView list = Launch.launch();
        String logs = ShadowLog.getLogs().toString();
        // Both log markers must appear across the two launches.
        assertTrue(logs.contains("安装成功"));
        assertTrue(logs.contains("skip cached"));
        assertTrue(new File(StoragePaths.workDir, "Sample/game.jar").isFile());
        // Exactly one entry shows that the second launch made no extra game folder.
        assertEquals(1, list.getCount());
        assertEquals("Sample", list.getItemAtPosition(0));
    }
}
