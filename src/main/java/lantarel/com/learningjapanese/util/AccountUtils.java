/*
 * Keeps the app's per-user settings in the default SharedPreferences: the chosen account name, the
 * user level, first-time flags and a sync-user flag. Each getter reads one key with a fixed
 * fallback, and each setter writes one key and saves it with a blocking commit(). getActiveAccount
 * builds on getActiveAccountName by wrapping the stored name in an Account of this app's account
 * type. So an Account is returned only after setActiveAccountName has stored a name.
 */
package lantarel.com.learningjapanese.util;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class AccountUtils {
    private static final String PREF_ACTIVE_ACCOUNT = "chosen_account";
    private static final String PREF_USER_LEVEL = "user_level";
    private static final String FIRST_WORD_MIS = "first_word_mis";
    /**
     * Type given to every Account built by getActiveAccount; only the name is persisted, and the
     * type always comes from this constant.
     */
    private static final String ACCOUNT_TYPE = "lantarel.com.learningjapanese.account";
    private static final String FIRST_QUES_ANS = "first_ques_ans";
    private static final String FIRST_KOTOWAZA = "first_kotowaza";
    private static final String SYNC_USER = "sync_users";

    /**
     * Create or fetch an Account object for this app.
     */
    public static Account getActiveAccount(Context context) {
        String accountName = getActiveAccountName(context);
        // Null means no name was ever saved or it was removed; an empty string is not caught here
        // and is passed on as the account name.
        if (accountName != null) {
            return new Account(accountName, ACCOUNT_TYPE);
        } else {
            return null;
        }
    }
    public static String getActiveAccountName(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(PREF_ACTIVE_ACCOUNT, null);
    }
    public static void setActiveAccountName(Context context, String accountName) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously on the calling thread, and its success result is ignored.
        sp.edit().putString(PREF_ACTIVE_ACCOUNT, accountName).commit();
    }
    public static void removeActiveAccountName(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // The editor treats a null string value as removing the key, so later reads fall back to
        // null and getActiveAccount returns null.
        sp.edit().putString(PREF_ACTIVE_ACCOUNT, null).commit();
    }
    public static boolean hasActiveAccount(Context context) {
        // Counts both a missing and an empty name as no account, e.g. a stored "" gives false
        // here.
        return !TextUtils.isEmpty(getActiveAccountName(context));
    }

    public static void setPrefUserLevel(Context context, String pref_user_level) {
    SharedPreferences sp =
            PreferenceManager.getDefaultSharedPreferences(context);
    sp.edit().putString(PREF_USER_LEVEL, pref_user_level).commit();
}

    public static String getPrefUserLevel(Context context) {

        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Null when no level has been saved; there is no default level.
        return sp.getString(PREF_USER_LEVEL, null);

    }

    public static boolean getFirstWordMis(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(FIRST_KOTOWAZA, true);


    }
    public static boolean getFirstQuesAns(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so this reads true until setFirstQuesAnsFalse stores false; nothing
        // here sets it back to true.
        return sp.getBoolean(FIRST_QUES_ANS, true);

    }
    public static boolean getFirstKotowaza(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(FIRST_WORD_MIS, true);


    }
    public static void setFirstWordMisFalse(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(FIRST_KOTOWAZA,false).commit();


    }
    public static void setFirstQuesAnsFalse(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(FIRST_QUES_ANS,false).commit();

    }
    public static void setFirstKotowazaFalse(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(FIRST_WORD_MIS,false).commit();


    }
    public static boolean getIsSyncUser(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // False until setIsSyncUser(context, true) has been stored.
        return sp.getBoolean(SYNC_USER, false);


    }
    public static void setIsSyncUser(Context context,boolean sync) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(SYNC_USER,sync).commit();


    }


}
