/*
 * Checks the song list, search, favorites and video playback on the feed loaded by following
 * UpdateActivity. It also holds the helpers other tests share: idle moves the clock forward and
 * gives background threads time, show and shown switch screens and read them, row and text read
 * bound rows, and fetched waits for queued thumbnail fetches. lateThumbnailStaysOut checks that a
 * fetch finishing late leaves alone a row rebound to another song.
 */
package com.melrizo.lakaraoke;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The song list, search, adding a favorite and playing a song, on the feed's songs. */
@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    /**
     * Rebuilt before each test by loadTheFeed.
     */
    MainActivity activity;
    clsSQLite dbWrite;

    @Before
    public void loadTheFeed() throws Exception {
        activity = (MainActivity) StartTest.follow(Robolectric.buildActivity(UpdateActivity.class).setup().get());
        dbWrite = new clsSQLite(activity);
    }

    static void idle(int intTimes) {
        for (int i = 0; i < intTimes; i++) {
            // Each round runs the tasks due within the next 20 ms of looper clock, so idle(50)
            // covers one second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A real pause, for the app's background threads.
            LockSupport.parkNanos(5000000);
        }
    }

    /** Picks a drawer item and returns the screen it shows. */
    static Fragment show(MainActivity activity, int intItem) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(intItem, 0);
        idle(1);
        // One idle round first, because the drawer's fragment transaction commits asynchronously.
        return shown(activity);
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    static View row(MainActivity activity, int intList, int intPosition) {
        // Positions count every item, ads included; a row that isn't laid out has no holder, so
        // the call throws for it.
        return ((RecyclerView) activity.findViewById(intList)).findViewHolderForAdapterPosition(intPosition).itemView;
    }

    static String text(View row, int intId) {
        return ((TextView) row.findViewById(intId)).getText().toString();
    }

    /**
     * Keeps song items only, so ads are skipped and the ids come out in list order.
     */
    static Integer[] songs(ListFragment list) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : list.arlItem)
            if (item instanceof objSongList)
                ids.add(((objSongList) item).getIntID());
        return ids.toArray(new Integer[0]);
    }

    static byte[] image(clsSQLite dbWrite, int intID) {
        Cursor cursor = dbWrite.getInfoWhereData(clsSQLite.tblRecInformation, intID);
        cursor.moveToFirst();
        return cursor.getBlob(cursor.getColumnIndex(clsSQLite.clmRIImage));
    }

    @Test
    public void listsNewestFirstWithAnAdBeforeEachEight() {
        ListFragment list = (ListFragment) shown(activity);
        // 12 songs plus 2 ads = 14; with ads at 0 and 9, the first eight songs fill positions 1 to
        // 8 and the other four fill 10 to 13.
        assertEquals(14, list.arlItem.size());
        assertTrue(list.arlItem.get(0) instanceof AdView);
        assertTrue(list.arlItem.get(9) instanceof AdView);
        assertArrayEquals(new Integer[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1}, songs(list));

        // Row 1 holds song 12, the newest, right after the leading ad.
        View first = row(activity, R.id.rcvList, 1);
        assertEquals("The Copper Keys - Last Train Home", text(first, R.id.txvName));
        assertEquals("Karaoke", text(first, R.id.txvSongType));
        assertEquals("English", text(first, R.id.txvLanguage));
    }

    @Test
    public void thumbnailIsFetchedOnceAndKept() throws Exception {
        // Waits for the fetch of song 12's thumbnail that the first showing started.
        byte[] bytImage = fetched(dbWrite, 12);
        assertNotNull(bytImage);

        String strLink = clsFunction.strYouTubePictureLink;
        // Nothing answers there: a second fetch would store null over the kept image.
        clsFunction.strYouTubePictureLink = "https://127.0.0.1:1/{ID}";
        try {
            show(activity, R.id.itmList);
            idle(50);
        } finally {
            // Restored in finally, because the static link is shared by every later test in the
            // run.
            clsFunction.strYouTubePictureLink = strLink;
        }
        // The bytes are unchanged, so showing the list again did not fetch and overwrite the
        // stored thumbnail.
        assertArrayEquals(bytImage, image(dbWrite, 12));

        show(activity, R.id.itmList);
        // Position 13 is the last row, which holds song 1 in newest-first order.
        lateThumbnailStaysOut(dbWrite, activity.findViewById(R.id.rcvList), 13);
    }

    /** Idles until every thumbnail fetch queued so far has stored its result, then reads the song's. */
    static byte[] fetched(clsSQLite dbWrite, int intID) {
        // An empty task queued behind the fetches; the serial executor runs tasks in order, so
        // once this one is done every earlier fetch is done too.
        FutureTask<Void> queued = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queued);
        // Stops after at most 3000 rounds, or 3000 × 20 ms = 60 s of looper clock, and then reads
        // anyway.
        for (int i = 0; i < 3000 && !queued.isDone(); i++)
            idle(1);
        // One more round lets the results the fetches posted back to the main thread be applied.
        idle(1);
        return image(dbWrite, intID);
    }

    /**
     * Binds a spare row to song 1 at intFetching, whose thumbnail is fetched again, then at once to
     * the first row's song, whose thumbnail is stored, and checks that it keeps that one.
     */
    static void lateThumbnailStaysOut(clsSQLite dbWrite, RecyclerView list, int intFetching) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder of row 1's view type, so it binds like a song row without taking any position
        // in the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(1));
        // Song 1's image is cleared, so binding it at intFetching starts a new fetch.
        dbWrite.utblRecInformationImage(1, null);
        adapter.bindViewHolder(holder, intFetching);
        // Rebound before that fetch ends, so the holder now shows the first row's song, whose
        // stored image is set at once.
        adapter.bindViewHolder(holder, 1);
        ImageView image = holder.itemView.findViewById(R.id.imvScreenShot);
        Drawable stored = image.getDrawable();
        assertTrue(stored instanceof BitmapDrawable);
        // The song 1 fetch must still have stored its image in the database.
        assertNotNull(fetched(dbWrite, 1));
        // The same drawable object, so the late result was not drawn into the rebound holder.
        assertSame(stored, image.getDrawable());
    }

    @Test
    public void searchFiltersAndAllReturnsToTheFullList() throws Exception {
        SearchFragment search = (SearchFragment) show(activity, R.id.itmSearch);
        // Lower-case "park" still matches names such as "Lina Park", giving songs 11 and 2.
        search.edtnSinger.setText("park");
        search.btnnSearch.performClick();
        idle(1);
        // The search result is shown as a ListFragment in newest-first order.
        assertArrayEquals(new Integer[]{11, 2}, songs((ListFragment) shown(activity)));

        search = (SearchFragment) show(activity, R.id.itmSearch);
        // English is chosen by its index in the language array, not by a fixed spinner position.
        search.spnnLanguage.setSelection(Arrays.asList(activity.getResources().getStringArray(R.array.ary_language)).indexOf("English"));
        search.btnnSearch.performClick();
        idle(1);
        assertArrayEquals(new Integer[]{12, 6, 4, 1}, songs((ListFragment) shown(activity)));

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.itmAllList));
        idle(1);
        // itmAllList brings back all 12 songs.
        assertEquals(12, songs((ListFragment) shown(activity)).length);

        search = (SearchFragment) show(activity, R.id.itmSearch);
        search.btnnSearch.performClick();
        idle(1);
        // A search with every field left at its default also lists all 12 songs.
        assertEquals(12, songs((ListFragment) shown(activity)).length);
    }

    @Test
    public void heartStoresAFavorite() {
        row(activity, R.id.rcvList, 1).findViewById(R.id.imbFavorite).performClick();

        assertEquals(1, dbWrite.getFavoriteCount());
        assertEquals("The Copper Keys - Last Train Home added to the favorites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingASongPlaysItsVideo() {
        // Row 2 holds song 11.
        row(activity, R.id.rcvList, 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("KaraokeS011", intent.getStringExtra("YouTubeID"));
        assertEquals("Lina Park - Glass Garden", intent.getStringExtra("VideoName"));

        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        YouTubePlayerView.Player youTubePlayer = ((YouTubePlayerView) player.findViewById(R.id.ypvPlayer)).player;
        // The player loads the video from the YouTubeID extra and asks for fullscreen.
        assertEquals("KaraokeS011", youTubePlayer.strVideoID);
        assertTrue(youTubePlayer.blnFullscreen);
    }
}
