// Stand-in for the Google Mobile Ads SDK's AdRequest (the ads service is not rebuilt here).
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        /** Extras are ignored: every load succeeds. */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
