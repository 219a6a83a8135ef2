/*
 * Stand-in for the YouTube Android Player API's base activity, which no registry here serves: a
 * plain activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
