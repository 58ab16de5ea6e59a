/*
 * A broadcast carrying an alarm in a Bundle, under the same "bundle" and "alarmLoc" keys
 * LocationTracker uses, leads to AlarmActivity being launched five seconds later through
 * AlarmManager. No launch is scheduled while AlarmAlertManager already holds a dialog, so repeated
 * broadcasts don't stack alerts on an open one.
 */
package com.dalsania.alarm.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalsania.alarm.AlarmActivity;
import com.dalsania.alarm.alert.AlarmAlertManager;
import com.dalsania.alarm.model.Alarm;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    public void scheduleAlarm(Context context, Alarm alarm) {
        Intent intent = new Intent(context, AlarmActivity.class);

        if (alarm != null) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("alarmLoc", alarm);
            intent.putExtra("bundle", mBundle);
        }

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The intent always has the same component, action and category, so FLAG_CANCEL_CURRENT
        // with this fixed request code cancels any earlier pending launch and only the latest
        // alarm's launch remains.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 12345, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // Fires five seconds from now in wall-clock time, and RTC_WAKEUP wakes the device if it is
        // asleep.
        calendar.add(Calendar.SECOND, 5);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle mBundle = intent.getBundleExtra("bundle");
        Alarm alarm = (Alarm) mBundle.getSerializable("alarmLoc");

        // Only schedules when no alert dialog is showing; otherwise the broadcast is dropped.
        if (null == AlarmAlertManager.getInstance().getDialog()) {
            scheduleAlarm(context, alarm);
        }
    }
}
