/*
 * Runs SyncAdapter directly through onPerformSync, with one extras flag per run, and checks what
 * it does to the kotowaza, questions and users tables, to notification id 1, to the badge service
 * and to the saved last-success times. Other tests go through the screens and system events that
 * request syncs: the refresh menu item, the periodic sync settings, the boot broadcast and the
 * daily alarm. Robolectric's record of sync requests is used to read those requests back. The
 * tests sign in first because the helpers pass the active account to the adapter and to
 * ContentResolver.
 */
package lantarel.com.learningjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import lantarel.com.learningjapanese.activities.MainActivity;
import lantarel.com.learningjapanese.activities.ProverbActivity;
import lantarel.com.learningjapanese.activities.SettingActivity;
import lantarel.com.learningjapanese.providers.KotowazaContract;
import lantarel.com.learningjapanese.sync.NotificationService;
import lantarel.com.learningjapanese.sync.SyncAdapter;
import lantarel.com.learningjapanese.util.AccountUtils;
import lantarel.com.learningjapanese.util.PrefUtils;

import host.SyncManagerShadow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class SyncTest extends AppHarness {
    /**
     * Sync requests and periodic syncs are recorded per account and authority, so every lookup
     * here uses this one authority.
     */
    private static final String AUTHORITY = KotowazaContract.CONTENT_AUTHORITY;
    /**
     * Action of the broadcast that NotificationService is expected to send to a launcher that
     * handles badge counts.
     */
    private static final String BADGE_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private Account account() {
        return AccountUtils.getActiveAccount(app);
    }

    /**
     * Runs a single sync synchronously on the test thread, with only the flag named by type set to
     * true, for example SyncAdapter.EXTRAS_SYNC_ALL, and returns the SyncResult so callers can
     * check hasSoftError.
     */
    private SyncResult performSync(String type) {
        Bundle extras = new Bundle();
        extras.putBoolean(type, true);
        SyncResult result = new SyncResult();
        new SyncAdapter(app, true).onPerformSync(account(), extras, AUTHORITY, null, result);
        return result;
    }

    /**
     * Joins the title and text of the notification posted with id 1 with a space, which gives
     * strings such as "Sync Done!! 27 New Kotowaza and Questions available."; if no notification
     * with id 1 exists, reading its extras throws.
     */
    private String notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getNotification(1);
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private Bundle lastRequest() {
        return ShadowContentResolver.getStatus(account(), AUTHORITY).syncExtras;
    }

    @Test
    public void syncInsertsNewRowsUpdatesKnownOnesNotifiesAndSetsTheBadge() throws Exception {
        startServer();
        signIn("5");
        performSync(SyncAdapter.EXTRAS_SYNC_ALL);

        // For level 5 the sync stores 5 kotowaza and 22 questions, and the notification reports
        // their sum, 5 + 22 = 27.
        assertEquals(5, count("kotowaza", null));
        assertEquals(22, count("questions", "level = 5"));
        assertEquals("Sync Done!! 27 New Kotowaza and Questions available.", notification());
        // Robolectric only records started services and does not run them, so the test takes the
        // recorded NotificationService intent and runs that service itself below.
        Intent badge = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), className(badge));
        // A launcher that takes the badge broadcast shows the count on the app icon.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE_UPDATE), launcher);
        // startCommand(0, 1) passes flags 0 and start id 1, which runs the service's start
        // handling with the recorded intent.
        Robolectric.buildService(NotificationService.class, badge).create().startCommand(0, 1);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast is read because earlier steps may have sent others.
        Intent shown = broadcasts.get(broadcasts.size() - 1);
        assertEquals(BADGE_UPDATE, shown.getAction());
        assertEquals(27, shown.getIntExtra("badge_count", -1));

        // A changed row comes again, is updated in place, keeps being read and is notified as one
        // new item.
        start(ProverbActivity.class, new Intent(app, ProverbActivity.class).putExtra("id", "k1"));
        // The server answers from kotowaza.json in the harness data folder, so editing that file
        // changes what the next sync downloads.
        File kotowaza = new File(data, "kotowaza.json");
        String json = new String(Files.readAllBytes(kotowaza.toPath()), StandardCharsets.UTF_8);
        // The match is anchored on the date that comes just before updated_dt, so only an entry
        // whose two dates are equal is changed. Its updated_dt moves far into the future so the
        // sync sees a newer row, and its Myanmar explanation becomes "changed" for the check
        // below.
        Files.write(kotowaza.toPath(), json.replace("\"2026-12-10 08:00:00\",\n  \"updated_dt\": \"2026-12-10 08:00:00\"",
                "\"2026-12-10 08:00:00\",\n  \"updated_dt\": \"2099-01-01 00:00:00\"")
                .replace("ကျွမ်းကျင်သူပင် မှားယွင်းတတ်သည်။", "changed").getBytes(StandardCharsets.UTF_8));
        performSync(SyncAdapter.EXTRAS_SYNC_KOTOWAZA);
        // Still 5 rows and a count of 1: a newer updated_dt changes the row in place, and the read
        // flag set by opening k1 above survives the update.
        assertEquals(5, count("kotowaza", null));
        assertEquals("changed", value("SELECT mm_explain FROM kotowaza WHERE id = 'k1'"));
        assertEquals("1", value("SELECT read FROM kotowaza WHERE id = 'k1'"));
        assertEquals("Sync Done!! 1 New Kotowaza and Questions available.", notification());
    }

    @Test
    public void serverDownShowsTheErrorAndKeepsTheLastSuccess() {
        signIn("5");
        // No server is started here, so the kotowaza download fails. The saved time is taken first
        // so the test can show that a failure does not move it.
        long before = PrefUtils.getLastSyncSuccessTime(app, PrefUtils.PREF_LAST_KOTOWAZA_SYNC_SUCCESS);
        // Android's sync manager is told of the failure, so it tries again.
        assertTrue(performSync(SyncAdapter.EXTRAS_SYNC_KOTOWAZA).hasSoftError());
        assertTrue(notification().startsWith("Sync Error!!"));
        assertEquals(before, PrefUtils.getLastSyncSuccessTime(app, PrefUtils.PREF_LAST_KOTOWAZA_SYNC_SUCCESS));
        // A failed sync starts no badge service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void fullSyncWithinFiveMinutesOfTheLastDownloadsNothing() throws Exception {
        startServer();
        signIn("5");
        // Both kotowaza and questions are marked as synced just now, so a full sync falls inside
        // its five-minute window. The adapter then reports "Synced Recently" and downloads
        // nothing, even with the server up.
        PrefUtils.setLastSyncSuccessNow(app, PrefUtils.PREF_LAST_KOTOWAZA_SYNC_SUCCESS);
        PrefUtils.setLastSyncSuccessNow(app, PrefUtils.PREF_LAST_QUESTIONS_SYNC_SUCCESS);
        performSync(SyncAdapter.EXTRAS_SYNC_ALL);
        assertEquals("Sync Error!! Synced Recently", notification());
        assertEquals(0, count("kotowaza", null));
    }

    @Test
    public void usersSyncPostsTheLoggedInRow() throws Exception {
        startServer();
        signIn("5");
        performSync(SyncAdapter.EXTRAS_SYNC_USERS);

        // One post holds id, email and level from the users row but not logged_in or gender, and
        // afterwards the user is marked as synced.
        assertEquals(1, server.postedUsers.size());
        Map<String, String> posted = server.postedUsers.get(0);
        assertEquals("10001", posted.get("id"));
        assertEquals("aung@example.com", posted.get("email"));
        assertEquals("5", posted.get("level"));
        assertFalse(posted.containsKey("logged_in"));
        assertFalse(posted.containsKey("gender"));
        assertTrue(AccountUtils.getIsSyncUser(app));
    }

    @Test
    public void refreshAsksForTheSyncsAndShowsTheSyncState() {
        signIn("5");
        MainActivity main = start(MainActivity.class);
        // The item comes from the menu MainActivity inflated, and calling onOptionsItemSelected
        // with it acts like a tap.
        MenuItem refresh = shadowOf(main).getOptionsMenu().findItem(R.id.action_refresh);
        main.onOptionsItemSelected(refresh);
        idle();

        AccountManager accounts = AccountManager.get(app);
        // Refresh must also have added the account to AccountManager and marked it syncable (1)
        // for the authority.
        assertEquals(account(), accounts.getAccounts()[0]);
        assertEquals(1, ContentResolver.getIsSyncable(account(), AUTHORITY));
        assertTrue(lastRequest().getBoolean(SyncAdapter.EXTRAS_SYNC_QUESTIONS));
        // A manual request is run at once by Android's sync manager, ignoring backoff and the
        // auto-sync setting.
        assertTrue(lastRequest().getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
        // The item stays disabled until the sync is reported as finished.
        assertFalse(refresh.isEnabled());

        // SyncManagerShadow.ran reports a sync for this account and authority as run; once the app
        // has idled, refresh is enabled again.
        SyncManagerShadow.ran(account(), AUTHORITY, 1);
        idle();
        assertTrue(refresh.isEnabled());
    }

    @Test
    public void settingsApplyThePeriodicSync() {
        signIn("5");
        SettingActivity settings = start(SettingActivity.class);
        // The settings are a PreferenceFragment placed in android.R.id.content, so each preference
        // is found through it.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ((CheckBoxPreference) fragment.findPreference(PrefUtils.PREF_AUTO_SYNC)).setChecked(true);
        idle();
        List<PeriodicSync> periodic = ContentResolver.getPeriodicSyncs(account(), AUTHORITY);
        // Before any frequency is chosen the period is 6 hours, stored in seconds: 6 * 3600 =
        // 21600. The last entry is read in case earlier ones remain.
        assertEquals(6 * 3600, periodic.get(periodic.size() - 1).period);

        ((ListPreference) fragment.findPreference(PrefUtils.PREF_SYNC_FREQUENCY)).setValue("12");
        idle();
        periodic = ContentResolver.getPeriodicSyncs(account(), AUTHORITY);
        // Choosing "12" gives 12 * 3600 = 43200 seconds, so the list value is taken as hours.
        assertEquals(12 * 3600, periodic.get(periodic.size() - 1).period);

        ((CheckBoxPreference) fragment.findPreference(PrefUtils.PREF_WIFI)).setChecked(true);
        // The Wi-Fi choice is readable at once, with no idling.
        assertTrue(PrefUtils.getWifiSync(app));
        ((CheckBoxPreference) fragment.findPreference(PrefUtils.PREF_AUTO_SYNC)).setChecked(false);
        idle();
        // Turning auto sync off and on again toggles ContentResolver's automatic sync for the
        // account.
        assertFalse(ContentResolver.getSyncAutomatically(account(), AUTHORITY));
        ((CheckBoxPreference) fragment.findPreference(PrefUtils.PREF_AUTO_SYNC)).setChecked(true);
        idle();
        assertTrue(ContentResolver.getSyncAutomatically(account(), AUTHORITY));
    }

    @Test
    public void bootAndDailyAlarmAskForAFullSync() {
        signIn("5");
        // Sent through the app, so any receiver the manifest declares for BOOT_COMPLETED gets it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(lastRequest().getBoolean(SyncAdapter.EXTRAS_SYNC_ALL));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The daily alarm repeats once a day as RTC_WAKEUP at 08:45; the hour and minute are read
        // in the default time zone.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));

        // The pending request is cancelled first, so the request read afterwards is the one the
        // fired alarm made.
        ContentResolver.cancelSync(account(), AUTHORITY);
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        assertTrue(lastRequest().getBoolean(SyncAdapter.EXTRAS_SYNC_ALL));
    }
}
