/*
 * Builds link share content from a title, a description and a URL, which defaults to the
 * configured store link. It attaches that content to the given share button and makes a share
 * dialog whose callback only prints the outcome. The class also extends Activity: it locks
 * portrait orientation, logs app activation on resume and deactivation on pause, and passes
 * activity results to the callback manager.
 */
package lantarel.com.learningjapanese.facebookshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;

import lantarel.com.learningjapanese.Config;

public class FacebookShareLink extends Activity {

    private ShareButton shareButton;
    private CallbackManager callbackManager;
    private Activity activity;

    public FacebookShareLink(Activity activity, ShareButton sb) {
        this.activity = activity;
        this.shareButton = sb;
    }

    public void shareContent(String title, String description, String uri) {
        shareOnFacebook(title, description, uri);
    }

    /**
     * Uses Config.PLAY_STORE_LINK as the shared URL.
     */
    public void shareContent(String title,String description) {
        String defaultUri = Config.PLAY_STORE_LINK;
        shareOnFacebook(title,description, defaultUri);
    }

    public void shareOnFacebook(String title,String description, String uri) {

        ShareDialog shareDialog;
        ShareLinkContent content;
        // Each share creates a new callback manager, which replaces the one that onActivityResult
        // hands results to.
        callbackManager = CallbackManager.Factory.create();

        content = new ShareLinkContent
                .Builder()
                .setContentTitle(title)
                .setContentDescription(description)
                .setContentUrl(Uri.parse(uri))
                .build();

        shareDialog = new ShareDialog(activity);
        // The content goes to the button, not the dialog; the dialog only carries the callback
        // registration.
        shareButton.setShareContent(content);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

                System.out.println("Success share" + result);
            }

            @Override
            public void onCancel() {

                System.out.println("Cancel share");
            }

            @Override
            public void onError(FacebookException error) {

                System.out.println("Share Error");
            }
        });
    }

    @Override
    public void onResume() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        AppEventsLogger.activateApp(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(getApplicationContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is set only in shareOnFacebook, so a share call has to come before any
        // result reaches this method.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
