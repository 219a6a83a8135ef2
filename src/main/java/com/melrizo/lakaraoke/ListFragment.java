/*
 * Shows songs from the song information table as a vertical list, optionally filtered by a code
 * passed in the fragment arguments under the key SQLCode. Each row becomes an objSongList with its
 * type and language names looked up in string arrays, banner ad views are interleaved, and the
 * mixed list goes to rcvListAdapter. Which options menu is inflated depends on whether arguments
 * were passed. The menu handler toggles record mode in the static flag clsComun.blnRecord after a
 * permission check, or reloads the unfiltered list by swapping in a fresh fragment through the
 * activity's fragment manager.
 */
package com.melrizo.lakaraoke;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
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

public class ListFragment extends Fragment{

    clsSQLite dbWrite;
    clsFunction clsnFunction;

    /**
     * Mixes objSongList rows and AdView items, so its positions are adapter positions rather than
     * database rows.
     */
    ArrayList<Object> arlItem = new ArrayList<>();

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView rcvnList;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to
     * requestPermission.
     */
    final int RequestPermissionCode  = 1 ;

    String strAdMob="ca-app-pub-0000000000000000/1111111111";

    public ListFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        // Ads are initialized before the AdView items are built further down.
        MobileAds.initialize(getContext(), clsComun.MOBILE_ADS_ID);

        rcvnList = rootView.findViewById(R.id.rcvList);
        rcvnList.setHasFixedSize(true);
        rcvnList.setLayoutManager(new LinearLayoutManager(getContext()));
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcvnList.setLayoutManager(mLayoutManager);

        dbWrite = new clsSQLite(getContext());
        clsnFunction = new clsFunction();

        // Without arguments, or without the SQLCode key, code stays empty.
        Bundle args = getArguments();
        String code = "";
        if (args != null)
            code = "" + args.getString("SQLCode","");

        setHasOptionsMenu(true);

        // The filter code and the column name clmRIID are passed to getAllDataWhere on
        // tblRecInformation, and the returned rows fill the list.
        Cursor crsData = dbWrite.getAllDataWhere("tblRecInformation",code,"clmRIID");
        String[] aryLanguage = getResources().getStringArray(R.array.ary_language);
        String[] aryType = getResources().getStringArray(R.array.ary_type);

        // A null cursor leaves the list empty, so the ad loop below adds nothing either.
        if(crsData!=null){
            // Nos posicionamos en el primer registro:
            crsData.moveToFirst();

            // Recorremos el cursor hasta que no haya más
            // registros y copiamos en el arrayList la data:
            String strSinger;
            String strMusic;
            int intType;
            int intLanguage;
            int intInformationID;
            String strInfSinger;
            String strInfMusic;
            String strSite;
            String strVideoID;
            String strType;
            String strLanguage;
            byte[] bteImage;

            while (!crsData.isAfterLast()) {

                strSinger = crsData.getString(crsData.getColumnIndex("clmRISinger"));
                strMusic = crsData.getString(crsData.getColumnIndex("clmRIMusic"));
                intType = crsData.getInt(crsData.getColumnIndex("clmRIType"));
                intLanguage = crsData.getInt(crsData.getColumnIndex("clmRILanguage"));
                intInformationID = crsData.getInt(crsData.getColumnIndex("clmRIID"));
                // Doubled single quotes in the stored text are turned back into one, e.g. Don''t
                // becomes Don't.
                strInfSinger = strSinger.replace("''", "'");
                strInfMusic = strMusic.replace("''", "'");
                strSite = crsData.getString(crsData.getColumnIndex("clmRISite"));
                strVideoID = crsData.getString(crsData.getColumnIndex("clmRIVideoID"));

                // The stored codes index the resource arrays directly, so each must be within its
                // array's bounds or an ArrayIndexOutOfBoundsException ends the load.
                strType = aryType[intType];
                strLanguage = aryLanguage[intLanguage];

                // Se obtiene la imagen:
                bteImage = crsData.getBlob(crsData.getColumnIndex("clmRIImage"));

                // Unlike the favourites list, each item here also carries the site value.
                arlItem.add(new objSongList(intInformationID, strInfSinger, strInfMusic, strSite, strVideoID, strType, strLanguage, bteImage));
                crsData.moveToNext();
            }
            crsData.close();
        }

        // Se agregan las vistas de los anuncios intercalando entre la lista de resultados cada 9 posiciones
        for (int intPosition = 0; intPosition < arlItem.size(); intPosition += clsComun.ADITEM_COUNT) {
            AdView adsSongList = new AdView(getContext());
            adsSongList.setAdSize(AdSize.BANNER);
            adsSongList.setAdUnitId(strAdMob);
            arlItem.add(intPosition, adsSongList);
        }

        mAdapter = new rcvListAdapter(getContext(),arlItem);
        rcvnList.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        // A resume while record mode is on restores the red bars without repeating the toast.
        if(clsComun.blnRecord){
            setRecordModeColor(true);
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Destroying this fragment switches record mode off and returns the bars to black with the
        // exit toast.
        if(clsComun.blnRecord){
            clsComun.blnRecord = false;
            setRecordModeColor(false);
        }

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A fragment created without arguments, which shows the full list, uses the record menu;
        // one created with arguments, which shows a filtered list, uses list_menu.
        if(getArguments() == null)
            inflater.inflate(R.menu.menu_record, menu);
        else
            inflater.inflate(R.menu.list_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The shared flag changes only when both permissions are already granted; otherwise
            // the prompt appears and the user must tap again after granting.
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
            // The fresh ListFragment has no arguments, so it loads with an empty code and, per
            // onCreateOptionsMenu, shows the record menu.
            case R.id.itmAllList:
                // Se reinicia el fragment sin la variable enviada:
                setFragment(new ListFragment());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Este método es el encargado de setear el color para el modo de grabación:
    private void setRecordModeColor(boolean blnIsResuming){
        // Red while the shared flag is on and black when off; blnIsResuming set to true suppresses
        // the toast, and the status bar color changes only on API 21 and later.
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
        // Storage is listed before audio, and grantResults follows the same order.
        requestPermissions(
                new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO }, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // Only a toast reports the outcome; record mode still has to be toggled from the
                // menu.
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

    // Método usado para reemplazar el contenido desplegado por uno nuevo:
    public void setFragment(Fragment newFragment) {
        // A null fragment skips the transaction, but the drawer below is still closed.
        if (newFragment != null) {
            FragmentTransaction ftLista = getActivity().getSupportFragmentManager().beginTransaction();
            // Animations are set before replace so that they apply to this transaction.
            ftLista.setCustomAnimations(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
            ftLista.replace(R.id.content_main, newFragment);
            ftLista.commit();
        }

        // The host activity's layout must contain a view with id drawer_layout, or the next call
        // fails.
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

}
