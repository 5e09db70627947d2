/*
 * Base class for Robolectric tests. Before each test it takes the application, resets static
 * fields and points the HTTP proxy and the Facebook Graph URL at a closed local port. After each
 * test it stops any server, clears those properties, closes the database helper and resets the
 * statics again. The helpers seed state through the app's own code (signIn, insertQuestions) and
 * start activities through their full lifecycle. Others read started intents, drive the main
 * looper, and count or read rows straight from the database.
 */
package lantarel.com.learningjapanese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;

import lantarel.com.learningjapanese.data.model.Users;
import lantarel.com.learningjapanese.providers.DatabaseHelper;
import lantarel.com.learningjapanese.providers.KotowazaContract;
import lantarel.com.learningjapanese.util.AccountUtils;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Shared set-up: the app's static state is reset around each test (Robolectric keeps classes
 * loaded between tests), and the local server from stubs/ can be started on a copy of its data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Each test gets a new temporary folder, removed afterwards, to hold its copy of the server
     * data.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected Application app;
    protected LocalServer server;
    protected File data;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resetting here as well as in teardown means each test starts from cleared statics,
        // whatever ran before it.
        resetStatics();
        // Until a test starts the local server, every server address refuses at once.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        System.setProperty("facebook.graph.url", "http://127.0.0.1:1");
    }

    @After
    public void tearDownApp() throws Exception {
        // server stays null unless the test called startServer.
        if (server != null) {
            server.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("facebook.graph.url");
        // The helper is closed before sInstance is cleared, so no open database is left behind by
        // the dropped instance.
        DatabaseHelper.getInstance(app).close();
        resetStatics();
    }

    /** Starts the local server on a copy of stubs/server/data, which a test may change. */
    protected void startServer() throws Exception {
        data = temp.newFolder("data");
        // The stub folder is read relative to the working directory, and each file keeps its name
        // in the copy.
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = new LocalServer(0, data);
        server.useForThisProcess();
    }

    /** A signed-in user, stored through the app's own Users.updateAccount. */
    protected void signIn(String level) {
        // The token and profile make the app see a Facebook session; as in LoginActivity, the
        // account name is set before updateAccount.
        AccessToken.setCurrentAccessToken(new AccessToken("token"));
        Profile.setCurrentProfile(new Profile("10001"));
        AccountUtils.setActiveAccountName(app, "Aung Aung");
        Users user = new Users();
        user.id = "10001";
        user.name = "Aung Aung";
        user.email = "aung@example.com";
        user.age_range = new org.json.JSONArray().put("21+");
        user.updateAccount(app);
        // With a null level no level is stored, so LoginActivity would send this user to
        // LevelTestActivity.
        if (level != null) {
            AccountUtils.setPrefUserLevel(app, level);
            Users.updateCurrentAccountLevel(app, level);
        }
    }

    protected <T extends Activity> T start(Class<T> type) {
        // setup() drives the activity through create, start, resume and visible, so any redirect
        // in onCreate has already happened when this returns.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent nextStarted() {
        // Each call takes the next intent off the queue, so two calls return two successive
        // starts.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for background work such as HTTP calls. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 25 ms sleep give the condition about five seconds before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met in time");
    }

    protected int count(String table, String where) {
        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT count(*) FROM " + table + (where == null ? "" : " WHERE " + where), null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    protected String value(String sql) {
        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(sql, null);
        // Returns the first column of the first row, or null when the query finds no rows.
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    /** Questions of a level, inserted through KotowazaProvider: one-character kanji, two-kana readings. */
    protected void insertQuestions(String level, int count, int from) {
        // from offsets the numbering so that several calls get distinct ids: insertQuestions("4",
        // 1, 100) makes id q4_100.
        for (int i = from; i < from + count; i++) {
            ContentValues v = new ContentValues();
            v.put("id", "q" + level + "_" + i);
            v.put("question", "Q" + i + " ---");
            v.put("kanji", String.valueOf((char) (0x4E00 + i)));
            v.put("hira_kata", "\u3042" + (char) (0x304B + i));
            v.put("mm_question", "MQ" + i);
            v.put("mm_answer", "MA" + i);
            v.put("level", level);
            app.getContentResolver().insert(KotowazaContract.Questions.buildQuestionsUri(), v);
        }
    }

    /**
     * Each field named here holds state that would otherwise carry over between tests, because the
     * classes stay loaded.
     */
    private static void resetStatics() throws Exception {
        reset(DatabaseHelper.class, "sInstance", null);
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        reset(com.facebook.FacebookSdk.class, "applicationContext", null);
        reset(lantarel.com.learningjapanese.activities.ResultActivity.class, "sResultCount", 0);
        reset(lantarel.com.learningjapanese.activities.ResultActivity.class, "sAllUserScore", 0);
        reset(lantarel.com.learningjapanese.activities.MainActivity.class, "newPostCount", 0);
        reset(lantarel.com.learningjapanese.sync.SyncHelper.class, "mOperation", 0);
        reset(lantarel.com.learningjapanese.sync.SyncHelper.class, "mError", null);
        reset(lantarel.com.learningjapanese.adapters.AndroidSound.class, "mute", true);
        // The list is emptied in place rather than replaced.
        Field mistakes = lantarel.com.learningjapanese.activities.BaseActivity.class.getDeclaredField("mistakenItemList");
        mistakes.setAccessible(true);
        ((java.util.List<?>) mistakes.get(null)).clear();
    }

    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A field that is not static is skipped without error, leaving its value as it was.
        if (Modifier.isStatic(field.getModifiers())) {
            field.set(null, value);
        }
    }
}
