/*
 * When its broadcast arrives, it requests a manual sync of every data type for the active account,
 * then schedules the daily repeating alarm that later syncs run from.
 */
package lantarel.com.learningjapanese.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lantarel.com.learningjapanese.sync.OnTimeSync;
import lantarel.com.learningjapanese.sync.SyncAdapter;
import lantarel.com.learningjapanese.sync.SyncHelper;
import lantarel.com.learningjapanese.util.AccountUtils;

public class OnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SyncHelper.requestManualSync(context, AccountUtils.getActiveAccount(context),
                SyncAdapter.EXTRAS_SYNC_ALL);
        OnTimeSync.setSyncAlarm(context);
    }

}
