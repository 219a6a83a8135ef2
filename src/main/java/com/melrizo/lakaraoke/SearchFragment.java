/*
 * Shows a search form of two text fields and four spinners, turns the filled-in fields into a SQL
 * WHERE clause and opens a ListFragment with that clause as its "SQLCode" argument. The clause is
 * built in a fixed order, and each helper receives the text built so far to choose between WHERE
 * and AND. A banner ad is requested each time the fragment resumes.
 */
package com.melrizo.lakaraoke;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchFragment extends Fragment implements View.OnClickListener{
    EditText edtnSinger;
    EditText edtnMusic;
    Spinner spnnLanguage;
    Spinner spnnGender;
    Spinner spnnStyle;
    Spinner spnnType;
    Button btnnSearch;
    View vwnRoot;
    clsSQLite dbWrite;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //get site strings from resource
        getResources().getStringArray(R.array.ary_site);
        //get some strings from resoource
        String aryLanguages[] = getResources().getStringArray(R.array.ary_language);
        String aryGender[] = getResources().getStringArray(R.array.ary_gender);
        String aryStyle[] = getResources().getStringArray(R.array.ary_style);
        String aryType[] = getResources().getStringArray(R.array.ary_type);

        //get root view
        vwnRoot = inflater.inflate(R.layout.fragment_search, container, false);

        //get view
        edtnSinger = vwnRoot.findViewById(R.id.edtSinger);
        edtnMusic = vwnRoot.findViewById(R.id.edtMusic);
        spnnLanguage = vwnRoot.findViewById(R.id.spnLanguage);
        spnnGender = vwnRoot.findViewById(R.id.spnGender);
        spnnStyle = vwnRoot.findViewById(R.id.spnStyle);
        spnnType = vwnRoot.findViewById(R.id.spnType);
        btnnSearch = vwnRoot.findViewById(R.id.btnSearch);

        // Spinner positions equal the indexes of the resource arrays, and getSQLCodeInt adds no
        // condition for position 0.
        addSpinner(aryLanguages,spnnLanguage);
        addSpinner(aryGender,spnnGender);
        addSpinner(aryStyle,spnnStyle);
        addSpinner(aryType,spnnType);

        //set listener
        btnnSearch.setOnClickListener(this);

        dbWrite = new clsSQLite(getContext());

        return vwnRoot;
    }

    @Override
    public void onResume() {
        // Loading on each resume requests a new ad whenever the fragment comes back on screen.
        ShowAds();
        super.onResume();
    }

    private void ShowAds()
    {
        // Any exception, such as a layout without adsBanner, is swallowed so the form still works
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                //get control values
                String strSinger = edtnSinger.getText().toString();
                String strMusic = edtnMusic.getText().toString();
                int intLanguage = spnnLanguage.getSelectedItemPosition();
                int intGender = spnnGender.getSelectedItemPosition();
                int intStyle = spnnStyle.getSelectedItemPosition();
                int intType = spnnType.getSelectedItemPosition();

                //prepare sql code
                String strSQLCode = "";

                //get agrement sql code
                strSQLCode = strSQLCode + getSQLCodeString(strSinger, "clmRISinger", strSQLCode);
                strSQLCode = strSQLCode + getSQLCodeString(strMusic, "clmRIMusic", strSQLCode);
                strSQLCode = strSQLCode + getSQLCodeInt(intLanguage, "clmRILanguage", strSQLCode);
                strSQLCode = strSQLCode + getSQLCodeInt(intGender, "clmRIGender", strSQLCode);
                strSQLCode = strSQLCode + getSQLCodeInt(intStyle, "clmRIStyle", strSQLCode);
                strSQLCode = strSQLCode + getSQLCodeInt(intType, "clmRIType", strSQLCode);

                //go to list fragment
                setFragment(new ListFragment(), strSQLCode);
                break;
        }
    }

    /**
     * Adds a substring match on strSQLField only when strValue is non-empty; strSQLCode only picks
     * the keyword, WHERE while nothing is built yet and AND after that. Single quotes are doubled,
     * e.g. O'Neil becomes O''Neil.
     */
    private String getSQLCodeString(String strValue, String strSQLField, String strSQLCode) {
        String strOutput = "";

        if(!TextUtils.isEmpty(strValue))
        {
            // escape quotes so the value stays inside the SQL string literal
            String strEscaped = strValue.replace("'", "''");

            if(TextUtils.isEmpty(strSQLCode))
                strOutput = " WHERE " + strSQLField + " LIKE '%" + strEscaped + "%'";
            else
                strOutput = " AND " + strSQLField + " LIKE '%" + strEscaped + "%'";
        }

        return strOutput;
    }

    /**
     * Adds an equality test only for positions above 0, so position 0 adds no condition; the
     * keyword follows the same WHERE/AND rule as getSQLCodeString.
     */
    private String getSQLCodeInt(int intValue, String strSQLField, String strSQLCode) {
        String strOutput = "";

        if(intValue > 0)
        {
            if(TextUtils.isEmpty(strSQLCode))
                strOutput = " WHERE " + strSQLField + "=" + intValue;
            else
                strOutput = " AND " + strSQLField + "=" + intValue;
        }

        return strOutput;
    }

    /**
     * The clause is set as the fragment's argument before the transaction commits, and the
     * fragment replaces whatever is in content_main. The first navigation item is checked and the
     * drawer closed even when frgnObject is null.
     */
    public void setFragment(Fragment frgnObject, String strSQLCode) {
        //check is null or not
        if (frgnObject != null) {
            Bundle bndnFragment = new Bundle();
            bndnFragment.putString("SQLCode", strSQLCode);
            frgnObject.setArguments(bndnFragment);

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

    private void addSpinner(String[] strStrings, Spinner spnTarget){
        // The adapter gets an ArrayList copy of the array and the platform's one-line item layout
        // for its rows.
        ArrayList<String> lstItem = new ArrayList<>(Arrays.asList(strStrings));
        ArrayAdapter<String> adpItem = new ArrayAdapter<String>(getContext(),android.R.layout.simple_list_item_1, lstItem);
        spnTarget.setAdapter(adpItem);
    }
}
