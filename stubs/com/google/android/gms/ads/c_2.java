/*
 * Stand-in for the ad service's interstitial listener, under the name the quiz gives it.
 */
package com.google.android.gms.ads;

public abstract class c_2 {

    /** Called once an ad has loaded. */
    public void O() {
    }
}
