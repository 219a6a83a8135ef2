/*
 * Exercises the about screen in a single test. The two images show in turn on a timer, and each
 * image and menu item opens an outside page or a share chooser. Both back and the home button
 * finish the screen with a fade. Every started intent is read back from the shadow activity in the
 * order it was launched.
 */
package com.melrizo.lakaraoke;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void hintsLinksShareReportAndFadingClose() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowActivity shadowAbout = shadowOf(about);
        // One 20 ms tick: the first image is showing and the second is not yet; after 50 more
        // ticks (50 × 20 ms = 1 s of looper clock) the first one is gone.
        SongListTest.idle(1);
        assertNotNull(((ImageView) about.findViewById(R.id.imvMelriZo)).getDrawable());
        assertNull(((ImageView) about.findViewById(R.id.imvFacebook)).getDrawable());
        SongListTest.idle(50);
        assertNull(((ImageView) about.findViewById(R.id.imvMelriZo)).getDrawable());

        about.findViewById(R.id.imvMelriZo).performClick();
        // getNextStartedActivity takes the oldest unread intent, so each check sees the intent
        // from the click just above it.
        assertEquals("https://www.example.com/apps", shadowAbout.getNextStartedActivity().getDataString());
        about.findViewById(R.id.imvFacebook).performClick();
        Intent page = shadowAbout.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("fb://page/100000000000001?referrer=app_link", page.getDataString());

        about.onOptionsItemSelected(new RoboMenuItem(R.id.itmShare));
        Intent share = shadowAbout.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's text ends with
        // the store details query for this package.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=com.melrizo.lakaraoke"));
        about.onOptionsItemSelected(new RoboMenuItem(R.id.itmReport));
        assertTrue(shadowAbout.getNextStartedActivity().getDataString().endsWith("https://www.facebook.com/groups/100000000000002"));

        about.onBackPressed();
        assertTrue(about.isFinishing());
        // Back finishes with the fade-out exit animation, while the home button below sets the
        // fade-in enter animation.
        assertEquals(R.anim.anm_intent_fade_out, shadowAbout.getPendingTransitionExitAnimationResourceId());

        // A fresh activity is needed because the first one is already finishing.
        AboutActivity up = Robolectric.buildActivity(AboutActivity.class).setup().get();
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
        assertEquals(R.anim.anm_intent_fade_in, shadowOf(up).getPendingTransitionEnterAnimationResourceId());
    }
}
