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

public class DataTest extends AppHarness {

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
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        proverb("a", "2026-01-01 08:00:00");
        proverb("b", today + " 08:00:00");
        proverb("c", today + " 09:00:00");
        final ContentResolver resolver = app.getContentResolver();

        // The whole list ignores the caller's selection and comes newest first.
        assertEquals(Arrays.asList("c", "b", "a"), ids(KotowazaContract.Kotowaza.buildKotowazaUri()));
        assertEquals(Arrays.asList("c"), ids(KotowazaContract.Kotowaza.buildKotowazaUri(null)));
        assertEquals(2, ids(KotowazaContract.Kotowaza.buildMultiIdUri(new ArrayList<>(Arrays.asList("a", "", "c")))).size());
        assertEquals(Arrays.asList("b"), ids(KotowazaContract.Kotowaza.buildMultiIdUri(new ArrayList<>(Arrays.asList("b")))));

        ContentValues read = new ContentValues();
        read.put("read", 1);
        assertEquals(1, resolver.update(KotowazaContract.Kotowaza.buildKotowazaUri("a"), read, null, null));
        assertEquals(0, resolver.update(KotowazaContract.Kotowaza.buildKotowazaUri("a"), read, "level = ?", new String[]{"4"}));

        final ContentValues withRowId = new ContentValues();
        withRowId.put("_id", 7);
        assertUnsupported(() -> resolver.insert(KotowazaContract.Kotowaza.buildKotowazaUri(), withRowId));
        assertUnsupported(() -> resolver.query(KotowazaContract.Questions.buildQuestionsUri(), null, null, null, null));
        assertUnsupported(() -> resolver.update(KotowazaContract.TestResults.buildTestResultsUri(), read, null, null));
    }

    @Test
    public void questionHelperKeepsToTheLevelAndFindsDistractorsOfTheLengthFirst() {
        insertQuestions("5", 25, 0);
        insertQuestions("4", 3, 100);
        QuestionDatabaseHelper questions = new QuestionDatabaseHelper(app, "5");
        assertEquals(20, questions.getQuestionsSet().size());
        assertEquals(3, new QuestionDatabaseHelper(app, "4").getQuestionsSet().size());

        // No level-5 kanji is three characters long: the length steps down until three are found.
        List<AnswerItem> answers = questions.getRandomAnswer("\u4e00\u4e01\u4e02", "kanji", 3);
        assertEquals(3, answers.size());
        for (AnswerItem item : answers) {
            assertEquals(1, item.getKanji().length());
            assertTrue(item.getKanji().charAt(0) < 0x4E00 + 25);
        }
        assertFalse(questions.getRandomAnswer("\u4e00", "kanji", 3).stream().anyMatch(a -> a.getKanji().equals("\u4e00")));
    }

    @Test
    public void mistakenHelperKeepsOneRowPerWord() {
        MistakenDatabaseHelper mistakes = new MistakenDatabaseHelper(app);
        mistakes.addMistakenToDB("5", "山 (やま)");
        mistakes.addMistakenToDB("4", "山 (やま)");
        mistakes.addMistakenToDB("5", "川 (かわ)");
        assertEquals(2, count("mistaken", null));
        assertEquals("5", value("SELECT level FROM mistaken WHERE vocab = '山 (やま)'"));
        mistakes.deleteItem("山 (やま)");
        assertEquals(1, count("mistaken", null));
    }
}
