/*
 * Runs the background sync for this app's account. When the device is online, it posts an ongoing
 * progress notification and lets SyncHelper do the sync. It then replaces that notification with
 * the result and, on success, hands the new-item count to NotificationService as a badge. The
 * EXTRAS_ keys name which data a sync request asks for. The notification builder, manager and
 * count are fields because startDialog creates them and the later steps of the same sync read
 * them.
 */
package lantarel.com.learningjapanese.sync;

import android.accounts.Account;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.activities.SplashScreenActivity;
import lantarel.com.learningjapanese.util.Utils;

public class SyncAdapter extends AbstractThreadedSyncAdapter{

    public static final String EXTRAS_SYNC_KOTOWAZA = "sync_kotowa";
    public static final String EXTRAS_SYNC_QUESTIONS = "sync_questions";
    public static final String EXTRAS_SYNC_TESTRESULTS = "sync_testresults";
    public static final String EXTRAS_SYNC_USERS = "sync_users";
    public static final String EXTRAS_SYNC_ALL = "sync_all";
    private final ContentResolver mContentResolver;
    private final Context mContext;
    NotificationCompat.Builder note ;
    NotificationManager mgr ;
    private int count = 0;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    /**
     * The second Context is used for notifications and the online check, while the resolver comes
     * from the first.
     */
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs,Context mContext) {
        super(context, autoInitialize, allowParallelSyncs);
        this.mContext = mContext;
        this.mContentResolver = context.getContentResolver();
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // An offline sync does nothing, not even a notification. startDialog must run before
        // endDialog because it creates the note and mgr fields that endDialog uses.
        if ( Utils.isOnline(mContext)) {
            startDialog();
            boolean updated = new SyncHelper(mContext).performSync(account, syncResult, extras);
            // Read from SyncHelper after performSync ran, for the notification text and the badge.
            count = SyncHelper.getmOperation();
            endDialog(updated);
            showBadgerCount(count,updated);
        }


    }

    private void endDialog(boolean updated){

        // When performSync returns false, the notification shows the error text kept by SyncHelper
        // instead of a count.
        if (updated){
            note.setContentTitle("Sync Done!!");
            // Only a count of 0 shows the "no new item" text.
            if (count > 0){
                note.setContentText(count + " New Kotowaza and Questions available.");
            }else{
                note.setContentText("No new item available yet.");
            }
        }else{
            String error = SyncHelper.getError();
            note.setContentTitle("Sync Error!!")
                    .setContentText(error);
        }

        // Clearing ongoing, turning on auto cancel and setting a zero progress remove the spinner
        // and let the user dismiss the result. Reusing id 1 replaces the syncing notification.
        note.setSmallIcon(R.mipmap.logo)
                .setOngoing(false)
                .setAutoCancel(true)
                .setProgress(0,0,false);
        mgr.notify(1, note.build());
    }

    private void startDialog(){
        mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext,0,new Intent(mContext, SplashScreenActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);
        note = new NotificationCompat.Builder(mContext);
        // setProgress(0,0,true) shows an indeterminate bar, and setOngoing(true) keeps the
        // notification from being swiped away while the sync runs.
        note.setContentTitle("Syncing")
                .setContentText("Checking for new items")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.mipmap.logo)
                .setOngoing(true)
                .setContentIntent(contentIntent).setProgress(0,0,true);

        mgr.notify(1, note.build());
    }

    private void showBadgerCount(int count,boolean updated){
        // The badge changes only after a successful sync. The count goes to NotificationService's
        // static setter before the service starts.
        if (updated){
            NotificationService.setBadgeCount(count);
            mContext.startService(new Intent(mContext,NotificationService.class));
        }

    }
}
