/*
 * Main menu activity. It labels its buttons through a Localizer, asks for picture and camera
 * permissions on start, and sends taps to photo choosing, saved-file viewing, language selection,
 * the privacy page, sharing and store links. It also handles ads: an adaptive banner, one
 * interstitial that it keeps loading and shows after the files screen opens behind a loading
 * dialog, and native ads placed into the rate and exit dialogs through a static shared NativeAd.
 * Back presses open the rate dialog until its checkbox stores rate_us as "1", and from then on
 * they open a yes/no exit dialog. Labels are refreshed on every resume and configuration change.
 */
package com.gardatix.androiddrawing;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Environment.DIRECTORY_PICTURES;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;

import androidx.core.app.ActivityCompat;
import storage.AppPreferences;

public class Home extends Activity {
    boolean pendingPermissionRequest = false;
    /**
     * Request code passed with every permission request made from this screen.
     */
    int permissionRequestCode = 101;
    /**
     * Requested below SDK 33, where picture access goes through the general external-storage
     * permissions.
     */
    String[] storagePermissions = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA};
    /**
     * Requested on SDK 33 and above, where reading images needs READ_MEDIA_IMAGES instead of the
     * storage pair.
     */
    String[] mediaPermissions = {READ_MEDIA_IMAGES, CAMERA};
    /**
     * Rebuilt in onResume; onConfigurationChanged creates one only if none exists yet.
     */
    Localizer localizer;
    AppPreferences prefs;
    TextView titleTextView, languageTextView;
    TextView chooseTextView, viewFilesTextView;
    TextView shareTextView, rateTextView, moreTextView;
    private AdView adView;
    /**
     * Set by showLoadingDialog and closed by dismissLoadingDialog from the interstitial callbacks;
     * it is null until the first showing.
     */
    AlertDialog loadingDialog;
    /**
     * Static, so all Home instances share it. Each newly loaded native ad destroys the one held
     * here before replacing it, and onDestroy releases it.
     */
    public static NativeAd nativeAd;
    /**
     * Null whenever no interstitial is ready: before the first load completes, after a failed
     * load, and once an ad has been shown.
     */
    private InterstitialAd interstitialAd;
    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 2.625 gives 1080 / 2.625 = 411.4, which the int cast
     * truncates to 411.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Opens the saved-files screen only when permissions are held and the picture folder exists
     * with at least one entry; otherwise it requests permissions or shows a localized notice. A
     * permission request does not carry on with the action, so the user has to tap again after
     * granting.
     */
    private void onViewFilesClicked(View v) {
        Intent intent;
        // SDK 33 and above check the media permission set and older versions check the storage
        // set. Both branches then run the same folder logic and differ only in their dialog
        // listener classes.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!HomeScreen.hasPermissions(this, mediaPermissions)) {
                ActivityCompat.requestPermissions(this, mediaPermissions, permissionRequestCode);
            } else {
                // The folder is the Pictures directory on external storage followed by the name
                // from R.string.path_name_portrait.
                File file_path = new File(Environment.getExternalStorageDirectory() + File.separator + DIRECTORY_PICTURES + File.separator + getString(R.string.path_name_portrait));
                // isDirectory is false both when the path is absent and when it is a plain file,
                // so both cases get the no-saved-files notice.
                if (!file_path.isDirectory()) {
                    new AlertDialog.Builder(this).setMessage(localizer.getLocalizedString(R.string.no_saved_files)).setPositiveButton(new Localizer(getApplicationContext()).getLocalizedString(R.string.ok), new DismissMissingFolderListener(this)).create().show();
                } else {
                    File[] files = file_path.listFiles();
                    // The length counts every entry, so a folder holding only subfolders still
                    // opens the files screen.
                    if (files.length > 0) {
                        intent = new Intent(getApplicationContext(), FilesScreen.class);
                        startActivity(intent);
                        // The non-cancelable loading dialog is shown before the interstitial call
                        // so it covers the wait; an interstitial callback closes it.
                        showLoadingDialog(Home.this);
                        showInterstitialAd(Home.this);
                    } else {
                        new AlertDialog.Builder(this).setMessage(localizer.getLocalizedString(R.string.no_saved_files)).setPositiveButton(new Localizer(getApplicationContext()).getLocalizedString(R.string.ok), new DismissEmptyFolderListener(this)).create().show();
                    }
                }
            }
        } else {
            // Same flow as above, using the pre-33 storage permission set and the Legacy listener
            // classes.
            if (!HomeScreen.hasPermissions(this, storagePermissions)) {
                ActivityCompat.requestPermissions(this, storagePermissions, permissionRequestCode);
            } else {
                File file_path = new File(Environment.getExternalStorageDirectory() + File.separator + DIRECTORY_PICTURES + File.separator + getString(R.string.path_name_portrait));
                if (!file_path.isDirectory()) {
                    new AlertDialog.Builder(this).setMessage(localizer.getLocalizedString(R.string.no_saved_files)).setPositiveButton(new Localizer(getApplicationContext()).getLocalizedString(R.string.ok), new LegacyDismissMissingFolderListener(this)).create().show();
                } else {
                    File[] files = file_path.listFiles();
                    if (files.length > 0) {
                        intent = new Intent(getApplicationContext(), FilesScreen.class);
                        startActivity(intent);
                        showLoadingDialog(Home.this);
                        showInterstitialAd(Home.this);
                    } else {
                        new AlertDialog.Builder(this).setMessage(localizer.getLocalizedString(R.string.no_saved_files)).setPositiveButton(new Localizer(getApplicationContext()).getLocalizedString(R.string.ok), new LegacyDismissEmptyFolderListener(this)).create().show();
                    }
                }
            }
        }
    }
    /**
     * Sizes the banner view built in onCreate to the adaptive width and requests an ad, so it must
     * run after that view exists.
     */
    private void loadBannerAd() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // On a failed load, the listener looks up the view with id adView, makes it visible and
        // loads it again with a max_ad_content_rating of G passed through the AdMob adapter
        // extras.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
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

    /**
     * Connects each asset view of the admob_native_ad layout to the ad and fills them, and only
     * then hands the ad to the view. Registering the views first is what lets the getters below
     * return them.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline and media content are set without checks.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // The other assets are shown only when present.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Unlike the other optional assets, a missing icon uses GONE, so it frees its layout space
        // instead of leaving a gap.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Register video lifecycle callbacks when the ad has a video asset.
        if (vc.hasVideoContent()) {
            // The callback only calls the default handler, so the end of a video causes no extra
            // action here.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
    /**
     * Builds the rate dialog with a native ad slot. Both buttons store rate_us as "1" when the
     * checkbox is ticked, which makes onBackPressed switch to the exit dialog from then on. Back
     * or an outside touch only closes the dialog, while the cancel button also finishes Home.
     */
    private void showRateUsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_rate_us, null);
        final android.app.AlertDialog rateDialog = new android.app.AlertDialog.Builder(this).create();
        rateDialog.setView(view);
        rateDialog.setCancelable(true);
        rateDialog.setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout nativeAdLayout = (FrameLayout) view.findViewById(R.id.native_ad_view);
        // The native ad arrives asynchronously and replaces whatever the frame holds; if loading
        // fails, the frame keeps its layout content.
        loadNativeAd(Home.this, nativeAdLayout);
        TextView titleView = view.findViewById(R.id.tvTitle);
        TextView descView = view.findViewById(R.id.tvDesc);
        final CheckBox checkbox = view.findViewById(R.id.checkbox);
        TextView rateUsView = view.findViewById(R.id.tvRateUs);
        TextView cancelView = view.findViewById(R.id.tvCancel);
        titleView.setText(localizer.getLocalizedString(R.string.thank_you));
        descView.setText(localizer.getLocalizedString(R.string.desc));
        checkbox.setText(localizer.getLocalizedString(R.string.donot_show_again));
        rateUsView.setText(localizer.getLocalizedString(R.string.rate_us));
        cancelView.setText(localizer.getLocalizedString(R.string.exit1));
        rateUsView.setOnClickListener(v -> {
            if (checkbox.isChecked()) {
                prefs.putString("rate_us", "1");
            }
            rateDialog.dismiss();
            String appPackageName = getApplicationContext().getPackageName();
            try {
                // Tries the store app's market URI first and falls back to the web listing when no
                // activity handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException ignored) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
        cancelView.setOnClickListener(v -> {
            if (checkbox.isChecked()) {
                prefs.putString("rate_us", "1");
            }
            rateDialog.dismiss();
            finish();
        });
        rateDialog.show();
    }
    /**
     * Yes/no exit dialog used once rate_us is "1". Back and outside touches cannot cancel it, so
     * one of the two buttons must be used; yes finishes Home and no only closes the dialog.
     */
    private void showExitConfirmDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        final android.app.AlertDialog exitDialog = new android.app.AlertDialog.Builder(this).create();
        exitDialog.setView(view);
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        TextView descView = (TextView) view.findViewById(R.id.tvDesc);
        TextView noView = (TextView) view.findViewById(R.id.tvNo);
        TextView yesView = (TextView) view.findViewById(R.id.tvYes);
        titleView.setText(localizer.getLocalizedString(R.string.message));
        descView.setText(localizer.getLocalizedString(R.string.exit1_msg));
        noView.setText(localizer.getLocalizedString(R.string.no));
        yesView.setText(localizer.getLocalizedString(R.string.yes));
        FrameLayout nativeAdLayout = (FrameLayout) view.findViewById(R.id.native_ad_view);
        loadNativeAd(Home.this, nativeAdLayout);

        yesView.setOnClickListener(v -> {
            exitDialog.dismiss();
            finish();
        });
        noView.setOnClickListener(v -> exitDialog.dismiss());
        exitDialog.show();
    }
    /**
     * The null and isShowing checks are needed because the interstitial callbacks also call this
     * for loads started in onCreate or after a dismissal, when no loading dialog was shown or it
     * is already closed.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * Requests an interstitial for R.string.inter_id and keeps it in interstitialAd. Each load
     * outcome closes the loading dialog. A failed load, a dismissal or a failed show clears the
     * field and starts a new load at once, so the screen keeps trying to hold one ready ad.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.inter_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        dismissLoadingDialog();
                        interstitialAd = null;
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        dismissLoadingDialog();
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                dismissLoadingDialog();
                                interstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the field here makes showInterstitialAd start a load
                                // instead of reusing the shown ad; the reload itself waits for the
                                // dismissal callback.
                                dismissLoadingDialog();
                                interstitialAd = null;
                            }
                        });
                    }
                });
    }
    /**
     * Loads one native ad and, when it arrives, inflates admob_native_ad, fills it and makes it
     * the only child of nativeAdContainer. The builder uses this activity as its context, while
     * the ad unit id and the inflater come from the activity argument; both callers here pass
     * Home.this. Videos start muted, and load failures leave the container unchanged.
     */
    public void loadNativeAd(Activity activity, FrameLayout nativeAdContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(this, activity.getResources().getString(R.string.native_ad_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Called when a native ad is loaded; an ad that arrives after the activity is
                // gone is released at once.
                if (activity.isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Only one native ad is kept in the static field. For example, opening the rate
                // dialog twice destroys the first dialog's ad when the second one loads.
                if (Home.nativeAd != null) {
                    Home.nativeAd.destroy();
                }
                Home.nativeAd = nativeAd;
                NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.admob_native_ad, null);
                populateNativeAdView(nativeAd, adView);
                // Clearing the container first means it never holds more than one ad view.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Shows the ready interstitial on the given activity. With none ready, it only starts a load,
     * and the loaded ad is kept for the next call rather than shown.
     */
    public void showInterstitialAd(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            loadInterstitialAd();
        }
    }
    /**
     * Shows the custom_ad_loader view in a dialog that back and outside touches cannot close, so
     * it stays until dismissLoadingDialog runs; each call replaces the reference in loadingDialog.
     */
    public void showLoadingDialog(Activity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_ad_loader, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        loadingDialog = builder.create();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
    }

    /**
     * Back never finishes directly: it opens the rate dialog while rate_us is anything but "1",
     * and the exit confirmation once it is "1".
     */
    @Override
    public void onBackPressed() {
        if (!prefs.getString("rate_us").equals("1")) {
            showRateUsDialog();
        } else {
            showExitConfirmDialog();
        }
    }

    /**
     * Creates a Localizer only if none exists, then relabels; the text views were already assigned
     * in onCreate, which runs before this instance can receive a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (localizer == null) {
            localizer = new Localizer(getApplicationContext());
        }
        refreshLabels();
    }

    /**
     * Sets up the screen in an order the later steps rely on: prefs before anything reads it, the
     * banner view created and added before loadBannerAd sizes it, and the text views assigned
     * before onResume calls refreshLabels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set view
        setContentView(R.layout.activity_home);

        prefs = new AppPreferences(this);

        // check if storage permissions are required and already given
        if (Build.VERSION.SDK_INT >= 33) {
            if (!HomeScreen.hasPermissions(this, mediaPermissions)) {
                ActivityCompat.requestPermissions(this, mediaPermissions, permissionRequestCode);
            }
        } else {
            if (!HomeScreen.hasPermissions(this, storagePermissions)) {
                ActivityCompat.requestPermissions(this, storagePermissions, permissionRequestCode);
            }
        }

        FrameLayout adContainerView = findViewById(R.id.fl_adplaceholder);

        // The banner view is created in code and given its unit id before it is added to the
        // placeholder; its size is set later in loadBannerAd.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
        adContainerView.addView(adView);
        // Starts preloading the interstitial so one may be ready by the first view-files tap.
        loadInterstitialAd();

        // Because Home is finished here, going back from the language screen does not return to
        // this instance.
        findViewById(R.id.ll_lang).setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), SelectLanguage.class));
            finish();
        });

        shareTextView = findViewById(R.id.shareText);
        rateTextView = findViewById(R.id.rateText);
        moreTextView = findViewById(R.id.moreText);
        titleTextView = findViewById(R.id.title);
        languageTextView = findViewById(R.id.tvLang);

        findViewById(R.id.ll_privacy).setOnClickListener(v -> startActivity(new Intent(Home.this, WebViewActivity.class)));

        // Shares a fixed plain-text message through the system chooser.
        findViewById(R.id.ll_share).setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            String shareSub = "Friendship Photo Frames";
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            String shareBody = "Please Download Friendship Photo Frames App from Google Play: https://play.google.com/store/apps/details?id=com.example.androiddrawing";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share link!"));
        });

        findViewById(R.id.ll_rate).setOnClickListener(v -> {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            // Falls back to the web page when no app handles market links, as the rate dialog does.
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException ignored) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        // Opens a store search for the publisher query given in the URI.
        findViewById(R.id.ll_more).setOnClickListener(v -> {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleApps"));
            startActivity(viewIntent);
        });

        // Runs after the banner view has been added earlier in this method.
        loadBannerAd();
        // choose image portrait
        chooseTextView = (TextView) findViewById(R.id.tv_choose_photo);
        viewFilesTextView = (TextView) findViewById(R.id.tv_view_files);
        // Photo choosing happens in HomeScreen; Home is not finished, so it stays in the back
        // stack.
        findViewById(R.id.ll_choose_photo).setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), HomeScreen.class));
        });

        // view exist files portrait
        findViewById(R.id.ll_view_files).setOnClickListener(this::onViewFilesClicked);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared native ad, which would otherwise outlive this screen.
        if (nativeAd != null) {
            nativeAd.destroy();
            // Clearing the field keeps a later native ad load from destroying an ad that was
            // already destroyed here.
            nativeAd = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh Localizer is built from the application context each time the screen returns to
        // the front, before refreshLabels uses it.
        localizer = new Localizer(getApplicationContext());
        refreshLabels();
    }

    /**
     * Refresh text in main screen buttons for current language
     */
    public void refreshLabels() {
        // Needs all seven text views assigned in onCreate and localizer set; both callers set
        // localizer before calling this.
        chooseTextView.setText(localizer.getLocalizedString(R.string.choose_photo));
        viewFilesTextView.setText(localizer.getLocalizedString(R.string.view_files));
        titleTextView.setText(localizer.getLocalizedString(R.string.app_name));
        shareTextView.setText(localizer.getLocalizedString(R.string.share_app));
        rateTextView.setText(localizer.getLocalizedString(R.string.rate_app));
        moreTextView.setText(localizer.getLocalizedString(R.string.more_apps));
        languageTextView.setText(localizer.getLocalizedString(R.string.select_language));
    }
}
