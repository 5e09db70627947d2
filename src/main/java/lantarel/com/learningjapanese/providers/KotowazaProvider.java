/*
 * Exposes the kotowaza, questions and users tables of the app's SQLite database through content
 * URIs. A static UriMatcher turns each incoming URI into an integer code. query, insert, update
 * and getType switch on that code to pick a table and, for id paths, build a where clause from the
 * path segments, and SelectionBuilder assembles and runs the SQL. The database comes from a
 * DatabaseHelper singleton fetched in onCreate and opened again on each call. Inserts and kotowaza
 * updates notify their URI, and query registers each cursor on its URI so those notices can reach
 * it.
 */
package lantarel.com.learningjapanese.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import lantarel.com.learningjapanese.util.SelectionBuilder;

public class KotowazaProvider extends ContentProvider {

    /**
     * Built once when the class loads; the codes below group by hundreds: kotowaza paths in the
     * 100s, questions in the 200s, test results in the 300s and users in the 400s.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    private static final int KOTOWAZA = 100;
    private static final int KOTOWAZA_ID = 101;
    private static final int KOTOWAZA_ID_MULTI = 102;
    private static final int KOTOWAZA_TODAY = 103;

    private static final int QUESTIONS = 200;
    private static final int QUESTIONS_ID = 201;
    private static final int QUESTIONS_ID_MULTI = 202;

    private static final int TEST_RESULTS = 300;
    private static final int TEST_RESULTS_ID = 301;

    private static final int USERS = 400;
    private static final int USER_ID = 401;

    private DatabaseHelper dbhelper;
    /**
     * Reassigned at the start of every query, insert and update, so it holds whichever database
     * handle was opened last.
     */
    private SQLiteDatabase db;

    // Content URI builder

    //content://lantarel.com.learningjapanese.providers.KotowazaProvider/kotowaza
    private static UriMatcher buildUriMatcher() {
        // Any path not added below, including the bare authority, matches as NO_MATCH and reaches
        // the default branch of each switch, which throws.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(KotowazaContract.CONTENT_AUTHORITY, "kotowaza",KOTOWAZA);
        // The literal segments today and ids are added before the wildcard. kotowaza/ids/3,5 has
        // three segments and matches KOTOWAZA_ID_MULTI, while kotowaza/5 has two and matches
        // KOTOWAZA_ID.
        matcher.addURI(KotowazaContract.CONTENT_AUTHORITY, "kotowaza/today/*",KOTOWAZA_TODAY);
        matcher.addURI(KotowazaContract.CONTENT_AUTHORITY, "kotowaza/ids/*",KOTOWAZA_ID_MULTI);
        matcher.addURI(KotowazaContract.CONTENT_AUTHORITY, "kotowaza/*",KOTOWAZA_ID);

        matcher.addURI(KotowazaContract.CONTENT_AUTHORITY, "questions",QUESTIONS);
        matcher.addURI(KotowazaContract.CONTENT_AUTHORITY, "questions/ids/*",QUESTIONS_ID_MULTI);
        matcher.addURI(KotowazaContract.CONTENT_AUTHORITY, "questions/*",QUESTIONS_ID);

        matcher.addURI(KotowazaContract.CONTENT_AUTHORITY, "testresults",TEST_RESULTS);
        matcher.addURI(KotowazaContract.CONTENT_AUTHORITY, "testresults/*",TEST_RESULTS_ID);

        matcher.addURI(KotowazaContract.CONTENT_AUTHORITY, "users",USERS);
        matcher.addURI(KotowazaContract.CONTENT_AUTHORITY, "users/*",USER_ID);
        return matcher;
    }


    @Override
    public boolean onCreate() {
        // Only the helper is fetched here; each query, insert and update opens the database
        // itself. Returning true reports that the provider loaded.
        dbhelper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        db = dbhelper.getReadableDatabase();

        final SelectionBuilder builder = new SelectionBuilder();
        int uriMatch = sUriMatcher.match(uri);
        Cursor c ;
        switch (uriMatch){
            case KOTOWAZA : {
                builder.table("kotowaza");
                // This case ignores the caller's selection and sort order: every kotowaza row
                // comes back, newest created_dt first.
                c = builder.query(db,projection,"created_dt DESC ");
                break;
            }
            case KOTOWAZA_ID : {
                builder.table("kotowaza");
                // For kotowaza/5 the path segments are [kotowaza, 5], so index 1 is the id.
                final String kotowaza_id = uri.getPathSegments().get(1);
                builder.where("id = ?",kotowaza_id);
                c = builder.query(db,projection,sortOrder);
                break;
            }

            case KOTOWAZA_ID_MULTI : {
                builder.table("kotowaza");
                // For kotowaza/ids/3,5,8 index 2 holds the comma separated list 3,5,8, which
                // addMultiSelector turns into a where clause.
                final String kotowaza_id = uri.getPathSegments().get(2);
                addMultiSelector(builder,"id",kotowaza_id);
                c = builder.query(db,projection,sortOrder);
                break;
            }

            case KOTOWAZA_TODAY : {
                builder.table("kotowaza");
                // The third segment is compared with SQLite's date() of created_dt, which yields
                // year-month-day text, so the caller must pass the date in that form.
                final String date = uri.getPathSegments().get(2);
                builder.where("date(created_dt) = ?",date);
                // The LIMIT rides on the end of the ORDER BY text, so at most one row comes back:
                // the newest one of that day.
                c = builder.query(db,projection, "created_dt DESC LIMIT 1");
                break;
            }

            case QUESTIONS : {
                builder.table("questions");
                builder.where(selection,selectionArgs);
                c = builder.query(db,projection,sortOrder);
                break;
            }

            case QUESTIONS_ID : {
                builder.table("questions");
                final String questions_id = uri.getPathSegments().get(1);
                builder.where("id = ?",questions_id);
                c = builder.query(db,projection,sortOrder);
                break;
            }

            case QUESTIONS_ID_MULTI : {
                builder.table("questions");
                final String questions_id = uri.getPathSegments().get(2);
                addMultiSelector(builder,"id",questions_id);
                c = builder.query(db,projection,sortOrder);
                break;
            }

            case USERS : {
                builder.table("users");
                // USERS and QUESTIONS are the matches that apply the caller's selection and
                // arguments.
                builder.where(selection,selectionArgs);
                c = builder.query(db,projection,sortOrder);
                break;
            }

            case USER_ID : {
                builder.table("users");
                final String user_id = uri.getPathSegments().get(1);
                builder.where("id = ?",user_id);
                c = builder.query(db,projection,sortOrder);
                break;
            }

            // Codes that are matched but have no case here, such as the test result URIs, also end
            // up here and throw.
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        // Registering the cursor on its URI lets the notifyChange calls in insert and update reach
        // it. Without a Context the cursor is returned unregistered.
        Context ctx = getContext();
        if (ctx != null){
            c.setNotificationUri(ctx.getContentResolver(),uri);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db = dbhelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        long rowId;
        switch (match){
            case KOTOWAZA : {
                // A kotowaza insert that supplies its own _id is refused, so that table gets its
                // row id only from the insert.
                if ( values.containsKey("_id") ){
                    throw new UnsupportedOperationException();
                }else {
                    // insertOrThrow throws an SQLException on failure instead of returning -1.
                    // Every branch that reaches the break has therefore stored a real row id.
                    rowId = db.insertOrThrow("kotowaza",null,values);
                }
                break;
            }

            case QUESTIONS : {
                rowId = db.insertOrThrow("questions",null,values);
                break;
            }

            case USERS : {
                rowId = db.insertOrThrow("users",null,values);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }

        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id is appended to the collection URI; for example questions with id 12 gives
        // questions/12, which matches QUESTIONS_ID.
        return ContentUris.withAppendedId(uri,rowId);
    }

    @Override
    public String getType(Uri uri) {
        // List types go to the collection and multi-id codes because they can yield several rows.
        // The today code gets an item type because its query returns at most one row.
        int match = sUriMatcher.match(uri);
        switch (match){
            case KOTOWAZA : {
                return KotowazaContract.Kotowaza.CONTENT_TYPE;
            }
            case KOTOWAZA_ID : {
                return KotowazaContract.Kotowaza.CONTENT_ITEM_TYPE;
            }

            case KOTOWAZA_TODAY: {
                return KotowazaContract.Kotowaza.CONTENT_ITEM_TYPE;
            }

            case QUESTIONS : {
                return KotowazaContract.Questions.CONTENT_TYPE;
            }

            case QUESTIONS_ID : {
                return KotowazaContract.Questions.CONTENT_ITEM_TYPE;
            }

            case QUESTIONS_ID_MULTI : {
                return KotowazaContract.Questions.CONTENT_TYPE;
            }

            case KOTOWAZA_ID_MULTI: {
                return KotowazaContract.Kotowaza.CONTENT_TYPE;
            }

            case TEST_RESULTS : {
                return KotowazaContract.TestResults.CONTENT_TYPE;
            }

            case TEST_RESULTS_ID : {
                return KotowazaContract.TestResults.CONTENT_ITEM_TYPE;
            }

            case USERS : {
                return KotowazaContract.Users.CONTENT_TYPE;
            }

            case USER_ID : {
                return KotowazaContract.Users.CONTENT_ITEM_TYPE;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        db = dbhelper.getWritableDatabase();
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);

        String id;
        int count;
        switch (match){
            case KOTOWAZA_ID : {
                // This gives the same id as path segment 1, since the id codes match only
                // two-segment paths.
                id = uri.getLastPathSegment();
                // The id clause and the caller's selection are both added to the builder, and
                // update returns the number of rows changed.
                count = builder.table("kotowaza")
                        .where("id=?",id)
                        .where(selection,selectionArgs)
                        .update(db,values);

                // Observers hear about the change only when at least one row was updated.
                if ( count > 0){
                    getContext().
                            getContentResolver()
                            .notifyChange(uri,null);
                }
                break;
            }

            case QUESTIONS_ID : {
                id = uri.getLastPathSegment();
                count = builder.table("questions")
                        .where("id=?",id)
                        .where(selection,selectionArgs)
                        .update(db,values);
                break;
            }

            case USER_ID : {
                id = uri.getLastPathSegment();
                count = builder.table("users")
                        .where("id=?",id)
                        .where(selection,selectionArgs)
                        .update(db,values);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }

        return count;
    }

    /**
     *  Adds a where clause matching the column against a comma separated list of values.
     */
    private void addMultiSelector(SelectionBuilder builder,String column,String selectors){
        // split drops trailing empty strings, so input made only of commas gives zero items. In
        // that case no clause is added and this column does not filter the query.
        String[] selectorAry = selectors.split(",");
        if (selectorAry.length == 0){ return; }

        // One value becomes a plain equality and several become IN. For example 3,5,8 gives id IN
        // (?,?,?) with the three values as bound arguments, not as text pasted into the SQL.
        if (selectorAry.length == 1){
            builder.where(column + " = ?",selectorAry[0]);
        }else{
            String multiSelector = makeQuestionMarkTuple(selectorAry.length);
            builder.where(column + " IN " + multiSelector,selectorAry);
        }
    }

    /**
     * Builds a parenthesised list of i placeholders: 1 gives (?), 3 gives (?,?,?), and anything
     * below 1 gives ().
     */
    private String makeQuestionMarkTuple(int i){
        if (i < 1 ){ return "()"; }

        StringBuilder sb = new StringBuilder();
        sb.append("(?");

        for (int j = 1 ; j < i ; j++){
            sb.append(",?");
        }
        sb.append(")");
        return sb.toString();
    }

}
