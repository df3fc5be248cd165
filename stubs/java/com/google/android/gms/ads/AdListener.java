// Stand-in for the ad service's AdListener: the app's code runs against it, no ad is shown.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
