// Stand-in for the Google Mobile Ads SDK's AppOpenAd (the ads service is not rebuilt here).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    private FullScreenContentCallback callback;

    /** Always loads: hands a new ad to the callback on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new AppOpenAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Logs the show, then reports it shown and dismissed. */
    public void show(Activity activity) {
        Log.i("AdsStandIn", "app open shown");
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            // Dismissal is reported at once inside show; the SDK waits for the user to close the
            // ad.
            callback.onAdDismissedFullScreenContent();
        }
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
