/*
 * Feeds a RecyclerView, choosing the row layout from each item's runtime class. Song rows show
 * name, type and language; tapping a row opens the player, and the delete button asks for
 * confirmation before removing the favourite from the database and the list. A song with no stored
 * image shows the launcher icon while getYouTubeImage downloads the thumbnail. The download is
 * then saved to the song row and shown only if the view still belongs to that song. Context, item
 * list and the clsFunction helper are static, so every instance shares the values set most
 * recently.
 */
package com.melrizo.lakaraoke;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Favorites list that mixes ad banners and songs. Every item is an AdView or an objSongFavorite.
 */
public class rcvFavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so each new adapter replaces the context and the list used by every instance,
     * including the view holders and download tasks.
     */
    private static Context context;
    private static ArrayList<Object> arlItem = new ArrayList<Object>();
    /**
     * Set when a SongViewHolder is constructed. Binding a song row and the image tasks use it for
     * image conversion and for GetYouTubeID.
     */
    static clsFunction clsnFunction;

    private static final int AD_TYPE = 0;
    private static final int SONG_TYPE = 1;

    int intPosition;

    public rcvFavoriteAdapter(Context context, ArrayList<Object> arlItem) {
        this.context = context;
        this.arlItem = arlItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than SONG_TYPE gets the ad layout.
        if (viewType != SONG_TYPE) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recyclerview_admob, viewGroup, false);
            return new AdsViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favorite, viewGroup, false);
            return new SongViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) != SONG_TYPE) {

            final AdsViewHolder adsViewHolder = (AdsViewHolder) viewHolder;
            AdView adView = (AdView) arlItem.get(position);
            ViewGroup viewGroup = (ViewGroup) adsViewHolder.itemView;

            // A recycled ad holder may still contain the previous banner, so it is emptied before
            // the new one is added.
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }

            // 檢查並移除舊可能存在的容器
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            viewGroup.setBackgroundColor(context.getResources().getColor(R.color.MelriZo));

            // A new ad request is made on every bind, so an ad that scrolls back into view loads
            // again.
            adView.loadAd(new AdRequest.Builder().build());
            viewGroup.addView(adView);

        } else {
            final SongViewHolder songViewHolder = (SongViewHolder) viewHolder;

            final objSongFavorite objnSongFavorite = (objSongFavorite) arlItem.get(position);
            // The name is built from strNameFormat with singer, then music. The tag holds the
            // video ID, which the row click passes on to start playback.
            songViewHolder.txvnName.setText(String.format(clsComun.strNameFormat, objnSongFavorite.getStrSingler(), objnSongFavorite.getStrMusic()));
            songViewHolder.txvnName.setTag(objnSongFavorite.getStrVideoID());

            songViewHolder.txvnSongType.setText(objnSongFavorite.getStrSongType());
            songViewHolder.txvnLanguage.setText(objnSongFavorite.getStrLanguage());

            songViewHolder.imbnDelete.setTag(objnSongFavorite.getIntRFID());

            // The tag names the song that the image is for.
            songViewHolder.imvnScreenShot.setTag(objnSongFavorite.getIntRIID());
            // Stored bytes are decoded at once. Otherwise the placeholder stays until the
            // background download finishes.
            if (objnSongFavorite.getBytImageByte() != null) {
                songViewHolder.imvnScreenShot.setImageBitmap(rcvFavoriteAdapter.clsnFunction.Bytes2Bimap(objnSongFavorite.getBytImageByte()));
            } else {
                songViewHolder.imvnScreenShot.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
                // doInBackground casts the arguments by position, so the order must stay video ID,
                // song ID, image view.
                new getYouTubeImage().execute(objnSongFavorite.getStrVideoID(), objnSongFavorite.getIntRIID(), songViewHolder.imvnScreenShot);
            }

            songViewHolder.imbnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Only the favourite row is deleted, and the song stays in the
                                    // catalogue.
                                    clsSQLite clsnSQLite = new clsSQLite(context);
                                    clsnSQLite.dtblRecFavorite(objnSongFavorite.getIntRFID());
                                    // Removes the item at the position captured when this row was
                                    // bound. notifyDataSetChanged then rebinds every row, so each
                                    // listener captures its new position.
                                    arlItem.remove(position);
                                    notifyDataSetChanged();
                                    Toast.makeText(context, context.getString(R.string.para_remove_from_favorite), Toast.LENGTH_SHORT).show();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    // No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.char_ask));
                    // The question includes the name currently shown in the row.
                    builder.setMessage(String.format(context.getString(R.string.para_remove_ask_favorite), songViewHolder.txvnName.getText().toString()));
                    builder.setPositiveButton(context.getString(R.string.char_yes), dialogClickListener);
                    builder.setNegativeButton(context.getString(R.string.char_no), dialogClickListener);
                    builder.show();

                }
            });
        }

        intPosition = position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arlItem == null ? 0 : arlItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item decides, so the ads keep their type after a row before them is removed.
        return arlItem.get(position) instanceof AdView ? AD_TYPE : SONG_TYPE;
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {

        TextView txvnName;
        TextView txvnSongType;
        TextView txvnLanguage;
        ImageButton imbnDelete;
        ImageView imvnScreenShot;

        public SongViewHolder(View itemView) {
            super(itemView);
            txvnName = itemView.findViewById(R.id.txvName);
            txvnSongType = itemView.findViewById(R.id.txvSongType);
            txvnLanguage = itemView.findViewById(R.id.txvLanguage);
            imbnDelete = itemView.findViewById(R.id.imbFavorite);
            imvnScreenShot = itemView.findViewById(R.id.imvScreenShot);
            // Each new holder replaces the shared static helper.
            clsnFunction = new clsFunction();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intYouTubeIntent = new Intent(context, YoutubePlayerActivity.class);
                    clsFunction clsnFunction = new clsFunction();
                    // The tag holds the video ID set in onBindViewHolder. It goes through
                    // GetYouTubeID before going into the intent, which also carries the displayed
                    // name.
                    intYouTubeIntent.putExtra("YouTubeID", clsnFunction.GetYouTubeID(txvnName.getTag().toString()));
                    intYouTubeIntent.putExtra("VideoName", txvnName.getText().toString());
                    context.startActivity(intYouTubeIntent);
                }
            });
        }
    }

    /**
     * The download runs off the UI thread in doInBackground. onPostExecute runs on the UI thread,
     * so it may touch the view and the database.
     */
    class getYouTubeImage extends AsyncTask<Object, Void, byte[]> {
        int intID;
        ImageView imvnImage;

        @Override
        protected byte[] doInBackground(Object... strings) {
            // The fields are set after the download, which is enough because onPostExecute only
            // runs once doInBackground has returned.
            byte[] bytImage = getImage(clsnFunction.GetYouTubeID((String) strings[0]));
            intID = (Integer) strings[1];
            imvnImage = (ImageView) strings[2];
            return bytImage;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            // The result is saved even when it is null. The task only starts when no image was
            // stored, so a failed download leaves the column NULL and the next bind tries again.
            clsSQLite clsnSQLite = new clsSQLite(context);
            clsnSQLite.utblRecInformationImage(intID, result);
            // Any failure while decoding leaves the placeholder icon in place, and a view bound to
            // another song meanwhile keeps that song's image.
            try {
                if (imvnImage.getTag().equals(intID))
                    imvnImage.setImageBitmap(rcvFavoriteAdapter.clsnFunction.Bytes2Bimap(result));
            } catch (Exception exception) {
            }
        }


        private byte[] getImage(String VideoID) {
            clsFunction clsnFunction = rcvFavoriteAdapter.clsnFunction;
            // Puts the video ID in place of the {ID} marker in the picture link template.
            String strNewPictureLink = clsnFunction.strYouTubePictureLink.replace("{ID}", VideoID);
            Bitmap Image;
            byte[] bytImage = null;
            try {
                // Any exception while opening, reading or converting is printed, and null is
                // returned.
                InputStream inputStream = new URL(strNewPictureLink).openStream();
                Image = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                bytImage = clsnFunction.Bitmap2Bytes(Image);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return bytImage;
        }
    }

    // A view holder for ads.
    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds no views of its own; onBindViewHolder puts the banner into itemView.
         */
        public AdsViewHolder(View itemView) {
            super(itemView);
        }

    }

}
