// Stand-in for the Google Mobile Ads SDK's AdMobAdapter (the ads service is not rebuilt here).
package com.google.ads.mediation.admob;

/** Used only as the key of a request's network extras. */
public class AdMobAdapter {
}
