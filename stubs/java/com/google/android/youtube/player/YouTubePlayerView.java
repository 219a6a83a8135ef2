/*
 * Stand-in for the YouTube Android Player API's player view, which no registry here serves and
 * whose player service can't be had: with a key it hands the listener a player that plays nothing
 * but keeps the video it is asked to load and the settings it is given; without one it fails.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public Player player;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String strDeveloperKey, YouTubePlayer.OnInitializedListener listener) {
        if (TextUtils.isEmpty(strDeveloperKey)) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.MISSING_KEY);
        } else {
            player = new Player();
            listener.onInitializationSuccess(this, player, false);
        }
    }

    public static class Player implements YouTubePlayer {
        public String strVideoID;
        public boolean blnFullscreen;
        public PlayerStyle style;
        public int intFlags;
        public boolean blnReleased;

        public void loadVideo(String strVideoID) {
            this.strVideoID = strVideoID;
        }

        public void setFullscreen(boolean blnFullscreen) {
            this.blnFullscreen = blnFullscreen;
        }

        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        public void setFullscreenControlFlags(int intFlags) {
            this.intFlags = intFlags;
        }

        public void release() {
            blnReleased = true;
        }
    }
}
