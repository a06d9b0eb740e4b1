/*
 * Starts the app's launcher screen under Robolectric, waits for it to open another activity, then
 * creates that activity and returns its list view.
 */
package com.dalmeria.j2me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * 空转主线程直到启动页打开下一个 Activity，创建它并返回其列表。
     */
    public static ListView launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs the activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The next activity can be started from a background thread by way of the main looper, so
        // one idle is not enough; the loop sleeps, drains the looper and checks again, with no
        // time limit.
        while ((intent = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The next class is found from the intent's component name, so this follows whatever
        // activity the splash screen chose.
        Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Fails with a ClassCastException if the content view is not a ListView.
        return (ListView) shadowOf(Robolectric.buildActivity(next, intent).setup().get()).getContentView();
    }

    @Test
    public void start() throws Exception {
        ListView list = launch();
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(list.getItemAtPosition(i));
        }
    }
}
