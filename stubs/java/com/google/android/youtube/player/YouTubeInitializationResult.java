/*
 * Stand-in for the YouTube Android Player API's initialization result, which no registry here
 * serves: the one failure this stand-in gives, a missing key, which the user cannot mend.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    MISSING_KEY;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int intRequestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
