/*
 * Wraps one private SharedPreferences file with typed read and write helpers and a use counter.
 * Every write goes through commit, so it finishes before the method returns, but the boolean
 * result is true whatever commit reports. Doubles are stored as their 64-bit long pattern, because
 * SharedPreferences has no double type.
 */
package com.melrizo.lakaraoke;

import android.content.Context;
import android.content.SharedPreferences;

public class clsSharedPreferences {

    /**
     * 設定名稱
     **/
    // 使用次數
    private String strPreferences = "LA-Preferences";
    /**
     * Key for the counter kept by fncAumentUseTime.
     */
    private String strUsetTime = "LA-UseTime";

    private Context cntContext;
    private SharedPreferences sprSetting;

    public clsSharedPreferences(Context context) {
        cntContext = context;

        sprSetting = cntContext.getSharedPreferences(strPreferences, Context.MODE_PRIVATE);
    }

    // 寫入Boolean設定
    public boolean fncWriteBoolean(String strKey, boolean blnKey) {

        SharedPreferences.Editor edtSetting = sprSetting.edit();
        edtSetting.putBoolean(strKey, blnKey);
        edtSetting.commit();
        return true;
    }

    // 寫入String設定
    public boolean fncWriteString(String strKey, String strValue) {

        SharedPreferences.Editor edtSetting = sprSetting.edit();
        edtSetting.putString(strKey, strValue);
        edtSetting.commit();
        return true;
    }

    // 寫入Integer設定
    public boolean fncWriteInt(String strKey, int intValue) {

        SharedPreferences.Editor edtSetting = sprSetting.edit();
        edtSetting.putInt(strKey, intValue);
        edtSetting.commit();
        return true;
    }

    // 寫入Double設定
    public boolean fncWriteDouble(String strKey, double dblKey) {

        SharedPreferences.Editor edtSetting = sprSetting.edit();
        // Only fncReadDouble turns this long back into a double. Reading the key as another type
        // gets the raw bit pattern or an exception instead.
        edtSetting.putLong(strKey, Double.doubleToRawLongBits(dblKey));
        edtSetting.commit();
        return true;
    }

    // 讀取Boolean設定
    public boolean fncReadBoolean(String strKey, boolean blnDefValue) {

        return sprSetting.getBoolean(strKey, blnDefValue);
    }

    // 讀取String設定
    public String fncReadString(String strKey, String strDefValue) {

        return sprSetting.getString(strKey, strDefValue);
    }

    // 讀取Integer設定
    public int fncReadInt(String strKey, int intDefValue) {

        return sprSetting.getInt(strKey, intDefValue);
    }


    // 讀取Double設定
    public double fncReadDouble(String strKey, double dblDefValue) {

        // The default is turned into bits as well, so a missing key gives back dblDefValue
        // unchanged, e.g. 1.5 in and 1.5 out.
        return Double.longBitsToDouble(sprSetting.getLong(strKey, Double.doubleToLongBits(dblDefValue)));
    }


    /**
     * Reads the count, using 0 if it was never stored, adds one and saves it. The first call
     * returns 1 and the second returns 2.
     */
    public int fncAumentUseTime() {
        int intValue;
        intValue = sprSetting.getInt(strUsetTime, 0) + 1;
        fncWriteInt(strUsetTime, intValue);

        return intValue;
    }
}
