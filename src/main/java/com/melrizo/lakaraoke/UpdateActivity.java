/*
 * Shows an update screen that either refreshes the local song table from a remote list or, after a
 * one-second pause, goes straight back to MainActivity. onCreate picks the path: a true "Update"
 * extra, or the "Update" preference (true when absent), starts UpdateProcess, which runs getSource
 * on a background thread; otherwise TimeoutOperation only waits. getSource downloads an index and
 * compares its version with the "Version" stored in the "Setting" preferences. Only when they
 * differ does it fetch the song list and write it through clsSQLite; onPostExecute then saves the
 * version and returns. The keep-screen-on flag set for the download is cleared on return and in
 * onDestroy.
 */
package com.melrizo.lakaraoke;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateActivity extends AppCompatActivity {
    clsFunction clsnFunction;
    /**
     * Created only inside WriteDatas, so it stays null on runs where no list is written.
     */
    clsSQLite dbWrite;
    ImageView imvnAPP;
    TextView txvnDetalle;
    SharedPreferences shpSetting;
    ProgressBar prbnUpdate;
    /**
     * Locally stored data version, read in onCreate before either task starts and compared by
     * getSource with the downloaded version; it is an empty string when the preference is absent.
     */
    String strTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        //(1) 使用getWindow().setFlags()會隱藏StatusBar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //(2) 使用setSystemUiVisibility()隱藏StatusBar及NavigationBar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN|
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );

        imvnAPP = findViewById(R.id.imvAPP);
        txvnDetalle = findViewById(R.id.txvDetalle);
        prbnUpdate = findViewById(R.id.prbUpdate);
        prbnUpdate.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_IN);
        clsnFunction = new clsFunction();

        //接收Intent
        Bundle mExtras = getIntent().getExtras();
        // Stays false when the intent carries no extras, leaving the choice to the stored setting.
        boolean blnUpdate = false;
        if (mExtras != null) {
            //getBoolean(鍵值，預設值)
            blnUpdate = mExtras.getBoolean("Update", false);
        }

        shpSetting = getSharedPreferences("Setting", 0);
        // An absent "Update" preference counts as true, so the update runs unless the stored value
        // is false.
        boolean blnSettingUpdate = shpSetting.getBoolean("Update", true);
        strTime = shpSetting.getString("Version", "");

        // The intent extra wins: when it is true the update runs even if the stored setting is
        // false.
        if (blnUpdate) {
            //開始更新資料庫
            UpdateProcess();
        } else {
            if (blnSettingUpdate) {
                //開始更新資料庫
                UpdateProcess();
            } else {
                //設置Timeout執行
                TimeoutOperation mTimeoutOperation = new TimeoutOperation();
                // The argument is ignored; the task only sleeps one second so this screen shows
                // briefly before returning.
                mTimeoutOperation.execute("");
            }
        }
    }

    /**
     * The screen stays on until ReturnActivityWithAnimation or onDestroy clears the flag, so the
     * display does not time out while the list is written.
     */
    private void UpdateProcess(){
        //保持螢幕亮度
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //開始處裡更新資料
        getSource mGetSource = new getSource();
        mGetSource.execute(clsnFunction.strDataLink);
    }

    /**
     * The transition override comes after finish so the fade animations replace the default one.
     */
    private void ReturnActivityWithAnimation(){
        //取消螢幕亮度
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent mIntent = new Intent(this, MainActivity.class);
        startActivity(mIntent);
        finish();
        overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * Clearing again here covers the activity being destroyed before the task reaches
     * ReturnActivityWithAnimation.
     */
    @Override
    protected void onDestroy() {
        //取消螢幕亮度
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Does the whole fetch and write on a worker thread; its String result is the version to save,
     * and an empty result means nothing is saved.
     */
    class getSource extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(final String... params) {
            String strVersion = "";
            //parse response string using regular expression
            String strResultGroup = getHTML(params[0]);
            // The index must hold three brace groups: group 1 is the version, group 2 the prefix
            // the list file name is appended to, group 3 the overwrite flag. For "{A},{B},{C}" the
            // list is fetched from B + A + ".txt" and C goes to WriteDatas; each (.*?) stops at
            // the first "}".
            String strRegularExp = "\\{(.*?)\\},\\{(.*?)\\},\\{(.*?)\\}";

            Pattern ptnVersion = Pattern.compile(strRegularExp);
            Matcher mchrVersion = ptnVersion.matcher(strResultGroup);
            // With no match, including a failed download where getHTML returned "", strVersion
            // stays empty and nothing is saved.
            if (mchrVersion.find()) {
                // Equal versions skip the download but still return the version, so onPostExecute
                // just re-saves the same value.
                strVersion = mchrVersion.group(1);

                //網路資料版號與本機版號不一致才需要執行更新
                if (!strTime.equals(strVersion)) {

                    //實作UI
                    UpdateActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Views may only be touched on the UI thread, hence the runOnUiThread
                            // hop from doInBackground.
                            txvnDetalle.setText(getResources()
                                    .getString(R.string.frase_database_updating));
                            prbnUpdate.setVisibility(View.VISIBLE);
                        }
                    });

                    //更新網路 TXT 資料內容
                    String strSource = getHTML(mchrVersion.group(2) + strVersion + ".txt");
                    //A failed download keeps the songs and the old version, so the next start tries again
                    if (TextUtils.isEmpty(strSource))
                        return "";
                    // The version is returned only after WriteDatas has gone through every record.
                    WriteDatas(strSource, mchrVersion.group(3));
                }
            }

            return strVersion;
        }

        @Override
        protected void onPostExecute(String strUpdateVersion) {
            // An empty result leaves the stored version unchanged; commit writes synchronously, so
            // the version is stored before the activity switches.
            if (!TextUtils.isEmpty(strUpdateVersion)) {
                SharedPreferences.Editor mEditor = shpSetting.edit();
                mEditor.putString("Version", strUpdateVersion);
                mEditor.commit();
            }

            //返回主畫面
            ReturnActivityWithAnimation();
        }

        /**
         * Rows are matched by ID; an overwrite flag of "1" first clears all Information rows
         * through dtblRecInformationAll, while any other value keeps existing rows and only adds
         * or changes.
         */
        private void WriteDatas(String strSource, String strOverWrite){
            //1.將對象實例化
            dbWrite = new clsSQLite(UpdateActivity.this);

            //if需求是否將資料庫刪除
            if (strOverWrite.equals("1")) {
                //刪除 Information 全部資料
                dbWrite.dtblRecInformationAll();
            }

            // Each match runs from a "[" to the nearest following "]", so a record's field values
            // cannot contain "]".
            String strRegularExp1 = "\\[(.*?)\\]";
            Pattern ptnItem = Pattern.compile(strRegularExp1);

            //[[1],{阿妹},{狂歡吧},{3},{阿妹 - 狂歡吧},{0},{90},{50},{0}], ...
            strSource = strSource.replace("'","''"); //將資料中所有 "'" 替換成 "''"
            // Doubling single quotes is the SQL string-literal escape; it is applied to the whole
            // source before matching, so every parsed field carries the escaped form.
            Matcher mchrItem = ptnItem.matcher(strSource);
            String[] splitItem = strSource.split("\\[");
            // The maximum counts the "[" characters: "[a],[b]" splits into "", "a],", "b]", giving
            // 3 - 1 = 2.
            prbnUpdate.setMax(splitItem.length - 1);
            prbnUpdate.setProgress(0);

            while (mchrItem.find()) {
                // Nine fields in order: ID, singer, music, site, video ID, language, gender,
                // style, type; the integer fields go through Integer.parseInt, which throws
                // NumberFormatException on non-numeric text and is not caught here.
                String strRegularExpData = "\\{(.*?)\\},\\{(.*?)\\},\\{(.*?)\\},\\{(.*?)\\},\\{(.*?)\\},\\{(.*?)\\},\\{(.*?)\\},\\{(.*?)\\},\\{(.*?)\\}";
                Pattern ptnData = Pattern.compile(strRegularExpData);
                Matcher mchrData = ptnData.matcher(mchrItem.group(0));
                int intID, intSite, intLanguage, intGender, intStyle, intType;
                String strSinger, strMusic, strVideoID;
                if (mchrData.find()) {
                    intID = Integer.parseInt(mchrData.group(1));
                    strSinger = mchrData.group(2);
                    strMusic = mchrData.group(3);
                    intSite = Integer.parseInt(mchrData.group(4));
                    strVideoID = mchrData.group(5);
                    intLanguage = Integer.parseInt(mchrData.group(6));
                    intGender = Integer.parseInt(mchrData.group(7));
                    intStyle = Integer.parseInt(mchrData.group(8));
                    intType = Integer.parseInt(mchrData.group(9));

                    //確認資料是否完全相同
                    Cursor mCursor = dbWrite.checkInfoData(intID, strSinger, strMusic, strVideoID, intLanguage, intGender, intStyle, intType);
                    // No identical row exists; intSite is not among the compared values, so a
                    // change to it alone leaves the row untouched.
                    if (mCursor == null || mCursor.getCount() <= 0) {
                        //主要確認資料代碼是否重覆
                        Cursor mInfoCursor = dbWrite.getInfoWhereData("tblRecInformation", intID);
                        // An existing ID means the record changed and is updated in place;
                        // otherwise it is inserted as new.
                        if (mInfoCursor != null && mInfoCursor.getCount() > 0) {
                            //使用 ID 來搜尋資料庫的方式修改
                            dbWrite.utblRecInformation(intID, strSinger, strMusic, intSite, strVideoID, intLanguage, intGender, intStyle, intType);
                        } else {
                            //新增資料
                            dbWrite.itblRecInformation(intID, strSinger, strMusic, intSite, strVideoID, intLanguage, intGender, intStyle, intType);
                        }
                        mInfoCursor.close();
                    }
                    mCursor.close();
                }

                // The cap keeps progress within the maximum; records whose fields do not match
                // still advance the bar.
                if (prbnUpdate.getProgress() < prbnUpdate.getMax()) {
                    prbnUpdate.incrementProgressBy(1);
                }
            }
        }

        /**
         * Reads the whole response as Big5 text, joining lines with "\n" (readLine drops each
         * terminator) and trimming the ends; a malformed URL or any IO error returns "", which
         * callers treat as a failed download.
         */
        protected String getHTML(String url) {
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                InputStream is = httpURLConnection.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "BIG5")); //For Big5 Code
                StringBuilder sBuilder = new StringBuilder();

                String strLine;
                while ((strLine = reader.readLine()) != null) {
                    sBuilder.append(strLine + "\n");
                }

                reader.close();
                is.close();
                httpURLConnection.disconnect();

                return sBuilder.toString().trim();
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Waits one second on a worker thread, then returns to MainActivity; an interruption only
     * shortens the wait.
     */
    private class TimeoutOperation extends AsyncTask<String, Void, Void>{
        @Override
        protected Void doInBackground(final String... strings) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //返回主畫面
            ReturnActivityWithAnimation();
        }
    }
}
