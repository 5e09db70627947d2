/*
 * Opens the app's SQLite database through SQLiteAssetHelper, which takes the database from a file
 * packaged in the app's assets instead of building it in onCreate. getInstance hands out one
 * shared helper that holds only the application context. Tables lists the table names. The
 * *_TABLE_CREATE and *_TABLE_DROP strings assemble DDL from the column constants in
 * KotowazaContract, so renaming a column constant changes the generated SQL.
 */
package lantarel.com.learningjapanese.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {

    /**
     * File name of the database the helper opens, and of the packaged asset it is copied from.
     */
    private static final String DATABASE_NAME = "jpnlearning.db";

    /**
     * Raising this number makes the helper treat databases already on the device as older on the
     * next open and run its upgrade path.
     */
    private static final int DATABASE_VERSION = 101;
    private static DatabaseHelper sInstance;

    private Context context;

    /**
     * Private so instances come only from getInstance; the null factory selects the default cursor
     * factory.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the helper lazily on the first call; later calls return the same object and ignore
     * their context. synchronized stops two threads from both seeing null and creating two
     * helpers. getApplicationContext() keeps the helper from holding a short-lived Activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context){
        if (sInstance == null){
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public interface Tables{
        String KOTOWAZA = "kotowaza";
        String QUESTIONS = "questions";
        String WORDBOOK = "wordbook";
        String USERS = "users";
        String TEST_RESULTS = "test_results";
        String MISTAKEN = "mistaken";

    }

    /**
     * Passes the version change straight to SQLiteAssetHelper, so upgrades behave exactly as the
     * library defines for oldVersion to newVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * KOTOWAZAID expands to a column named id, separate from the integer _id primary key, so
     * lookups by proverb id and by _id hit different columns. SQLite applies only type affinity,
     * so lengths such as varchar(36) and tinyint(1) are not enforced. level is not null while the
     * audit columns may be null.
     */
    static final String KOTOWAZA_TABLE_CREATE = "create table " + Tables.KOTOWAZA + "("+
            BaseColumns._ID + " INTEGER PRIMARY KEY, "+
            KotowazaContract.KotowazaColumns.KOTOWAZAID + " varchar(36), "+
            KotowazaContract.KotowazaColumns.JPN_PROVERB + " text not null, " +
            KotowazaContract.KotowazaColumns.JPN_EXPLAIN + " text not null, " +
            KotowazaContract.KotowazaColumns.MM_PROVERB + " text not null, " +
            KotowazaContract.KotowazaColumns.MM_EXPLAIN + " text not null, " +
            KotowazaContract.KotowazaColumns.READ + " tinyint(1), " +
            KotowazaContract.CommonColumns.LEVEL+ " integer not null," +
            KotowazaContract.CommonColumns.CREATED_DT + " datetime, " +
            KotowazaContract.CommonColumns.CREATOR_ID + " varchar(32), " +
            KotowazaContract.CommonColumns.UPDATED_DT + " datetime, " +
            KotowazaContract.CommonColumns.UPDATER_ID + " varchar(32), " +
            KotowazaContract.CommonColumns.DELETE_FLAG + " tinyint(1));";

    /**
     * IF EXISTS makes each drop a no-op rather than an error when the table is absent.
     */
    static final String KOTOWAZA_TABLE_DROP = "DROP TABLE IF EXISTS "+ Tables.KOTOWAZA;

    /**
     * AUTOINCREMENT keeps deleted ids from being reused. created_dt and updated_dt default to
     * CURRENT_TIMESTAMP (UTC text) when an insert leaves them out. The same vocab may appear in
     * several rows here, unlike in wordbook.
     */
    static final String MISTAKEN_TABLE_CREATE = "create table " + Tables.MISTAKEN + "("+
            KotowazaContract.MistakenColumns.MISTAKEN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
            KotowazaContract.MistakenColumns.VOCAB + " text not null, "+
            KotowazaContract.CommonColumns.LEVEL + " integer not null, " +
            KotowazaContract.CommonColumns.CREATED_DT + " datetime DEFAULT CURRENT_TIMESTAMP, " +
            KotowazaContract.CommonColumns.CREATOR_ID + " varchar(32), " +
            KotowazaContract.CommonColumns.UPDATED_DT + " datetime DEFAULT CURRENT_TIMESTAMP, " +
            KotowazaContract.CommonColumns.UPDATER_ID + " varchar(32), " +
            KotowazaContract.CommonColumns.DELETE_FLAG + " tinyint(1));";

    static final String MISTAKEN_TABLE_DROP = "DROP TABLE IF EXISTS "+ Tables.MISTAKEN;

    /**
     * The text id is the primary key, so inserting an id that already exists fails with a
     * constraint error unless a conflict clause is given.
     */
    static final String QUESTIONS_TABLE_CREATE = "create table " + Tables.QUESTIONS + "("+
            KotowazaContract.QuestionsColumns.QUESTION_ID + " varchar(36) primary key, "+
            KotowazaContract.QuestionsColumns.QUESTION + " text not null, "+
            KotowazaContract.QuestionsColumns.KANJI + " text not null, "+
            KotowazaContract.QuestionsColumns.HIRA_KATA + " text not null, "+
            KotowazaContract.QuestionsColumns.MM_QUESTION + " text not null, "+
            KotowazaContract.QuestionsColumns.MM_ANSWER + " integer not null, "+
            KotowazaContract.QuestionsColumns.MARK + " tinyint(1), "+
            KotowazaContract.CommonColumns.LEVEL + " integer not null," +
            KotowazaContract.CommonColumns.CREATED_DT + " datetime, " +
            KotowazaContract.CommonColumns.CREATOR_ID + " varchar(32), " +
            KotowazaContract.CommonColumns.UPDATED_DT + " datetime, " +
            KotowazaContract.CommonColumns.UPDATER_ID + " varchar(32), " +
            KotowazaContract.CommonColumns.DELETE_FLAG + " tinyint(1));";

    static final String QUESTIONS_TABLE_DROP = "DROP TABLE IF EXISTS "+ Tables.QUESTIONS;

    /**
     * VOCAB is UNIQUE here, so adding a word that is already in the wordbook breaks the constraint
     * instead of creating a second row.
     */
    static final String WORDBOOK_TABLE_CREATE = "create table " + Tables.WORDBOOK + "(" +
            KotowazaContract.WordbookColumns.WORDBOOK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            KotowazaContract.WordbookColumns.VOCAB + " text not null UNIQUE, " +
            KotowazaContract.CommonColumns.LEVEL + " integer not null," +
            KotowazaContract.CommonColumns.CREATED_DT + " datetime DEFAULT CURRENT_TIMESTAMP, " +
            KotowazaContract.CommonColumns.CREATOR_ID + " varchar(32), " +
            KotowazaContract.CommonColumns.UPDATED_DT + " datetime DEFAULT CURRENT_TIMESTAMP, " +
            KotowazaContract.CommonColumns.UPDATER_ID + " varchar(32), " +
            KotowazaContract.CommonColumns.DELETE_FLAG + " tinyint(1));";

    static final String WORDBOOK_TABLE_DROP = "DROP TABLE IF EXISTS "+ Tables.WORDBOOK;

    /**
     * The text id is the primary key; email, fb_name, logged_in and level must be present on
     * insert, and logged_in is a text column.
     */
    static final String USERS_TABLE_CREATE = "create table " + Tables.USERS + "("+
            KotowazaContract.UsersColumns.USER_ID + " varchar(10) primary key, "+
            KotowazaContract.UsersColumns.EMAIL + " text not null, "+
            KotowazaContract.UsersColumns.FB_NAME + " text not null, "+
            KotowazaContract.UsersColumns.GENDER + " int(1), "+
            KotowazaContract.UsersColumns.LOGGED_IN + " text not null, "+
            KotowazaContract.CommonColumns.LEVEL + " integer not null," +
            KotowazaContract.CommonColumns.CREATED_DT + " datetime, " +
            KotowazaContract.CommonColumns.CREATOR_ID + " varchar(32), " +
            KotowazaContract.CommonColumns.UPDATED_DT + " datetime, " +
            KotowazaContract.CommonColumns.UPDATER_ID + " varchar(32), " +
            KotowazaContract.CommonColumns.DELETE_FLAG + " tinyint(1));";

    static final String USERS_TABLE_DROP = "DROP TABLE IF EXISTS "+ Tables.USERS;

    /**
     * user_id is required on every result row and links it to a users id only by value. TEST_TYPE
     * and TEST_DT expand to the column names email and name.
     */
    static final String TEST_RESULTS_TABLE_CREATE = "create table " + Tables.TEST_RESULTS + "("+
            KotowazaContract.TestResultsColumns.TEST_ID + " varchar(36) primary key, "+
            KotowazaContract.TestResultsColumns.TEST_TYPE + " text not null, "+
            KotowazaContract.TestResultsColumns.TEST_DT + " datetime not null, "+
            KotowazaContract.TestResultsColumns.USER_ID + " varchar(10) not null, "+
            KotowazaContract.CommonColumns.LEVEL + " integer not null," +
            KotowazaContract.CommonColumns.CREATED_DT + " datetime, " +
            KotowazaContract.CommonColumns.CREATOR_ID + " varchar(32), " +
            KotowazaContract.CommonColumns.UPDATED_DT + " datetime, " +
            KotowazaContract.CommonColumns.UPDATER_ID + " varchar(32), " +
            KotowazaContract.CommonColumns.DELETE_FLAG + " tinyint(1));";

    static final String TEST_RESULTS_TABLE_DROP = "DROP TABLE IF EXISTS "+ Tables.TEST_RESULTS;

    /**
     * Synchronized on this helper so concurrent close calls run one at a time. sInstance is kept,
     * so every later getInstance caller gets this same closed helper; its next getReadableDatabase
     * or getWritableDatabase call opens the database again.
     */
    @Override
    public synchronized void close() {
        super.close();
    }
}
