package app.data.mapper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Static access to one SharedPreferences file, bound once by {@link PrefsBuilder#build()}.
 */
public final class Prefs {

    /**
     * Null until PrefsBuilder.build() runs. Every accessor dereferences it, so calling any of them
     * earlier throws a NullPointerException.
     */
    private static SharedPreferences preferences;

    private Prefs() {
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk asynchronously, but the new value is visible to the getters at
        // once.
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        return preferences.getStringSet(key, defValue);
    }

    public static void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public static void clear() {
        preferences.edit().clear().apply();
    }

    public static final class PrefsBuilder {
        private Context context;
        /**
         * Private mode applies unless mode() is called.
         */
        private int mode = Context.MODE_PRIVATE;
        private String name;

        public PrefsBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public PrefsBuilder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public PrefsBuilder name(String name) {
            this.name = name;
            return this;
        }

        public void build() {
            // context must be set before this call. Calling build again rebinds every static
            // accessor to the newly named file.
            preferences = context.getSharedPreferences(name, mode);
        }
    }
}
