/*
 * Stand-in for the ads SDK's AdRequest (the SDK is not served by any registry reached here).
 * It only carries what the app puts in; no request is ever sent.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    public static class Builder {
        private Bundle networkExtras = new Bundle();

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras = extras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
