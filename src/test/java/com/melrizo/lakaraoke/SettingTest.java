/*
 * Checks the settings screen on the loaded feed. It shows 12 songs and 2 favorites, and it clears
 * the favorites only after the dialog is confirmed. It saves the update checkbox to the Setting
 * preferences. A later UpdateActivity respects that setting and does not read the feed again.
 */
package com.melrizo.lakaraoke;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void countsUpdateSettingAndClearingFavorites() throws Exception {
        MainActivity activity = (MainActivity) StartTest.follow(Robolectric.buildActivity(UpdateActivity.class).setup().get());
        clsSQLite dbWrite = new clsSQLite(activity);
        dbWrite.itblRecFavorite(1);
        dbWrite.itblRecFavorite(2);
        SettingFragment setting = (SettingFragment) SongListTest.show(activity, R.id.itmSetting);
        // 12 is the number of songs the loaded feed holds.
        assertEquals("12", setting.txvnListCount.getText().toString());
        assertEquals("2", setting.txvnFavoriteCount.getText().toString());

        setting.btnnClearFavorite.performClick();
        // The button only opens the confirm dialog; nothing is deleted yet.
        assertEquals(2, dbWrite.getFavoriteCount());
        FavoriteTest.answerYes();
        assertEquals(0, dbWrite.getFavoriteCount());
        // The count on screen is refreshed once the dialog is confirmed.
        assertEquals("0", setting.txvnFavoriteCount.getText().toString());

        setting.chbnUpdate.setChecked(false);
        setting.btnnSave.performClick();
        SharedPreferences shpSetting = activity.getSharedPreferences("Setting", 0);
        assertFalse(shpSetting.getBoolean("Update", true));
        // With the update off, a new feed version is not read.
        shpSetting.edit().remove("Version").commit();
        // With the stored version and every song removed, any read of the feed would show up in
        // the song count, which must stay 0.
        dbWrite.dtblRecInformationAll();
        StartTest.follow(Robolectric.buildActivity(UpdateActivity.class).setup().get());
        assertEquals(0, dbWrite.getListCount());
    }
}
