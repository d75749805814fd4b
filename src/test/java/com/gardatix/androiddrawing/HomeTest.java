/*
 * Starts Home from the launcher intent and checks its labels, banner, menu rows, back-press
 * dialogs and app-open ad behaviour. Started intents are taken from Robolectric's queue of started
 * activities rather than really launched. Dialogs are fetched as the latest AlertDialog after each
 * back press. Ad activity is seen only through log lines under one tag, counted by logged.
 */
package com.gardatix.androiddrawing;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Scanner;

import storage.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsLabelsAndBanner() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Global);
        // The launcher activity is read from the manifest rather than named, so the test proves
        // that Home is what the launcher opens.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(home instanceof Home);
        int[][] labels = {{R.id.title, R.string.app_name}, {R.id.tv_choose_photo, R.string.choose_photo},
                {R.id.tv_view_files, R.string.view_files}, {R.id.shareText, R.string.share_app},
                {R.id.rateText, R.string.rate_app}, {R.id.moreText, R.string.more_apps},
                {R.id.tvLang, R.string.select_language}};
        for (int[] label : labels) {
            assertEquals(app.getString(label[1]), ((TextView) home.findViewById(label[0])).getText().toString());
        }
        // The banner ad view is expected as the placeholder's first child once Home is set up.
        FrameLayout placeholder = home.findViewById(R.id.fl_adplaceholder);
        assertTrue(placeholder.getChildAt(0) instanceof AdView);
    }

    private Home home() {
        // Both permissions are granted before the activity is built, so Home starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_MEDIA_IMAGES, CAMERA);
        return Robolectric.buildActivity(Home.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void menuSharesRatesShowsMoreAppsAndPrivacy() throws Exception {
        Home home = home();
        home.findViewById(R.id.ll_share).performClick();
        // Each click's intent is taken from the started-activity queue in order; nothing really
        // launches.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Friendship Photo Frames", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Please Download Friendship Photo Frames App"));
        home.findViewById(R.id.ll_rate).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.gardatix.androiddrawing", rate.getDataString());
        // With no app store, only a browser takes the store's web page.
        String storePage = "https://play.google.com/store/apps/details?id=com.gardatix.androiddrawing";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)), browser);
        // checkActivities(true) makes a start with no handler throw, so the market link fails and
        // the page registered above for the browser is opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.ll_rate).performClick();
        assertEquals(storePage, shadowOf(home).getNextStartedActivity().getDataString());
        // Turned back off so later intents are recorded without needing a handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        home.findViewById(R.id.ll_more).performClick();
        assertEquals("market://search?q=pub:ExampleApps", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.ll_privacy).performClick();
        // The privacy intent is used to build WebViewActivity for real, so its loaded URL can be
        // checked.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/"));
        String page = new Scanner(app.getAssets().open(url.substring(22))).useDelimiter("\\A").next();
        assertTrue(page.contains("<h1>Privacy policy</h1>"));
    }

    @Test
    public void backShowsRateUsUntilTickedThenExitDialog() {
        Home home = home();
        home.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // Idled so work posted while the dialog opens has run before its views are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.thank_you), text(rate, R.id.tvTitle));
        assertEquals(app.getString(R.string.desc), text(rate, R.id.tvDesc));
        assertEquals(app.getString(R.string.donot_show_again), text(rate, R.id.checkbox));
        assertEquals(app.getString(R.string.rate_us), text(rate, R.id.tvRateUs));
        assertEquals(app.getString(R.string.exit1), text(rate, R.id.tvCancel));
        // The native ad inflated into native_ad_view is checked by its headline.
        ViewGroup ad = (ViewGroup) ((FrameLayout) rate.findViewById(R.id.native_ad_view)).getChildAt(0);
        assertEquals("Stand-in native ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        // Ticking before Rate Us stores "1" under rate_us, and the next back press then shows the
        // exit dialog instead.
        rate.findViewById(R.id.checkbox).performClick();
        rate.findViewById(R.id.tvRateUs).performClick();
        assertFalse(rate.isShowing());
        assertEquals("1", new AppPreferences(home).getString("rate_us"));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit1_msg), text(exit, R.id.tvDesc));
        // No only closes the exit dialog; Yes on a fresh one finishes Home.
        exit.findViewById(R.id.tvNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvYes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateUsUntickedStoresNothingAndCancelFinishesHome() {
        Home home = home();
        home.onBackPressed();
        // Without the tick, Rate Us stores nothing, so the next back press offers the rate dialog
        // again.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvRateUs).performClick();
        assertEquals("", new AppPreferences(home).getString("rate_us"));
        home.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.thank_you), text(rate, R.id.tvTitle));
        // Cancel here leaves the app: it closes the dialog and finishes Home.
        rate.findViewById(R.id.tvCancel).performClick();
        assertFalse(rate.isShowing());
        assertTrue(home.isFinishing());
    }

    private static long logged(String msg) {
        // Counts the log lines under the ads tag whose message matches exactly; the log builds up
        // over the whole test.
        return ShadowLog.getLogsForTag("AdsStandIn").stream().filter(l -> l.msg.equals(msg)).count();
    }

    @Test
    public void adsStartAndAppOpenAdShowsUntilFramesClearsIt() {
        // initialized is logged once, when the application starts, before any activity exists.
        assertEquals(1, logged("initialized"));
        shadowOf(getMainLooper()).idle();
        home();
        assertEquals(1, logged("app open shown"));
        // Each idle lets queued ad work finish, so a freshly loaded app-open ad is ready for the
        // next start.
        shadowOf(getMainLooper()).idle();
        home();
        assertEquals(2, logged("app open shown"));
        shadowOf(getMainLooper()).idle();
        // Starting FramesActivity is expected to stop app-open ads: neither it nor the next Home
        // adds a show, so the count stays 2.
        Robolectric.buildActivity(FramesActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        home();
        assertEquals(2, logged("app open shown"));
    }
}
