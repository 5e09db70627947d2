/*
 * Receives the broadcast that OnTimeSync's repeating alarm sends and, each time, asks SyncHelper
 * for a manual sync of all data for the active account.
 */
package lantarel.com.learningjapanese.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lantarel.com.learningjapanese.sync.SyncAdapter;
import lantarel.com.learningjapanese.sync.SyncHelper;
import lantarel.com.learningjapanese.util.AccountUtils;

public class OnSyncAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // sync everything
        SyncHelper.requestManualSync(context, AccountUtils.getActiveAccount(context),
                                     SyncAdapter.EXTRAS_SYNC_ALL);
    }
}
