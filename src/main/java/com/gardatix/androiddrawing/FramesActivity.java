/*
 * Shows a grid of 25 frame thumbnails under a localized title, with an adaptive banner ad in a
 * container below. Tapping a thumbnail stores that frame's drawable id in the static selectedFrame
 * field and opens SelectedImageActivity. onCreate resets selectedFrame to a default drawable,
 * clears the app-open ad flag, builds and loads the banner, and attaches this activity as the
 * click listener of every thumbnail. onResume creates the Localizer on first use and only then
 * sets the title text, so updateTitle depends on that ordering. Tapping the title acts like the
 * back button.
 */
package com.gardatix.androiddrawing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class FramesActivity extends Activity implements View.OnClickListener {
    ImageView frame1View;
    ImageView frame2View;
    ImageView frame3View;
    ImageView frame4View;
    ImageView frame5View;
    ImageView frame6View;
    ImageView frame7View;
    ImageView frame8View;
    ImageView frame9View;
    ImageView frame10View;
    ImageView frame11View;
    ImageView frame12View;
    ImageView frame13View;
    ImageView frame14View;
    ImageView frame15View;
    ImageView frame16View;
    ImageView frame17View;
    ImageView frame18View;
    ImageView frame19View;
    ImageView frame20View;
    ImageView frame21View;
    ImageView frame22View;
    ImageView frame23View;
    ImageView frame24View;
    ImageView frame25View;
    /**
     * Holds the view id of the last tapped thumbnail, which is also sent as the "pos" extra.
     */
    int selectedId;
    /**
     * Static so any class can read the chosen drawable id without a reference to this activity. It
     * is reset to the default frame each time onCreate runs, so a choice from an earlier visit
     * does not carry over.
     */
    public static int selectedFrame;
    FrameLayout adContainer;
    TextView titleView;
    /** The banner ad view to show on the screen. */
    private AdView adView;
    /**
     * Converts the screen width from pixels to density-independent units, which is the unit the
     * adaptive banner API expects. For example, 1080 pixels at density 2.75 gives 392.7, which the
     * int cast truncates to 392.
     */
    private AdSize buildAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        int adWidth = (int) (outMetrics.widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * The size must be set on the code-built adView before loadAd is called. If that load fails,
     * the listener does not touch this view; it shows and loads the ad view from the layout
     * instead.
     */
    private void setupAds() {
        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Retry with the layout's ad view, restricted to general-audience content.
                AdView adView = findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", "G");
                AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                adView.loadAd(request);
            }
        });
        adView.loadAd(adRequest);
    }
    Localizer resourceStrings;

    /**
     * Requires resourceStrings to be non-null, so it should only be called after onResume has
     * created the Localizer.
     */
    public void updateTitle(){titleView.setText(resourceStrings.getLocalizedString(R.string.choose_frame));}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame1:
                selectedFrame = R.drawable.frame1;
                break;
            case R.id.frame2:
                selectedFrame = R.drawable.frame2;
                break;
            case R.id.frame3:
                selectedFrame = R.drawable.frame3;
                break;
            case R.id.frame4:
                selectedFrame = R.drawable.frame4;
                break;
            case R.id.frame5:
                selectedFrame = R.drawable.frame5;
                break;
            case R.id.frame6:
                selectedFrame = R.drawable.frame6;
                break;
            case R.id.frame7:
                selectedFrame = R.drawable.frame7;
                break;
            case R.id.frame8:
                selectedFrame = R.drawable.frame8;
                break;
            case R.id.frame9:
                selectedFrame = R.drawable.frame9;
                break;
            case R.id.frame10:
                selectedFrame = R.drawable.frame10;
                break;
            case R.id.frame11:
                selectedFrame = R.drawable.frame11;
                break;
            case R.id.frame12:
                selectedFrame = R.drawable.frame12;
                break;
            case R.id.frame13:
                selectedFrame = R.drawable.frame13;
                break;
            case R.id.frame14:
                selectedFrame = R.drawable.frame14;
                break;
            case R.id.frame15:
                selectedFrame = R.drawable.frame15;
                break;
            case R.id.frame16:
                selectedFrame = R.drawable.frame16;
                break;
            case R.id.frame17:
                selectedFrame = R.drawable.frame17;
                break;
            case R.id.frame18:
                selectedFrame = R.drawable.frame18;
                break;
            case R.id.frame19:
                selectedFrame = R.drawable.frame19;
                break;
            case R.id.frame20:
                selectedFrame = R.drawable.frame20;
                break;
            case R.id.frame21:
                selectedFrame = R.drawable.frame21;
                break;
            case R.id.frame22:
                selectedFrame = R.drawable.frame22;
                break;
            case R.id.frame23:
                selectedFrame = R.drawable.frame23;
                break;
            case R.id.frame24:
                selectedFrame = R.drawable.frame24;
                break;
            case R.id.frame25:
                selectedFrame = R.drawable.frame25;
                break;
        }
        // The "pos" extra carries the raw view id, not a 0-based index.
        selectedId = v.getId();
        Intent intent = new Intent(this,SelectedImageActivity.class);
        startActivity(intent.putExtra("pos",selectedId));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);
        Global global =  ((Global) getApplication());

        // appOpenManager is a static field reached through the instance. Every creation of this
        // screen sets shouldShowAd to false, and nothing in this class sets it back.
        global.appOpenManager.shouldShowAd = false;

        adContainer = findViewById(R.id.ad_view_container);

        titleView = findViewById(R.id.title);

        // The ad view is created in code and added to the container before setupAds, which then
        // sets its size and starts the load.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
        adContainer.addView(adView);

        setupAds();

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // This default is set before any listener is attached, so selectedFrame holds a valid
        // drawable even if no thumbnail is tapped.
        selectedFrame = R.drawable.imagew_1;
        frame1View = findViewById(R.id.frame1);
        frame2View = findViewById(R.id.frame2);
        frame3View = findViewById(R.id.frame3);
        frame4View = findViewById(R.id.frame4);
        frame5View = findViewById(R.id.frame5);
        frame6View = findViewById(R.id.frame6);
        frame7View = findViewById(R.id.frame7);
        frame8View = findViewById(R.id.frame8);
        frame9View = findViewById(R.id.frame9);
        frame10View = findViewById(R.id.frame10);
        frame11View = findViewById(R.id.frame11);
        frame12View = findViewById(R.id.frame12);
        frame13View = findViewById(R.id.frame13);
        frame14View = findViewById(R.id.frame14);
        frame15View = findViewById(R.id.frame15);
        frame16View = findViewById(R.id.frame16);
        frame17View = findViewById(R.id.frame17);
        frame18View = findViewById(R.id.frame18);
        frame19View = findViewById(R.id.frame19);
        frame20View = findViewById(R.id.frame20);
        frame21View = findViewById(R.id.frame21);
        frame22View = findViewById(R.id.frame22);
        frame23View = findViewById(R.id.frame23);
        frame24View = findViewById(R.id.frame24);
        frame25View = findViewById(R.id.frame25);

        // All 25 thumbnails share the single onClick above, which tells them apart by view id.
        frame1View.setOnClickListener(this);
        frame2View.setOnClickListener(this);
        frame3View.setOnClickListener(this);
        frame4View.setOnClickListener(this);
        frame5View.setOnClickListener(this);
        frame6View.setOnClickListener(this);
        frame7View.setOnClickListener(this);
        frame8View.setOnClickListener(this);
        frame9View.setOnClickListener(this);
        frame10View.setOnClickListener(this);
        frame11View.setOnClickListener(this);
        frame12View.setOnClickListener(this);
        frame13View.setOnClickListener(this);
        frame14View.setOnClickListener(this);
        frame15View.setOnClickListener(this);
        frame16View.setOnClickListener(this);
        frame17View.setOnClickListener(this);
        frame18View.setOnClickListener(this);
        frame19View.setOnClickListener(this);
        frame20View.setOnClickListener(this);
        frame21View.setOnClickListener(this);
        frame22View.setOnClickListener(this);
        frame23View.setOnClickListener(this);
        frame24View.setOnClickListener(this);
        frame25View.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The Localizer is built once per instance and reused on later resumes. updateTitle runs
        // on every resume.
        if (resourceStrings == null) {
            resourceStrings = new Localizer(getApplicationContext());
        }
        updateTitle();
    }

}
