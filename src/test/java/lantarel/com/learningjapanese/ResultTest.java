/*
 * Robolectric tests start the result screen from an intent carrying the score, the total and the
 * percentage from QuesAnsActivity.getPercentage. They check which logo each percentage band shows,
 * the combined totals on every fifth result, and where each button leads.
 */
package lantarel.com.learningjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import lantarel.com.learningjapanese.activities.LevelTestActivity;
import lantarel.com.learningjapanese.activities.MainActivity;
import lantarel.com.learningjapanese.activities.QuesAnsActivity;
import lantarel.com.learningjapanese.activities.ResultActivity;

import org.junit.Test;

public class ResultTest extends AppHarness {

    private ResultActivity result(int score, int total) {
        Intent intent = new Intent(app, ResultActivity.class)
                .putExtra("EXTRA_USCORE", score)
                .putExtra("EXTRA_TSCORE", total)
                .putExtra("EXTRA_PERCENTAGE", QuesAnsActivity.getPercentage(score, total));
        return start(ResultActivity.class, intent);
    }

    private static String text(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Concatenates the entry names of the visible logos. An empty string means none shows, and two
     * visible logos would join their names.
     */
    private static String logo(ResultActivity activity) {
        String shown = "";
        for (int id : new int[]{R.id.greatLogo, R.id.wonderfulLogo, R.id.fantasticLogo}) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                shown += activity.getResources().getResourceEntryName(id);
            }
        }
        return shown;
    }

    @Test
    public void resultShowsTheScoreAndTheLogoOfItsBand() {
        signIn("5");
        ResultActivity activity = result(15, 20);
        assertEquals("15", text(activity, R.id.obtainedscore));
        assertEquals("20", text(activity, R.id.totalscore));
        assertEquals("75%", text(activity, R.id.percent_value));
        assertEquals("wonderfulLogo", logo(activity));

        // 45%, 50%, 70%, 75%, 80%, 85%, 100%
        int[][] bands = {{9}, {10}, {14}, {15}, {16}, {17}, {20}};
        String[] logos = {"", "greatLogo", "greatLogo", "wonderfulLogo", "wonderfulLogo", "fantasticLogo", "fantasticLogo"};
        for (int i = 0; i < bands.length; i++) {
            // Reset before each run so no run reaches the fifth-result summary.
            ResultActivity.sResultCount = 0;
            assertEquals(bands[i][0] + "/20", logos[i], logo(result(bands[i][0], 20)));
        }
    }

    @Test
    public void everyFifthResultShowsTheTotalsAndNoNextTest() {
        signIn("5");
        // Four results of 10 of 20 and a fifth of 12 of 20 add up to 52 of 100. The fifth result
        // shows 52%, falls in the great band and hides the next-test button.
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, result(10, 20).findViewById(R.id.next_quesbtn_layout).getVisibility());
        }
        ResultActivity fifth = result(12, 20);
        assertEquals("52", text(fifth, R.id.obtainedscore));
        assertEquals("100", text(fifth, R.id.totalscore));
        assertEquals("52%", text(fifth, R.id.percent_value));
        assertEquals("greatLogo", logo(fifth));
        assertEquals(View.INVISIBLE, fifth.findViewById(R.id.next_quesbtn_layout).getVisibility());
    }

    @Test
    public void nextTestFinishAndHomeGoWhereTheySay() {
        signIn("5");
        int[] buttons = {R.id.next_questjp, R.id.finish_button_layout, R.id.home_btn};
        Class<?>[] targets = {QuesAnsActivity.class, LevelTestActivity.class, MainActivity.class};
        // Each button is tried on a fresh result screen, because every button finishes its
        // activity.
        for (int i = 0; i < buttons.length; i++) {
            ResultActivity activity = result(15, 20);
            activity.findViewById(buttons[i]).performClick();
            assertEquals(targets[i].getName(), className(nextStarted()));
            assertTrue(activity.isFinishing());
        }
    }
}
