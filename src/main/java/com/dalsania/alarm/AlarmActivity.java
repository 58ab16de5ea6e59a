/*
 * Shows an alarm's alert over the lock screen and closes itself whenever no alert dialog is open.
 * The alarm arrives as the "alarmLoc" serializable inside the intent's "bundle" extra. It is
 * checked against the enabled alarms in the database and handed to the shared AlarmAlertManager.
 * Whether that manager holds a dialog decides if this screen stays.
 */
package com.dalsania.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.dalsania.alarm.alert.AlarmAlertManager;
import com.dalsania.alarm.database.AlarmDatabase;
import com.dalsania.alarm.model.Alarm;

import java.util.List;

public class AlarmActivity extends LocationAdActivity {

    /**
     * The alarm being shown; once set, later intents are ignored until onDestroy clears it.
     */
    private Alarm alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the alert appear over the lock screen and wake the display, and keeps the screen
        // lit while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        Intent intent = getIntent();

        loadAlarmFromIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unset reference to dismissed alarm object.
        alarm = null;

        // clear the dialog reference when destroyed.
        AlarmAlertManager.getInstance().setDialog(null);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent reaching a running instance is only read if no alarm is held yet.
        loadAlarmFromIntent(intent);
    }

    private void loadAlarmFromIntent(Intent intent) {

        if (alarm == null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            alarm = (Alarm) bundle.getSerializable("alarmLoc");

            // check from db that we have a valid instance of the alarm.
            List<Alarm> alarms = AlarmDatabase.getInstance(this).getEnabledAlarms();

            if (alarms != null && !alarms.isEmpty()) {

                // The alarm must still be among the enabled alarms (matched through equals by
                // contains), and no dialog may already be open, so a repeat trigger does not stack
                // a second dialog.
                if (alarms.contains(alarm) && AlarmAlertManager.getInstance().getDialog() == null) {
                    // show dialog
                    AlarmAlertManager.getInstance().showAlarmDialog(this, alarm);
                }
            }

            // With no alert open, this screen has nothing to show, so it closes.
            if (AlarmAlertManager.getInstance().getDialog() == null) {
                finish();
            }
        }
    }
}
