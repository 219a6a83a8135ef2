/*
 * Tests the favorites screen on the feed that is loaded by following UpdateActivity through to
 * MainActivity. Songs 1 to 10 are stored as favorites before the screen is shown. The tests cover
 * the order, deleting one favorite or all of them through a confirm dialog, thumbnail binding and
 * playing a video. answerYes confirms the latest alert and is reused by other tests.
 */
package com.melrizo.lakaraoke;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen tall enough to lay out every row, so each one is bound. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FavoriteTest {
    /**
     * Rebuilt for each test by showTenFavorites.
     */
    MainActivity activity;
    clsSQLite dbWrite;
    FavoriteFragment favorite;

    @Before
    public void showTenFavorites() throws Exception {
        activity = (MainActivity) StartTest.follow(Robolectric.buildActivity(UpdateActivity.class).setup().get());
        dbWrite = new clsSQLite(activity);
        // Stores songs 1 to 10 as favorites, in this order.
        for (int i = 1; i <= 10; i++)
            dbWrite.itblRecFavorite(i);
        favorite = (FavoriteFragment) SongListTest.show(activity, R.id.itmFavorite);
    }

    static void answerYes() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One idle tick lets the work done after the confirmation, and anything it posts, run
        // before the caller asserts.
        SongListTest.idle(1);
    }

    @Test
    public void newestFirstAndDeletingOneKeepsTheAdsInPlace() {
        // Ten favorites plus two ads make 12 items, so the first favorite row is at position 1.
        assertEquals(12, favorite.arlItem.size());
        assertEquals("Jade and Sam - Two Umbrellas", SongListTest.text(SongListTest.row(activity, R.id.rcvFavorite, 1), R.id.txvName));

        SongListTest.row(activity, R.id.rcvFavorite, 3).findViewById(R.id.imbFavorite).performClick();
        assertEquals("Remove Rio Blanco - Calle del Sol from the favorites?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Removal happens only once the dialog is confirmed.
        answerYes();

        assertEquals(9, dbWrite.getFavoriteCount());
        // 12 − 1 = 11 items; both ads remain, and the second ad is now at index 8 because the rows
        // above it moved up by one.
        assertEquals(11, favorite.arlItem.size());
        assertTrue(favorite.arlItem.get(8) instanceof AdView);
        assertEquals("Lina Park - Paper Lanterns", SongListTest.text(SongListTest.row(activity, R.id.rcvFavorite, 9), R.id.txvName));
    }

    @Test
    public void lateThumbnailLeavesARecycledRowAlone() {
        // Waits for song 1's thumbnail, clears it, and shows the screen again so it is fetched
        // anew, then waits again before the rebinding check at position 11, the last of the 12
        // items.
        SongListTest.fetched(dbWrite, 1);
        dbWrite.utblRecInformationImage(1, null);
        SongListTest.show(activity, R.id.itmFavorite);
        SongListTest.fetched(dbWrite, 1);
        SongListTest.lateThumbnailStaysOut(dbWrite, activity.findViewById(R.id.rcvFavorite), 11);
    }

    @Test
    public void deleteAllAsksThenEmptiesTheListAndTable() {
        // Sent through onMenuItemSelected so the shown fragment's options handler receives the
        // item, as a real menu tap would deliver it.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.itmDeleteAll));
        answerYes();

        assertEquals(0, dbWrite.getFavoriteCount());
        assertEquals(0, favorite.arlItem.size());
    }

    @Test
    public void tappingAFavoritePlaysItsVideo() {
        // Row 1 is the first favorite, just after the ad at position 0.
        SongListTest.row(activity, R.id.rcvFavorite, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("KaraokeS010", intent.getStringExtra("YouTubeID"));
        assertEquals("Jade and Sam - Two Umbrellas", intent.getStringExtra("VideoName"));
    }
}
