/*
 * Walks the drawer menu of a newly created MainActivity. Each fragment item must leave its own
 * fragment in content_main. The About item must start AboutActivity. The Update item must start
 * UpdateActivity with the Update flag set and must finish the main screen.
 */
package com.melrizo.lakaraoke;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Items and screens pair up by index; the list ends with itmList so the loop also checks
        // switching back to the starting screen.
        int[] items = {R.id.itmSearch, R.id.itmFavorite, R.id.itmRecord, R.id.itmSetting, R.id.itmList};
        Class<?>[] screens = {SearchFragment.class, FavoriteFragment.class, RecordFragment.class, SettingFragment.class, ListFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigationView.getMenu().performIdentifierAction(items[i], 0);
            // The transaction commits asynchronously, so the looper has to run before
            // findFragmentById sees the new screen.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
            assertEquals(screens[i], shown.getClass());
        }

        navigationView.getMenu().performIdentifierAction(R.id.itmAbout, 0);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Checked last because this item finishes the activity.
        navigationView.getMenu().performIdentifierAction(R.id.itmUpdate, 0);
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("Update", false));
        assertTrue(activity.isFinishing());
    }
}
