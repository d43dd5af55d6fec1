// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ads are fetched or
// shown. Only the members the app calls.
package com.google.android.gms.ads;

/**
 * Stand-in: a request for an ad. No ad server is asked, so it carries nothing.
 */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
