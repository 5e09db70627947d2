/*
 * Reads and writes sync, news-check and sound settings in the default SharedPreferences. The
 * last-sync getters and setters take the key as an argument, so one pair of methods serves every
 * PREF_LAST_*_SYNC_* constant, while the other methods each own a single key. Sound state is
 * shared with AndroidSound: isSoundMute falls back to its live mute flag, and setSoundToggle flips
 * that flag before persisting it.
 */
package lantarel.com.learningjapanese.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import lantarel.com.learningjapanese.adapters.AndroidSound;

public class PrefUtils {
    /**
     * Public keys can be used by callers, e.g. passed as the field argument of the last-sync
     * methods or matched in a change listener.
     */
    public static final String PREF_AUTO_SYNC="Auto_Sync";
    public static final String PREF_SYNC_FREQUENCY ="Sync_Frequency";
    public static final String PREF_WIFI  ="WifiOnly";
    private static final String PREF_SOUND_ON_OFF = "sound_on_off";
    public static final String PREF_LAST_KOTOWAZA_SYNC_PENDING = "last_kotowaza_sync_pending";
    public static final String PREF_LAST_KOTOWAZA_SYNC_SUCCESS = "last_kotowaza_sync_success";
    public static final String PREF_LAST_QUESTIONS_SYNC_PENDING = "last_questions_sync_pending";
    public static final String PREF_LAST_QUESTIONS_SYNC_SUCCESS = "last_questions_sync_success";
    public static final String PREF_LAST_NEWS_CHECK = "last_news_check";
    private static final String PREF_SYNC_INTERVAL = "sync_interval";
    private static final String PREF_SYNC_SETUP ="sync_setup";

    public static void init(final Context context ) {
        // The returned preferences object is discarded; the call only obtains the default
        // preferences for this context.
        PreferenceManager.getDefaultSharedPreferences(context);

    }

    // Sync fields default to a fixed timestamp when nothing has been stored yet
    public static long getLastSyncSuccessTime(Context context, String field) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getLong(field, 1449826043269l);
    }
    public static void setLastSyncSuccessNow(Context context, String field) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Stores the current wall-clock time in milliseconds, so a later getLastSyncSuccessTime
        // with the same field returns it instead of the fallback.
        sp.edit().putLong(field, System.currentTimeMillis()).commit();
    }
    public static long getLastSyncRequestTime(Context context, String field) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the same way as getLastSyncSuccessTime; which timestamp comes back depends only on
        // the field key passed in.
        return sp.getLong(field, 1449826043269l);
    }
    public static void setLastSyncRequestTime(Context context, String field) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(field, System.currentTimeMillis()).commit();
    }
    public static void registerOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // SharedPreferences keeps only a weak reference to its listeners, so the caller must hold
        // on to the listener or it can stop receiving changes.
        sp.registerOnSharedPreferenceChangeListener(listener);
    }
    public static void setLastNewsCheck(Context context, long syncInterval) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // The passed long is stored unchanged under PREF_LAST_NEWS_CHECK and is read back by
        // getLastNewsCheck.
        sp.edit().putLong(PREF_LAST_NEWS_CHECK, syncInterval).commit();
    }

    public static long getLastNewsCheck(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when nothing is stored, so now minus this value is then the whole current time
        // in milliseconds.
        return sp.getLong(PREF_LAST_NEWS_CHECK,0l);
    }

    public static void setSyncInterval(Context context, long syncInterval) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(PREF_SYNC_INTERVAL, syncInterval).commit();
    }

    public static long getSyncInterval(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no interval has been saved.
        return sp.getLong(PREF_SYNC_INTERVAL,0l);
    }

    public static boolean getSetupSync(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_SYNC_SETUP,false);
    }

    public static void setSetupSync(Context context, boolean val) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_SYNC_SETUP,val).commit();
    }

    public static boolean getWifiSync(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_WIFI, false);
    }
    public static boolean getAutoSync(Context context) {


        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_AUTO_SYNC, false);
    }
    public static String getSyncFreq(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Kept as a string, not a number; it returns "6" when unset, and the caller must parse it.
        return sp.getString(PREF_SYNC_FREQUENCY, "6");

    }
    public static boolean isSoundMute(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored value, the current AndroidSound mute state is returned, so before the
        // first toggle this mirrors the in-memory flag.
        return sp.getBoolean(PrefUtils.PREF_SOUND_ON_OFF, AndroidSound.isMute());
    }

    public static void setSoundToggle(Context context) {
        // Toggle first, then store the new state; writing before the toggle would persist the
        // previous value. For example, unmuted toggles to muted and true is saved.
        AndroidSound.toggleSound();
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_SOUND_ON_OFF, AndroidSound.isMute()).commit();
    }
}
