/*
 * Keeps the learner's words in the wordbook table. Adding a word already there stamps a new
 * updated_dt rather than inserting a second row, and getAllRecords lists level and vocab, latest
 * update first. deleteItem removes rows with that exact word. Every public method opens the shared
 * DatabaseHelper's database first. Add and delete close it before returning, while getAllRecords
 * leaves it open for the cursor it hands back.
 */
package lantarel.com.learningjapanese.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import lantarel.com.learningjapanese.providers.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WordbookDatabaseHelper {
    private SQLiteDatabase dataBase;
    private final Context mContext;
    private final DatabaseHelper myDbHelper;

    public WordbookDatabaseHelper(Context c) {
        mContext = c;
        myDbHelper = DatabaseHelper.getInstance(mContext);
    }

    public void close() {
        dataBase.close();
    }

    /**
     * Any SQLiteException is caught here, so dataBase keeps its former value, null if no open has
     * succeeded yet.
     */
    public void open() throws SQLiteException {
        try {
            dataBase = myDbHelper.getWritableDatabase();
        } catch (SQLiteException sqle) {

        }
    }

    /**
     * The result is the inserted row id for a new word, or the count of rows changed when an
     * existing word is refreshed.
     */
    public long addWordToDB(String level, String vocab) {
        open();
        ContentValues values = new ContentValues();
        // An exact match, the same as the "=" in deleteItem.
        Cursor duplicatedRecords = getOneRecord(vocab);
        long rowId;
        if (duplicatedRecords.getCount() == 0) {
            values.put("level", level);
            values.put("vocab", vocab);
            rowId = dataBase.insert("wordbook", null, values);
        } else {
            // The cursor starts before its first row; this step lands on it, and only that first
            // match is updated.
            duplicatedRecords.moveToNext();
            String id = duplicatedRecords.getString(duplicatedRecords.getColumnIndex("_id"));
            String[] id_list = {id};
            // Fixed-width digits in US locale make text order match time order for the updated_dt
            // DESC sort.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = new Date();
            values.put("updated_dt", dateFormat.format(date));
            rowId = dataBase.update("wordbook", values, "_id = ?", id_list);
        }
        if (duplicatedRecords != null)
            duplicatedRecords.close();
        close();

        return rowId;
    }

    /**
     * Runs on dataBase as it is, so it needs a prior open; addWordToDB calls open first.
     */
    private Cursor getOneRecord(String vocab) {
        String[] selectionArgs = {vocab};
        String[] columns = {"_id", "vocab"};
        return dataBase.query("wordbook", columns, "vocab = ?", selectionArgs, null, null, null);
    }

    public Cursor getAllRecords() {
        open();
        String[] columns = {"level", "vocab"};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = "updated_dt DESC";
        return dataBase.query("wordbook", columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public void deleteItem(String vocab) {
        open();
        String whereClause = "vocab = ?";
        String[] whereArgs = {vocab};
        dataBase.delete("wordbook", whereClause, whereArgs);
        close();
    }
}
