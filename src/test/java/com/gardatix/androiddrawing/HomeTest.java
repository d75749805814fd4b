package com.gardatix.androiddrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void launcherShowsLabelsAndBanner() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Global);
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
        FrameLayout placeholder = home.findViewById(R.id.fl_adplaceholder);
        assertTrue(placeholder.getChildAt(0) instanceof AdView);
    }
}
