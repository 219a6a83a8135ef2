/*
 * Covers record mode and the recordings screen. The first test toggles record mode through the
 * options menu, with permissions granted by grant. It then checks that a song played meanwhile
 * records microphone audio into clsComun.strExportPath until the player closes. The other tests
 * create files with showRecordings, which also gives each file a fake 65-second duration. They
 * then drive playback, deletion, sharing and the ad rows through tap. clsComun.blnRecord is
 * static, so recordModeOff resets it after every test.
 */
package com.melrizo.lakaraoke;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record mode and the recordings screen, on a screen tall enough to bind every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecordTest {

    @After
    public void recordModeOff() {
        clsComun.blnRecord = false;
    }

    /** Grants what the activity asked for last and hands the answer back as Android does. */
    static String[] grant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // PackageManager.PERMISSION_GRANTED is 0, so this all-zero array reports every requested
        // permission as granted.
        int[] grants = new int[request.requestedPermissions.length];
        // Granted on the application as well, so later permission checks inside the app also
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        // Returned so the caller can assert which permissions were requested, and in what order.
        return request.requestedPermissions;
    }

    @Test
    public void recordModeAsksTogglesAndRecordsWhileASongPlays() throws Exception {
        MainActivity activity = (MainActivity) StartTest.follow(Robolectric.buildActivity(UpdateActivity.class).setup().get());
        RoboMenuItem itmRecord = new RoboMenuItem(R.id.itmRecordSound);
        // The first pick only asks for permissions, so record mode stays off until the second
        // pick.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, itmRecord);
        assertFalse(clsComun.blnRecord);
        // Once the request is answered, the para_start_record toast is shown.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, grant(activity));
        assertEquals(activity.getString(R.string.para_start_record), ShadowToast.getTextOfLatestToast());

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, itmRecord);
        // With the permissions held, a pick turns record mode on, makes the status bar red and
        // switches the menu icon to ic_stop.
        assertTrue(clsComun.blnRecord);
        assertEquals(activity.getResources().getColor(R.color.colorRed), activity.getWindow().getStatusBarColor());
        assertEquals(R.drawable.ic_stop, shadowOf(itmRecord.getIcon()).getCreatedFromResId());

        SongListTest.row(activity, R.id.rcvList, 1).performClick();
        Intent song = shadowOf(activity).getNextStartedActivity();
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, song).setup().get();
        // The recorder is already recording once the player is set up with record mode on.
        ShadowMediaRecorder recorder = shadowOf(player.mediaRecorder);
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        File output = new File(recorder.getOutputPath());
        assertEquals(new File(clsComun.strExportPath), output.getParentFile());
        assertTrue(output.getParentFile().isDirectory());
        // The file name is fourteen digits, an underscore, the song's name and .mp3.
        assertTrue(output.getName().matches("\\d{14}_The Copper Keys - Last Train Home\\.mp3"));
        player.onBackPressed();
        // Back releases the recorder and finishes the player.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(player.isFinishing());

        // Closing the player without back finishes its recording too.
        ActivityController<YoutubePlayerActivity> closed = Robolectric.buildActivity(YoutubePlayerActivity.class, song).setup();
        recorder = shadowOf(closed.get().mediaRecorder);
        // destroy runs onDestroy without onBackPressed, which is the other path that must release
        // the recorder.
        closed.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        // A third pick turns record mode off and brings back the black status bar and the record
        // icon.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, itmRecord);
        assertFalse(clsComun.blnRecord);
        assertEquals(activity.getResources().getColor(R.color.colorBlack), activity.getWindow().getStatusBarColor());
        assertEquals(R.drawable.ic_record, shadowOf(itmRecord.getIcon()).getCreatedFromResId());
    }

    /** Makes the recordings, shows the recordings screen and grants it the read permission. */
    static RecordFragment showRecordings(MainActivity activity, String... names) throws Exception {
        // Emptied first so files left by earlier tests don't join the list.
        File folder = new File(clsComun.strExportPath);
        folder.mkdirs();
        for (File old : folder.listFiles())
            old.delete();
        for (String name : names) {
            File file = new File(folder, name);
            file.createNewFile();
            // A fixed time, so the row's date can be compared with that same instant formatted
            // locally.
            file.setLastModified(1700000000000L);
            // Each file reports 65000 ms with no preparation delay, which the row shows as
            // 00:01:05.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
        RecordFragment record = (RecordFragment) SongListTest.show(activity, R.id.itmRecord);
        // Only the read permission is requested; the idle below lets the screen act on the grant.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, grant(activity));
        SongListTest.idle(1);
        return record;
    }

    static void tap(MainActivity activity, int intPosition) {
        View row = SongListTest.row(activity, R.id.rcvFiles, intPosition);
        // A down event is sent before the click, the way a real tap arrives, so handlers for
        // either the touch or the click both run.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        row.performClick();
    }

    static ShadowMediaPlayer.State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    @Test
    public void recordingsListPlayDeleteAndShare() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four items in all; the playback walk below finds recordings at positions 1 to 3 and none
        // after them.
        RecordFragment record = showRecordings(activity, "a.mp3", "b.mp3", "c.mp3", "notes.txt");
        assertEquals(4, record.arlItem.size());
        View first = SongListTest.row(activity, R.id.rcvFiles, 1);
        String strFirst = SongListTest.text(first, R.id.txvName);
        // 65000 ms = 0 h, 1 min and 5 s.
        assertEquals("00:01:05", SongListTest.text(first, R.id.txvDuration));
        // Formatted in the default time zone, the same way the row formats it.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(1700000000000L)), SongListTest.text(first, R.id.txvDateTime));

        tap(activity, 1);
        MediaPlayer player = record.mplMP3;
        assertEquals(strFirst, record.txvnName.getText().toString());
        // Tapping a row starts playing that recording in the player bar at once.
        assertEquals(ShadowMediaPlayer.State.STARTED, state(player));
        record.imbnPlayPause.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(player));
        record.imbnPlayPause.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, state(player));

        // Pressing previous on the first recording only shows a toast.
        record.imbnPrevious.performClick();
        assertEquals(activity.getString(R.string.para_first_one), ShadowToast.getTextOfLatestToast());
        record.imbnNext.performClick();
        record.imbnNext.performClick();
        // The player from the first tap reaches END once next moves on, so mplMP3 holds a new
        // player after each move.
        assertEquals(ShadowMediaPlayer.State.END, state(player));
        assertEquals(SongListTest.text(SongListTest.row(activity, R.id.rcvFiles, 3), R.id.txvName), record.txvnName.getText().toString());
        record.imbnNext.performClick();
        // At position 3, next finds no later recording and only shows a toast.
        assertEquals(activity.getString(R.string.para_last_one), ShadowToast.getTextOfLatestToast());
        player = record.mplMP3;
        // Called directly to check the screen's own cleanup, which ends the current player.
        record.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, state(player));
        // The seekbar stops with the screen.
        SongListTest.idle(30);
        // A ZERO next-task time means nothing is left scheduled after 30 ticks (600 ms).
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        View row = SongListTest.row(activity, R.id.rcvFiles, 2);
        File file = new File(clsComun.strExportPath, SongListTest.text(row, R.id.txvName));
        row.findViewById(R.id.imbShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The stream shared inside the chooser's wrapped intent is the file's file Uri.
        assertEquals(Uri.fromFile(file), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.imbDelete).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        FavoriteTest.answerYes();
        assertFalse(file.exists());
        // One fewer item: 4 − 1 = 3.
        assertEquals(3, record.arlItem.size());
    }

    @Test
    public void tenRecordingsNextSkipsTheAdAndDeletingKeepsTheAds() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordFragment record = showRecordings(activity, "01.mp3", "02.mp3", "03.mp3", "04.mp3", "05.mp3",
                "06.mp3", "07.mp3", "08.mp3", "09.mp3", "10.mp3");
        // With ten recordings, an ad sits at index 9, between the recordings at 8 and 10.
        assertTrue(record.arlItem.get(9) instanceof AdView);

        // From position 8, next skips the ad at 9 and plays position 10, and previous then skips
        // the ad going back to 8.
        tap(activity, 8);
        record.imbnNext.performClick();
        assertEquals(((objRecordList) record.arlItem.get(10)).getStrFileName(), record.txvnName.getText().toString());
        record.imbnPrevious.performClick();
        assertEquals(((objRecordList) record.arlItem.get(8)).getStrFileName(), record.txvnName.getText().toString());

        // Deleting the row at position 1 moves every later item up by one, so the ad is now at 8
        // and row 9 shows the item at index 9.
        SongListTest.row(activity, R.id.rcvFiles, 1).findViewById(R.id.imbDelete).performClick();
        FavoriteTest.answerYes();
        assertTrue(record.arlItem.get(8) instanceof AdView);
        assertEquals(((objRecordList) record.arlItem.get(9)).getStrFileName(),
                SongListTest.text(SongListTest.row(activity, R.id.rcvFiles, 9), R.id.txvName));
    }

    @Test
    public void noRecordingsFolderYetListsNothing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Run once with no names so the folder exists and is empty; delete only succeeds on an
        // empty directory, so the next showing finds no folder.
        showRecordings(activity);
        assertTrue(new File(clsComun.strExportPath).delete());
        // With the folder gone, the list holds no items at all, not even an ad.
        assertEquals(0, ((RecordFragment) SongListTest.show(activity, R.id.itmRecord)).arlItem.size());
    }
}
