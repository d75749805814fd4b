/*
 * Ties an app-open ad to the activity lifecycle. The constructor registers the manager with the
 * application and starts the first load. Each activity start then shows the loaded ad if allowed,
 * and dismissal clears it and loads the next one. appOpenAd and isShowingAd are the state shared
 * by the load callback, the start hook and the show callbacks.
 */
package com.gardatix.androiddrawing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Keeps an app-open ad loaded and shows it when one of the app's activities starts, for as long
 * as shouldShowAd is true. A shown ad is replaced by a new load once it is dismissed.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Public switch read on every activity start; setting it false stops later shows but not
     * loading.
     */
    public boolean shouldShowAd = true;
    private final Global global;
    /**
     * Null until a load succeeds and again after each dismissal; activity starts during that gap
     * show nothing.
     */
    private AppOpenAd appOpenAd;
    private boolean isShowingAd = false;

    public AppOpenManager(Global global) {
        this.global = global;
        // Registering before loading means starts that happen while the ad is still loading are
        // seen but skipped.
        global.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    private void loadAd() {
        AppOpenAd.load(global, global.getString(R.string.app_open_id), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (shouldShowAd && appOpenAd != null && !isShowingAd) {
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    isShowingAd = false;
                    // Cleared before reloading so the dismissed ad is never shown a second time.
                    appOpenAd = null;
                    loadAd();
                }
            });
            appOpenAd.show(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
