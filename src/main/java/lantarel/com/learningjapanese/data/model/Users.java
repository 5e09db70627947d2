/*
 * Holds a user's profile fields and writes them to the users content provider, inserting a new row
 * or updating the one keyed by id. It then asks for a manual users sync on the active account. A
 * static method changes only the level column for the current Facebook profile's id.
 * setFacebookData builds the profile columns that both the insert path and the update path share.
 */
package lantarel.com.learningjapanese.data.model;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.facebook.Profile;

import lantarel.com.learningjapanese.providers.KotowazaContract;
import lantarel.com.learningjapanese.sync.SyncAdapter;
import lantarel.com.learningjapanese.sync.SyncHelper;
import lantarel.com.learningjapanese.util.AccountUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class Users {
    public String id;
    public String name;
    public String first_name;
    public String last_name;
    public String email;
    public String gender;
    public String link;
    public JSONArray age_range;

    /**
     * Returns the first element of age_range as text, or "" when that lookup throws JSONException,
     * for example on an empty array.
     */
    public String getAgeRange(){
        String range = "";
        try {
            range = age_range.get(0).toString();
        } catch (JSONException e) {
        }
        return range;
    }


    public void updateAccount(Context context) {
        // The query only counts rows for this id; it decides below whether to insert or update.
        Cursor userCountCursor = context.getContentResolver().query(
                KotowazaContract.Users.buildUsersUri(this.id),
                new String[]{"id"},
                null,
                null,
                null);

        ContentValues cv = new ContentValues();
        cv.putAll(setFacebookData());
        cv.put("logged_in", 1);

        // No matching row means a new user. Only here do the empty level, the profile name as
        // in_app_name and the creation fields get written, so a later update never overwrites
        // them.
        if (userCountCursor.getCount() < 1) {
            cv.put("level","");
            cv.put("in_app_name",name);
            cv.put("created_dt", System.currentTimeMillis());
            cv.put("creator_id",this.id);
            cv.put("delete_flag",0);
            context.getContentResolver().insert(KotowazaContract.Users.buildUsersUri(),cv);
        } else {
            cv.put("updated_dt", System.currentTimeMillis());
            cv.put("updater_id",this.id);
            context.getContentResolver().update(KotowazaContract.Users.buildUsersUri(this.id),cv,null,null);
        }
        // The cursor is closed only after both branches, once the count has been read.
        userCountCursor.close();

        //request sync for applicable activity
        Account account = AccountUtils.getActiveAccount(context);
        SyncHelper.requestManualSync(context, account, SyncAdapter.EXTRAS_SYNC_USERS);
    }

    public static void updateCurrentAccountLevel(Context context, String level){
        String userID = Profile.getCurrentProfile().getId();
        // Without an id, nothing is written and no sync is requested.
        if (userID != null && !userID.isEmpty()){
            ContentValues cv = new ContentValues();
            cv.put("level",level);
            context.getContentResolver().update(KotowazaContract.Users.buildUsersUri(userID),cv,null,null);

            //request sync
            Account account = AccountUtils.getActiveAccount(context);
            SyncHelper.requestManualSync(context, account, SyncAdapter.EXTRAS_SYNC_USERS);
        }
    }

    private ContentValues setFacebookData() {
        ContentValues cv = new ContentValues();
        cv.put("id", this.id);
        cv.put("fb_name", this.name);
        cv.put("email", this.email);
        cv.put("fb_first_name", this.first_name);
        cv.put("fb_last_name", this.last_name);
        cv.put("gender", this.gender);
        cv.put("fb_link", this.link);

        // Age range falls back to "" when the array has no readable first element.
        String ageRange = getAgeRange();
        cv.put("age_range", ageRange);
        return cv;
    }
}
