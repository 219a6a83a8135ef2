/*
 * Shows a full-screen, immersive splash with an animated logo, then after one second opens
 * UpdateActivity with a fade and finishes itself. Because it finishes, pressing back on the next
 * screen does not return to the splash.
 */
package com.melrizo.lakaraoke;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // setting activity to full screen, remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // hide navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        //show melrizo logo
        ImageView imvMelriZo = findViewById(R.id.imvMelriZo);

        //get animation
        Animation anmSplash = AnimationUtils.loadAnimation(this, R.anim.anm_splash_animation);

        //start animation
        imvMelriZo.startAnimation(anmSplash);

        // The Handler is made on the main thread in onCreate, so the runnable runs there 1000 ms
        // later while the logo animation plays.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //This method will be executed once the timer is over
                // Start the update activity
                Intent iMain = new Intent(getApplicationContext(), UpdateActivity.class);
                // overridePendingTransition called right after startActivity applies the fade to
                // this switch.
                SplashScreenActivity.this.startActivity(iMain);
                SplashScreenActivity.this.overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);

                // close this activity
                SplashScreenActivity.this.finish();
            }
        }, 1000);
    }
}
