/*
 * Holds one recording's file name, path, duration text and date text, together with the click
 * handler for its row. All values are fixed in the constructor and read back through getters.
 */
package com.melrizo.lakaraoke;

import android.view.View;

public class objRecordList {
    String strFileName;
    String strFilePath;
    String strFileDuration;
    String strDateTime;
    /**
     * Whatever shows the item can attach this handler directly; the object only keeps it and
     * returns it.
     */
    View.OnClickListener onClickListener;

    public objRecordList(String strFileName, String strFilePath, String strFileDuration, String strDateTime, View.OnClickListener onClickListener) {
        this.strFileName = strFileName;
        this.strFilePath = strFilePath;
        this.strFileDuration = strFileDuration;
        this.strDateTime = strDateTime;
        this.onClickListener = onClickListener;
    }

    public String getStrFileName() {
        return this.strFileName;
    }

    public String getStrFilePath() {
        return this.strFilePath;
    }

    public String getStrFileDuration() {return this.strFileDuration;}

    public String getStrDateTime() {return this.strDateTime;}

    public View.OnClickListener getOnClickListener() {
        return this.onClickListener;
    }
}
