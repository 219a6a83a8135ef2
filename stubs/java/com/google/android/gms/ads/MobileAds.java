/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds, which no registry here serves: there is no
 * ads service to reach, so initializing does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String strApplicationCode) {
    }
}
