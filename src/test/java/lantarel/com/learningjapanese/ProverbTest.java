/*
 * Robolectric tests for the daily proverb screen and its history list. They seed rows through the
 * app's content provider and read the read flag back with SQL through the harness. ProverbActivity
 * shows a row dated today or the row named by an id extra; with neither, it hands off to the
 * history. The history tests cover newest-first order, read and unread styling, long-press
 * selection for sharing, the first-run tour flag, and the new-feed button that appears when a row
 * arrives while the list is scrolled down.
 */
package lantarel.com.learningjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import lantarel.com.learningjapanese.activities.MainActivity;
import lantarel.com.learningjapanese.activities.ProverbActivity;
import lantarel.com.learningjapanese.activities.ProverbHistoryActivity;
import lantarel.com.learningjapanese.providers.KotowazaContract;
import lantarel.com.learningjapanese.sync.NotificationService;
import lantarel.com.learningjapanese.util.AccountUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProverbTest extends AppHarness {
    /**
     * Uses the same yyyy-MM-dd form as the date part of created_dt, so a row built as TODAY plus a
     * time counts as today's proverb.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Each text column is its label plus the id, so assertions can tell which row a view is
     * showing. The level is always "5", matching the sign-in used by every test.
     */
    private void proverb(String id, String created, int read) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("jpn_proverb", "JP " + id);
        v.put("jpn_explain", "JX " + id);
        v.put("mm_proverb", "MM " + id);
        v.put("mm_explain", "MX " + id);
        v.put("read", read);
        v.put("level", "5");
        v.put("created_dt", created);
        app.getContentResolver().insert(KotowazaContract.Kotowaza.buildKotowazaUri(), v);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void proverbTileOpensTodaysProverbAndMarksItRead() {
        signIn("5");
        proverb("old", "2026-01-01 08:00:00", 0);
        proverb("t1", TODAY + " 08:00:00", 0);
        MainActivity main = start(MainActivity.class);
        // The fragment tag gives the tile its id.
        main.findViewById(R.id.proverb_fragment).performClick();
        // Starting from the intent the tile fired runs the activity just as the tap would.
        ProverbActivity proverb = start(ProverbActivity.class, nextStarted());

        View root = proverb.getWindow().getDecorView();
        assertEquals("JP t1", text(root, R.id.jpn_proverb));
        assertEquals("MM t1", text(root, R.id.mm_proverb));
        assertEquals("JX t1", text(root, R.id.jpn_explain));
        assertEquals("MX t1", text(root, R.id.mm_explain));
        assertEquals(View.VISIBLE, proverb.findViewById(R.id.btnHistory).getVisibility());
        // Only the row that was shown is marked read; the older row keeps 0.
        assertEquals("1", value("SELECT read FROM kotowaza WHERE id = 't1'"));
        assertEquals("0", value("SELECT read FROM kotowaza WHERE id = 'old'"));

        proverb.findViewById(R.id.btnHistory).performClick();
        assertEquals(ProverbHistoryActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void proverbGivenByIdShowsWithoutTheHistoryButton() {
        signIn("5");
        proverb("old", "2026-01-01 08:00:00", 0);
        // An id extra picks that row directly, even one not dated today, and on this path the
        // history button is hidden.
        ProverbActivity proverb = start(ProverbActivity.class, new Intent(app, ProverbActivity.class).putExtra("id", "old"));
        assertEquals("JP old", text(proverb.getWindow().getDecorView(), R.id.jpn_proverb));
        assertEquals(View.GONE, proverb.findViewById(R.id.btnHistory).getVisibility());
    }

    @Test
    public void noProverbForTodayOpensTheHistory() {
        signIn("5");
        proverb("old", "2026-01-01 08:00:00", 0);
        // The only row is old, so with no row for today the activity starts the history and
        // finishes itself.
        ProverbActivity proverb = start(ProverbActivity.class);
        assertEquals(ProverbHistoryActivity.class.getName(), className(nextStarted()));
        assertTrue(proverb.isFinishing());
    }

    @Test
    public void facebookAndWeChatSharesHandOnTheProverb() {
        signIn("5");
        proverb("t1", TODAY + " 08:00:00", 0);
        ProverbActivity proverb = start(ProverbActivity.class);

        proverb.findViewById(R.id.buttonShare).performClick();
        Intent facebook = nextStarted();
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        // The subject starts with a newline, followed by the two proverb lines.
        assertEquals("\nJP t1\nMM t1", facebook.getStringExtra(Intent.EXTRA_SUBJECT));

        proverb.findViewById(R.id.wechat_share).performClick();
        Intent wechat = nextStarted();
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals("Did you know?", wechat.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text carries the two proverb lines followed by Config.PLAY_STORE_LINK.
        assertEquals("JP t1\nMM t1\n" + Config.PLAY_STORE_LINK, wechat.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Idling lets the list load and lay out its rows before tests read its children.
     */
    private ProverbHistoryActivity history() {
        ProverbHistoryActivity history = start(ProverbHistoryActivity.class);
        idle();
        return history;
    }

    @Test
    public void historyListsNewestFirstMarksUnreadAndResetsTheBadge() {
        signIn("5");
        // The rows are inserted out of order, so the shown order must come from created_dt, newest
        // first: c, b, a. Only b is read, so it alone gets the light background and the unread
        // rows get grey.
        proverb("a", "2026-01-01 08:00:00", 0);
        proverb("c", "2026-01-03 08:00:00", 0);
        proverb("b", "2026-01-02 08:00:00", 1);
        ProverbHistoryActivity history = history();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);

        String[] expected = {"c", "b", "a"};
        int[] backgrounds = {R.drawable.round_thin_grey, R.drawable.round_thin_light, R.drawable.round_thin_grey};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals("JP " + expected[i], text(row, R.id.jpn_proverb));
            assertEquals(backgrounds[i], shadowOf(row.findViewById(R.id.card_layout).getBackground()).getCreatedFromResId());
        }
        // Opening the history also starts NotificationService.
        assertEquals(NotificationService.class.getName(), className(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void longPressSelectsForSharingAndTapOpensOnceTheTourIsDone() {
        signIn("5");
        proverb("a", "2026-01-01 08:00:00", 0);
        proverb("b", "2026-01-02 08:00:00", 0);
        ProverbHistoryActivity history = history();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        View share = history.findViewById(R.id.buttonShare);

        // While the first-run tour is on, a tap opens nothing.
        list.getChildAt(0).performClick();
        assertNull(nextStarted());

        // Row 1 is a, the older row. The first long press selects it and raises the share button
        // to full alpha; the second deselects it and dims the button back to 0.25.
        list.getChildAt(1).performLongClick();
        assertEquals(1f, share.getAlpha(), 0);
        list.getChildAt(1).performLongClick();
        assertEquals(0.25f, share.getAlpha(), 0);

        // With a selected row, sharing uses its Japanese proverb as the subject and clears the
        // first-run flag. After that, a tap on row 0 (b, the newest) opens ProverbActivity with
        // b's id.
        list.getChildAt(1).performLongClick();
        share.performClick();
        assertEquals("JP a", nextStarted().getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(AccountUtils.getFirstKotowaza(app));

        list.getChildAt(0).performClick();
        Intent open = nextStarted();
        assertEquals(ProverbActivity.class.getName(), className(open));
        assertEquals("b", open.getStringExtra("id"));
    }

    @Test
    public void newRowsWhileScrolledDownShowTheNewFeedButton() throws Exception {
        signIn("5");
        // Days 10 to 29 are already two digits, so the created_dt strings keep a zero-padded form
        // that sorts by date. All 20 rows are marked read.
        for (int i = 10; i < 30; i++) {
            proverb("p" + i, "2026-01-" + i + " 08:00:00", 1);
        }
        final ProverbHistoryActivity history = history();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        // Position 19 is the last of the 20 rows, which leaves the list away from the top.
        list.scrollToPosition(19);
        idle();

        // A row arriving while the list is scrolled down brings in the button and is added to the
        // list, making 21 rows.
        proverb("new", "2026-02-01 08:00:00", 0);
        final View newFeed = history.findViewById(R.id.new_feeds_btn);
        await(() -> newFeed.getVisibility() == View.VISIBLE);
        assertEquals(21, list.getAdapter().getItemCount());

        // The tap hides the button at once. After two seconds of looper time, position 0 is the
        // first visible row.
        newFeed.performClick();
        assertEquals(View.INVISIBLE, newFeed.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
