/*
 * Shows the list and favorite counts read from clsSQLite, binds a checkbox to the "Update" flag in
 * the private "Setting" preferences, and lets the user clear all favorites after a yes/no dialog.
 * The counts are read once when the view is created, and only the favorite count is read again,
 * after a clear. A checkbox change is stored only when Save is pressed. A banner ad is requested
 * on every resume.
 */
package com.melrizo.lakaraoke;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SettingFragment extends Fragment {
    Button btnnSave;
    Button btnnClearFavorite;
    TextView txvnFavoriteCount;
    TextView txvnListCount;
    CheckBox chbnUpdate;
    SharedPreferences shpSetting;

    clsSQLite dbWrite;
    View vwnRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //get root view
        vwnRoot = inflater.inflate(R.layout.fragment_setting, container, false);

        //get view
        btnnSave = vwnRoot.findViewById(R.id.btnSave);
        chbnUpdate = vwnRoot.findViewById(R.id.chbUpdate);
        btnnClearFavorite = vwnRoot.findViewById(R.id.btnClearFavorite);

        txvnFavoriteCount = vwnRoot.findViewById(R.id.txvFavoriteCount);
        txvnListCount = vwnRoot.findViewById(R.id.txvListCount);

        //set listener
        btnnSave.setOnClickListener(lvwnOnClick);
        btnnClearFavorite.setOnClickListener(lvwnOnClick);

        //create database
        dbWrite = new clsSQLite(getContext());

        //show list and favorite counts
        txvnListCount.setText(String.valueOf(dbWrite.getListCount()));
        txvnFavoriteCount.setText(String.valueOf(dbWrite.getFavoriteCount()));

        //get setting info
        shpSetting = getContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        // A missing key reads as true, so the box starts checked until false has been saved.
        boolean blnUpdate = shpSetting.getBoolean("Update", true);
        chbnUpdate.setChecked(blnUpdate);

        //return
        return vwnRoot;
    }

    @Override
    public void onResume() {
        ShowAds();
        super.onResume();
    }

    private void ShowAds()
    {
        // Exceptions while finding the banner or loading it are swallowed so the screen works
        // without an ad.
        try {
            AdView mAdView = vwnRoot.findViewById(R.id.adsBanner);

            // initialize ads
            MobileAds.initialize(getContext(), clsComun.MOBILE_ADS_ID);
            // Create ad request
            AdRequest adRequest = new AdRequest.Builder().build();
            //show ads
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSave: // Save setting
                    // commit writes synchronously; its result is not checked, and the success
                    // toast shows either way.
                    SharedPreferences.Editor edtSetting = shpSetting.edit();

                    boolean blnUpdate = chbnUpdate.isChecked();
                    edtSetting.putBoolean("Update", blnUpdate);

                    edtSetting.commit();

                    Toast.makeText(getContext(), getString(R.string.frase_save_success), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.btnClearFavorite: // Clear favorites
                    // Nothing is deleted here; dialogClickListener acts on the user's answer.
                    showAskMessage(getResources().getString(R.string.char_ask), getResources().getString(R.string.para_delete_all_favorite));
                    break;
            }
        }
    };

    public void showAskMessage(String strTitle, String strMessage) {
        //create alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        // set title
        alertDialogBuilder.setTitle(strTitle);

        // set dialog message
        alertDialogBuilder
                .setMessage(strMessage)
                .setPositiveButton(getResources().getString(R.string.char_yes), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.char_no), dialogClickListener)
                .show();
    }

    /**
     * Shared by both dialog buttons: the positive one deletes all favorites and rereads the count
     * so the label shows the new total, and the negative one only lets the dialog close.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    dbWrite.dtblRecFavoriteAll();
                    txvnFavoriteCount.setText(String.valueOf(dbWrite.getFavoriteCount()));
                    Toast.makeText(getContext(), getResources().getString(R.string.frase_all_clear), Toast.LENGTH_SHORT).show();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };

    /**
     * Same navigation as SearchFragment.setFragment but with no arguments: replaces content_main
     * with fade animations, then checks the first navigation item and closes the drawer even when
     * frgnObject is null.
     */
    public void setFragment(Fragment frgnObject) {
        //check is null or not
        if (frgnObject != null) {
            //change fragment activiy
            FragmentManager frmnManager = getActivity().getSupportFragmentManager();
            FragmentTransaction frtnTransaction = frmnManager.beginTransaction();
            frtnTransaction.setCustomAnimations(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
            frtnTransaction.replace(R.id.content_main, frgnObject);
            frtnTransaction.commit();
        }

        //check menu item
        ((NavigationView)getActivity().findViewById(R.id.nav_view)).getMenu().getItem(0).setChecked(true);

        // hide drawler menu if it show
        ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
    }
}
