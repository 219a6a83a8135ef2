/*
 * Plays one YouTube video full screen and, when clsComun.blnRecord is set, records microphone
 * audio to a file during playback. onCreate reads the "YouTubeID" and "VideoName" extras, builds a
 * timestamped file name and path under clsComun.strExportPath, and initializes the player with a
 * key from the app's manifest metadata. This activity is the listener, so onInitializationSuccess
 * loads the video. Recording starts in onCreate and stops on back or in onDestroy; mediaRecorder
 * is null whenever nothing is recording, which keeps it from being stopped twice.
 */
package com.melrizo.lakaraoke;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    private static final int RQS_ErrorDialog = 1;
    /**
     * Used when the "YouTubeID" extra is empty or missing.
     */
    String VIDEO_ID = "TSdrXMyuEj0"; //default VIDEO ID

    private YouTubePlayerView ypvnPlayer;
    /**
     * Set only in onInitializationSuccess, so it stays null when initialization fails or never
     * starts.
     */
    private YouTubePlayer ytpnPlayer;

    String strFileName, strFilePath;
    MediaRecorder mediaRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        //接收Intent
        Bundle mExtras = getIntent().getExtras();

        // The activity must be started with extras, since mExtras is used without a null check.
        String strYouTubeID = mExtras.getString("YouTubeID");
        strFileName = GenerateFileName(mExtras.getString("VideoName"));
        strFilePath = GetFilePath(strFileName);

        if (!TextUtils.isEmpty(strYouTubeID)) {
            VIDEO_ID = strYouTubeID;
        }

        ypvnPlayer = findViewById(R.id.ypvPlayer);
        //open Youtube Player
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // Any failure reading the key, such as missing metadata, is caught and the player is
            // left uninitialized, so no video loads.
            String strYouTubeAPIKEY = bundle.getString("com.melrizo.lakaraoke.youtube.API_KEY");
            ypvnPlayer.initialize(strYouTubeAPIKEY, this);
        } catch (Exception e) {
            //無法取得 API Key 時不初始化播放器
        }

        //Setting -> Log File -> Start To Record is True
        if (clsComun.blnRecord) {
            //建立錄音
            StartRecord(strFilePath);
        }
    }

    @Override
    public void onBackPressed() {
        // A null recorder means recording failed or already stopped, so there is nothing to stop.
        if (clsComun.blnRecord && mediaRecorder != null) {
            //關閉錄音
            StopRecord(strFileName);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Skipped when initialization never succeeded and no player was handed over.
        if (ytpnPlayer != null) {
            ytpnPlayer.release();
        }
        // A recording still running when the player closes without back is finished too
        if (mediaRecorder != null) {
            StopRecord(strFileName);
        }
        super.onDestroy();
    }

    /**
     * prepare must succeed before start; on failure the recorder is released and cleared so later
     * stop paths skip it.
     */
    private void StartRecord(String strdir) {
        MediaRecorderReady(strdir);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            // Nothing records, so back has nothing to stop
            mediaRecorder.release();
            mediaRecorder = null;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.frase_recording_failed),
                    Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(getApplicationContext(), getResources().getString(R.string.frase_recording_started),
                Toast.LENGTH_LONG).show();
    }

    private void StopRecord(String strFileName) {
        // A released recorder cannot be reused, so the field is cleared and the next StartRecord
        // builds a new one.
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
        Toast.makeText(getApplicationContext(),
                getResources().getString(R.string.frase_recording_completed_filename) + strFileName,
                Toast.LENGTH_LONG).show();
    }

    private void MediaRecorderReady(String strdir) {
        // Creates the export folder if needed; the result is ignored, and an existing folder is
        // left as is.
        new File(clsComun.strExportPath).mkdirs();
        mediaRecorder = new MediaRecorder();

        // MediaRecorder needs the source, then the format, then the encoder and output file, all
        // before prepare; calling them out of order throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(strdir);
    }

    private String GenerateFileName(String strName) {
        // The 14-digit stamp runs from year to second, giving names like
        // "<stamp>_<VideoName>.mp3".
        String strDatetime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        if (!TextUtils.isEmpty(strName)) {
            return strDatetime + "_" + strName + ".mp3";
        } else {
            // Falls back to a fixed song name when no "VideoName" extra is given.
            return strDatetime + "_鄧紫棋 - 光年之外.mp3";
        }
    }

    private String GetFilePath(String strFileName) {
        if (!TextUtils.isEmpty(strFileName)) {
            // The export path already ends with "/", so the name is appended directly.
            return clsComun.strExportPath + strFileName;
        } else {
            return clsComun.strExportPath + strFileName;
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // Only user-recoverable errors show a dialog; others leave the player blank without a
        // message.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RQS_ErrorDialog).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {

        ytpnPlayer = player;

        /** Start buffering **/
        if (!wasRestored){
            player.loadVideo(VIDEO_ID);
            player.setFullscreen(true); //全螢幕顯示
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL); //最簡顯示
            // The player, not this activity, then manages the system bars while full screen.
            player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI); //由播放器控制系統UI
        }
    }
}
