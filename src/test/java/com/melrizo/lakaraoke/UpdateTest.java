/*
 * Robolectric tests that launch UpdateActivity, follow it to the MainActivity it opens, then check
 * the song table and the "Version" string kept in the "Setting" preferences. The two fields reach
 * the app's database and preferences, which the tests seed before and read after each update.
 * updateWithout swaps in a proxy selector that sends chosen paths to a closed port, which makes
 * those downloads fail.
 */
package com.melrizo.lakaraoke;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    clsSQLite dbWrite = new clsSQLite(RuntimeEnvironment.getApplication());
    SharedPreferences shpSetting = RuntimeEnvironment.getApplication().getSharedPreferences("Setting", 0);

    /**
     * The "Update" extra is added only when blnUpdate is true; the third test uses it to read the
     * feed even with the Update setting off.
     */
    MainActivity update(boolean blnUpdate) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class);
        if (blnUpdate)
            intent.putExtra("Update", true);
        return (MainActivity) StartTest.follow(Robolectric.buildActivity(UpdateActivity.class, intent).setup().get());
    }

    @Test
    public void newVersionReplacesTheSongsAndStoresTheVersion() throws Exception {
        // Row 99 is a song outside the feed, so replacing the songs must delete it.
        dbWrite.itblRecInformation(99, "Old", "Song", 0, "A97.425", 1, 1, 1, 1);
        MainActivity activity = update(false);

        assertEquals(12, dbWrite.getListCount());
        assertEquals(0, dbWrite.getInfoWhereData(clsSQLite.tblRecInformation, 99).getCount());
        assertEquals("20261201", shpSetting.getString("Version", ""));
        ListFragment list = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // Reads the item at the end of arlItem and expects the feed's singer and title there.
        objSongList first = (objSongList) list.arlItem.get(list.arlItem.size() - 1);
        assertEquals("Night Owls", first.getStrSingler());
        assertEquals("Don't Stop the Rain", first.getStrMusic());
    }

    @Test
    public void sameVersionLeavesTheTableAlone() throws Exception {
        // The stored version matches the feed's version, so the old row must be the only one left.
        shpSetting.edit().putString("Version", "20261201").commit();
        dbWrite.itblRecInformation(99, "Old", "Song", 0, "A97.425", 1, 1, 1, 1);
        update(false);

        assertEquals(1, dbWrite.getListCount());
    }

    @Test
    public void updateSettingOffSkipsTheFeedUnlessForced() throws Exception {
        shpSetting.edit().putBoolean("Update", false).commit();
        update(false);
        assertEquals(0, dbWrite.getListCount());

        update(true);
        assertEquals(12, dbWrite.getListCount());
    }

    /** Updates with every address whose path ends with strUnreachable sent to a closed port. */
    void updateWithout(String strUnreachable) throws Exception {
        ProxySelector proxySelector = ProxySelector.getDefault();
        // Binding to port 0 takes a free port, and closing it leaves a port where connections are
        // refused, so routed requests fail at once.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Every path ends with "", so updateWithout("") cuts off every request;
                // "20261201.txt" cuts off only that file.
                return Collections.singletonList(uri.getPath().endsWith(strUnreachable)
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed.getLocalPort())) : Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            update(false);
        } finally {
            // Restoring in finally keeps the proxy from reaching later tests even when update
            // throws.
            ProxySelector.setDefault(proxySelector);
        }
    }

    @Test
    public void unreachableFeedStillOpensTheSongList() throws Exception {
        updateWithout("");
        assertEquals(0, dbWrite.getListCount());
        assertEquals("", shpSetting.getString("Version", ""));
    }

    @Test
    public void failedSongDownloadKeepsTheSongsAndTriesAgainNextTime() throws Exception {
        dbWrite.itblRecInformation(99, "Old", "Song", 0, "A97.425", 1, 1, 1, 1);
        // With only the song file cut off, the old row stays and Version stays empty.
        updateWithout("20261201.txt");
        assertEquals(1, dbWrite.getListCount());
        assertEquals("", shpSetting.getString("Version", ""));
    }
}
