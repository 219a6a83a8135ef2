/*
 * Binds a list that mixes ad rows and song rows into a RecyclerView: each position that is a
 * multiple of clsComun.ADITEM_COUNT shows an AdView taken from the list, and every other position
 * shows an objSongList. A song row without stored thumbnail bytes starts a getYouTubeImage task,
 * which downloads the picture off the UI thread, saves the bytes through clsSQLite and then sets
 * them on the row's ImageView. The context, the item list and clsnFunction are static, so every
 * adapter instance shares them and the latest constructor call replaces them. Tapping a row opens
 * YoutubePlayerActivity, and tapping the favorite button stores the song as a favorite.
 */
package com.melrizo.lakaraoke;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class rcvListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so it is shared by all instances of this adapter; the constructor replaces it with
     * the caller's list rather than copying it.
     */
    private static ArrayList<Object> arlItem = new ArrayList<>();

    /**
     * Expects execute(videoString, intId, imageView) in that order, matching the casts in
     * doInBackground.
     */
    class getYouTubeImage extends AsyncTask<Object, Void, byte[]> {
        ImageView imvnImage;
        int intID;

        @Override
        protected byte[] doInBackground(Object... objects) {
            // The download runs on the background thread. The ID and the view are kept in fields
            // so that onPostExecute can use them on the UI thread.
            byte[] b = getImage(clsnFunction.GetYouTubeID((String) objects[0]));
            intID = (int) objects[1];
            imvnImage = (ImageView) objects[2];
            return b;
        }

        private byte[] getImage(String strYouID) {
            // The picture URL is the template with its "{ID}" placeholder replaced, so an ID of
            // "abc" gives the template with "abc" in that place.
            String strURL = clsFunction.strYouTubePictureLink
                    .replace("{ID}", strYouID);
            Bitmap bitmap = null;
            byte[] bytImage = null;

            try {
                InputStream inputStream = new URL(strURL)
                        .openStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                bytImage = clsnFunction.Bitmap2Bytes(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bytImage;
        }

        /**
         * Runs on the UI thread, so setting the image here is allowed. If the bytes are null or
         * cannot be decoded, or the view was bound to another song meanwhile, its image stays.
         */
        @Override
        protected void onPostExecute(byte[] bytes) {
            clsSQLite clsnSQLite = new clsSQLite(context);

            // The fetched bytes are stored under the song's ID, so a later bind can find them in
            // getBytImageByte and skip the download.
            clsnSQLite.utblRecInformationImage(intID, bytes);

            try {
                // Both sides are the song's ID: the tag was set from getIntID in onBindViewHolder
                // and intID came in as objects[1].
                if (imvnImage.getTag().equals(intID))
                    imvnImage.setImageBitmap(clsnFunction.Bytes2Bimap(bytes));
            } catch (Exception ignored) {

            }
        }
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView txvnName;
        TextView txvnSongType;
        TextView txvnLanguage;
        ImageButton imbnFavorite;
        ImageView imvnScreenShot;

        public SongViewHolder(View v) {
            super(v);
            {
                txvnName = v.findViewById(R.id.txvName);
                txvnSongType = v.findViewById(R.id.txvSongType);
                txvnLanguage = v.findViewById(R.id.txvLanguage);
                imbnFavorite = v.findViewById(R.id.imbFavorite);
                imvnScreenShot = v.findViewById(R.id.imvScreenShot);
                // Sets the shared static clsnFunction, which onBindViewHolder and getYouTubeImage
                // call, so it is set once any song row has been created.
                clsnFunction = new clsFunction();
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intYouTubeIntent = new Intent(context, YoutubePlayerActivity.class);
                    clsFunction clsnFunction = new clsFunction();
                    // The name view's tag holds the video string set in onBindViewHolder, and
                    // GetYouTubeID takes the ID from it.
                    intYouTubeIntent.putExtra("YouTubeID", clsnFunction.GetYouTubeID(txvnName.getTag().toString()));
                    intYouTubeIntent.putExtra("VideoName", txvnName.getText().toString());
                    context.startActivity(intYouTubeIntent);
                }
            });
        }
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {

        public AdsViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static Context context;
    static clsFunction clsnFunction;
    /**
     * SONG_TYPE and AD_TYPE are the values that getItemViewType returns and onCreateViewHolder
     * switches on.
     */
    private static final int SONG_TYPE = 1;
    private static final int AD_TYPE = 0;

    public rcvListAdapter(Context context, ArrayList<Object> arlItem) {
        this.context = context;
        this.arlItem = arlItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than SONG_TYPE gets the ad layout.
        if (viewType != SONG_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recyclerview_admob, parent, false);
            return new AdsViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list, parent, false);
            return new SongViewHolder(itemView);
        }
    }

    /**
     * Holds the position passed to the latest onBindViewHolder call.
     */
    int intPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != SONG_TYPE) {
            AdsViewHolder adsViewHolder = (AdsViewHolder) holder;

            // The AdView lives in the list, so it may still hang in a row from an earlier bind.
            // Android refuses to add a view that already has a parent, which is why it is detached
            // first.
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
            // A fresh ad request is sent on every bind of an ad row.
            admobView.loadAd(new AdRequest.Builder().build());

            adsCardView.addView(admobView);
        } else {
            final SongViewHolder songViewHolder = (SongViewHolder) holder;

            final objSongList objnSongList = (objSongList) arlItem.get(position);

            // The format from clsComun.strNameFormat gets the singer first and the music second.
            String strName = String.format(clsComun.strNameFormat,
                    objnSongList.getStrSingler(), objnSongList.getStrMusic());

            songViewHolder.txvnName.setText(strName);
            songViewHolder.txvnName.setTag(objnSongList.getStrVideoID());
            songViewHolder.txvnSongType.setText(objnSongList.getStrSongType());
            songViewHolder.txvnLanguage.setText(objnSongList.getStrLanguage());
            // The favorite button's tag holds the song's site string.
            songViewHolder.imbnFavorite.setTag(objnSongList.getStrSite());

            // Stored bytes are shown directly. Otherwise the launcher icon is shown until the
            // async fetch finishes. The tag names the song that the image is for.
            songViewHolder.imvnScreenShot.setTag(objnSongList.getIntID());
            if (objnSongList.getBytImageByte() != null) {
                songViewHolder.imvnScreenShot.setImageBitmap(clsnFunction.
                        Bytes2Bimap(objnSongList.getBytImageByte()));
            } else {
                songViewHolder.imvnScreenShot.setImageDrawable(context.getResources().
                        getDrawable(R.mipmap.ic_launcher));

                // The argument order (video string, ID, ImageView) must match the casts in
                // getYouTubeImage.doInBackground.
                new getYouTubeImage().execute(objnSongList.getStrVideoID(), objnSongList.getIntID(),
                        songViewHolder.imvnScreenShot);
            }

            // The listener is set again on each bind, so a recycled holder acts on the song now
            // shown and not on the one it showed before.
            songViewHolder.imbnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clsSQLite clsnSQLite = new clsSQLite(context);

                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.expande_view);
                    songViewHolder.imbnFavorite.startAnimation(anim);

                    clsnSQLite.itblRecFavorite(objnSongList.getIntID());

                    Toast.makeText(context,
                            String.format(context.getString(R.string.para_save_to_favorite),
                                    songViewHolder.txvnName.getText().toString()),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        this.intPosition = position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arlItem == null ? 0 : arlItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always an ad. If ADITEM_COUNT were 5, positions 0, 5 and 10 would be ads,
        // and the list must hold an AdView at each of them or the cast in onBindViewHolder fails.
        // A zero count would throw ArithmeticException.
        if (position % clsComun.ADITEM_COUNT == 0) {
            return AD_TYPE;
        } else {
            return SONG_TYPE;
        }
    }

}
