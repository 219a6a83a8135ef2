/*
 * Binds a list of recorded audio files and ad rows into a RecyclerView, taking each row's view
 * type from the class of its item. A record row shows the file name, duration and date. Its delete
 * button asks for confirmation, then deletes the file at the path kept in the name view's tag,
 * removes the item from the shared list and refreshes every row. Its share button sends the file
 * under clsComun.strExportPath through a chooser. Touching a row writes its position into
 * clsComun.intRecordFileIndex before the row's click listener, supplied by objRecordList, handles
 * the tap. The context, the list and clsnFunction are static, so all instances share them.
 */
package com.melrizo.lakaraoke;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for recorded files mixed with ad rows. Every item is an AdView or an objRecordList.
 */
public class rcvRecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static and replaced by the constructor, so removals in the delete dialog change the caller's
     * list itself.
     */
    private static ArrayList<Object> arlItem = new ArrayList<>();

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView txvnName;
        TextView txvnDuration;
        TextView txvnDateTime;
        ImageButton imbnDelete;
        ImageButton imbnShare;

        public RecordViewHolder(View v) {
            super(v);
            {
                txvnName = v.findViewById(R.id.txvName);
                txvnDuration = v.findViewById(R.id.txvDuration);
                txvnDateTime = v.findViewById(R.id.txvDateTime);
                imbnDelete = v.findViewById(R.id.imbDelete);
                imbnShare = v.findViewById(R.id.imbShare);
                // Sets the shared static clsnFunction when the first record row is created.
                clsnFunction = new clsFunction();
            }
        }
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {

        public AdsViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static Context context;
    static clsFunction clsnFunction;
    private static final int SONG_TYPE = 1;
    private static final int AD_TYPE = 0;

    public rcvRecordListAdapter(Context context, ArrayList<Object> arlItem) {
        this.context = context;
        this.arlItem = arlItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than SONG_TYPE gets the ad layout.
        if (viewType != SONG_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recyclerview_admob, parent, false);
            return new rcvRecordListAdapter.AdsViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_record_list, parent, false);
            return new rcvRecordListAdapter.RecordViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) != SONG_TYPE) {
            AdsViewHolder adsViewHolder = (AdsViewHolder) holder;

            // The AdView may still be attached to a row from an earlier bind, and Android allows a
            // view only one parent, so it is detached before being added here.
            AdView admobView = (AdView) arlItem.get(position);
            ViewGroup adsCardView = (ViewGroup) adsViewHolder.itemView;

            if (adsCardView.getChildCount() > 0) {
                adsCardView.removeAllViews();
            }
            if (admobView.getParent() != null) {
                ((ViewGroup) admobView.getParent()).removeView(admobView);
            }

            adsCardView.setBackgroundColor(context.getResources().
                    getColor(R.color.MelriZo));
            admobView.loadAd(new AdRequest.Builder().build());

            adsCardView.addView(admobView);
        } else {
            final RecordViewHolder recordViewHolder = (RecordViewHolder) holder;

            final objRecordList objnRecordList = (objRecordList) arlItem.get(position);

            // onTouch fires before the click is delivered. Returning false lets the event go on to
            // the click listener, which can then read the position stored here.
            recordViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    clsComun.intRecordFileIndex = position;
                    return false;
                }
            });

            // What a tap on the row does is decided by the item's own listener.
            recordViewHolder.itemView.setOnClickListener(objnRecordList.getOnClickListener());

            recordViewHolder.txvnName.setText(objnRecordList.getStrFileName());
            // The name view's tag carries the full file path that the delete dialog uses.
            recordViewHolder.txvnName.setTag(objnRecordList.getStrFilePath());
            recordViewHolder.txvnDuration.setText(objnRecordList.getStrFileDuration());
            recordViewHolder.txvnDateTime.setText(objnRecordList.getStrDateTime());

            recordViewHolder.imbnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button acts; the negative button just closes the
                            // dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                new File(recordViewHolder.txvnName.
                                        getTag().toString()).delete();

                                // The removal uses the position captured at bind time.
                                // notifyDataSetChanged rebinds all rows, so every later row
                                // captures its new, shifted position.
                                arlItem.remove(position);

                                rcvRecordListAdapter.this.notifyDataSetChanged();

                                Toast.makeText(context, context.getString(R.string.frase_file_removed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.char_ask));
                    builder.setMessage(String.format(context.getString(R.string.para_remove_ask_file),
                            recordViewHolder.txvnName.getText().toString()));
                    builder.setPositiveButton(context.getString(R.string.char_yes), dialogClickListener);
                    builder.setNegativeButton(context.getString(R.string.char_no), dialogClickListener);
                    builder.show();
                }
            });

            recordViewHolder.imbnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the file name is passed; ShareSound puts clsComun.strExportPath in
                    // front of it.
                    ShareSound(objnRecordList.strFileName); //call method to share sound file
                }
            });
        }
    }

    /**
     * Builds an ACTION_SEND intent with a file Uri and opens a chooser. The NEW_TASK flag lets
     * startActivity run from a context that is not an Activity.
     */
    private void ShareSound(String strSoundFile) {
        checkFileUriExposure(); //for android.os.FileUriExposure

        //create a sharing intent object
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //get the sound file's URI
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(clsComun.strExportPath + strSoundFile)));

        //set the content type
        share.setType("audio/x-mpeg");

        //launch the sharing dialog
        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.frase_share_record_file)));
    }

    /**
     * On API 18 and above, installs a VmPolicy built from a new builder, which replaces the
     * process-wide StrictMode VM policy.
     */
    private static void checkFileUriExposure() {
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arlItem == null ? 0 : arlItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item decides, so the ads keep their type after a row before them is removed.
        if (arlItem.get(position) instanceof AdView) {
            return AD_TYPE;
        } else {
            return SONG_TYPE;
        }
    }

}
