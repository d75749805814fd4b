package com.gardatix.androiddrawing;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Gives the app's strings in the language picked in SelectLanguage (the LangPrefs "code"
 * preference), or in the device's language when none was picked.
 */
public class Localizer {
    private final Resources resources;

    public Localizer(Context context) {
        // Null means no language was picked, and the device's own resources are kept.
        String code = context.getSharedPreferences("LangPrefs", Context.MODE_PRIVATE).getString("code", null);
        if (code == null) {
            resources = context.getResources();
        } else {
            // This is a copy, so the app's configuration is left as it was. Only strings read
            // through this object use the picked locale.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(new Locale(code));
            resources = context.createConfigurationContext(configuration).getResources();
        }
    }

    public String getLocalizedString(int id) {
        return resources.getString(id);
    }
}
