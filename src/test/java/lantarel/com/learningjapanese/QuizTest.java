/*
 * Robolectric tests run the quiz screen over seeded question rows. They cover a full round, too
 * few questions, leaving mid-round, the sound toggle, the first-run tour and the wordbook buttons.
 * Answers are found by comparing each shown answer text with the activity's correctKanji and
 * correctHirakata fields. The main looper is advanced three seconds after each tap to move to the
 * next question. The right and wrong sounds are swapped on Assets before the first tap, so their
 * plays can be counted.
 */
package lantarel.com.learningjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lantarel.com.learningjapanese.activities.MistakenActivity;
import lantarel.com.learningjapanese.activities.QuesAnsActivity;
import lantarel.com.learningjapanese.activities.ResultActivity;
import lantarel.com.learningjapanese.adapters.AndroidSound;
import lantarel.com.learningjapanese.interfaces.Sound;
import lantarel.com.learningjapanese.util.AccountUtils;
import lantarel.com.learningjapanese.util.Assets;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class QuizTest extends AppHarness {
    /**
     * ROWS and ANSWERS are parallel arrays: index i gives the tappable row and the text view of
     * the same answer.
     */
    private static final int[] ROWS = {R.id.first_ans_row, R.id.second_ans_row, R.id.third_ans_row, R.id.four_ans_row};
    private static final int[] ANSWERS = {R.id.ans_txt_1, R.id.ans_txt_2, R.id.ans_txt_3, R.id.ans_txt_4};

    /** A sound that counts its plays. */
    static class CountingSound implements Sound {
        /**
         * Counts every call, whatever volume is passed.
         */
        int plays;

        @Override
        public void play(float volume) {
            plays++;
        }

        @Override
        public void dispose() {
        }
    }

    /**
     * Seeds the given number of level-5 questions plus five level-4 ones, so rows of another level
     * are present during the round.
     */
    private QuesAnsActivity startQuiz(int questions) {
        signIn("5");
        insertQuestions("5", questions, 0);
        insertQuestions("4", 5, 100);
        return start(QuesAnsActivity.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads which drawable resource the background was created from. This is how the right-answer
     * and wrong-answer colourings are told apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Taps the right answer, or a wrong one; returns the row tapped. */
    static int answer(QuesAnsActivity quiz, boolean right) {
        // Taps the first row whose correctness matches the request, so a wrong tap always hits the
        // first of the wrong rows. The throw means no row matched, for example when the correct
        // answer is not among the four.
        for (int i = 0; i < 4; i++) {
            String shown = text(quiz.getWindow().getDecorView(), ANSWERS[i]);
            boolean correct = shown.equals(quiz.correctKanji) || shown.equals(quiz.correctHirakata);
            if (correct == right) {
                quiz.findViewById(ROWS[i]).performClick();
                return i;
            }
        }
        throw new AssertionError("no such answer");
    }

    private static void nextQuestion() {
        // Three seconds of main-looper time is enough for the quiz to advance after a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void wholeRoundOfTwentyEndsOnTheResult() {
        // 22 level-5 questions is more than the 20 a round asks, so the round can run to its end.
        QuesAnsActivity quiz = startQuiz(22);
        CountingSound right = new CountingSound();
        CountingSound wrong = new CountingSound();
        Assets.right = right;
        Assets.wrong = wrong;
        Set<String> kanji = new HashSet<>();
        Set<String> kana = new HashSet<>();
        for (int i = 0; i < 22; i++) {
            // Builds the expected pool: 22 consecutive single ideographs and 22 two-character kana
            // strings, checked against the even and odd questions.
            kanji.add(String.valueOf((char) (0x4E00 + i)));
            kana.add("\u3042" + (char) (0x304B + i));
        }

        for (int q = 0; q < 20; q++) {
            // Each question text starts with its 1-based number and a dot.
            assertTrue(text(quiz.getWindow().getDecorView(), R.id.question_place).startsWith((q + 1) + "."));
            Set<String> shown = new HashSet<>();
            for (int id : ANSWERS) {
                shown.add(text(quiz.getWindow().getDecorView(), id));
            }
            // Four different answers of the level: kanji on even questions, kana on odd ones.
            assertEquals(4, shown.size());
            assertTrue((q % 2 == 0 ? kanji : kana).containsAll(shown));
            assertTrue(shown.contains(q % 2 == 0 ? quiz.correctKanji : quiz.correctHirakata));

            // The first 15 questions are answered right and the last 5 wrong. That gives 15 right
            // plays, 5 wrong plays and a result of 15 of 20, which is 75%.
            boolean tapRight = q < 15;
            int row = answer(quiz, tapRight);
            assertEquals(tapRight ? R.drawable.bg_right_ans : R.drawable.bg_wrong_ans, background(quiz.findViewById(ROWS[row])));
            // After a wrong tap, the correct row must also show the right-answer background.
            if (!tapRight) {
                int rightRow = -1;
                for (int i = 0; i < 4; i++) {
                    String s = text(quiz.getWindow().getDecorView(), ANSWERS[i]);
                    if (s.equals(quiz.correctKanji) || s.equals(quiz.correctHirakata)) rightRow = i;
                }
                assertEquals(R.drawable.bg_right_ans, background(quiz.findViewById(ROWS[rightRow])));
            }
            // The explanation becomes visible after either kind of tap.
            assertEquals(View.VISIBLE, quiz.findViewById(R.id.explain_mm_1).getVisibility());
            nextQuestion();
        }

        assertEquals(15, right.plays);
        assertEquals(5, wrong.plays);
        Intent result = nextStarted();
        assertEquals(ResultActivity.class.getName(), className(result));
        assertEquals(15, result.getIntExtra("EXTRA_USCORE", -1));
        assertEquals(20, result.getIntExtra("EXTRA_TSCORE", -1));
        assertEquals(75, result.getIntExtra("EXTRA_PERCENTAGE", -1));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void tooFewQuestionsShowTheDialogAndOkCloses() {
        // 19 questions is one short of a round, which brings up the Not Enough Data dialog; OK
        // then finishes the quiz.
        QuesAnsActivity quiz = startQuiz(19);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().startsWith("Not Enough Data"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void leavingAfterTheFirstQuestionAsksFirstAndClearsTheMistakes() {
        QuesAnsActivity first = startQuiz(22);
        // Back on the first question, before any answer, finishes with no confirmation dialog.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        QuesAnsActivity quiz = start(QuesAnsActivity.class);
        // Once a question has been answered wrong and passed, back asks first, and the negative
        // button keeps the quiz running.
        answer(quiz, false);
        nextQuestion();
        quiz.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(quiz.isFinishing());

        // Confirming leaves the quiz. The mistakes screen then shows its no-result view, so the
        // wrong answer from this round was not kept.
        quiz.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(quiz.isFinishing());
        MistakenActivity mistakes = start(MistakenActivity.class);
        assertEquals(View.VISIBLE, mistakes.findViewById(R.id.txtNoResult).getVisibility());
    }

    @Test
    public void soundItemTogglesMuteAndItsIcon() {
        QuesAnsActivity quiz = startQuiz(22);
        MenuItem sound = shadowOf(quiz).getOptionsMenu().findItem(R.id.sound);
        // Mute is on at start; each selection flips it and swaps the icon to match.
        assertTrue(AndroidSound.isMute());
        quiz.onOptionsItemSelected(sound);
        assertFalse(AndroidSound.isMute());
        assertEquals(R.drawable.ic_volume_on_white, shadowOf(sound.getIcon()).getCreatedFromResId());
        quiz.onOptionsItemSelected(sound);
        assertTrue(AndroidSound.isMute());
        assertEquals(R.drawable.ic_volume_off_white, shadowOf(sound.getIcon()).getCreatedFromResId());
    }

    private static boolean shows(QuesAnsActivity quiz, String text) {
        return find((ViewGroup) quiz.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first. Because && binds before ||, a child matches if it is a TextView
     * containing the text or a ViewGroup holding such a descendant.
     */
    private static boolean find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().contains(text)
                    || child instanceof ViewGroup && find((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstRunTourShowsOnceUntilATileIsTapped() {
        QuesAnsActivity quiz = startQuiz(22);
        assertTrue(shows(quiz, "Mark your favorite word"));
        // Tapping the workbook tile ends the tour and clears the first-run flag, so a later quiz
        // starts without the tour.
        quiz.findViewById(R.id.workbook_background).performClick();
        assertFalse(AccountUtils.getFirstQuesAns(app));
        assertFalse(shows(quiz, "Mark your favorite word"));

        QuesAnsActivity again = start(QuesAnsActivity.class);
        assertFalse(shows(again, "Mark your favorite word"));
    }

    @Test
    public void wordbookTogglesAddAndRemoveTheWord() {
        QuesAnsActivity quiz = startQuiz(22);
        View root = quiz.getWindow().getDecorView();
        // Builds the expected vocab text: the second answer, a space, its Japanese explanation,
        // two spaces, then its other explanation in parentheses.
        String word = text(root, R.id.ans_txt_2) + " " + text(root, R.id.explain_jp_2) + "  (" + text(root, R.id.explain_mm_2) + ")";
        quiz.findViewById(R.id.btntwo).performClick();
        assertEquals(word, value("SELECT vocab FROM wordbook"));
        assertEquals("5", value("SELECT level FROM wordbook"));
        // A second tap on the same button removes the entry and leaves the table empty.
        quiz.findViewById(R.id.btntwo).performClick();
        assertEquals(0, count("wordbook", null));
        assertNotEquals("", word);
    }
}
