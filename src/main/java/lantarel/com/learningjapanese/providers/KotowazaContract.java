/*
 * Defines the content URIs, MIME types and column names for the KotowazaProvider authority. Each
 * of Kotowaza, Questions, TestResults and Users builds its CONTENT_URI by appending one path
 * segment to BASE_CONTENT_URI. Their builders add an id, a dated segment pair or a comma-joined id
 * list after that. The column interfaces supply the names DatabaseHelper uses in its DDL, and the
 * get*Id helpers read back the segment right after the table path.
 */
package lantarel.com.learningjapanese.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class KotowazaContract {

    /**
     * Authority part of every content URI built here; a ContentResolver routes each URI to the
     * provider declared with this same authority.
     */
    public static final String CONTENT_AUTHORITY = "lantarel.com.learningjapanese.providers.KotowazaProvider";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://"+ CONTENT_AUTHORITY);

    private static final String PATH_KOTOWAZA = "kotowaza";

    private static final String PATH_QUESTIONS = "questions";

    private static final String PATH_USERS = "users";

    private static final String PATH_TESTRESULTS = "testresults";

    /**
     * Marks a multi-id URI of the form CONTENT_URI/ids/<comma list>.
     */
    protected static final String MULTI_IDS = "ids";

    /**
     * Trims each entry, skips null and empty ones, and joins the rest with commas, so ["a", "", "
     * b "] gives "a,b". An empty list gives "", and a null list throws NullPointerException in the
     * loop.
     */
    public static String multiSelecterBuilder(ArrayList<String> selectors){
        final StringBuilder sb = new StringBuilder();
        for (final String tag : selectors) {
            if(!TextUtils.isEmpty(tag)){
                // The comma goes in only once something is already in the builder, so skipped
                // entries leave no leading or doubled commas.
                if(sb.length() > 0) sb.append(",");
                sb.append(tag.trim());
            }
        }
        return sb.toString();
    }

    public interface CommonColumns {

        String LEVEL = "level";

        String CREATED_DT = "created_dt";

        String CREATOR_ID = "creator_id";

        String UPDATED_DT = "updated_dt";

        String UPDATER_ID = "updater_id";

        String DELETE_FLAG = "delete_flag";
    }

    /**
     * Package-private, but its constants are reachable from any package as Kotowaza.JPN_PROVERB
     * and so on, through the public class that implements it.
     */
    interface KotowazaColumns{

        String KOTOWAZAID = "id";

        String JPN_PROVERB = "jpn_proverb";

        String JPN_EXPLAIN = "jpn_explain";

        String MM_PROVERB = "mm_proverb";

        String MM_EXPLAIN = "mm_explain";

        String READ = "read";
    }

    public static class Kotowaza implements KotowazaColumns, BaseColumns, CommonColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_KOTOWAZA).build();

        /**
         * The dir type describes a set of rows and the item type a single row, following
         * ContentResolver's cursor MIME prefixes.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.jpnlearning.kotowaza";

        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.jpnlearning.kotowaza";

        /**
         * Used as an ORDER BY clause with no direction, so SQLite sorts oldest created_dt first.
         */
        public static final String DEFAULT_SORT = CREATED_DT;

        public static final String TODAY = "today";

        public static Uri buildKotowazaUri(){
            return CONTENT_URI;
        }

        /**
         * With an id, returns CONTENT_URI/<id>. With null, returns CONTENT_URI/today/<yyyy-MM-dd>
         * for the device's current date in the default time zone, so the value changes at local
         * midnight. Locale.US keeps the digits ASCII whatever the device locale.
         */
        public static Uri buildKotowazaUri(String kotowazaId){

            if(kotowazaId != null){
                return CONTENT_URI.buildUpon().appendPath(kotowazaId).build();
            }else{
                Long timeNow = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                calendar.setTimeInMillis(timeNow);
                final String now = formatter.format(calendar.getTime());
                return CONTENT_URI.buildUpon().appendPath(TODAY).appendPath(now).build();
            }
        }

        /**
         * Produces CONTENT_URI/ids/<joined list>; for example, ids ["3", "7"] give
         * .../kotowaza/ids/3,7 once the segment is decoded.
         */
        public static Uri buildMultiIdUri(ArrayList<String> ids){
            return CONTENT_URI.buildUpon().appendPath(MULTI_IDS).appendPath(multiSelecterBuilder(ids)).build();
        }
    }

    /**
     * Both MistakenColumns and WordbookColumns map their id to _id and repeat LEVEL, so _ID refers
     * to each table's AUTOINCREMENT key.
     */
    public interface MistakenColumns {

        String MISTAKEN_ID = BaseColumns._ID;

        String VOCAB = "vocab";

        String LEVEL = CommonColumns.LEVEL;
    }

    public interface WordbookColumns {

        String WORDBOOK_ID = BaseColumns._ID;

        String VOCAB = "vocab";

        String LEVEL = CommonColumns.LEVEL;
    }

    interface QuestionsColumns{

        String QUESTION_ID = "id";

        String QUESTION = "question";

        String KANJI = "kanji";

        String HIRA_KATA = "hira_kata";

        String MM_QUESTION = "mm_question";

        String MM_ANSWER = "mm_answer";

        /**
         * MARK and MARKED both expand to "marked", so either one names the same column.
         */
        String MARK = "marked";

        String MARKED = "marked";
    }

    /**
     * Unlike Kotowaza, this class does not implement BaseColumns, which matches a questions table
     * whose only key is the text id.
     */
    public static class Questions implements QuestionsColumns, CommonColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_QUESTIONS).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.jpnlearning.questions";

        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.jpnlearning.questions";

        /**
         * Sorting by the text id orders rows by string comparison, not by insertion.
         */
        public static final String DEFAULT_SORT = QUESTION_ID;

        public static Uri buildQuestionsUri(){
            return CONTENT_URI;
        }

        public static Uri buildQuestionUri(String questionsId) {
            return CONTENT_URI.buildUpon().appendPath(questionsId).build();
        }

        /**
         * Segment 0 is "questions" and segment 1 the id, so this suits CONTENT_URI/<id>. On a
         * multi-id URI it returns "ids", and on CONTENT_URI alone it throws
         * IndexOutOfBoundsException.
         */
        public static String getQuestionsId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static Uri buildMultiIdUri(ArrayList<String> ids){
            return CONTENT_URI.buildUpon().appendPath(MULTI_IDS).appendPath(multiSelecterBuilder(ids)).build();
        }
    }

    interface TestResultsColumns{

        String TEST_ID = "id";

        String TEST_TYPE = "email";

        String TEST_DT = "name";

        String USER_ID = "user_id";

        String GENDER = "gender";
    }

    public static class TestResults implements TestResultsColumns, CommonColumns {

        /**
         * The path is "testresults" while the table is test_results, so URI paths and table names
         * cannot be swapped for each other.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TESTRESULTS).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.jpnlearning.testresults";

        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.jpnlearning.testresults";

        public static final String DEFAULT_SORT = CREATED_DT;

        public static Uri buildTestResultsUri(){
            return CONTENT_URI;
        }

        /**
         * Appends the given value as the one segment after testresults, the segment that
         * getTestResultsId reads back.
         */
        public static Uri buildTestResultsUri(String questionsId) {
            return CONTENT_URI.buildUpon().appendPath(questionsId).build();
        }

        /**
         * Index 1 is the segment after testresults. A URI with no id segment throws
         * IndexOutOfBoundsException.
         */
        public static String getTestResultsId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    interface UsersColumns{

        String USER_ID = "id";

        String EMAIL = "email";

        String FB_NAME = "fb_name";

        String GENDER = "gender";

        String LOGGED_IN = "logged_in";

        String AGE_RANGE = "age_range";

        String IN_APP_NAME = "in_app_name";

        String FB_LAST_NAME = "fb_last_name";

        String FB_FIRST_NAME = "fb_first_name";

        String FB_LINK = "fb_link";
    }

    public static class Users implements UsersColumns, CommonColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USERS).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.jpnlearning.users";

        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.jpnlearning.users";

        /**
         * Rows sort by fb_name, ascending by default.
         */
        public static final String DEFAULT_SORT = FB_NAME;

        public static Uri buildUsersUri(){
            return CONTENT_URI;
        }

        public static Uri buildUsersUri(String userId) {
            return CONTENT_URI.buildUpon().appendPath(userId).build();
        }

        /**
         * Returns the segment that buildUsersUri(String) appends; as with the other getters, a URI
         * with no id segment throws IndexOutOfBoundsException.
         */
        public static String getUsersId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }
}
