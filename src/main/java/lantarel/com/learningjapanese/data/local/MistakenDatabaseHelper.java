/*
 * Keeps words in the mistaken table. Adding a word already there refreshes its updated_dt instead
 * of inserting it again, and listing returns level and vocab with the newest update first.
 * Deleting removes every row holding that exact word. Each public method opens the database from
 * the shared DatabaseHelper. Add and delete close it again, but getAllRecords leaves it open
 * because the cursor it returns reads from it.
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

public class MistakenDatabaseHelper {
    private SQLiteDatabase dataBase;
    private final Context mContext;
    private final DatabaseHelper myDbHelper;

    public MistakenDatabaseHelper(Context c) {
        mContext = c;
        myDbHelper = DatabaseHelper.getInstance(mContext);
    }
    public void close() {
        dataBase.close();
    }

    /**
     * A failed open is swallowed, leaving dataBase as it was, which is null before the first
     * success.
     */
    public void open() throws SQLiteException {
            try {
                dataBase = myDbHelper.getWritableDatabase();
            } catch (SQLiteException sqle) {

            }
    }
    /**
     * Returns the new row id from insert or, for a word already stored, the number of rows that
     * update changed.
     */
    public long addMistakenToDB(String level, String vocab) {
        open();
        ContentValues values = new ContentValues();
        // An exact match, the same as the "=" used in deleteItem.
        Cursor duplicatedRecords = getOneRecord(vocab);
        long rowId;
        if (duplicatedRecords.getCount() == 0) {
            values.put("level", level);
            values.put("vocab", vocab);
            rowId = dataBase.insert("mistaken", null, values);
        } else {
            // Moves from before the first row onto it, so only the first matching row is
            // refreshed.
            duplicatedRecords.moveToNext();
            String id = duplicatedRecords.getString(duplicatedRecords.getColumnIndex("_id"));
            String[] id_list = {id};
            // Locale.US keeps the digits ASCII, and this fixed-width format sorts as text in time
            // order, which the updated_dt DESC ordering depends on.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = new Date();
            values.put("updated_dt", dateFormat.format(date));
            rowId = dataBase.update("mistaken", values, "_id = ?", id_list);
        }
        duplicatedRecords.close();
        close();

        return rowId;
    }

    public Cursor getAllRecords() {
        open();
        String[] columns = {"level", "vocab"};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = "updated_dt DESC";
        return dataBase.query("mistaken", columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    private Cursor getOneRecord(String vocab) {
        String[] selectionArgs = {vocab};
        String[] columns = {"_id", "vocab"};
        return dataBase.query("mistaken", columns, "vocab = ?", selectionArgs, null, null, null);
    }

    /**
     * Deletes by exact match, as the lookup used when adding.
     */
    public void deleteItem(String vocab) {
        open();
        String whereClause = "vocab = ?";
        String[] whereArgs = {vocab};
        dataBase.delete("mistaken", whereClause, whereArgs);
        close();
    }
}
