// Stand-in for the Google Mobile Ads SDK's LoadAdError (the ads service is not rebuilt here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
