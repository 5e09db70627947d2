/*
 * Central constants shared across the app: SDK and page identifiers, server endpoints, network
 * timeouts, quiz sizes and millisecond time units.
 */
package lantarel.com.learningjapanese;

public class Config {
    public static final String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final long SECOND_MILLIS = 1000;
    /**
     * Each unit builds on the one before in long arithmetic, so DAY_MILLIS below is 24 × 60 × 60 ×
     * 1000 = 86,400,000.
     */
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final int NUM_OF_ANS = 4;
    /**
     * BaseActivity also uses this as the starting capacity of the shared mistaken-item list.
     */
    public static final int NUM_OF_QUESTIONS = 20;
    public static final String FIND_WORD = "---";
    public static final String PAGEID = "YOUR_PAGE_ID/posts";
    public static final String FEED_URL = "http://app-server.example/sync/sync.php";
    public static final String SYNC_USER_URL = "http://app-server.example/sync/users.php";
    public static final String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=lantarel.com.learningjapanese";
    public static final int NET_CONNECT_TIMEOUT_MILLIS = 15000;
    public static final int NET_READ_TIMEOUT_MILLIS = 10000;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
}
