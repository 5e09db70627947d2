/*
 * Checks the Facebook sign-in flow of LoginActivity under Robolectric: a tap on the login button
 * shows a dialog, and the button chosen there decides whether sign-in goes ahead or is cancelled.
 * A successful sign-in is checked against the users table, the active account name, the extras of
 * the requested sync and the daily alarm. Cancelled and failed sign-ins must leave no row. Other
 * tests check where an already signed-in user is sent, the redirect to login from MainActivity
 * without a user, the language toggle on the terms screen and the level choice.
 */
package lantarel.com.learningjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import lantarel.com.learningjapanese.activities.LevelTestActivity;
import lantarel.com.learningjapanese.activities.LoginActivity;
import lantarel.com.learningjapanese.activities.MainActivity;
import lantarel.com.learningjapanese.activities.TermsConditionActivity;
import lantarel.com.learningjapanese.providers.KotowazaContract;
import lantarel.com.learningjapanese.util.AccountUtils;
import lantarel.com.learningjapanese.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppHarness {

    /**
     * Starts a fresh LoginActivity, taps its login button and answers the latest AlertDialog with
     * the given button constant, BUTTON_POSITIVE to go ahead or BUTTON_NEGATIVE to cancel, then
     * returns the activity so callers can wait for it to finish.
     */
    private LoginActivity tapSignIn(int dialogButton) {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(dialogButton).performClick();
        return login;
    }

    /**
     * Reads the extras of the last sync request Robolectric recorded for the active account and
     * the app's authority, so it is only meaningful after something has requested a sync for that
     * pair.
     */
    private Bundle lastSyncExtras() {
        return ShadowContentResolver.getStatus(AccountUtils.getActiveAccount(app), KotowazaContract.CONTENT_AUTHORITY).syncExtras;
    }

    @Test
    public void signInStoresTheUserSetsUpSyncAndOpensTheLevelChoice() throws Exception {
        startServer();
        LoginActivity login = tapSignIn(DialogInterface.BUTTON_POSITIVE);
        // The Graph answer arrives asynchronously, so the test waits for the activity to finish
        // before it checks any effects.
        await(() -> login.isFinishing());

        assertEquals(LevelTestActivity.class.getName(), className(nextStarted()));
        assertEquals("Aung Aung", AccountUtils.getActiveAccountName(app));
        // The users row is keyed by the id the sign-in received, 10001 here, and value returns
        // each column as text, so logged_in reads as "1".
        assertEquals("1", value("SELECT logged_in FROM users WHERE id = '10001'"));
        assertEquals("aung@example.com", value("SELECT email FROM users WHERE id = '10001'"));
        assertEquals("21+", value("SELECT age_range FROM users WHERE id = '10001'"));
        // The first sign-in sets the daily alarm and asks for a full sync.
        assertTrue(lastSyncExtras().getBoolean("sync_all"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(PrefUtils.getSetupSync(app));

        // A later sign-in only updates the row and asks for the users sync.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        // The current token is static and lives on across activities in this process, so it is
        // cleared before the second sign-in.
        LoginActivity again = tapSignIn(DialogInterface.BUTTON_POSITIVE);
        await(() -> again.isFinishing());
        // Still one row: a second sign-in with the same id changes the existing row instead of
        // adding one.
        assertEquals(1, count("users", null));
        assertTrue(lastSyncExtras().getBoolean("sync_users"));
        // containsKey is used rather than getBoolean, so even a sync_all key set to false would
        // fail here.
        assertFalse(lastSyncExtras().containsKey("sync_all"));
    }

    @Test
    public void cancelledOrFailedSignInStaysAndWritesNoRow() throws Exception {
        LoginActivity login = tapSignIn(DialogInterface.BUTTON_NEGATIVE);
        idle();
        assertEquals("Log in cancelled", ShadowToast.getTextOfLatestToast());

        // No server: the Graph request fails.
        login.findViewById(R.id.login_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This Graph request is real HTTP and fails on a background thread, so the test polls
        // until the failure toast appears instead of idling once.
        await(() -> "Log in failed".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        assertNull(nextStarted());
        assertEquals(0, count("users", null));
    }

    @Test
    public void signedInUserGoesStraightOn() {
        // A null level routes LoginActivity to the level test; once a level is stored, it opens
        // MainActivity instead.
        signIn(null);
        start(LoginActivity.class);
        assertEquals(LevelTestActivity.class.getName(), className(nextStarted()));

        AccountUtils.setPrefUserLevel(app, "5");
        start(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void screensAskForSignInWithoutAUser() {
        MainActivity main = start(MainActivity.class);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), className(next));
        // Exactly CLEAR_TASK together with NEW_TASK, so the login screen replaces the whole task
        // and Back cannot return to MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertTrue(ShadowToast.showedToast("Log in with facebook is required"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void termsSwitchBetweenJapaneseAndMyanmar() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.txt_terms).performClick();
        // Starting it with the recorded intent gives the terms screen whatever LoginActivity sent.
        TermsConditionActivity terms = start(TermsConditionActivity.class, nextStarted());
        TextView title = (TextView) terms.findViewById(R.id.termcondition_title);
        ImageButton flag = (ImageButton) terms.findViewById(R.id.btn_switch_lang);
        // The title starts in Japanese and each tap of the flag flips it, so two taps bring it
        // back to Japanese.
        assertEquals(terms.getString(R.string.termcond_title_jp), title.getText().toString());
        flag.performClick();
        assertEquals(terms.getString(R.string.termcond_title_mm), title.getText().toString());
        flag.performClick();
        assertEquals(terms.getString(R.string.termcond_title_jp), title.getText().toString());
    }

    @Test
    public void levelChoiceStoresTheLevelAndOpensHome() {
        signIn(null);
        LevelTestActivity levels = start(LevelTestActivity.class);
        levels.findViewById(R.id.level3).performClick();

        // The level must be stored both in the users row and in the preferences, and a users sync
        // must be requested.
        assertEquals("3", value("SELECT level FROM users WHERE id = '10001'"));
        assertEquals("3", AccountUtils.getPrefUserLevel(app));
        assertTrue(lastSyncExtras().getBoolean("sync_users"));
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
    }
}
