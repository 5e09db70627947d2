/*
 * Shows the preferences from R.xml.preferences in a PreferenceFragment placed over the window's
 * content. The activity overrides BaseActivity's onSharedPreferenceChanged so that it reapplies
 * the periodic sync through SyncHelper.setAutoSyncAdapter.
 */
package lantarel.com.learningjapanese.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.sync.SyncHelper;
import lantarel.com.learningjapanese.util.PrefUtils;

/**
 * Sync settings: auto sync, its frequency in hours and Wi-Fi only. A change of the first two
 * applies the periodic sync again.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Using replace over the content root keeps one fragment in that container, so a
        // re-created activity does not show two.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SyncPreferenceFragment())
                .commit();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these two keys reschedule the sync; every other key, such as Wi-Fi only, is ignored
        // here.
        if (PrefUtils.PREF_AUTO_SYNC.equals(key) || PrefUtils.PREF_SYNC_FREQUENCY.equals(key)) {
            SyncHelper.setAutoSyncAdapter(null, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow simply closes this screen instead of navigating to a parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SyncPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
