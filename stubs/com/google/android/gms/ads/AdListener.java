/*
 * Stand-in for the ads SDK's AdListener: the callbacks that the app may override. The stand-in ads
 * never load, so none of them is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
