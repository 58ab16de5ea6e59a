/*
 * Works a single stored CSMT alarm through the My Alarms list: its row text, the bell that turns
 * it off, the edit dialog that changes the radius, and delete with its confirmation. Every check
 * re-reads the row after idling, because each action makes the adapter rebind or remove rows.
 */
package com.dalsania.alarm;

import static com.dalsania.alarm.AppTestSupport.idle;
import static com.dalsania.alarm.AppTestSupport.rows;
import static com.dalsania.alarm.AppTestSupport.storedAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The My Alarms list, its bell, edit dialog and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyAlarmsTest {

    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        Intent intent = AppTestSupport.runStartup();
        AppTestSupport.addAlarm("CSMT", 20, true);
        // The alarm is stored before the tab is shown, so the list's first row is CSMT.
        home = AppTestSupport.showMyAlarms(intent);
        list = (RecyclerView) LocationAdActivity.alarmFragment.getView().findViewById(R.id.recycler_view);
    }

    private View row() {
        // Idling first lets pending adapter updates lay the row out again; a row held from before
        // an action may be stale.
        idle();
        return list.getChildAt(0);
    }

    @Test
    public void rowShowsTheAlarmAndItsControlsWork() throws Exception {
        // The distance reads "0.0 km away" because resetStatics cleared
        // LocationTracker.lastLocation and no fix has arrived, as RulesTest also expects.
        assertEquals(Arrays.asList("CSMT Mumbai Chhatrapati Shivaji Maharaj Terminus 20 0.0 km away"),
                rows(list, R.id.alarm_station_code, R.id.alarm_station_name, R.id.alarm_station_distance, R.id.distance_remain));

        row().findViewById(R.id.alarm_alert_image).performClick();
        assertFalse(storedAlarm("CSMT").isEnabled());
        assertEquals("Alarm for CSMT is off", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_alarm_off, shadowOf(((ImageView) row()
                .findViewById(R.id.alarm_alert_image)).getDrawable()).getCreatedFromResId());

        // Clicking the row's main layout shows its edit and delete buttons.
        row().findViewById(R.id.alarm_main_layout).performClick();
        assertEquals(View.VISIBLE, row().findViewById(R.id.alarm_alert_more_layout).getVisibility());
        row().findViewById(R.id.alarm_alert_edit_image).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((SeekBar) edit.findViewById(R.id.distance_seek_bar)).setProgress(35);
        edit.findViewById(R.id.alert_positive_button).performClick();
        assertEquals(35, storedAlarm("CSMT").getRadius());
        assertTrue(storedAlarm("CSMT").isEnabled());
        assertFalse(edit.isShowing());

        row().findViewById(R.id.alarm_main_layout).performClick();
        row().findViewById(R.id.alarm_alert_delete_image).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.delete_confirm_text), shadowOf(confirm).getMessage());
        // Until the confirmation is accepted, the alarm is still stored.
        assertTrue(storedAlarm("CSMT") != null);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's click posts its work, which must run before the deletion can be seen.
        idle();
        assertNull(storedAlarm("CSMT"));
        assertEquals(home.getString(R.string.alarm_removed_text), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
