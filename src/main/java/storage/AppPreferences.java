package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the app's SharedPreferences. A key never set reads as "".
 */
public class AppPreferences {
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background. A read through the same SharedPreferences right
        // after already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A key set to "" and a key never set read the same.
        return preferences.getString(key, "");
    }
}
