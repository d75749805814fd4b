/*
 * Drives the SelectLanguage picker and Home under Robolectric, and checks the language choice
 * through the "LangPrefs" preferences that the screens and Localizer share. A tap on a row stores
 * "code" and "isSelected", finishes the picker and starts Home, which then shows translated
 * labels. Going back sets only "isSelected". The last test loops over every offered code and asks
 * a fresh Localizer for menu strings, which must differ from the default English strings except
 * for "en".
 */
package com.gardatix.androiddrawing;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Keys read here are "code" (the chosen language) and "isSelected"; the picker writes both.
     */
    private final SharedPreferences langPrefs = app.getSharedPreferences("LangPrefs", Context.MODE_PRIVATE);

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingFrenchStoresItAndHomeSpeaksFrench() {
        SelectLanguage picker = Robolectric.buildActivity(SelectLanguage.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.langList);
        // The list is measured 100000 px tall so that all 45 rows are laid out at once; at a
        // normal height, only the visible rows would be children.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        assertEquals(45, list.getChildCount());
        View french = null;
        // Rows must appear in the same order as languageNames and languagePreviews.
        for (int i = 0; i < 45; i++) {
            View row = list.getChildAt(i);
            assertEquals(picker.languageNames[i], text(row, R.id.language));
            assertEquals(picker.languagePreviews[i], text(row, R.id.langPreview));
            if (text(row, R.id.language).equals("French")) french = row;
        }
        assertEquals("français", text(french, R.id.langPreview));
        // The click must store "fr", mark the choice as made, finish the picker and start Home.
        french.performClick();
        assertEquals("fr", langPrefs.getString("code", null));
        assertTrue(langPrefs.getBoolean("isSelected", false));
        assertTrue(picker.isFinishing());
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        // Both permissions are granted before Home is set up, so Home starts with them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_MEDIA_IMAGES, CAMERA);
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        View root = home.getWindow().getDecorView();
        assertEquals("Choisir une photo", text(root, R.id.tv_choose_photo));
        assertEquals("Partager l'application", text(root, R.id.shareText));
        assertEquals("Langue", text(root, R.id.tvLang));
        // The app name stays untranslated.
        assertEquals("Photo Frames", text(root, R.id.title));
    }

    @Test
    public void backOpensHomeAndMarksSelectionWithoutCode() {
        SelectLanguage picker = Robolectric.buildActivity(SelectLanguage.class).setup().get();
        // Leaving without a tap still counts as a choice, but no code is stored.
        picker.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(langPrefs.getBoolean("isSelected", false));
        assertFalse(langPrefs.contains("code"));
    }

    @Test
    public void everyOfferedCodeReachesItsTranslationsAndMissingStringsFallBack() {
        int[] menu = {R.string.choose_photo, R.string.view_files, R.string.share_app, R.string.rate_app,
                R.string.more_apps, R.string.select_language};
        // The activity is only built, not created; its languageCodes list is read from the
        // instance.
        for (String code : Robolectric.buildActivity(SelectLanguage.class).get().languageCodes) {
            langPrefs.edit().putString("code", code).commit();
            // A new Localizer is made after each commit so that it reads the code just stored.
            Localizer localizer = new Localizer(app);
            for (int id : menu) {
                // The first argument names the code on failure; a menu string may equal the
                // default text only when the code is "en".
                assertEquals(code, code.equals("en"), localizer.getLocalizedString(id).equals(app.getString(id)));
            }
            // The app name and OK fall back to the same text for every code.
            assertEquals(code, "Photo Frames", localizer.getLocalizedString(R.string.app_name));
            assertEquals(code, "OK", localizer.getLocalizedString(R.string.ok));
        }
    }
}
