/*
 * Shows one proverb in Japanese and Myanmar with explanations, chosen by the intent's id extra,
 * and marks it as read in the content provider. Without an id, a history button is shown and the
 * query is still made through buildKotowazaUri with that null id. If no row comes back, the screen
 * opens ProverbHistoryActivity and finishes. A loaded row wires two share buttons: one shares the
 * proverb text through FacebookShareLink, and the other sends a WeChat message linking to the
 * store page. App event logging is deactivated in onPause.
 */
package lantarel.com.learningjapanese.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import lantarel.com.learningjapanese.Config;
import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.facebookshare.FacebookShareLink;
import lantarel.com.learningjapanese.providers.KotowazaContract;

public class ProverbActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Filled from the first row of the query; the WeChat share handler reads the proverb strings
     * from here.
     */
    String id, jpn_proverb, mm_proverb, jpn_explain, mm_explain;
    //Declare for TextView
    TextView jpn_proverb_tv, mm_proverb_tv, jpn_explain_tv, mm_explain_tv;
    private CallbackManager callbackManager;
    ShareDialog shareDialog;
    ShareButton shareButton;

    ImageButton wechatShareBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proverb);

        actionBar.setTitle(R.string.title_kotowaza);

        // Retrieve information from the intent
        String strArg = getIntent().getStringExtra("id");
        /**
         * Check argument. If argument is null show history button
         */
        if (strArg == null) {
            Button historyBtn = (Button) findViewById(R.id.btnHistory);
            historyBtn.setVisibility(View.VISIBLE);
            historyBtn.setOnClickListener(this);
        }


        // Only the first matching row is read, so the projection lists just the five columns used
        // below.
        String[] projection = new String[]{"id", "jpn_proverb"
                , "mm_proverb"
                , "jpn_explain", "mm_explain"};

        Cursor c = this.getContentResolver()
                        .query(KotowazaContract.Kotowaza.buildKotowazaUri(strArg), projection, null, null, null);

        if (c != null && c.getCount() >= 1) {
            c.moveToFirst();
            // getColumnIndex returns -1 for a missing column, so each name used here must appear
            // in the projection above.
            this.id = c.getString(c.getColumnIndex("id"));
            this.jpn_proverb = c.getString(c.getColumnIndex("jpn_proverb"));
            this.jpn_explain = c.getString(c.getColumnIndex("jpn_explain"));
            this.mm_proverb = c.getString(c.getColumnIndex("mm_proverb"));
            this.mm_explain = c.getString(c.getColumnIndex("mm_explain"));
            // The cursor is closed as soon as its values have been copied into fields.
            c.close();
            // Show Japanese Proverb
            jpn_proverb_tv = (TextView) findViewById(R.id.jpn_proverb);
            // Show Myanmar Proverb
            mm_proverb_tv = (TextView) findViewById(R.id.mm_proverb);
            jpn_proverb_tv.setTypeface(tf);
            mm_proverb_tv.setTypeface(tf);
            jpn_proverb_tv.setText(jpn_proverb);
            mm_proverb_tv.setText(mm_proverb);
            // Show Japanese Explanation
            jpn_explain_tv = (TextView) findViewById(R.id.jpn_explain);
            // Show Myanmar Explanation
            mm_explain_tv = (TextView) findViewById(R.id.mm_explain);
            jpn_explain_tv.setTypeface(tf);
            mm_explain_tv.setTypeface(tf);
            jpn_explain_tv.setText(jpn_explain);
            mm_explain_tv.setText(mm_explain);

            // Mark this proverb as read
            ContentValues values = new ContentValues();
            // read = 1 is written for the row whose id came back from the query, not for the raw
            // intent extra.
            values.put("read", 1);
            this.getContentResolver().update(
                    KotowazaContract.Kotowaza.buildKotowazaUri(this.id),
                    values,
                    null,null);

            // Here is to share the message via facebook
            shareButton = (ShareButton) findViewById(R.id.buttonShare);
            shareButton.setOnClickListener(this);


            wechatShareBtn = (ImageButton) findViewById(R.id.wechat_share);
            wechatShareBtn.setOnClickListener(this);

        } else {
            // No matching row, or no cursor at all: open the history and close this screen.
            if (c != null) c.close();
            startActivity(new Intent(ProverbActivity.this, ProverbHistoryActivity.class));
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHistory:
                // finish removes this screen, so back from the history list does not return here.
                startActivity(new Intent(ProverbActivity.this, ProverbHistoryActivity.class));
                finish();
                break;

            case R.id.buttonShare:
                // The text is read from the views, which hold the same strings as jpn_proverb and
                // mm_proverb, and begins with a newline.
                String titleMsg = "\n" + jpn_proverb_tv.getText().toString() + "\n" + mm_proverb_tv.getText().toString();
                FacebookShareLink fbShare = new FacebookShareLink(ProverbActivity.this, shareButton);
                fbShare.shareContent(titleMsg, "Learning Japanese");
                break;

            case R.id.wechat_share:
                WXWebpageObject webpage = new WXWebpageObject();
                // The message links to the store page, while the proverb pair goes in the
                // description.
                webpage.webpageUrl = Config.PLAY_STORE_LINK;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "Did you know?";
                msg.description = jpn_proverb + "\n" + mm_proverb;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A type prefix plus the current time in milliseconds gives each request its own
                // transaction string, such as webpage followed by the millisecond digits.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // WXSceneSession sends the message to a chat rather than to the timeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // Uses the api handle registered in BaseActivity.onCreate.
                api.sendReq(req);
                break;
        }
    }

    private String buildTransaction(final String type) {
        // With a null type, only the timestamp is returned.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the app as inactive to the Facebook event logger each time this screen pauses.
        AppEventsLogger.deactivateApp(getApplicationContext());
    }
}
