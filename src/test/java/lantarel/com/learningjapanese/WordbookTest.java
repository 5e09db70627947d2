/*
 * Covers the wordbook list, its one-time swipe tour and the list of this round's wrong quiz
 * answers. Words go in through WordbookDatabaseHelper and are read back through the screen's
 * ListView and the wordbook table. swipe feeds the list raw touch events to act as a finger drag.
 * The mistakes test answers three questions wrongly in QuesAnsActivity with QuizTest.answer, then
 * opens MistakenActivity through the quiz's own button.
 */
package lantarel.com.learningjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import lantarel.com.learningjapanese.activities.MistakenActivity;
import lantarel.com.learningjapanese.activities.QuesAnsActivity;
import lantarel.com.learningjapanese.activities.WordbookActivity;
import lantarel.com.learningjapanese.data.local.WordbookDatabaseHelper;
import lantarel.com.learningjapanese.util.AccountUtils;

import org.junit.Test;

import java.time.Duration;

public class WordbookTest extends AppHarness {

    /**
     * Sends a down event, five evenly spaced moves and an up event, 10 ms apart, across the middle
     * of the row'th visible child, starting 10 px from the left edge. For example, a distance of
     * 40 gives move positions x = 18, 26, 34, 42 and 50.
     */
    private static void swipe(ListView list, int row, float distance) {
        View child = list.getChildAt(row);
        // Vertical centre of the row, so every event stays on that row.
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + distance * i / 5, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10 + distance, y, 0));
    }

    @Test
    public void wordbookListsSavedWordsAndASwipeDeletesOne() {
        signIn("5");
        WordbookActivity empty = start(WordbookActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNoResult).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.custom_list).getVisibility());

        WordbookDatabaseHelper words = new WordbookDatabaseHelper(app);
        words.addWordToDB("5", "山 (やま)  (တောင်)");
        words.addWordToDB("5", "川 (かわ)  (မြစ်)");
        words.addWordToDB("5", "山 (やま)  (တောင်)");
        WordbookActivity wordbook = start(WordbookActivity.class);
        idle();
        ListView list = (ListView) wordbook.findViewById(R.id.custom_list);
        // Three inserts give 2 entries, with the repeated word listed once.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().length() > 0);

        // A short drag puts the row back; a long one deletes it from the list and the database.
        String first = list.getAdapter().getItem(0).toString();
        swipe(list, 0, 40);
        assertEquals(2, list.getAdapter().getCount());
        // Dragging 80% of the list width counts as a long drag.
        swipe(list, 0, list.getWidth() * 0.8f);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, count("wordbook", null));
        // The word is compared with the item's toString, so this check depends on items printing
        // as the stored word.
        assertEquals(0, count("wordbook", "vocab = '" + first + "'"));
        // After a delete the first-time flag reads false, the same state the tour test sets by
        // hand to hide the tour.
        assertFalse(AccountUtils.getFirstWordMis(app));
    }

    @Test
    public void wordbookTourShowsOnce() {
        signIn("5");
        new WordbookDatabaseHelper(app).addWordToDB("5", "山 (やま)  (တောင်)");
        WordbookActivity wordbook = start(WordbookActivity.class);
        idle();
        View content = wordbook.findViewById(android.R.id.content);
        // content.toString() serves only as the failure message.
        assertTrue(content.toString(), hasText(content, "Swipe to Delete!"));
        AccountUtils.setFirstWordMisFalse(app);
        WordbookActivity again = start(WordbookActivity.class);
        idle();
        assertFalse(hasText(again.findViewById(android.R.id.content), "Swipe to Delete!"));
    }

    /**
     * Walks the view tree depth first and returns true at the first TextView whose text contains
     * the string; views that are neither a TextView nor a ViewGroup count as no match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void mistakesListThisRoundsWrongAnswersHighestFirst() {
        signIn("5");
        // Puts in 22 questions at level 5, the signed-in user's level, so the quiz has questions
        // to ask.
        insertQuestions("5", 22, 0);
        MistakenActivity none = start(MistakenActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.txtNoResult).getVisibility());

        QuesAnsActivity quiz = start(QuesAnsActivity.class);
        for (int q = 0; q < 3; q++) {
            QuizTest.answer(quiz, false);
            // Moves the main looper clock three seconds after each answer so that delayed work
            // posted by the answer runs.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        quiz.findViewById(R.id.mistaken_background).performClick();
        MistakenActivity mistakes = start(MistakenActivity.class, nextStarted());
        idle();
        RecyclerView list = (RecyclerView) mistakes.findViewById(R.id.my_recycler_view);
        // Three wrong answers give three rows. The first row begins with "3.", so the list runs
        // from the highest question number down.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView firstQuestion = (TextView) list.getChildAt(0).findViewById(R.id.txtQuestion);
        assertTrue(firstQuestion.getText().toString().startsWith("3."));
    }
}
