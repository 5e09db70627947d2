/*
 * Decides whether the device counts as online, using the Wi-Fi-only preference from PrefUtils.
 * With that preference set, only a connected Wi-Fi link counts; otherwise any active network that
 * is connected or connecting counts.
 */
package lantarel.com.learningjapanese.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean online = true;
        if (PrefUtils.getWifiSync(context)) {
            // A Wi-Fi link that is still connecting does not count here, e.g. Wi-Fi-only on,
            // mobile data up and Wi-Fi off gives false.
            online = wifi.isConnected();
        } else {
            // A null active network means there is no connection at all; unlike the Wi-Fi branch,
            // a link that is still connecting counts as online.
            if (cm.getActiveNetworkInfo() == null
            || !cm.getActiveNetworkInfo().isConnectedOrConnecting())
                online = false;
        }
        return online;
    }
}
