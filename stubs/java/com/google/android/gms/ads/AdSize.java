/*
 * Stand-in for the Google Mobile Ads SDK's ad sizes, which no registry here serves: only the
 * banner size that the app asks for.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
