/*
 * Home screen with tiles for the quiz and the news feed. When online, it asks FacebookPosts for
 * posts since the last news check and shows the number received in OnCompleted as a badge on the
 * news tile. A refresh menu item requests manual syncs for the two data sets named by
 * SyncAdapter's extras. A SyncStatusObserver, registered between onResume and onPause, swaps the
 * item's icon and enabled state while a sync is active or pending for the active account.
 */
package lantarel.com.learningjapanese.activities;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.facebookshare.FacebookPosts;
import lantarel.com.learningjapanese.interfaces.FacebookGetPost;
import lantarel.com.learningjapanese.providers.KotowazaContract;
import lantarel.com.learningjapanese.sync.SyncAdapter;
import lantarel.com.learningjapanese.sync.SyncHelper;
import lantarel.com.learningjapanese.util.AccountUtils;
import lantarel.com.learningjapanese.util.BadgeView;
import lantarel.com.learningjapanese.util.PrefUtils;
import lantarel.com.learningjapanese.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends BaseActivity implements FacebookGetPost {

    /**
     * Static so that NotifyActivity can reset it to zero when the feed is opened; a callback with
     * null data leaves its last value in place.
     */
    public static int newPostCount;
    /**
     * Captured in onCreateOptionsMenu and null until the menu is built, which
     * onRefreshingStateChanged checks before touching it.
     */
    private Menu menu;
    private Object mSyncObserverHandle;

    /**
     * A callback object which is notified when the status of a sync changes
     */
    private SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
        /** Callback invoked with the sync adapter status changes. */
        @Override
        public void onStatusChanged(int which) {
            // Sync status callbacks can arrive off the main thread, so the menu update is posted
            // to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Account account = AccountUtils.getActiveAccount(MainActivity.this);
                    if (account == null) {
                        // get out of here, no account
                        return;
                    }
                    // Either an active or a pending sync counts as refreshing, so the item stays
                    // disabled from the request until the sync finishes.
                    boolean syncActive = ContentResolver.isSyncActive(
                            account, KotowazaContract.CONTENT_AUTHORITY);
                    boolean syncPending = ContentResolver.isSyncPending(
                            account, KotowazaContract.CONTENT_AUTHORITY);
                    onRefreshingStateChanged(syncActive || syncPending);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if(Utils.isOnline(this)) {
            FacebookPosts fbObj = new FacebookPosts(this);
            // The division below truncates, so for example a stored 90,500 ms is sent as 90
            // seconds.
            Long since = PrefUtils.getLastNewsCheck(this);
            // using to get new facebook post count; the check time is in milliseconds, while the
            // Graph API's since takes seconds
                fbObj.getPostCount(Long.toString(since / 1000));
        }

    }

    /** The quiz and news tiles of the layout. */
    public void onTileClick(View v) {
        // The news tile (txtFbCount) opens NotifyActivity; any other tile wired to this handler
        // opens QuesAnsActivity.
        startActivity(new Intent(this, v.getId() == R.id.txtFbCount ? NotifyActivity.class : QuesAnsActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:
                // Sync data
                Account account = AccountUtils.getActiveAccount(this);
                // Two separate requests are made, one for each data-set flag.
                SyncHelper.requestManualSync(this, account,SyncAdapter.EXTRAS_SYNC_KOTOWAZA);
                SyncHelper.requestManualSync(this, account,SyncAdapter.EXTRAS_SYNC_QUESTIONS);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    private void onRefreshingStateChanged(boolean refreshing) {
        if (menu != null) {
            MenuItem refreshItem = menu.findItem(R.id.action_refresh);
            if (refreshing) {
                refreshItem.setIcon(android.R.drawable.stat_sys_download);
                refreshItem.setEnabled(false);
                final AnimationDrawable syncAnime = (AnimationDrawable) refreshItem.getIcon();
                syncAnime.start();
            } else {
                refreshItem.setEnabled(true);
                refreshItem.setIcon(android.R.drawable.stat_sys_download_done);
            }
        }
    }

    @Override
    protected void onResume() {
        // After super, onStatusChanged(0) is run once by hand so the icon matches the current sync
        // state before any change is reported.
        super.onResume();
        // Observe sync state changes
        mSyncStatusObserver.onStatusChanged(0);

        // Only pending and active transitions are observed, matching the two checks in the
        // observer.
        final int mask = ContentResolver.SYNC_OBSERVER_TYPE_PENDING
                | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE;
        mSyncObserverHandle = ContentResolver.addStatusChangeListener(mask, mSyncStatusObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener here pairs with adding it in onResume, so a paused screen's menu
        // is not updated.
        if (mSyncObserverHandle != null) {
            ContentResolver.removeStatusChangeListener(mSyncObserverHandle);
            mSyncObserverHandle = null;
        }
    }


    @Override
    public void OnCompleted(JSONArray data, boolean refresh) throws JSONException {
        // Null data leaves newPostCount unchanged, so the badge shows the previous count again.
        if (data != null) {
            newPostCount = data.length();
        }
        updateViewBadgerCount(newPostCount, R.id.txtFbCount);
    }

    private void updateViewBadgerCount(int postCount, int layoutId) {
        TextView layout = (TextView) findViewById(layoutId);
        BadgeView badgeView = new BadgeView(MainActivity.this, layout);

        if (postCount == 0)
            badgeView.hide();
        else {
            // Counts above ten are capped: 12 shows as 10+, while 10 shows as 10. A count of zero
            // hides the badge instead.
            badgeView.setText((postCount > 10) ? "10+" : postCount + "");
            badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
            badgeView.show();
        }
    }
}
