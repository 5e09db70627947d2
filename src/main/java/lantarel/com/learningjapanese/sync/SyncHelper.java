/*
 * Runs the app's data sync. requestManualSync and setAutoSyncAdapter register the account with the
 * content authority and schedule or cancel syncs. performSync, called with the sync extras, picks
 * which tables to refresh. Kotowaza and questions are each fetched by downloadUrl as JSON changed
 * since a per-table success time kept in PrefUtils, then merged into the provider as one batch:
 * updates for rows that already exist and inserts for the rest. The logged-in user row is posted
 * to a separate endpoint, and two static fields, a running operation count and the last error
 * message, are read by getmOperation and getError.
 */
package lantarel.com.learningjapanese.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import lantarel.com.learningjapanese.Config;
import lantarel.com.learningjapanese.data.model.Kotowaza;
import lantarel.com.learningjapanese.data.model.Questions;
import lantarel.com.learningjapanese.providers.KotowazaContract;
import lantarel.com.learningjapanese.util.AccountUtils;
import lantarel.com.learningjapanese.util.PrefUtils;
import lantarel.com.learningjapanese.util.Utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Instances hold only a Context and a Gson. The counters and error text are static, so callers can
 * read them without the instance that ran the sync.
 */
public class SyncHelper {

    private static final String TAG = "SyncHelper";
    private final Gson gson = new Gson();
    /**
     * Running total of provider operations applied by successful kotowaza and question syncs.
     * Being static, it accumulates across SyncHelper instances until getmOperation reads and
     * resets it.
     */
    private static int mOperation;
    private Context mContext;
    /**
     * Holds the most recent message set by any sync step. Nothing here clears it, so it keeps an
     * earlier run's message until a later one overwrites it.
     */
    private static String mError;

    public SyncHelper(Context context) {
        mContext = context;
    }

    /**
     * Queues an expedited manual sync for the account, with syncType added as a true extra so
     * performSync can pick the matching table; a null account only logs an error and requests
     * nothing.
     */
    public static void requestManualSync(Context context, Account mChosenAccount, String syncType) {
        if (mChosenAccount == null) {
            Log.e(TAG, "Can't request manual sync -- no chosen account.");
        } else {
            Log.i(TAG, "Requesting manual sync for account " + mChosenAccount.name);
            Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            extras.putBoolean(syncType, true);
            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            // addAccountExplicitly returns true only when the account was newly added, so
            // syncability and the auto-sync schedule are set up on first registration rather than
            // on every request.
            if (accountManager.addAccountExplicitly(mChosenAccount, null, null)) {
                ContentResolver.setIsSyncable(mChosenAccount,
                        KotowazaContract.CONTENT_AUTHORITY, 1);
                setAutoSyncAdapter(mChosenAccount, context);
            }

            boolean pending = ContentResolver.isSyncPending(mChosenAccount,
                    KotowazaContract.CONTENT_AUTHORITY);
            if (pending) {
                Log.i(TAG, "Warning: sync is PENDING.");
            }
            boolean active = ContentResolver.isSyncActive(mChosenAccount, KotowazaContract.CONTENT_AUTHORITY);
            if (active) {
                Log.i(TAG, "Warning: sync is ACTIVE.");
            }

            // A pending or running sync is cancelled first so that this request, with its own
            // extras, takes its place instead of queueing behind it.
            if (pending || active) {
                Log.i(TAG, "Cancelling previously pending/active sync.");
                ContentResolver.cancelSync(mChosenAccount, KotowazaContract.CONTENT_AUTHORITY);
            }

            Log.i(TAG, "Requesting sync now.");
            ContentResolver.requestSync(mChosenAccount, KotowazaContract.CONTENT_AUTHORITY, extras);
        }
    }

    /**
     * Applies the auto-sync preference to the account. When it is on, a periodic sync is
     * scheduled; when it is off, any pending or running sync is cancelled. A null account falls
     * back to the active account from AccountUtils.
     */
    public static void setAutoSyncAdapter(Account account, Context context) {
        //Set the Enabling the Periodic Sync
        boolean isAuto = PrefUtils.getAutoSync(context);

        if (account == null) {
            account = AccountUtils.getActiveAccount(context);
        }
        // Follows the setting both ways, so auto sync turned on again syncs automatically again.
        ContentResolver.setSyncAutomatically(account, KotowazaContract.CONTENT_AUTHORITY,
                isAuto);
        if (isAuto) {
            // addPeriodicSync takes its period in seconds, so the preference's hour count is
            // multiplied by HOUR_MILLIS and divided by SECOND_MILLIS. A frequency of 3 gives 3 ×
            // HOUR_MILLIS / SECOND_MILLIS. A frequency string that is not a whole number makes
            // parseInt throw NumberFormatException.
            ContentResolver.addPeriodicSync(account, KotowazaContract.CONTENT_AUTHORITY, Bundle.EMPTY,
                    (Config.HOUR_MILLIS * Integer.parseInt(PrefUtils.getSyncFreq(context))) / Config.SECOND_MILLIS);
        } else {
            if (ContentResolver.isSyncActive(account, KotowazaContract.CONTENT_AUTHORITY) ||
                    ContentResolver.isSyncPending(account, KotowazaContract.CONTENT_AUTHORITY)) {
                ContentResolver.cancelSync(account, KotowazaContract.CONTENT_AUTHORITY);
            }
        }
    }

    /**
     * Returns the static message from the most recent failed sync step, or null if no step has set
     * one since the process started.
     */
    public static String getError() {
        return mError;
    }

    /**
     * Method to perform the sync.
     */
    public boolean performSync(Account account, SyncResult syncResult, Bundle extras) {
        // Each doSync result is OR-ed in, so the return is true when at least one table applied
        // its batch; the users sync returns nothing and never affects it.
        boolean dataChanged = false;

        List<Integer> operation = new ArrayList<>();
        // Specific extras are read only when EXTRAS_SYNC_ALL is false. Codes 1 to 4 select
        // kotowaza, questions, test results and users in the switch below.
        boolean syncAll = extras.getBoolean(SyncAdapter.EXTRAS_SYNC_ALL, false);

        if (!syncAll) {
            if (extras.getBoolean(SyncAdapter.EXTRAS_SYNC_KOTOWAZA, false)) {
                operation.add(1);
            }
            if (extras.getBoolean(SyncAdapter.EXTRAS_SYNC_QUESTIONS, false)) {
                operation.add(2);
            }
            if (extras.getBoolean(SyncAdapter.EXTRAS_SYNC_TESTRESULTS, false)) {
                operation.add(3);
            }
            if (extras.getBoolean(SyncAdapter.EXTRAS_SYNC_USERS, false)) {
                operation.add(4);
            }
        }

        // With no recognised extra, or with sync-all, code 0 is added and falls to the default
        // branch. That branch runs the time-gated kotowaza and question syncs and posts the user
        // row only if it has not yet been synced. A periodic sync with Bundle.EMPTY yields the
        // list [0].
        if (operation.isEmpty() || syncAll) {
            operation.add(0);
        }

        for (int op : operation) {
            // Each code has its own try, so a failure in one table is counted in numIoExceptions
            // and the remaining codes still run.
            try {
                switch (op) {
                    case 1:
                        dataChanged |= doSyncKotowazaManually();
                        break;
                    case 2:
                        dataChanged |= doSyncQuestionsManually();
                        break;
                    case 3:
                        dataChanged |= doSyncTestResultsManually();
                        break;
                    case 4:
                        doSyncUsersManually();
                        break;
                    default:
                        dataChanged |= doSyncKotowaza();
                        dataChanged |= doSyncQuestions();
                        if(!AccountUtils.getIsSyncUser(mContext)){
                            doSyncUsersManually();
                        }
                        break;
                }
            } catch (Throwable t) {
                t.printStackTrace();
                syncResult.stats.numIoExceptions++;
            }
        }

        // Runs after every sync, so the periodic schedule follows the current auto-sync and
        // frequency preferences.
        setAutoSyncAdapter(account, mContext);

        return dataChanged;
    }

    /**
     * Gate for the automatic path: syncs only when online and when the last success is at least
     * the configured interval and at least five minutes old. Otherwise it records the reason in
     * mError and returns false. With a one-hour interval and a last success 30 minutes ago, it
     * returns false with the recent-sync message.
     */
    private boolean doSyncQuestions() {
        if (Utils.isOnline(mContext)) {
            Long now = System.currentTimeMillis();
            Long sinceLastSyncSuccess = now - PrefUtils.getLastSyncSuccessTime(mContext, PrefUtils.PREF_LAST_QUESTIONS_SYNC_SUCCESS);
            if (sinceLastSyncSuccess >= PrefUtils.getSyncInterval(mContext) && sinceLastSyncSuccess >= (5 * Config.MINUTE_MILLIS)) {
                return doSyncQuestionsManually();
            } else {
                mError = "Synced Recently";
            }
        } else {
            mError = "Please Check if internet available";
        }
        return false;
    }

    /**
     * Merges questions changed on the server since the last success into the provider, with no
     * time gate. It returns true only after the batch is applied and the new success time is
     * stored.
     */
    public boolean doSyncQuestionsManually() {

        Cursor c = null;

        try {
            //Save the Pending sync Date

            PrefUtils.setLastSyncRequestTime(mContext, PrefUtils.PREF_LAST_QUESTIONS_SYNC_PENDING);
            // fetch questions changed since the last successful sync
            Long lastSyncSuccess = PrefUtils.getLastSyncSuccessTime(mContext, PrefUtils.PREF_LAST_QUESTIONS_SYNC_SUCCESS);
            ArrayList<ContentProviderOperation> batch = new ArrayList<>();
            // The stored success time is the since-marker sent to the server. It is replaced only
            // after applyBatch succeeds, so a failure leaves it unchanged and the next sync asks
            // for the same range again.
            String result = downloadUrl(lastSyncSuccess, "questions");


            try {
                // The response must be a JSON array of question objects. Any other shape raises
                // JsonSyntaxException, which sets mError and returns false without touching the
                // success time.
                Questions[] questionsAry = gson.fromJson(result, Questions[].class);
                HashMap<String, Questions> questionsMap = new HashMap<>();
                ArrayList<String> ids = new ArrayList<>();
                for (Questions e : questionsAry) {
                    // Keyed by id, so a duplicate id in the response keeps its last object while
                    // ids lists it twice; the map, not the list, decides what gets inserted.
                    questionsMap.put(e.id, e);
                    ids.add(e.id);
                }

                if (!ids.isEmpty()) {
                    // One query over all received ids finds the rows already stored. Each hit is
                    // removed from the map and becomes an update, leaving only new rows in the
                    // map. With ids [a, b, c] and a and c stored, a and c become updates and b an
                    // insert.
                    c = mContext.getContentResolver().query(KotowazaContract.Questions.buildMultiIdUri(ids), new String[]{"id"}, null, null, null);
                    while (c.moveToNext()) {
                        String id = c.getString(c.getColumnIndex("id"));

                        Questions temp = questionsMap.get(id);
                        questionsMap.remove(id);

                        batch.add(ContentProviderOperation.newUpdate(KotowazaContract.Questions.buildQuestionUri(id))
                                .withValue("id", temp.id)
                                .withValue("question", temp.question)
                                .withValue("kanji", temp.kanji)
                                .withValue("hira_kata", temp.hira_kata)
                                .withValue("mm_question", temp.mm_question)
                                .withValue("mm_answer", temp.mm_answer)
                                .withValue("marked", temp.marked)
                                .withValue("level", temp.level)
                                .withValue("created_dt", temp.created_dt)
                                .withValue("creator_id", temp.creator_id)
                                .withValue("updated_dt", temp.updated_dt)
                                .withValue("updater_id", temp.updater_id)
                                .withValue("delete_flag", temp.delete_flag)
                                .build());
                    }

                    c.close();
                }
                // Whatever remains in the map was not found locally and is inserted with the
                // server's values.
                for (Questions temp : questionsMap.values()) {
                    batch.add(ContentProviderOperation.newInsert(KotowazaContract.Questions.buildQuestionsUri())
                            .withValue("id", temp.id)
                            .withValue("question", temp.question)
                            .withValue("kanji", temp.kanji)
                            .withValue("hira_kata", temp.hira_kata)
                            .withValue("mm_question", temp.mm_question)
                            .withValue("mm_answer", temp.mm_answer)
                            .withValue("level", temp.level)
                            .withValue("marked", temp.marked)
                            .withValue("created_dt", temp.created_dt)
                            .withValue("creator_id", temp.creator_id)
                            .withValue("updated_dt", temp.updated_dt)
                            .withValue("updater_id", temp.updater_id)
                            .withValue("delete_flag", temp.delete_flag)
                            .build());
                }


                // Runs the collected updates and inserts. A provider failure throws
                // RemoteException or OperationApplicationException, which are logged and end in a
                // false return.
                mContext.getContentResolver().applyBatch(KotowazaContract.CONTENT_AUTHORITY, batch);
                // With syncToNetwork false, observers of the questions URI are told to reload
                // without requesting another upload sync.
                mContext.getContentResolver().notifyChange(KotowazaContract.Questions.CONTENT_URI, null, false);
                // Adds this run's update and insert count to the static total read by
                // getmOperation.
                mOperation += batch.size();
                //Set the Successfull Sync
                PrefUtils.setLastSyncSuccessNow(mContext, PrefUtils.PREF_LAST_QUESTIONS_SYNC_SUCCESS);
                return true;
            } catch (JsonSyntaxException e) {
                mError = "Synced data is not in the right format";
            }
        } catch (IOException e) {
            // Counted as an IO error by performSync, so the sync manager tries again later.
            throw new RuntimeException(e);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    private boolean doSyncTestResults() {
        if (!Utils.isOnline(mContext)) {
            mError = "Network Error";
        }
        return false;
    }

    public boolean doSyncTestResultsManually() {

        return false;
    }

    /**
     * Same gate as doSyncQuestions, but measured against the kotowaza success time, so each table
     * is throttled on its own schedule.
     */
    private boolean doSyncKotowaza() {
        if (Utils.isOnline(mContext)) {
            Long now = System.currentTimeMillis();
            Long sinceLastSyncSuccess = now - PrefUtils.getLastSyncSuccessTime(mContext, PrefUtils.PREF_LAST_KOTOWAZA_SYNC_SUCCESS);
            if (sinceLastSyncSuccess >= PrefUtils.getSyncInterval(mContext) && sinceLastSyncSuccess >= (5 * Config.MINUTE_MILLIS)) {
                return doSyncKotowazaManually();
            } else {
                mError = "Synced Recently";
            }
        } else {
            mError = "Please Check if internet available";
        }
        return false;
    }


    /**
     * Kotowaza counterpart of doSyncQuestionsManually, with the same fetch, diff and batch steps;
     * the difference is that the local read column is carried over on updates.
     */
    public boolean doSyncKotowazaManually() {
        Cursor c = null;
        try {
            //Save the Pending sync Date
            PrefUtils.setLastSyncRequestTime(mContext, PrefUtils.PREF_LAST_KOTOWAZA_SYNC_PENDING);
            // fetch kotowaza changed since the last successful sync
            Long lastSyncSuccess = PrefUtils.getLastSyncSuccessTime(mContext, PrefUtils.PREF_LAST_KOTOWAZA_SYNC_SUCCESS);
            ArrayList<ContentProviderOperation> batch = new ArrayList<>();
            String result = downloadUrl(lastSyncSuccess, "kotowaza");

            try {
                Kotowaza[] kotowazaAry = gson.fromJson(result, Kotowaza[].class);
                HashMap<String, Kotowaza> kotowazaMap = new HashMap<>();
                ArrayList<String> ids = new ArrayList<>();
                for (Kotowaza e : kotowazaAry) {
                    kotowazaMap.put(e.id, e);
                    ids.add(e.id);
                }

                if (!ids.isEmpty()) {
                    // The read column is selected so that the update below can write back the
                    // stored value in place of anything from the server.
                    c = mContext.getContentResolver().query(KotowazaContract.Kotowaza.buildMultiIdUri(ids), new String[]{"id", "read"}, null, null, null);
                    while (c.moveToNext()) {
                        String id = c.getString(c.getColumnIndex("id"));

                        Kotowaza temp = kotowazaMap.get(id);
                        kotowazaMap.remove(id);

                        batch.add(ContentProviderOperation.newUpdate(KotowazaContract.Kotowaza.buildKotowazaUri(id))
                                .withValue("id", temp.id)
                                .withValue("jpn_proverb", temp.jpn_proverb)
                                .withValue("jpn_explain", temp.jpn_explain)
                                .withValue("mm_proverb", temp.mm_proverb)
                                .withValue("mm_explain", temp.mm_explain)
                                // The row keeps the read flag the user gave it.
                                .withValue("read", c.getInt(c.getColumnIndex("read")))
                                .withValue("level", temp.level)
                                .withValue("created_dt", temp.created_dt)
                                .withValue("creator_id", temp.creator_id)
                                .withValue("updated_dt", temp.updated_dt)
                                .withValue("updater_id", temp.updater_id)
                                .withValue("delete_flag", temp.delete_flag)
                                .build());
                    }

                    c.close();
                }
                for (Kotowaza temp : kotowazaMap.values()) {
                    // New rows start unread, with read set to 0.
                    batch.add(ContentProviderOperation.newInsert(KotowazaContract.Kotowaza.buildKotowazaUri())
                            .withValue("id", temp.id)
                            .withValue("jpn_proverb", temp.jpn_proverb)
                            .withValue("jpn_explain", temp.jpn_explain)
                            .withValue("mm_proverb", temp.mm_proverb)
                            .withValue("mm_explain", temp.mm_explain)
                            .withValue("read", 0)
                            .withValue("level", temp.level)
                            .withValue("created_dt", temp.created_dt)
                            .withValue("creator_id", temp.creator_id)
                            .withValue("updated_dt", temp.updated_dt)
                            .withValue("updater_id", temp.updater_id)
                            .withValue("delete_flag", temp.delete_flag)
                            .build());
                }


                mContext.getContentResolver().applyBatch(KotowazaContract.CONTENT_AUTHORITY, batch);
                mContext.getContentResolver().notifyChange(KotowazaContract.Kotowaza.CONTENT_URI, null, false);
                // The count and the success time are recorded only after the batch and
                // notification. An exception before this point makes the next run request the same
                // changes again.
                mOperation += batch.size();
                //Set the Successfull Sync
                PrefUtils.setLastSyncSuccessNow(mContext, PrefUtils.PREF_LAST_KOTOWAZA_SYNC_SUCCESS);
                return true;
            } catch (JsonSyntaxException e) {
                mError = "Sync data is not in the right format";
            }
        } catch (IOException e) {
            // Counted as an IO error by performSync, so the sync manager tries again later.
            throw new RuntimeException(e);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return false;
    }

    /**
     * Posts the logged-in user's row to SYNC_USER_URL as form fields named data[column]. Whether
     * the server answered with a 2xx status is stored in AccountUtils, which the default sync
     * branch checks before posting again.
     */
    private void doSyncUsersManually() {
        ArrayList<String> userExcludeCol = new ArrayList<>();
        // logged_in is a local flag and is left out of the posted fields.
        userExcludeCol.add("logged_in");

        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(Config.NET_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        client.setReadTimeout(Config.NET_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

        // Selects every column of rows with logged_in = 1. Only the first such row is sent; with
        // none, the cursor is just closed.
        Cursor c = mContext.getContentResolver().query(KotowazaContract.Users.buildUsersUri(), new String[]{"*"}, "logged_in" + " = ? ", new String[]{Integer.toString(1)}, null);
        if (c.getCount() >= 1) {
            c.moveToFirst();
            String url = Config.SYNC_USER_URL;
            FormEncodingBuilder requestBody = new FormEncodingBuilder();
            String[] colAry = c.getColumnNames();
            for (String col : colAry) {
                String temp = c.getString(c.getColumnIndex(col));
                // Null and empty values are skipped, so an empty column is left out of the request
                // rather than sent blank.
                if (temp != null && !temp.isEmpty() && !userExcludeCol.contains(col)) {
                    requestBody.add("data[" +col + "]", temp);
                }
            }
            c.close();

            RequestBody body = requestBody.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                Log.i(TAG, response.body().string());
                // A non-2xx answer stores false, so the next default sync posts the user again. An
                // IOException is only logged here, so it leaves the stored flag as it was and
                // performSync does not count it.
                AccountUtils.setIsSyncUser(mContext, response.isSuccessful());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            c.close();
        }
    }

    /**
     * Posts the table name and last sync time and returns the raw response body. Non-2xx responses
     * throw IOException, which the callers pass on to performSync as a failed sync.
     */
    private String downloadUrl(Long lastSyncTime, String table) throws java.io.IOException {


        // A new client is built per call with the configured timeouts; a timeout surfaces as an
        // IOException from execute.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(Config.NET_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        client.setReadTimeout(Config.NET_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

        // The time is URL-encoded here, and the form builder encodes the fields again. A decimal
        // number has no characters that either step changes.
        String paramString = URLEncoder.encode(Long.toString(lastSyncTime), "utf-8");
        String currentTime = Long.toString(System.currentTimeMillis());

        String url = Config.FEED_URL;
        RequestBody requestBody = new FormEncodingBuilder()
                .add("time", paramString)
                .add("table", table)
                .add("timeNow", currentTime)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();

        if (!response.isSuccessful()) {
            // The body is closed before throwing so the connection is released.
            response.body().close();
            throw new IOException("Unexpected while connecting server");
        }

        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }

    /**
     * Returns the operation count gathered since the last call and resets it to zero, so each
     * caller sees only new changes. A kotowaza batch of 5 and a question batch of 3 give 8, and an
     * immediate second call gives 0.
     */
    public static int getmOperation() {
        int total = mOperation;
        mOperation = 0;
        return total;
    }
}
