/*
 * Drives AlarmActivity the way a scheduled alert starts it, then checks what the shared
 * AlarmAlertManager singleton shows, plays and vibrates, and what each alert button leaves in the
 * database and the app. setUp clears the app's statics, gives the media shadow a playable default
 * alarm sound and runs the launcher startup, so the database holds the stations before addAlarm
 * stores the alarm under test. Each test then reaches the alert through the manager rather than
 * through the activity.
 */
package com.dalsania.alarm;

import static com.dalsania.alarm.AppTestSupport.app;
import static com.dalsania.alarm.AppTestSupport.storedAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import com.dalsania.alarm.alert.AlarmAlertManager;
import com.dalsania.alarm.fragment.AlarmController;
import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.service.LocationTracker;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** AlarmActivity alerts for an enabled alarm; its buttons disable it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAlertTest {

    private Vibrator vibrator;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        // ShadowMediaPlayer can only prepare sources it has been told about; this registers the
        // default alarm sound as a 60000 ms clip with no preparation delay, so the alert's player
        // can start and isPlaying can be checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        // Startup runs after the sound and volume are in place, and installs the database that
        // addAlarm reads stations from.
        AppTestSupport.runStartup();
    }

    /** Starts AlarmActivity with the intent that AlarmReceiver schedules. */
    private ActivityController<AlarmActivity> startAlert(Alarm alarm) {
        // AlarmActivity reads the alarm as a Serializable under "alarmLoc" inside a Bundle held
        // under the "bundle" extra; a change to either key in the app must be matched here.
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarmLoc", alarm);
        Intent intent = new Intent(app(), AlarmActivity.class).putExtra("bundle", bundle);
        // setup() takes the activity through create, start and resume, so the alert is already up
        // when this returns.
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup();
    }

    private AlarmActivity alert(Alarm alarm) {
        return startAlert(alarm).get();
    }

    private Dialog shownAlert() {
        Dialog dialog = AlarmAlertManager.getInstance().getDialog();
        // Both checks hold for every alert, so they are made once here, before a test presses a
        // button.
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(vibrator).isVibrating());
        return dialog;
    }

    @Test
    public void mapButtonDisablesTheAlarmAndShowsItOnTheMap() throws Exception {
        AlarmActivity activity = alert(AppTestSupport.addAlarm("CSMT", 20, true));
        Dialog dialog = shownAlert();
        assertEquals("You are near Mumbai Chhatrapati Shivaji Maharaj Terminus (CSMT). The station is within 20 km.",
                ((TextView) dialog.findViewById(R.id.alert_message_text_view)).getText().toString());

        // The positive button must disable the stored alarm, stop the vibration, finish the
        // activity and start HomeActivity.
        dialog.findViewById(R.id.alert_positive_button).performClick();
        assertFalse(storedAlarm("CSMT").isEnabled());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(activity.isFinishing());

        HomeActivity home = AppTestSupport.showHome(shadowOf(app()).getNextStartedActivity());
        // The map is shown only after HomeActivity's posted work runs, so the main looper is idled
        // until the fragment reports it.
        AppTestSupport.waitFor(() -> LocationAdActivity.alarmFragment.showingMap);
        AlarmController controller = LocationAdActivity.alarmFragment;
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(controller.showingMap);
        // Only the marker of the alerted station, CSMT, may show its info window.
        for (Map.Entry<Marker, Alarm> entry : controller.alarmMarkers.entrySet()) {
            assertEquals(entry.getValue().getStation().getName().equals("CSMT"), entry.getKey().isInfoWindowShown());
        }
    }

    @Test
    public void dismissDisablesTheAlarmAndStopsIdleTracking() {
        AlarmActivity activity = alert(AppTestSupport.addAlarm("CSMT", 20, true));

        shownAlert().findViewById(R.id.alert_negative_button).performClick();

        assertFalse(storedAlarm("CSMT").isEnabled());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals("Alarm for CSMT is off", ShadowToast.getTextOfLatestToast());
        // CSMT is the only alarm, so disabling it leaves none enabled, and LocationTracker is
        // expected to be the next service stopped.
        assertEquals(LocationTracker.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAlertShownAgainAfterRotationStopsTheEarlierSound() {
        ActivityController<AlarmActivity> alert = startAlert(AppTestSupport.addAlarm("CSMT", 20, true));
        // The manager's private player is read before recreate, since afterwards the field may
        // refer to the new alert's player.
        MediaPlayer first = ReflectionHelpers.getField(AlarmAlertManager.getInstance(), "mediaPlayer");
        assertTrue(first.isPlaying());

        // recreate destroys the activity and builds it again, which shows the alert a second time.
        alert.recreate();

        shownAlert();
        assertFalse(first.isPlaying());
    }

    @Test
    public void disabledAlarmShowsNoAlert() {
        alert(AppTestSupport.addAlarm("NDLS", 10, false));

        // resetStatics cleared the manager, so a null dialog means no alert was built for the
        // disabled alarm.
        assertNull(AlarmAlertManager.getInstance().getDialog());
    }
}
