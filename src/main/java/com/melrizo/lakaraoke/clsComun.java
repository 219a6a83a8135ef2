/*
 * Holds app-wide constants and static state: ad settings, testing switches, the recordings folder,
 * a name format, and the recording switch YoutubePlayerActivity reads.
 */
package com.melrizo.lakaraoke;

import android.os.Environment;

public class clsComun {

    public final static String MOBILE_ADS_ID = "ca-app-pub-0000000000000000~0000000000"; //APPID(App ID)

    //廣告顯示數量
    public static final int ADITEM_COUNT = 9;

    //測試用開關
    public static final boolean blnProgrammer = false;
    public static final boolean blnProgrammerScreenShot = false;
    public static final boolean blnProgrammerAds = false;
    public static final boolean blnProgrammerRecording = false;

    public static final String strExportPath = Environment.getExternalStorageDirectory() + "/LA-LAKaraoke/";
    /**
     * Positional format: arguments "A" and "B" give "A - B".
     */
    public static String strNameFormat = "%1$s - %2$s";
    public static boolean blnRecord = false;
    public static int intRecordFileIndex = 0;
}
