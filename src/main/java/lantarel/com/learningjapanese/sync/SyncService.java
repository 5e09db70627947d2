/*
 * Keeps one SyncAdapter for the whole process and gives its binder to whatever binds. The adapter
 * is made from the application context under a lock the first time any instance of this service is
 * created.
 */
package lantarel.com.learningjapanese.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the app's SyncAdapter to Android's sync manager.
 */
public class SyncService extends Service {
    /**
     * The lock makes the null check and the creation one step, so at most one adapter is made per
     * process.
     */
    private static final Object sSyncAdapterLock = new Object();
    private static SyncAdapter sSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
