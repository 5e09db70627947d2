// Part of the host stand-in (Robolectric plays Android here): Robolectric records sync requests
// but has no answer for isSyncPending and no sync status listeners. A requested sync is pending
// (and, as Robolectric counts it, active) until the host has run it (the start example does, as
// Android's sync manager would) or the app cancels it; listeners hear of each change.
package host;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.SyncStatusObserver;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(ContentResolver.class)
public class SyncManagerShadow extends ShadowContentResolver {
    private static final List<SyncStatusObserver> observers = new CopyOnWriteArrayList<>();

    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        Status status = getStatus(account, authority, false);
        return status != null && status.syncRequests > 0;
    }

    @Implementation
    protected static void requestSync(Account account, String authority, Bundle extras) {
        ShadowContentResolver.requestSync(account, authority, extras);
        statusChanged();
    }

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        observers.add(callback);
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
        observers.remove(handle);
    }

    /** Marks the given number of requests as run, then tells the listeners. */
    public static void ran(Account account, String authority, int requests) {
        Status status = getStatus(account, authority, true);
        status.syncRequests = Math.max(0, status.syncRequests - requests);
        statusChanged();
    }

    private static void statusChanged() {
        for (SyncStatusObserver observer : observers) {
            observer.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE);
        }
    }

    @Resetter
    public static void reset() {
        ShadowContentResolver.reset();
        observers.clear();
    }
}
