/*
 * Runs the app's main screen as one activity whose content area is swapped between fragments.
 * onCreate wires the drawer toggle and then the drawer menu's listener. After that, each drawer
 * pick closes the drawer and takes one of two routes: setFragment replaces the fragment in
 * content_main, or another activity is started with a fade transition.
 */
package com.melrizo.lakaraoke;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Hosts every screen in content_main, opens on the song list and switches screens from the drawer
 * menu in nav_view. The action bar's home button opens the drawer.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Kept as a field because onNavigationItemSelected closes the drawer after every pick.
     */
    DrawerLayout drwnLayout;
    /**
     * Turns the action bar's home button into the drawer opener; onOptionsItemSelected offers it
     * every action bar click first.
     */
    ActionBarDrawerToggle tglnDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drwnLayout = findViewById(R.id.drawer_layout);
        tglnDrawer = new ActionBarDrawerToggle(this, drwnLayout, R.string.char_open_menu, R.string.char_close_menu);
        drwnLayout.addDrawerListener(tglnDrawer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Synced after the listener is added, so the home icon matches the drawer's current open
        // or closed state.
        tglnDrawer.syncState();

        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // On recreation the fragment manager restores the last shown screen itself, and adding a
        // ListFragment here as well would replace that screen.
        if (savedInstanceState == null)
            setFragment(new ListFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home click, and any other item falls through to the default
        // handling.
        return tglnDrawer.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Closed before the switch, so the drawer also shuts when another activity starts or this
        // one finishes.
        drwnLayout.closeDrawer(GravityCompat.START);

        switch (item.getItemId()) {
            case R.id.itmList:
                // Fragment cases return at once, so the activity transition below only runs for
                // the About and Update cases and for ids not listed.
                return setFragment(new ListFragment());
            case R.id.itmSearch:
                return setFragment(new SearchFragment());
            case R.id.itmFavorite:
                return setFragment(new FavoriteFragment());
            case R.id.itmRecord:
                return setFragment(new RecordFragment());
            case R.id.itmSetting:
                return setFragment(new SettingFragment());
            case R.id.itmAbout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.itmUpdate:
                // UpdateActivity opens a new MainActivity when it is done.
                Intent itnUpdate = new Intent(this, UpdateActivity.class);
                // NavigationTest checks that this flag arrives as true.
                itnUpdate.putExtra("Update", true);
                startActivity(itnUpdate);
                // After the update, the back stack no longer holds this MainActivity, only the new
                // one.
                finish();
                break;
        }
        overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
        // False leaves About and Update unchecked in the drawer, because neither one replaces the
        // content of this screen.
        return false;
    }

    // Replaces the shown screen with a fade; true marks the drawer item as checked.
    private boolean setFragment(Fragment frgnObject) {
        FragmentTransaction frtnTransaction = getSupportFragmentManager().beginTransaction();
        frtnTransaction.setCustomAnimations(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
        frtnTransaction.replace(R.id.content_main, frgnObject);
        // The commit is asynchronous, so tests idle the main looper before they read the shown
        // fragment.
        frtnTransaction.commit();
        return true;
    }
}
