/*
 * Robolectric tests drive the home screen, the news list and the bottom bar through the shared
 * harness, checking the views that are shown and the intents each tap starts. The news tests start
 * the harness server before signing in. Their badge and list counts depend on the posts served
 * from posts.json in the data directory, which one test rewrites partway through. Static and
 * stored state, such as MainActivity.newPostCount and the last-check time, carries between calls,
 * so the tests that read it set it first. A tap's destination is read back as the next started
 * intent.
 */
package lantarel.com.learningjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import lantarel.com.learningjapanese.activities.MainActivity;
import lantarel.com.learningjapanese.activities.NotifyActivity;
import lantarel.com.learningjapanese.activities.ProverbHistoryActivity;
import lantarel.com.learningjapanese.activities.QuesAnsActivity;
import lantarel.com.learningjapanese.activities.SettingActivity;
import lantarel.com.learningjapanese.util.BadgeView;
import lantarel.com.learningjapanese.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.OffsetDateTime;

public class NewsTest extends AppHarness {

    /**
     * The tile's parent is scanned for the first BadgeView child. A null result means no badge was
     * added, which callers treat as no badge shown.
     */
    private static BadgeView badge(MainActivity main) {
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.txtFbCount).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) frame.getChildAt(i);
            }
        }
        return null;
    }

    private String badgeAfterCheckAt(String lastCheck) throws Exception {
        // A null check time stores 0, so every served post is newer than the last check. Otherwise
        // the offset time is converted to epoch milliseconds, the unit the preference holds.
        PrefUtils.setLastNewsCheck(app, lastCheck == null ? 0 : OffsetDateTime.parse(lastCheck).toInstant().toEpochMilli());
        final MainActivity main = start(MainActivity.class);
        // Shown or hidden, the badge wraps the news tile once the count has come.
        await(() -> main.findViewById(R.id.txtFbCount).getParent() instanceof FrameLayout);
        BadgeView shown = badge(main);
        // A missing badge and a hidden badge both map to "", so callers compare a single string
        // for all three outcomes.
        return shown == null || shown.getVisibility() != View.VISIBLE ? "" : shown.getText().toString();
    }

    @Test
    public void homeBadgeCountsThePostsSinceTheLastCheck() throws Exception {
        startServer();
        signIn("5");
        // With no last check, every post counts and the badge shows "10+" rather than an exact
        // number. The later check times leave fewer newer posts: two for the middle one, and none
        // for the last, which hides the badge.
        assertEquals("10+", badgeAfterCheckAt(null));
        assertEquals("2", badgeAfterCheckAt("2026-12-14T12:00:00Z"));
        assertEquals("", badgeAfterCheckAt("2026-12-16T12:00:00Z"));
    }

    /**
     * Simulates a finger dragging 300 px upward over 60 ms. It goes down at y 400, makes five 60
     * px moves 10 ms apart, and lifts at y 100, so the list is pushed past its end and the next
     * page is requested.
     */
    private static void dragUp(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 400 - i * 60, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 100, 0));
    }

    /**
     * Reads the post id the adapter holds at a position, so appended rows can be checked without
     * being laid out on screen.
     */
    private static String postId(RecyclerView list, int position) {
        return ((lantarel.com.learningjapanese.adapters.NotifyAdapter) list.getAdapter()).getId(position);
    }

    @Test
    public void newsListsRefreshesAndPagesThePostsAndOpensOne() throws Exception {
        startServer();
        signIn("5");
        // Preset to a non-zero count so the later assertion shows that opening the news list
        // clears it.
        MainActivity.newPostCount = 5;
        // Taken before the start so the stored last-check time can be bounded from below.
        long before = System.currentTimeMillis();
        NotifyActivity news = start(NotifyActivity.class);
        final RecyclerView list = (RecyclerView) news.findViewById(R.id.notify_recycler);
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(0, MainActivity.newPostCount);
        assertTrue(PrefUtils.getLastNewsCheck(app) >= before);
        // Lets layout run so getChildAt(0) returns a bound row.
        idle();
        View first = list.getChildAt(0);
        assertEquals("2026-12-16", ((TextView) first.findViewById(R.id.notify_created)).getText().toString());
        assertEquals("今日の日本語 15 / ယနေ့ ဂျပန်စာ 15", ((TextView) first.findViewById(R.id.notify_message)).getText().toString());

        // A pull to refresh at the top shows a newer post in the first row.
        File posts = new File(data, "posts.json");
        String json = new String(Files.readAllBytes(posts.toPath()), StandardCharsets.UTF_8);
        // replaceFirst on "\\[" puts the new post at the front of the first JSON array in the
        // file, ahead of the previous newest post. A refresh should therefore grow the list from
        // 10 to 11 rows with this post on top.
        Files.write(posts.toPath(), json.replaceFirst("\\[", "[{\"id\": \"416761701851816_3000\", \"created_time\": "
                + "\"2026-12-17T09:00:00+0000\", \"message\": \"new\"},").getBytes(StandardCharsets.UTF_8));
        news.onRefresh();
        await(() -> list.getAdapter().getItemCount() == 11);
        idle();
        assertEquals("new", ((TextView) list.getChildAt(0).findViewById(R.id.notify_message)).getText().toString());

        // Scrolled to the end, the older posts are appended.
        list.scrollToPosition(10);
        idle();
        dragUp(list);
        await(() -> list.getAdapter().getItemCount() >= 16);
        assertEquals("416761701851816_2005", postId(list, 11));
        // Past the last page nothing more is loaded, and the list is ready again.
        list.scrollToPosition(15);
        idle();
        dragUp(list);
        await(() -> news.findViewById(R.id.noti_load_more).getVisibility() == View.GONE);
        assertEquals(16, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        idle();
        // With no app package installed, the tap opens the post's web address. After the package
        // is registered with the shadow package manager, the same tap uses the app's own scheme
        // instead.
        list.getChildAt(0).performClick();
        assertEquals("https://touch.facebook.com/post/416761701851816_3000", nextStarted().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        list.getChildAt(0).performClick();
        assertEquals("fb://post/416761701851816_3000", nextStarted().getDataString());
    }

    @Test
    public void connectionErrorShowsItsToastAndKeepsTheList() throws Exception {
        startServer();
        signIn("5");
        NotifyActivity news = start(NotifyActivity.class);
        final RecyclerView list = (RecyclerView) news.findViewById(R.id.notify_recycler);
        await(() -> list.getAdapter().getItemCount() == 10);
        // Stopping the server makes the refresh request fail. That failure must show the
        // connection toast and leave the 10 loaded rows in place.
        server.stop();
        news.onRefresh();
        await(() -> "Please check if internet available!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void homeTilesOpenTheQuizTheNewsAndTheSettings() {
        signIn("5");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.quiz_tile).performClick();
        assertEquals(QuesAnsActivity.class.getName(), className(nextStarted()));
        // The news tile is the txtFbCount view itself, the same view the badge wraps.
        main.findViewById(R.id.txtFbCount).performClick();
        assertEquals(NotifyActivity.class.getName(), className(nextStarted()));
        // The fragment tag gives the settings tile its id.
        main.findViewById(R.id.setting_fragment).performClick();
        assertEquals(SettingActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void bannerOpensThePageOnItsFirstFrameAndTheFormOnItsSecond() {
        signIn("5");
        MainActivity main = start(MainActivity.class);
        // The fragment tag gives the banner its id.
        View banner = main.findViewById(R.id.banner_fragment);
        banner.performClick();
        assertEquals("https://www.facebook.com/page/416761701851816", nextStarted().getDataString());
        // 3100 ms of main-looper time moves the banner to its second frame. A further 3000 ms
        // brings it back to the page frame for the last click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        banner.performClick();
        assertEquals("http://app.example/banner/submitform.php", nextStarted().getDataString());
        // A disabled Facebook app still leaves the page on the web.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new android.content.pm.ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        facebook.applicationInfo.enabled = false;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        banner.performClick();
        assertEquals("https://www.facebook.com/page/416761701851816", nextStarted().getDataString());
    }

    @Test
    public void bottomBarHomeOpensHomeAndTheOtherSharesShowDisabled() {
        signIn("5");
        ProverbHistoryActivity history = start(ProverbHistoryActivity.class);
        // Both share buttons are unclickable on this screen, and an alpha of 0.25 is how the
        // disabled state is shown.
        assertFalse(history.findViewById(R.id.wechat_share).isClickable());
        assertFalse(history.findViewById(R.id.line_share).isClickable());
        assertEquals(0.25f, history.findViewById(R.id.line_share).getAlpha(), 0);
        history.findViewById(R.id.home_btn).performClick();
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
        // Home also finishes the history screen instead of leaving it under the home screen.
        assertTrue(history.isFinishing());
    }
}
