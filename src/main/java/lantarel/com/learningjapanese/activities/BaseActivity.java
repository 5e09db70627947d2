/*
 * Common base for the app's screens. On creation it initialises the Facebook SDK and a WeChat API
 * handle, prepares a tour-guide helper, locks portrait orientation and registers itself as a
 * preference listener. It then requires both a user row flagged as logged in and a current
 * Facebook access token; if either is missing, it sends the user to LoginActivity with the task
 * cleared. Finally it loads a shared typeface and sets up the action bar, which subclasses use
 * after calling super.onCreate. The mistaken-item list and the tour-guide handler are static, so
 * all instances share them and they outlive any one screen.
 */
package lantarel.com.learningjapanese.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import lantarel.com.learningjapanese.Config;
import lantarel.com.learningjapanese.data.model.MistakenItem;
import lantarel.com.learningjapanese.providers.KotowazaContract;
import lantarel.com.learningjapanese.util.PrefUtils;

import java.util.ArrayList;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.TourGuide;

public class BaseActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static, so each new activity's onCreate replaces the handler bound to the previous screen.
     */
    protected static TourGuide mTourGuideHandler;
    protected ActionBar actionBar;
    /**
     * Static, so mistakes recorded on one screen stay visible to the others until
     * resetMistakenResult clears the list.
     */
    protected static ArrayList<MistakenItem> mistakenItemList = new ArrayList<MistakenItem>(Config.NUM_OF_QUESTIONS);
    protected IWXAPI api;
    protected Typeface tf;

    private void regToWechat() {
        api = WXAPIFactory.createWXAPI(this, Config.WE_CHAT_APP_ID, true);
        api.registerApp(Config.WE_CHAT_APP_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!FacebookSdk.isInitialized())
            FacebookSdk.sdkInitialize(getApplicationContext());

        // api is an instance field, so every new activity instance registers again.
        if (api == null)
            regToWechat();
        Pointer pointer = new Pointer().setColor(Color.parseColor("#FCE6DB"))
                .setGravity(Gravity.CENTER);
        mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                .setPointer(pointer)
                .setOverlay(new Overlay());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        PrefUtils.init(this);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.registerOnSharedPreferenceChangeListener(this);

        // Looks for a user row with logged_in = 1; together with the Facebook token, this decides
        // whether the screen may stay open.
        Cursor c = this.getContentResolver().query(
                KotowazaContract.Users.buildUsersUri(), new String[]{"*"},
                "logged_in = ? ",
                new String[]{Integer.toString(1)}, null
        );

        if(c.getCount() < 1 || AccessToken.getCurrentAccessToken() == null) {
            Toast.makeText(this, "Log in with facebook is required", Toast.LENGTH_SHORT).show();
            // CLEAR_TASK together with NEW_TASK drops the whole back stack, so back cannot return
            // to a screen that requires login.
            Intent i = new Intent(this,LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
        c.close();

        tf = Typeface.createFromAsset(getAssets(), "ZawgyiOne.ttf");
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("\u5b66\u3076\u65e5\u672c\u8a9e\n(\u101e\u1004\u1039\u101a\u1030\u1031\u101c\u1037\u101c\u102c\u1002\u103a\u1015\u1014\u1039\u1018\u102c\u101e\u102c)");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void resetMistakenResult() {
        mistakenItemList.clear();
    }
}
