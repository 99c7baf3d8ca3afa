/*
 * Stand-in for the ad service's interstitial, as the quiz uses it: it never loads an ad, so it
 * never calls its listener and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads an ad: the stand-in has none to load. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Shows the loaded ad: there is none. */
    public void show() {
    }
}
