// Stand-in for the Google Mobile Ads SDK's MobileAds (the ads service is not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Logs the start, then reports completion on the main looper. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("AdsStandIn", "initialized");
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
