/*
 * Lists the .mp3 recordings found in the export folder, with their durations and modified dates,
 * in a RecyclerView with banner ads mixed in, and plays them with one MediaPlayer driven by
 * play/pause, previous, next and a seek bar. The list is built only once read-storage permission
 * is present, either when the view is created or from the permission result. A row tap, or
 * previous/next, sets intPosition, releases the old player through ResetMP and reaches
 * PlayRecordFile through StartPlayFile, which stores the chosen path in the name label's tag. The
 * flags blnPlay and blnResume, shared by these methods, decide whether a press starts, pauses or
 * resumes. A self-reposting runnable on mHandler keeps the position label and seek bar in step.
 */
package com.melrizo.lakaraoke;

import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class RecordFragment extends Fragment {
    /**
     * The only player used for playback; null before the first selection and after ResetMP.
     */
    MediaPlayer mplMP3;
    /**
     * Index into arlItem of the selected record; set from a tapped row, or moved by previous/next
     * and then clamped by GetFileName.
     */
    int intPosition;
    final int RequestPermissionCode = 1;
    /**
     * Mixed list given to the adapter: objRecordList rows with AdView banners inserted among them,
     * so any index may hold either type.
     */
    ArrayList<Object> arlItem = new ArrayList<>();
    String strAdMob = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Desired state: true means the next PlayRecordFile call plays, false means it pauses; the
     * play/pause button flips it and ResetMP forces it to true.
     */
    boolean blnPlay = false;
    /**
     * True while the current player is paused with its file already prepared, so playing again
     * skips setDataSource and prepare.
     */
    boolean blnResume = false;

    TextView txvnStart;
    TextView txvnEnd;
    TextView txvnName;
    ImageButton imbnPrevious;
    ImageButton imbnPlayPause;
    ImageButton imbnNext;
    SeekBar skbnTime;

    View vwnRoot;

    private RecyclerView rcvnRecord;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the repeating
     * seek bar runnable.
     */
    final Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //get root view
        vwnRoot = inflater.inflate(R.layout.fragment_record, container, false);

        // initialize ads
        MobileAds.initialize(getContext(), clsComun.MOBILE_ADS_ID);

        //get view
        txvnStart = vwnRoot.findViewById(R.id.txvStart);
        txvnEnd = vwnRoot.findViewById(R.id.txvEnd);
        txvnName = vwnRoot.findViewById(R.id.txvName);
        skbnTime = vwnRoot.findViewById(R.id.skbTime);
        imbnPrevious = vwnRoot.findViewById(R.id.imbPrevious);
        imbnPlayPause = vwnRoot.findViewById(R.id.imbPlayPause);
        imbnNext = vwnRoot.findViewById(R.id.imbNext);

        //set listener
        imbnPrevious.setOnClickListener(lvwnOnClick);
        imbnPlayPause.setOnClickListener(lvwnOnClick);
        imbnNext.setOnClickListener(lvwnOnClick);
        skbnTime.setOnSeekBarChangeListener(skbnOnSeekBarChange);

        // Without read permission the list stays empty until onRequestPermissionsResult calls
        // GetFileList on a grant.
        if(checkPermission())
            GetFileList();
        else
            requestPermission();

        return vwnRoot;
    }

    private void GetFileList() {
        //get recycle view
        rcvnRecord = vwnRoot.findViewById(R.id.rcvFiles);

        //use this setting to improve performance if you know that changes
        //in cCntent do not change the layout size of the RecyclerView
        rcvnRecord.setHasFixedSize(true);

        //use a linnear layout manager
        rcvnRecord.setLayoutManager(new LinearLayoutManager(getContext()));

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // This second manager replaces the one set just above; both give a vertical list.
        rcvnRecord.setLayoutManager(mLayoutManager);

        //get all file and add to output list
        File ariRecord[] = new File(clsComun.strExportPath).listFiles();
        // No folder yet, before the first recording, means no records.
        if (ariRecord == null)
            ariRecord = new File[0];
        File objRecord;
        String strFileName;
        String strFilePath;
        SimpleDateFormat objSDF;

        Date dt;
        String strDate;
        String strDuration;
        MediaPlayer mpObject;

        // Walks the listing from the last index to the first, so rows appear in the reverse of
        // listFiles order; names not ending in .mp3 are skipped.
        for (int i = ariRecord.length - 1; i >= 0; i--) {
            objRecord = ariRecord[i];
            if(objRecord.getName().endsWith(".mp3")){
                strFileName = objRecord.getName();
                strFilePath = objRecord.getPath();
                dt = new Date(objRecord.lastModified());

                // The pattern gives year/month/day and 24-hour time of the last-modified stamp.
                objSDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                strDate = objSDF.format(dt);

                // A throwaway player is prepared only to read the duration, then released. Any
                // failure leaves the duration at "00:00:00".
                mpObject = new MediaPlayer();
                strDuration = "00:00:00";
                try {
                    mpObject.setDataSource(strFilePath);
                    mpObject.prepare();
                    // Passing true keeps the hours field, so every row shows hh:mm:ss, e.g. 185000
                    // ms gives 00:03:05.
                    strDuration = formateMilliSeccond(mpObject.getDuration(), true);
                } catch (Exception e) {
                    strDuration = "00:00:00";
                }
                mpObject.release();
                // Each row carries adpnOnClick, the handler that starts playback when the row is
                // tapped.
                arlItem.add(new objRecordList(strFileName, strFilePath, strDuration, strDate, adpnOnClick));
            }
        }

        //add ads view to array list
        for (int i = 0; i < arlItem.size(); i = i + clsComun.ADITEM_COUNT) {
            AdView adsView = new AdView(getContext());
            adsView.setAdSize(AdSize.BANNER);

            adsView.setAdUnitId(strAdMob);
            arlItem.add(i, adsView);
        }

        //specify and adpater
        mAdapter = new rcvRecordListAdapter(getContext(), arlItem);
        rcvnRecord.setAdapter(mAdapter);
    }

    SeekBar.OnSeekBarChangeListener skbnOnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekbar, int progress,
                                      boolean fromUser) {
            // Only user drags seek; setProgress from the update runnable arrives with fromUser
            // false and is ignored here. Progress is in whole seconds because the max is the
            // duration divided by 1000, so 75 seeks to 75000 ms. With no player the thumb snaps
            // back to 0.
            if (fromUser) {
                if(mplMP3 != null)
                    mplMP3.seekTo(progress * 1000);
                else
                    seekbar.setProgress(0);
            }
        }

        public void onStartTrackingTouch(SeekBar seekbar) {
        }

        public void onStopTrackingTouch(SeekBar seekbar) {
        }
    };

    @Override
    public void onDestroy() {
        // The player is released first, then the pending seek bar runnable is removed so it stops
        // reposting once the fragment is gone.
        ResetMP();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    View.OnClickListener adpnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The tapped row's index is read from clsComun.intRecordFileIndex. ResetMP sets
                // blnPlay to true and StartPlayFile(true, true) keeps it, so a tap always starts
                // the file on a new player; any exception is swallowed.
                intPosition = clsComun.intRecordFileIndex;
                ResetMP();
                StartPlayFile(true, true);
            } catch (Exception e) {
            }
        }
    };

    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imbPlayPause: // Play and pause
                    // The name label's tag holds the selected file path and also serves as the
                    // sign that a record was chosen. Passing false, false toggles play/pause on
                    // the existing player.
                    if(!TextUtils.isEmpty((String) txvnName.getTag()))
                        PlayRecordFile(false, false);
                    else
                        Toast.makeText(getContext(), getResources().getString(R.string.para_select_record_file), Toast.LENGTH_SHORT).show();

                    break;
                case R.id.imbPrevious: // Previous song
                    if(!TextUtils.isEmpty((String) txvnName.getTag())) {
                        // An ad above is stepped over here, as GetFileName skips ads forward. The
                        // step may pass either end, and GetFileName clamps it.
                        intPosition--;
                        if(intPosition > 0 && intPosition < arlItem.size() && arlItem.get(intPosition) instanceof AdView)
                            intPosition--;
                        ResetMP();
                        GetFileName(true);
                    } else
                        Toast.makeText(getContext(), getResources().getString(R.string.para_select_record_file), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.imbNext: // Next song
                    if(!TextUtils.isEmpty((String) txvnName.getTag())) {
                        // If this lands on an ad, GetFileName steps past it.
                        intPosition++;
                        ResetMP();
                        GetFileName(true);
                    } else
                        Toast.makeText(getContext(), getResources().getString(R.string.para_select_record_file), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void ResetMP()
    {
        // stop the last player before another one is made
        if (mplMP3 != null) {
            // Releasing before dropping the reference frees the old player's resources, since each
            // selection makes a new MediaPlayer.
            mplMP3.release();
            mplMP3 = null;
        }
        // Clearing blnResume forces the next play to prepare the new file, and blnPlay true makes
        // the following PlayRecordFile call play rather than pause.
        blnResume = false;
        blnPlay = true;
    }

    /**
     * Clamps intPosition into 1..size−1 with a toast at either end, then steps past an ad before
     * starting the file. Example: previous from position 1 gives 0, which becomes 1 with the
     * first-one toast and replays that record. With an empty list the clamps leave −1 and nothing
     * plays. The parameter shadows the field and is passed on as the keep-state flag.
     */
    private void GetFileName(boolean blnPlay)
    {
        //check file position
        if(intPosition <= 0) {
            intPosition = 1;
            Toast.makeText(getContext(), getResources().getString(R.string.para_first_one), Toast.LENGTH_SHORT).show();
        }

        if(intPosition >= arlItem.size()) {
            intPosition = arlItem.size() - 1;
            Toast.makeText(getContext(), getResources().getString(R.string.para_last_one), Toast.LENGTH_SHORT).show();
        }

        //open and play record file
        if(intPosition > 0 && intPosition < arlItem.size()) {
            // An ad is never the last item, so one step forward stays inside the list.
            if(arlItem.get(intPosition) instanceof AdView)
                intPosition++;

            StartPlayFile(blnPlay, true);
        }
    }

    /**
     * Any exception, such as the cast failing because an ad sits at intPosition, is swallowed
     * before the label changes.
     */
    private void StartPlayFile(boolean blnPlay, boolean blnCreate)
    {
        try {
            objRecordList objFileInfo = (objRecordList)arlItem.get(intPosition);
            String strFilePath = objFileInfo.getStrFilePath();
            String strFileName = objFileInfo.getStrFileName();

            txvnName.setText(strFileName);
            // PlayRecordFile reads this tag as the data source.
            txvnName.setTag(strFilePath);

            PlayRecordFile(blnPlay, blnCreate);
        } catch (Exception e) {
        }
    }

    /**
     * blnPlay false means toggle the stored play state (the play/pause button); true keeps the
     * state ResetMP set. blnCreate true makes a new player, which happens in the shown code only
     * right after ResetMP released the old one.
     */
    private void PlayRecordFile(boolean blnPlay, boolean blnCreate) {
        if(blnPlay == false)
            this.blnPlay = !this.blnPlay;

        if(blnCreate == true)
            mplMP3 = new MediaPlayer();

        if(this.blnPlay) //play record
        {
            imbnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));

            // A new player needs its source set and prepared, while a paused one only needs start.
            // After prepare the seek bar is zeroed, its max set in seconds and the end label
            // filled, e.g. 185000 ms gives max 185 and end 03:05.
            if(blnResume == false) {
                try {
                    mplMP3.setDataSource((String) txvnName.getTag());
                    mplMP3.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                skbnTime.setProgress(0);
                skbnTime.setMax(mplMP3.getDuration() / 1000);
                txvnEnd.setText(formateMilliSeccond(mplMP3.getDuration(),false));
                StartSeekbar();
            } else
                blnResume = false;

            mplMP3.start();
        } else { //pause record
            imbnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            mplMP3.pause();
            // Marks the prepared player as paused so the next play resumes instead of reloading.
            blnResume = true;
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, dropping any remainder under a second.
     * blnSubStart true always shows two-digit hours; false shows hours only when non-zero,
     * unpadded. Example: 3725000 ms is 1 h, 2 min, 5 s, giving 01:02:05 with true and 1:02:05 with
     * false; 65000 ms gives 00:01:05 and 01:05.
     */
    public static String formateMilliSeccond(long milliseconds, boolean blnSubStart) {
        String finalTimerString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60) / (1000*60));
        int seconds = (int) ((milliseconds % (1000*60*60) % (1000*60) / 1000));

        // Add hours if there
        if(blnSubStart == false) {
            if(hours > 0){
                finalTimerString = hours + ":";
            }
        } else {
            finalTimerString = String.format("%02d", hours) + ":";
        }

        // Prepending 0 to minutes if it is one digit
        finalTimerString = finalTimerString + String.format("%02d", minutes) + ":";

        // Prepending 0 to seconds if it is one digit
        finalTimerString = finalTimerString + String.format("%02d", seconds);

        return finalTimerString;
    }

    private void StartSeekbar() {
        // The runnable updates the start label and seekbar, then reposts itself every 500 ms
        // through mHandler. The last file's runnable is dropped first.
        mHandler.removeCallbacksAndMessages(null);
        // The runnable keeps reposting whether the player exists, plays or is paused; only the
        // removal at the top of this method and the one in onDestroy stop it. The seconds it
        // writes match the seek bar's max set in PlayRecordFile.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mplMP3 != null) {
                    txvnStart.setText(formateMilliSeccond(mplMP3.getCurrentPosition(), false));
                    int mCurrentPosition = mplMP3.getCurrentPosition() / 1000;
                    skbnTime.setProgress(mCurrentPosition);
                }
                //millisecond
                mHandler.postDelayed(this, 500);
            }
        });
    }

    private void requestPermission() {
        // The answer arrives in onRequestPermissionsResult under RequestPermissionCode.
        requestPermissions(
                new String[]{READ_EXTERNAL_STORAGE},
                RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result, as when the request is interrupted, does nothing; only the
                // first entry is read because one permission was asked for.
                if (grantResults.length > 0) {
                    boolean ReadExternalPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (ReadExternalPermission)
                        GetFileList();
                    else
                        Toast.makeText(getContext(),getResources().getString(R.string.para_read_file_permission_denied), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getContext(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
