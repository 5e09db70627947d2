/*
 * Schedules an inexact daily alarm near 8:45 local time that wakes the device and broadcasts to
 * OnSyncAlarmReceiver.
 */
package lantarel.com.learningjapanese.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import lantarel.com.learningjapanese.receiver.OnSyncAlarmReceiver;

import java.util.Calendar;

public class OnTimeSync {

    private OnTimeSync(){

    }

    public static void setSyncAlarm(Context context){
        Calendar calendar = Calendar.getInstance();
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, OnSyncAlarmReceiver.class);
        // The same intent, request code 0 and flags 0 give an equal PendingIntent on each call, so
        // scheduling again replaces the earlier alarm instead of adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 45);

        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);
    }

}
