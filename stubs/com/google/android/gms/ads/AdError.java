// Stand-in for the Google Mobile Ads SDK's AdError (the ads service is not rebuilt here).
package com.google.android.gms.ads;

public class AdError {
}
