// Stand-in for the Facebook sign-in button, a plain sign-in service: a tap asks the user to go on
// or cancel; going on takes the token of the setting facebook.access.token, reads the user's id
// from the Graph "me" path as the real SDK does, and makes them the current token and profile.
package com.facebook.login.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                askToSignIn();
            }
        });
    }

    /**
     * The permissions are ignored in this stub, unlike the SDK, which asks the user to grant them
     * at sign-in.
     */
    public void setReadPermissions(String... permissions) {
    }

    /**
     * The callback manager is ignored: this stub calls the callback itself, where the SDK delivers
     * the sign-in result through CallbackManager.onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void askToSignIn() {
        new AlertDialog.Builder(getContext())
                .setTitle("Facebook")
                .setMessage("Continue with Facebook?")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signIn();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    private void signIn() {
        final AccessToken token = new AccessToken(System.getProperty("facebook.access.token", "local-token"));
        GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                if (response.getError() != null) {
                    callback.onError(new FacebookException(response.getError().getErrorMessage()));
                    return;
                }
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(me.optString("id")));
                callback.onSuccess(new LoginResult(token));
            }
        }).executeAsync();
    }
}
