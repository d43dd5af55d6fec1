// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ads are fetched or
// shown. Only the members the app calls.
package com.google.android.gms.ads;

/**
 * Stand-in: receives the interstitial's events; only the close event is sent.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
