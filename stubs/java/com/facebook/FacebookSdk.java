// Stand-in for the Facebook SDK (not served by any registry): only the members this app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The Graph API's base address: the setting facebook.graph.url points it elsewhere. */
    static String getGraphUrl() {
        return System.getProperty("facebook.graph.url", "https://graph.facebook.com");
    }
}
