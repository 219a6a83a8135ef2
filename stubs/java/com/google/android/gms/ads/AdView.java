/*
 * Stand-in for the Google Mobile Ads SDK's banner view, which no registry here serves: an empty
 * view that takes its size, unit and requests and never shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String strAdUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
