/*
 * On start, this skips the sign-in screen when there is both a current Facebook access token and a
 * users row with logged_in = 1. Otherwise it shows the login button, whose success callback passes
 * the new token to requestUser. That method's Graph API callback copies the profile into a Users
 * object, names the active account and stores the user. On the first sign-in only, it also
 * schedules the sync alarm and a full manual sync, then opens LevelTestActivity. Login results
 * reach the button's callback only through onActivityResult, which forwards them to
 * callbackManager.
 */
package lantarel.com.learningjapanese.activities;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.data.model.Users;
import lantarel.com.learningjapanese.providers.KotowazaContract;
import lantarel.com.learningjapanese.sync.OnTimeSync;
import lantarel.com.learningjapanese.sync.SyncAdapter;
import lantarel.com.learningjapanese.sync.SyncHelper;
import lantarel.com.learningjapanese.util.AccountUtils;
import lantarel.com.learningjapanese.util.PrefUtils;

import org.json.JSONObject;

/**
 * Signs in with Facebook and stores the user. A user already signed in goes straight on, to the
 * home screen when a level is stored, else to the level choice.
 */
public class LoginActivity extends Activity {

    /**
     * Collects login results for the button's callback; it is made only on the path that shows the
     * login screen.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be initialised before AccessToken is read just below.
        if (!FacebookSdk.isInitialized())
            FacebookSdk.sdkInitialize(getApplicationContext());

        // A cached token alone is not enough: without a stored logged-in user row, the login
        // screen is still shown.
        if (AccessToken.getCurrentAccessToken() != null && hasLoggedInUser()) {
            // Any stored level, whatever its value, sends the user to the home screen; null sends
            // them to the level choice.
            boolean hasLevel = AccountUtils.getPrefUserLevel(this) != null;
            startActivity(new Intent(this, hasLevel ? MainActivity.class : LevelTestActivity.class));
            // Finishing keeps this screen out of the back stack, so Back from the next screen does
            // not return here.
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        // Asking for email lets the Graph request below return that field; without the permission,
        // optString later gives no address.
        loginButton.setReadPermissions("public_profile", "email");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The token from this result, rather than a looked-up one, authorises the profile
                // request.
                requestUser(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Toast.makeText(LoginActivity.this, "Log in cancelled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, "Log in failed", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.txt_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, TermsConditionActivity.class));
            }
        });
    }

    /**
     * True when at least one users row has logged_in = 1; only the id column is fetched because
     * only the row count is used.
     */
    private boolean hasLoggedInUser() {
        Cursor c = getContentResolver().query(KotowazaContract.Users.buildUsersUri(), new String[]{"id"},
                "logged_in = ? ", new String[]{Integer.toString(1)}, null);
        boolean loggedIn = c.getCount() > 0;
        c.close();
        return loggedIn;
    }

    /**
     * Reads the signed-in user from the Graph API, stores it and goes on to the level choice.
     */
    private void requestUser(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // On an error nothing is stored and the user stays on this screen, free to tap the
                // button again.
                if (response.getError() != null) {
                    Toast.makeText(LoginActivity.this, "Log in failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Users user = new Users();
                // A field the profile lacks does not throw, because optString and optJSONArray
                // return a default value instead.
                user.id = object.optString("id");
                user.name = object.optString("name");
                user.first_name = object.optString("first_name");
                user.last_name = object.optString("last_name");
                user.email = object.optString("email");
                user.gender = object.optString("gender");
                user.link = object.optString("link");
                user.age_range = object.optJSONArray("age_range");

                // The account name is set before the first-sync block below, which fetches the
                // active account for the manual sync.
                AccountUtils.setActiveAccountName(LoginActivity.this, user.name);
                user.updateAccount(LoginActivity.this);

                // The daily alarm and the first full download are set up on the first sign-in only.
                if (!PrefUtils.getSetupSync(LoginActivity.this)) {
                    Account account = AccountUtils.getActiveAccount(LoginActivity.this);
                    OnTimeSync.setSyncAlarm(LoginActivity.this);
                    SyncHelper.requestManualSync(LoginActivity.this, account, SyncAdapter.EXTRAS_SYNC_ALL);
                    // The flag is set only after both requests are made, so a run that throws
                    // before this line repeats the set-up at the next sign-in.
                    PrefUtils.setSetupSync(LoginActivity.this, true);
                }

                // A fresh sign-in always goes to the level choice; the stored-level check in
                // onCreate applies only to later starts.
                startActivity(new Intent(LoginActivity.this, LevelTestActivity.class));
                finish();
            }
        });
        Bundle parameters = new Bundle();
        // These are exactly the fields onCompleted reads.
        parameters.putString("fields", "id,name,first_name,last_name,email,gender,link,age_range");
        request.setParameters(parameters);
        // Runs in the background; onCompleted comes back on the main thread later, and its
        // finish() closes this screen.
        request.executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the login button never hears the result of the Facebook login
        // screen.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
