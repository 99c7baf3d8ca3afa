/*
 * Stand-in for the ad service's interstitial, under the name the quiz gives it: it never loads an
 * ad, so it never calls its listener and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class k {

    public k(Context context) {
    }

    /** Sets the ad unit id. */
    public void e(String unitId) {
    }

    /** Loads an ad: the stand-in has none to load. */
    public void b(AdRequest request) {
    }

    /** Sets the listener told once an ad has loaded. */
    public void c(c_2 listener) {
    }

    /** Shows the loaded ad: there is none. */
    public void h() {
    }
}
