package com.dalsania.alarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalsania.alarm.alert.AlarmAlertManager;
import com.dalsania.alarm.database.AlarmDatabase;
import com.dalsania.alarm.database.DatabaseInstaller;
import com.dalsania.alarm.location.LocationPermissionManager;
import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.service.LocationTracker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared steps of the tests and of LaunchApp: the app's statics cleared, the app started as a
 * launcher starts it, and waits for work that the app hands to other threads.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Robolectric resets Android's state between tests, not the app's singletons and statics. */
    public static void resetStatics() throws Exception {
        for (Class<?> type : new Class<?>[]{AlarmDatabase.class, DatabaseInstaller.class,
                LocationPermissionManager.class, AlarmAlertManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        LocationAdActivity.apiClient = null;
        LocationAdActivity.alarmFragment = null;
        LocationTracker.lastLocation = null;
        HomeActivity.locationHandler = null;
    }

    /** Runs what the main looper holds, such as a dialog button's click. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The next activity started, waiting for it as for startup's own thread; null if none. */
    public static Intent nextStartedActivity() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(app()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Starts LauncherActivity from the launcher intent that the manifest declares. */
    public static LauncherActivity startLauncher() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
    }

    /** Runs startup from the launcher; gives the intent with which it opens HomeActivity. */
    public static Intent runStartup() throws Exception {
        startLauncher();
        return nextStartedActivity();
    }

    /** Shows HomeActivity for the intent and lets it settle. */
    public static HomeActivity showHome(Intent intent) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Shows HomeActivity for the intent on its My Alarms tab. */
    public static HomeActivity showMyAlarms(Intent intent) {
        HomeActivity activity = showHome(intent);
        activity.viewPager.setCurrentItem(1);
        idle();
        return activity;
    }

    /** Runs startup from the launcher and shows the HomeActivity it opens. */
    public static HomeActivity startHome() throws Exception {
        return showHome(runStartup());
    }

    /** Stores an alarm for the station with that code. */
    public static Alarm addAlarm(String stationCode, int radius, boolean enabled) {
        AlarmDatabase database = AlarmDatabase.getInstance(app());
        Alarm alarm = new Alarm(database.findStation(stationCode), radius, enabled);
        database.insertAlarm(alarm);
        return alarm;
    }

    /** The stored alarm for the station with that code, or null. */
    public static Alarm storedAlarm(String stationCode) {
        for (Alarm alarm : AlarmDatabase.getInstance(app()).getAllAlarms()) {
            if (alarm.getStation().getName().equals(stationCode)) {
                return alarm;
            }
        }
        return null;
    }

    /** The text of each shown row of a list: the given views' texts, joined by spaces. */
    public static List<String> rows(RecyclerView list, int... textIds) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int id : textIds) {
                text.append(text.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }
}
