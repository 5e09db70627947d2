package lantarel.com.learningjapanese.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Puts the count set by setBadgeCount on the app icon's badge each time it is started, then stops.
 * A count of 0 removes the badge.
 */
public class NotificationService extends Service {
    private static int sBadgeCount;

    public static void setBadgeCount(int count) {
        sBadgeCount = count;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ShortcutBadger.applyCount(getApplicationContext(), sBadgeCount);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
