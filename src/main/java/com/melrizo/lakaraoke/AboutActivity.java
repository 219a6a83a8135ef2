/*
 * Shows the about screen: the action bar carries the logo, the title and the creator subtitle, and
 * two images open external pages when tapped. A countdown timer started in onCreate blinks a click
 * icon over each image for ten seconds as a hint that they can be tapped. The timer writes the
 * shared counter intShow on every tick and is cancelled in onDestroy. Back press and the
 * action-bar home item leave through the same fade exit, and the options menu offers sharing the
 * app and opening a report page.
 */
package com.melrizo.lakaraoke;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class AboutActivity extends AppCompatActivity {

    /**
     * Phase counter for the hint timer, cycling 0 to 3 across ticks; phase 0 marks the first
     * image, phase 2 the second, and phases 1 and 3 leave both blank.
     */
    int intShow = 0;
    ImageView imvnMelriZo, imvnFacebook;
    CountDownTimer cdtnHint;
    /**
     * One listener serves both images and picks the action by view id; ittBrowser is reused for
     * whichever intent is built.
     */
    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        Intent ittBrowser;
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.imvMelriZo:
                    Toast.makeText(AboutActivity.this,getResources().getString(R.string.creator_info),Toast.LENGTH_SHORT).show();

                    ittBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.ext_melrizo_app_link)));
                    startActivity(ittBrowser);
                    break;
                case R.id.imvFacebook:
                    // The app-scheme URI is tried first; if startActivity throws, for example when
                    // no installed activity handles that scheme, the same page is opened as an
                    // https address instead.
                    try{
                        ittBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001?referrer=app_link"));
                        startActivity(ittBrowser);
                    }catch (Exception e){
                        ittBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleDeveloper"));
                        startActivity(ittBrowser);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The result is used without a null check, so the activity theme must provide an action
        // bar.
        ActionBar actActionBar = getSupportActionBar();

        actActionBar.setLogo(R.mipmap.ic_melrizo);
        actActionBar.setDisplayShowHomeEnabled(true);
        actActionBar.setDisplayUseLogoEnabled(true);
        actActionBar.setDisplayHomeAsUpEnabled(true);
        actActionBar.setSubtitle(getString(R.string.creator_info));
        actActionBar.setTitle(getString(R.string.char_about));

        if (Build.VERSION.SDK_INT >= 21) // Android Lollipop o posterior
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorBlack));

        imvnMelriZo = findViewById(R.id.imvMelriZo);
        imvnFacebook = findViewById(R.id.imvFacebook);
        imvnMelriZo.setOnClickListener(lvwnOnClick);
        imvnFacebook.setOnClickListener(lvwnOnClick);
        // Ten seconds at 500 ms per tick gives about twenty ticks; with four phases each icon
        // shows for one tick in every two seconds, and the two icons alternate one second apart.
        cdtnHint = new CountDownTimer(10000, 500) {

            public void onTick(long millisUntilFinished) {
                // Both images are cleared first so that only the icon for the current phase is
                // visible.
                imvnMelriZo.setImageDrawable(null);
                imvnFacebook.setImageDrawable(null);
                switch (intShow){
                    case 0:
                        imvnMelriZo.setImageDrawable(getResources().getDrawable(R.drawable.ic_click));
                        break;
                    case 2:
                        imvnFacebook.setImageDrawable(getResources().getDrawable(R.drawable.ic_click));
                        break;
                }
                // Example: phase 3 becomes 4, which exceeds 3 and wraps to 0, so the next cycle
                // starts again on the first image.
                intShow++;
                if (intShow > 3)
                    intShow=0;
            }

            // Leaves both images empty when the countdown ends, so no hint icon stays on screen.
            public void onFinish() {
                imvnMelriZo.setImageDrawable(null);
                imvnFacebook.setImageDrawable(null);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // The hint stops with the screen.
        cdtnHint.cancel();
        super.onDestroy();
    }

    // Método personalizado - Permite regresar a la Actividad anterior con animación
    private void fncReturnActivityWithAnimation(){
        // finish comes before overridePendingTransition so that the fade animations replace the
        // default transition for this exit.
        finish();
        overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    @Override
    public void onBackPressed() {
        fncReturnActivityWithAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // Método personalizado - Función de compartir la apliación
    private void fncShareApp(){
        // The share text is the localized phrase followed directly by the store link, and the
        // chooser lets the user pick the target app; any exception from starting it is swallowed,
        // so a failed share does nothing visible.
        try {
            Intent itnShareApp = new Intent(Intent.ACTION_SEND);
            itnShareApp.setType("text/plain");
            itnShareApp.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            itnShareApp.putExtra(Intent.EXTRA_TEXT, getString(R.string.para_about_share_app) + "https://play.google.com/store/apps/details?id=com.melrizo.lakaraoke");

            startActivity(Intent.createChooser(itnShareApp, getString(R.string.frase_choose_app)));
        } catch(Exception excItemMenuShare) {
            // Puede hacer algo, pero yo no lo hago
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opciones del Action Bar de acuerdo al id y la acción asociada.
        switch (item.getItemId()){
            case R.id.itmShare:
                fncShareApp();
                return true;
            // A long toast explains the report page first, then the group page opens with the same
            // app-scheme-first, https-fallback pattern as the image listener.
            case R.id.itmReport:
                Toast.makeText(AboutActivity.this,getResources().getString(R.string.para_report_in_facebook_group),Toast.LENGTH_LONG).show();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                            ("fb://facewebmodal/f?href=" + "https://www.facebook.com/groups/100000000000002")));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                            ("https://www.facebook.com/groups/100000000000002")));
                }
                return true;
            case android.R.id.home:
                fncReturnActivityWithAnimation();
                return true;

        }
        // Unhandled items go to the superclass so other menu handling still runs.
        return super.onOptionsItemSelected(item);

    }
}
