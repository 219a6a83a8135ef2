/*
 * Stand-in for the YouTube Android Player API's player interface, which no registry here serves:
 * the members and nested types that the app uses.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;

    enum PlayerStyle {
        MINIMAL
    }

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    void loadVideo(String strVideoID);

    void setFullscreen(boolean blnFullscreen);

    void setPlayerStyle(PlayerStyle style);

    void setFullscreenControlFlags(int intFlags);

    void release();
}
