/*
 * Launches the splash screen the way the launcher does, waits for it to hand over to
 * LoginActivity, then checks that the sign-in button is shown.
 */
package lantarel.com.learningjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import lantarel.com.learningjapanese.activities.LoginActivity;
import lantarel.com.learningjapanese.activities.SplashScreenActivity;

import org.junit.Test;

public class StartTest extends AppHarness {

    @Test
    public void splashOpensLoginWhichShowsTheSignInButton() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        start(SplashScreenActivity.class, launcher);
        Intent next = null;
        // Polls up to 100 times at 100 ms each, about ten seconds in all, idling between polls.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            idle();
            next = nextStarted();
        }
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), className(next));

        LoginActivity login = start(LoginActivity.class, next);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
    }
}
