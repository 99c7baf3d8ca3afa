/*
 * Stand-in for the ad service's ad listener, as the quiz uses it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called once an ad has loaded. */
    public void onAdLoaded() {
    }
}
