/*
 * Application subclass that holds state shared across screens: the brush type (default 0) and
 * brush colour (default red), a bitmap with a getter and setter, a loading dialog, and a static
 * AppOpenManager. onCreate starts Mobile Ads initialization, creates the AppOpenManager, and
 * builds an ad request carrying a content-rating extra. showLoadingDialog and dismissLoadingDialog
 * work as a pair on the single loadingDialog field.
 */
package com.gardatix.androiddrawing;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.multidex.MultiDexApplication;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class Global extends MultiDexApplication {
    AlertDialog loadingDialog;
    Global app;
    /**
     * Static, so activities can reach it through the Global instance or the class. It is assigned
     * in onCreate.
     */
    public static AppOpenManager appOpenManager;
    AdRequest adRequest;
    public void dismissLoadingDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
    Bitmap bitmap;
    private int brushType = 0;
    private int brushColor = Color.RED;
    public int getBrushColor() {
        return brushColor;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public int getBrushType() {
        return brushType;
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }
    /**
     * Each call replaces loadingDialog, so dismissLoadingDialog can only close the most recently
     * shown dialog. The dialog cannot be cancelled by the user, so that call is the only way it
     * closes.
     */
    public void showLoadingDialog(Activity activity){
        View loadingView = LayoutInflater.from(activity).inflate(R.layout.custom_ad_loader, null);
        loadingDialog = new AlertDialog.Builder(activity).create();
        loadingDialog.setView(loadingView);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // A transparent window background means only the inflated custom_ad_loader view is
        // visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // The completion callback is empty, so nothing in this class waits for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        app = this;
        // The manager is given this application instance when it is created.
        appOpenManager = new AppOpenManager(this);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

    }
}
