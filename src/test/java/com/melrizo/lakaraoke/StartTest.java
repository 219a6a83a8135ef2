/*
 * Drives the real launch path and provides start and follow, which the other tests use to reach a
 * loaded MainActivity. start builds and sets up whatever activity an intent names. follow idles
 * until the given activity starts another, then starts that one. The test chains follow from the
 * launcher activity to MainActivity, prints the visible rows, waits for the thumbnails and draws
 * the window into a PNG with native graphics.
 */
package com.melrizo.lakaraoke;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, from the manifest's launcher activity through the splash
 * and the update to the main screen, prints what that screen shows and saves it as
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    static Activity start(Intent intent) throws Exception {
        // The class is resolved from the intent's component, so only explicit intents work, and
        // asSubclass throws if the class is not an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper, and the clock with it, until the activity starts another one. */
    static Activity follow(Activity activity) throws Exception {
        // Stops after at most 3000 rounds (60 s of looper clock), then fails.
        for (int i = 0; i < 3000; i++) {
            SongListTest.idle(1);
            // Checked after every round, so the first activity started is taken as soon as it
            // shows up.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null)
                return start(intent);
        }
        throw new AssertionError(activity + " started nothing");
    }

    @Test
    public void launcherLeadsToTheSongList() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(launcher);
        // The manifest's launcher activity must be the splash screen.
        assertEquals(SplashScreenActivity.class, activity.getClass());
        while (!(activity instanceof MainActivity)) {
            // Each follow moves exactly one step along the chain, so the loop ends on the first
            // MainActivity reached.
            activity = follow(activity);
            System.out.println("Started " + activity.getClass().getSimpleName());
        }
        // Lets the list fragment's transaction commit before it is looked up.
        SongListTest.idle(1);
        assertTrue(((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof ListFragment);

        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.rcvList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.txvName);
            // Ad rows have no txvName, so they print as [ad].
            System.out.println(name == null ? "  [ad]" : "  " + name.getText() + " | "
                    + ((TextView) row.findViewById(R.id.txvSongType)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.txvLanguage)).getText());
        }
        // Waits until the shown songs' thumbnails are fetched and stored.
        SongListTest.fetched(new clsSQLite(activity), 1);

        View screen = activity.getWindow().getDecorView();
        // Sized to the laid-out window; the native graphics mode set on the class is what makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must already exist
        // or the stream throws.
        try (FileOutputStream png = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
