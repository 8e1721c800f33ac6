package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import epic.mychart.android.library.general.CustomStrings;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Static wrapper over two SharedPreferences files: the app's default file and a separate file
 * named "_sys". All accessors except saveBoolean use the fields directly, so initialize must run
 * before any of them.
 */
public final class PreferenceStore {
    public static boolean initialized = false;
    public static SharedPreferences defaultPreferences;
    public static SharedPreferences systemPreferences;

    /**
     * Initializes the object for retrieval of system preferences and default ones.
     *
     * Must be called at some point before the retrieval functions.
     *
     * @param cntx Any context.
     */
    public static void initialize(Context cntx) {
        // Only the first call has any effect. Later calls keep the first context's preferences,
        // even if they pass a different context.
        if (initialized) {
            return;
        }

        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(cntx);
        systemPreferences = cntx.getSharedPreferences("_sys", Context.MODE_PRIVATE);

        // Set last, so if either lookup throws, the store stays uninitialized and a later call
        // tries again.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Destructively removes any preference defined under the designated key,
     * or does nothing if key does not exists
     *
     * @param key The key that contains the preference to remove.
     */
    public static void removePreference(String key) {
        // commit writes synchronously and blocks the calling thread until the write is done; its
        // boolean result is ignored.
        SharedPreferences.Editor editor = systemPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Saves an integer value in the system prefs for future use.
     *
     * @param key Key to save value under.
     * @param value Value to save.
     */
    public static void saveInt(String key, int value) {
        SharedPreferences.Editor editor = systemPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Saves a long value in the system prefs for future use.
     *
     * @param key Key to save value under.
     * @param value Value to save.
     */
    public static void saveLong(String key, long value) {
        SharedPreferences.Editor editor = systemPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Saves a string value in the system prefs for future use.
     *
     * @param key Key to save value under.
     * @param value Value to save.
     */
    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = systemPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Saves a boolean value in the system prefs for future use.
     *
     * @param key Key to save value under.
     * @param value Value to save.
     */
    public static void saveBoolean(String key, boolean value) {
        // This is the only writer that tolerates a missing initialize; in that case it silently
        // drops the value.
        if (systemPreferences == null) {
            return;
        }

        SharedPreferences.Editor editor = systemPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Gets the string set from preferences
     * @param key The key for the set
     * @return The string set
     */
    public static Set<String> getStringSet(String key) {
        // The empty HashSet default makes an absent key return an empty set. The result is copied
        // so callers never modify the instance that SharedPreferences returned.
        Set<String> ret = systemPreferences.getStringSet(key, new HashSet<String>());
        // A returned set that is not a HashSet is replaced by an empty set rather than copied.
        if (ret instanceof HashSet<?>) {
            HashSet<String> result = new HashSet<String>((HashSet<String>) ret);
            return result;
        } else {
            return new HashSet<String>();
        }
    }

    public static void saveStringSet(String key, Set<String> set) {
        systemPreferences.edit().putStringSet(key, set).commit();
    }

    /**
     * Returns an integer value for the designated key in the system prefs,
     * or the default value if the key does not exist in the system prefs
     *
     * @param key The key to the int.
     * @param defValue The default value to return if the key does not exist.
     *
     * @return An int value associated with the key,
     * or the default value if the key does not exist.
     */
    public static int getInt(String key, int defValue) {
        return systemPreferences.getInt(key, defValue);
    }

    /**
     * Returns a long value for the designated key in the system prefs,
     * or the default value if the key does not exist in the system prefs
     *
     * @param key The key to the long.
     * @param defValue The default value to return if the key does not exist.
     *
     * @return A long value associated with the key,
     * or the default value if the key does not exist.
     */
    public static long getLong(String key, long defValue) {
        return systemPreferences.getLong(key, defValue);
    }

    /**
     * Returns a string value for the designated key in the system prefs,
     * or the default value if the key does not exist in the system prefs
     *
     * @param key The key to the string.
     * @param defValue The default value to return if the key does not exist.
     *
     * @return A string associated with the key,
     * or the default value if the key does not exist.
     */
    public static String getString(String key, String defValue) {
        return systemPreferences.getString(key, defValue);
    }

    /**
     * Checks if the designated key exists in the system prefs
     *
     * @param key The key to check for.
     *
     * @return true if exists, false otherwise.
     */
    public static boolean containsKey(String key) {
        return systemPreferences.contains(key);
    }

    /**
     * Returns a boolean value for the designated key in the system prefs,
     * or the default value if the key does not exist in the system prefs
     *
     * @param key The key to the boolean value.
     * @param defValue The default value to return if the key does not exist.
     *
     * @return A boolean associated with the key,
     * or the default value if the key does not exist.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return systemPreferences.getBoolean(key, defValue);
    }

    /**
     * Returns a boolean value for the designated key in the system prefs,
     * or false if the key does not exist in the system prefs
     *
     * @param key The key to the boolean value.
     *
     * @return A boolean associated with the key, or false if the key does not exist.
     */
    public static boolean isBooleanSet(String key) {
        return getBoolean(key, false);
    }

    /**
     * Returns the string associated with the key specified,
     * or an empty string if key cannot be found
     *
     * @param key The key to the defaultPreferences string value.
     *
     * @return The string associated with the key,
     * or an empty string if key cannot be found.
     */
    public static String getDefaultString(String key) {
        // Reads the default preferences file, not the "_sys" file the other getters use. An absent
        // key gives "".
        return defaultPreferences.getString(key, "");
    }

    /**
     * Gets a temporary directory to store data.
     * @param context Any context.
     * @return A File object referencing the temporary directory where files can be stored
     */
    public static File getTempDirectory(Context context) {
        File appDataDir = context.getFilesDir();

        // Returns null when the files directory is unavailable.
        if (appDataDir == null)
            return null;

        String parentDir = appDataDir.getAbsolutePath().concat("/WPTemp/");
        File parentDirFileObj = new File(parentDir);

        // mkdir creates only the last level, which is enough because the files directory already
        // exists. Returns null when WPTemp is missing and cannot be created.
        return
                !parentDirFileObj.exists() && !parentDirFileObj.mkdir()
                        ? null
                        : parentDirFileObj;
    }

    /**
     * Deletes any files in the temporary directory (see getTempDirectory).
     * @param context Any context.
     */
    public static void clearTempDirectory(Context context) {
        File tempDir = getTempDirectory(context);
        if (tempDir != null) {
            // Only direct children are deleted. File.delete fails on a non-empty subdirectory, and
            // every failure is ignored.
            for (File f : tempDir.listFiles()) {
                f.delete();
            }
        }
    }

    /**
     * Removes the phonebook preferences.
     */
    public static void clearPhonebookPreferences() {
        removePreference("Preference_Phonebook_Inst");
        removePreference("Preference_Phonebook_URL");
        removePreference("Preference_Phonebook_XML");
    }

    /**
     * Removes an arbitrary preference value.
     * @param key the key of the value to remove.
     */
    public static void removeValue(String key) {
        // Same effect as removePreference.
        SharedPreferences.Editor editor = systemPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Returns a string that should uniquely identify a user and their currently active patient.
     * @return a unique identifier for the most recent session (should typically change if user or the account switched accounts)
     */
    public static String buildSessionKey() {
        // Caret-delimited and caret-terminated; e.g. key "K", account 12 and current account 34
        // give "K^12^34^".
        return CustomStrings.getOrgId() + "^" + SessionManager.getAccountId() + "^" + SessionManager.getCurrentAccountId() + "^";
    }

}
