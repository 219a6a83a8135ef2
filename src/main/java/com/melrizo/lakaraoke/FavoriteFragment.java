/*
 * Shows the favourite songs as a vertical list. onCreateView reads every favourite row from the
 * local database, turns each into an objSongFavorite with its type and language names looked up in
 * string arrays, interleaves banner ad views and hands the mixed list to rcvFavoriteAdapter. The
 * options menu toggles a record mode held in the static flag clsComun.blnRecord, which other
 * screens also read, after checking storage and audio permissions, and recolors the action and
 * status bars red or black to match. A confirmation dialog deletes all favourites from the
 * database and empties the list, and destroying the fragment turns record mode off.
 */
package com.melrizo.lakaraoke;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment{

    /**
     * Database helper created in onCreateView and used again by the delete-all dialog.
     */
    clsSQLite dbWrite;
    clsFunction clsnFunction;

    /**
     * Holds both objSongFavorite rows and AdView items, so positions in it are adapter positions
     * rather than database rows.
     */
    ArrayList<Object> arlItem = new ArrayList<>();

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView rcvnFavorite;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to
     * requestPermission.
     */
    final int RequestPermissionCode  = 1 ;

    String strAdMob="ca-app-pub-0000000000000000/0000000000";

    public FavoriteFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        // Ads are initialized before the AdView items are built further down.
        MobileAds.initialize(getContext(), clsComun.MOBILE_ADS_ID);

        rcvnFavorite = rootView.findViewById(R.id.rcvFavorite);
        rcvnFavorite.setHasFixedSize(true);
        rcvnFavorite.setLayoutManager(new LinearLayoutManager(getContext()));
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcvnFavorite.setLayoutManager(mLayoutManager);

        dbWrite = new clsSQLite(getContext());
        clsnFunction = new clsFunction();
        setHasOptionsMenu(true);

        Cursor crsData = dbWrite.getFavoriteDataOrder();
        String[] aryLanguage = getResources().getStringArray(R.array.ary_language);
        String[] aryType = getResources().getStringArray(R.array.ary_type);

        // A null cursor skips loading and leaves the list empty, which also means the ad loop
        // below adds nothing.
        if(crsData!=null){
            // Nos posicionamos en el primer registro:
            crsData.moveToFirst();

            // Recorremos el cursor hasta que no haya más
            // registros y copiamos en el arrayList la data:
            String strSinger;
            String strMusic;
            int intType;
            int intLanguage;
            int intFavoriteID;
            int intInformationID;
            String strInfSinger;
            String strInfMusic;
            String strVideoID;
            String strType;
            String strLanguage;
            byte[] bteImage;

            while (!crsData.isAfterLast()) {

                strSinger = crsData.getString(crsData.getColumnIndex("clmRISinger"));
                strMusic = crsData.getString(crsData.getColumnIndex("clmRIMusic"));
                intType = crsData.getInt(crsData.getColumnIndex("clmRIType"));
                intLanguage = crsData.getInt(crsData.getColumnIndex("clmRILanguage"));
                intFavoriteID = crsData.getInt(crsData.getColumnIndex("clmRFID"));
                intInformationID = crsData.getInt(crsData.getColumnIndex("clmRIID"));
                // Doubled single quotes in the stored text are turned back into one, e.g. Don''t
                // becomes Don't.
                strInfSinger = strSinger.replace("''", "'");
                strInfMusic = strMusic.replace("''", "'");
                strVideoID = crsData.getString(crsData.getColumnIndex("clmRIVideoID"));

                // The stored type and language codes are used directly as indexes into the
                // resource arrays, so each must lie within its array's bounds or an
                // ArrayIndexOutOfBoundsException ends the load.
                strType = aryType[intType];
                strLanguage = aryLanguage[intLanguage];

                // Se obtiene la imagen:
                bteImage = crsData.getBlob(crsData.getColumnIndex("clmRIImage"));

                // Both the favourite row id and the song information id are kept, so each item can
                // refer to its favourite record and to the song itself.
                arlItem.add(new objSongFavorite(intFavoriteID, intInformationID, strInfSinger, strInfMusic, strVideoID, strType, strLanguage, bteImage));
                crsData.moveToNext();
            }
            // Closed once every row is copied, since the items hold their own values from then on.
            crsData.close();
        }

        // Se agregan las vistas de los anuncios intercalando entre la lista de resultados cada 9 posiciones
        for (int intPosition = 0; intPosition < arlItem.size(); intPosition += clsComun.ADITEM_COUNT) {
            AdView adsSongList = new AdView(getContext());
            adsSongList.setAdSize(AdSize.BANNER);
            adsSongList.setAdUnitId(strAdMob);
            arlItem.add(intPosition, adsSongList);
        }

        mAdapter = new rcvFavoriteAdapter(getContext(),arlItem);
        rcvnFavorite.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        // Coming back while record mode is on restores the red bars; true marks a resume, so no
        // toast is repeated.
        if(clsComun.blnRecord){
            setRecordModeColor(true);
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Record mode is switched off when this fragment is destroyed, and the bars go back to
        // black with the exit toast.
        if(clsComun.blnRecord){
            clsComun.blnRecord = false;
            setRecordModeColor(false);
        }

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorite_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The shared flag is flipped only when both permissions are already granted; the bars
            // and toast then follow the new value and the icon shows stop while recording and
            // record otherwise. Without the permissions the prompt appears and the flag stays
            // unchanged, so the user has to tap again after granting.
            case R.id.itmRecordSound:
                // Si no tiene permiso de grabar audio se pide permiso. En otro caso se cambia el valor de la variable:
                if(checkPermission()) {
                    // Mientras está activo quiere decir que está en modo de grabación:
                    clsComun.blnRecord = !clsComun.blnRecord;

                    setRecordModeColor(false);

                    // Se cambia la imagen del botón según el valor:
                    if (clsComun.blnRecord) {
                        item.setIcon(R.drawable.ic_stop);
                    } else {
                        item.setIcon(R.drawable.ic_record);
                    }
                }else{
                    requestPermission();
                }
                break;
            case R.id.itmDeleteAll:
                // Ads are only inserted when there is at least one favourite, so a size above zero
                // means there is something to delete.
                if(arlItem.size()>0){
                    showAskMessage(getResources().getString(R.string.char_ask), getResources().getString(R.string.para_delete_all_favorite));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Este método es el encargado de setear el color para el modo de grabación:
    private void setRecordModeColor(boolean blnIsResuming){
        // Red while the shared flag is on and black when off; blnIsResuming set to true suppresses
        // the toast. The status bar call needs API 21, so older devices only change the action
        // bar.
        if(clsComun.blnRecord){
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorRed)));
            if (Build.VERSION.SDK_INT >= 21) // Android Lollipop o posterior
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorRed));

            if(!blnIsResuming)
                Toast.makeText(getContext(), getResources().getString(R.string.para_record_mode), Toast.LENGTH_LONG).show();
        }else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorBlack)));
            if (Build.VERSION.SDK_INT >= 21) // Android Lollipop o posterior
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorBlack));

            if(!blnIsResuming)
                Toast.makeText(getContext(), getResources().getString(R.string.para_without_record_mode), Toast.LENGTH_SHORT).show();
        }
    }

    // Permisos caso API 23
    private void requestPermission(){
        // Storage is listed before audio, and grantResults comes back in the same order.
        requestPermissions(
                new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO }, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // Only a toast reports the outcome; granting does not turn on record mode by
                // itself.
                if (grantResults.length> 0) {
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;

                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(getContext(), getResources().getString(R.string.para_start_record), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(),getResources().getString(R.string.para_record_permission_denied),Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * True only when both permissions are granted; either one missing returns false.
     */
    public boolean checkPermission() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECORD_AUDIO);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    // Cuadro de diálogo
    public void showAskMessage(String strTitle, String strMessage){
        // Listener encargado de gestionar los eventos
        // de los botones del cuadro de diálogo:
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes calls dtblRecFavoriteAll on dbWrite, clears the in-memory list including its
                // ad items and refreshes the adapter so the screen empties; No just dismisses the
                // dialog.
                switch (which){
                    // Alternativa positiva del cuadro de diálogo
                    case DialogInterface.BUTTON_POSITIVE:
                        // Se borra el contenido de la BBDD y se borra la estructura:
                        dbWrite.dtblRecFavoriteAll();
                        arlItem.clear();
                        mAdapter.notifyDataSetChanged();

                        Toast.makeText(getContext(), getResources().getString(R.string.frase_all_clear),Toast.LENGTH_SHORT).show();
                        break;
                    // Alternativa negativa del cuadro de diálogo
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        // Una vez se implementaron el título, el mensaje y su contenido, y el listener,
        // se estable la alternativa positiva y negativa, así como el listener que intercepta los eventos:
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The same listener is attached to both buttons and tells them apart by the which
        // argument.
        builder.setTitle(strTitle);
        builder.setMessage(strMessage);
        builder.setPositiveButton(getResources().getString(R.string.char_yes),dialogClickListener);
        builder.setNegativeButton(getResources().getString(R.string.char_no), dialogClickListener);
        builder.show();
    }

}
