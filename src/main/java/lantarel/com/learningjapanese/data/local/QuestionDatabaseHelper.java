package lantarel.com.learningjapanese.data.local;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import lantarel.com.learningjapanese.Config;
import lantarel.com.learningjapanese.data.model.AnswerItem;
import lantarel.com.learningjapanese.data.model.QuestionItem;
import lantarel.com.learningjapanese.providers.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "questions" table, filtered by the level given at construction.
 */
public class QuestionDatabaseHelper {

    private static final String QUESTION_ITEMS = "questions";

    private Context context;
    private String level;
    private DatabaseHelper dbhelper;
    private SQLiteDatabase db;

    public QuestionDatabaseHelper(Context c, String level) {
        this.context = c;
        this.level = level;
        dbhelper = DatabaseHelper.getInstance(context);
    }

    public void close() {
        db.close();
    }

    public void open() throws SQLiteException {
        try {
            db = dbhelper.getWritableDatabase();
        } catch (SQLiteException sqle) {

        }
    }

    /**
     * Returns up to 20 questions of this level in random order, so each call can differ. It
     * returns fewer if the level has fewer rows, and an empty list if it has none.
     */
    public List<QuestionItem> getQuestionsSet() {
        List<QuestionItem> items = new ArrayList<>();
        open();
        Cursor c = db.query(QUESTION_ITEMS,
                new String[]{"question", "kanji", "hira_kata", "mm_question", "mm_answer"},
                "level = ?", new String[]{level}, null, null,
                "RANDOM()", Integer.toString(Config.NUM_OF_QUESTIONS));
        if(c != null){
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body is skipped.
            c.moveToFirst();
            while(!c.isAfterLast()) {
                items.add(new QuestionItem(c.getString(c.getColumnIndex("question")),
                        c.getString(c.getColumnIndex("kanji")),
                        c.getString(c.getColumnIndex("hira_kata")),
                        c.getString(c.getColumnIndex("mm_question")),
                        c.getString(c.getColumnIndex("mm_answer"))));
                c.moveToNext();
            }
            c.close();
        }
        close();
        return items;
    }

    /**
     * Collects totalCount answers from this level whose ansColumn differs from ans and has the
     * current target length. ansColumn is spliced into the SQL text, so it must be a column name
     * of questions. The loop returns once totalCount items are gathered, or with fewer once every
     * length up to the level's longest answer was tried.
     */
    public List<AnswerItem> getRandomAnswer(String ans, String ansColumn, int totalCount){
        List<AnswerItem> items = new ArrayList<>();
        int ansLength = ans.length();
        boolean longer = false;
        open();
        long longest = DatabaseUtils.longForQuery(db, "SELECT max(length(" + ansColumn + ")) FROM "
                + QUESTION_ITEMS + " WHERE level = ?", new String[]{level});
        while((items == null || items.size() < (totalCount)) && (!longer || ansLength <= longest)){
            int count;
            if(items != null){
                // Each pass asks only for the rows still missing.
                count = totalCount - items.size();
            }else {
                count = totalCount;
            }
            String[] selectionArgs = {level, ans};
            Cursor c = db.query(QUESTION_ITEMS,
                    new String[]{"DISTINCT kanji", "hira_kata", "mm_answer"},
                    "level = ? AND " +ansColumn + " != ? " +
                            "AND length("+ansColumn+") = " + ansLength,
                    selectionArgs, null, null,
                    "RANDOM()", Integer.toString(count));

            if(c != null) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    items.add(new AnswerItem(c.getString(c.getColumnIndex("kanji")),
                            c.getString(c.getColumnIndex("hira_kata")),
                            c.getString(c.getColumnIndex("mm_answer"))));
                    c.moveToNext();
                }
                Log.i("QuesDB", items.toString());
                c.close();
            }
            // The target length drops by one per pass down to 1, then climbs on from the answer's
            // own length, so no length is asked twice. For an answer of length 3 in a level whose
            // longest answer has 5 the passes use lengths 3, 2, 1, 4, 5.
            if(ansLength > 1 && !longer){
                ansLength--;
            }else{
                if(!longer) ansLength = ans.length();
                longer = true;
                ansLength++;
            }
        }

        close();
        return items;
    }
}
