/*
 * Checks the app's content provider, QuestionDatabaseHelper and MistakenDatabaseHelper against
 * rows inserted in each test. proverb and insertQuestions seed the kotowaza and questions tables
 * through the provider. ids reads back the id column for a URI, under a selection that matches no
 * seeded row. assertUnsupported expects an UnsupportedOperationException from the call it runs.
 */
package lantarel.com.learningjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import lantarel.com.learningjapanese.data.local.MistakenDatabaseHelper;
import lantarel.com.learningjapanese.data.local.QuestionDatabaseHelper;
import lantarel.com.learningjapanese.data.model.AnswerItem;
import lantarel.com.learningjapanese.providers.KotowazaContract;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataTest extends AppHarness {

    /**
     * Each text column is filled with its own name plus the id, the level is fixed at 5, and
     * created_dt sets both the ordering and the day the provider filters on.
     */
    private void proverb(String id, String created) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        for (String column : new String[]{"jpn_proverb", "jpn_explain", "mm_proverb", "mm_explain"}) {
            v.put(column, column + " " + id);
        }
        v.put("level", "5");
        v.put("created_dt", created);
        app.getContentResolver().insert(KotowazaContract.Kotowaza.buildKotowazaUri(), v);
    }

    private List<String> ids(Uri uri) {
        // The selection id = ? with x matches none of the seeded ids, so any rows returned show
        // that the URI ignores the caller's selection.
        Cursor c = app.getContentResolver().query(uri, new String[]{"id"}, "id = ?", new String[]{"x"}, null);
        List<String> ids = new ArrayList<>();
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        c.close();
        return ids;
    }

    private static void assertUnsupported(Runnable call) {
        try {
            call.run();
            fail("expected UnsupportedOperationException");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void providerAnswersEachUriByItsRules() {
        // Uses the same yyyy-MM-dd form as created_dt, so proverbs b and c fall on today and a
        // does not.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        proverb("a", "2026-01-01 08:00:00");
        proverb("b", today + " 08:00:00");
        proverb("c", today + " 09:00:00");
        final ContentResolver resolver = app.getContentResolver();

        // The whole list ignores the caller's selection and comes newest first.
        assertEquals(Arrays.asList("c", "b", "a"), ids(KotowazaContract.Kotowaza.buildKotowazaUri()));
        // The null-id URI gives a single proverb, the newest of today's: c at 09:00 rather than b
        // at 08:00.
        assertEquals(Arrays.asList("c"), ids(KotowazaContract.Kotowaza.buildKotowazaUri(null)));
        // The empty id matches no row, so three ids give two rows.
        assertEquals(2, ids(KotowazaContract.Kotowaza.buildMultiIdUri(new ArrayList<>(Arrays.asList("a", "", "c")))).size());
        assertEquals(Arrays.asList("b"), ids(KotowazaContract.Kotowaza.buildMultiIdUri(new ArrayList<>(Arrays.asList("b")))));

        ContentValues read = new ContentValues();
        read.put("read", 1);
        assertEquals(1, resolver.update(KotowazaContract.Kotowaza.buildKotowazaUri("a"), read, null, null));
        // The caller's selection is ANDed with the id: proverb a is level 5, so level = 4 updates
        // nothing.
        assertEquals(0, resolver.update(KotowazaContract.Kotowaza.buildKotowazaUri("a"), read, "level = ?", new String[]{"4"}));

        final ContentValues withRowId = new ContentValues();
        withRowId.put("_id", 7);
        // Inserting with an explicit _id is refused.
        assertUnsupported(() -> resolver.insert(KotowazaContract.Kotowaza.buildKotowazaUri(), withRowId));
        assertUnsupported(() -> resolver.update(KotowazaContract.TestResults.buildTestResultsUri(), read, null, null));
        // getType still answers for test results even though updating them is refused.
        assertEquals(KotowazaContract.TestResults.CONTENT_TYPE, resolver.getType(KotowazaContract.TestResults.buildTestResultsUri()));

        // The questions list takes the caller's selection; one question is found by its id.
        insertQuestions("5", 2, 0);
        insertQuestions("4", 1, 100);
        // Unlike the proverb list, this URI applies level = 5, so two of the three questions come
        // back.
        Cursor questions = resolver.query(KotowazaContract.Questions.buildQuestionsUri(), new String[]{"id"}, "level = ?", new String[]{"5"}, null);
        assertEquals(2, questions.getCount());
        questions.close();
        assertEquals(Arrays.asList("q4_100"), ids(KotowazaContract.Questions.buildQuestionUri("q4_100")));

        // A device whose language writes other digits still finds today's proverb.
        Locale locale = Locale.getDefault();
        // The default locale is changed only around this single call and restored in finally, so
        // later code keeps the original.
        Locale.setDefault(new Locale("my"));
        try {
            assertEquals(Arrays.asList("c"), ids(KotowazaContract.Kotowaza.buildKotowazaUri(null)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void questionHelperKeepsToTheLevelAndFindsDistractorsOfTheLengthFirst() {
        insertQuestions("5", 25, 0);
        insertQuestions("4", 3, 100);
        QuestionDatabaseHelper questions = new QuestionDatabaseHelper(app, "5");
        // 25 level-5 questions give a set of 20, while level 4's three questions are all returned.
        assertEquals(20, questions.getQuestionsSet().size());
        assertEquals(3, new QuestionDatabaseHelper(app, "4").getQuestionsSet().size());

        // No level-5 kanji is three characters long: the length steps down until three are found.
        List<AnswerItem> answers = questions.getRandomAnswer("\u4e00\u4e01\u4e02", "kanji", 3);
        // Each distractor is one character long and lies among the 25 level-5 kanji, so none comes
        // from level 4, whose numbering starts at 100.
        assertEquals(3, answers.size());
        for (AnswerItem item : answers) {
            assertEquals(1, item.getKanji().length());
            assertTrue(item.getKanji().charAt(0) < 0x4E00 + 25);
        }
        // The target kanji itself is not among the distractors offered.
        assertFalse(questions.getRandomAnswer("\u4e00", "kanji", 3).stream().anyMatch(a -> a.getKanji().equals("\u4e00")));

        // Too few shorter answers: longer ones follow, none twice, and the call ends with what there is.
        for (String kanji : new String[]{"\u4e8c\u4e09", "\u56db", "\u4e94\u516d\u4e03"}) {
            ContentValues v = new ContentValues();
            v.put("id", kanji);
            v.put("question", "Q ---");
            v.put("kanji", kanji);
            v.put("hira_kata", "\u3042");
            v.put("mm_question", "MQ");
            v.put("mm_answer", "MA");
            // Level 3 holds only these three rows, of lengths two, one and three.
            v.put("level", "3");
            app.getContentResolver().insert(KotowazaContract.Questions.buildQuestionsUri(), v);
        }
        List<String> kanji = new ArrayList<>();
        for (AnswerItem item : new QuestionDatabaseHelper(app, "3").getRandomAnswer("\u516b\u4e5d", "kanji", 4)) {
            kanji.add(item.getKanji());
        }
        // For a two-character target asking for four, the other two-character word comes first,
        // then the shorter, then the longer, and only three come back because no more exist.
        assertEquals(Arrays.asList("\u4e8c\u4e09", "\u56db", "\u4e94\u516d\u4e03"), kanji);
    }

    @Test
    public void mistakenHelperKeepsOneRowPerWord() {
        MistakenDatabaseHelper mistakes = new MistakenDatabaseHelper(app);
        mistakes.addMistakenToDB("5", "山 (やま)");
        // Adding the same word under level 4 makes no second row and leaves the stored level at 5.
        mistakes.addMistakenToDB("4", "山 (やま)");
        mistakes.addMistakenToDB("5", "川 (かわ)");
        assertEquals(2, count("mistaken", null));
        assertEquals("5", value("SELECT level FROM mistaken WHERE vocab = '山 (やま)'"));
        // deleteItem removes the row by the word alone.
        mistakes.deleteItem("山 (やま)");
        assertEquals(1, count("mistaken", null));
    }
}
