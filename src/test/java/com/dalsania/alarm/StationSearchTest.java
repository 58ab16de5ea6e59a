/*
 * Robolectric tests of the station list on HomeActivity's search tab. Typing filters the ten
 * stations by name or by code regardless of case, and the cancel image clears both the text and
 * the filter. Expanded rows and seek bar changes must not survive when a filter rebinds the row
 * views to other stations. The done button stores an enabled alarm with the seek bar's radius. A
 * second try for the same station leaves the stored alarm alone and shows a dialog whose positive
 * button switches to the alarm list page. Filter results are awaited with waitFor because the list
 * may update after setText returns.
 */
package com.dalsania.alarm;

import static com.dalsania.alarm.AppTestSupport.rows;
import static com.dalsania.alarm.AppTestSupport.storedAlarm;
import static com.dalsania.alarm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dalsania.alarm.database.AlarmDatabase;
import com.dalsania.alarm.model.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** The Station Search tab lists, filters and turns a station into an alarm. */
@RunWith(RobolectricTestRunner.class)
public class StationSearchTest {

    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        home = AppTestSupport.startHome();
        list = (RecyclerView) home.findViewById(R.id.station_recycler_view);
    }

    /**
     * Waits until the station_code texts of the shown rows equal the given codes in the same
     * order. It then asserts them, so a mismatch is reported with both lists.
     */
    private void waitForCodes(final String... codes) throws Exception {
        final List<String> expected = Arrays.asList(codes);
        waitFor(() -> rows(list, R.id.station_code).equals(expected));
        assertEquals(expected, rows(list, R.id.station_code));
    }

    @Test
    public void typingFiltersByNameOrCodeAndCancelClears() throws Exception {
        assertEquals(10, list.getAdapter().getItemCount());
        EditText search = (EditText) home.findViewById(R.id.search_edit_text);

        search.setText("Mumbai");
        // Two stations match the name, and CSMT is listed before MMCT.
        waitForCodes("CSMT", "MMCT");

        search.setText("ndls");
        waitForCodes("NDLS");

        home.findViewById(R.id.cancel_image).performClick();
        assertEquals("", search.getText().toString());
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void anOpenRowDoesNotCarryOverToTheStationsItsViewShowsNext() throws Exception {
        // Expands every row on screen and moves its seek bar to 25, so the views about to be
        // reused carry changed state.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(R.id.station_name_code_layout).performClick();
            ((SeekBar) list.getChildAt(i).findViewById(R.id.distance_seek_bar)).setProgress(25);
        }

        ((EditText) home.findViewById(R.id.search_edit_text)).setText("Central");
        waitForCodes("MMCT", "MAS");

        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.hidden_layout).getVisibility());
            // 10 is the progress a freshly bound row is expected to show, so the 25 set above must
            // not carry over to the new stations.
            assertEquals(10, ((SeekBar) list.getChildAt(i).findViewById(R.id.distance_seek_bar)).getProgress());
        }
    }

    /**
     * position is an index among the views on screen, not an adapter position. The row expands on
     * the first click and must collapse again after done.
     */
    private void createAlarmFromRow(int position, int radius) {
        View row = list.getChildAt(position);
        row.findViewById(R.id.station_name_code_layout).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.hidden_layout).getVisibility());
        ((SeekBar) row.findViewById(R.id.distance_seek_bar)).setProgress(radius);
        row.findViewById(R.id.done_text_view).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.hidden_layout).getVisibility());
    }

    @Test
    public void doneStoresTheAlarmAndARepeatOffersMyAlarms() throws Exception {
        createAlarmFromRow(0, 25);

        Alarm alarm = storedAlarm("CSMT");
        assertEquals(25, alarm.getRadius());
        assertTrue(alarm.isEnabled());

        // Same station as before (row 0 is CSMT in the unfiltered list) with a different radius.
        // The stored alarm must keep 25, and no second alarm is added.
        createAlarmFromRow(0, 40);

        AlertDialog exists = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exists.isShowing());
        assertEquals(home.getString(R.string.alarm_exist_title), shadowOf(exists).getTitle());
        assertEquals(1, AlarmDatabase.getInstance(home).getAllAlarms().size());
        assertEquals(25, storedAlarm("CSMT").getRadius());

        exists.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the page switch and the list binding are done before the
        // checks.
        AppTestSupport.idle();
        assertEquals(1, home.viewPager.getCurrentItem());
        RecyclerView alarms = (RecyclerView) LocationAdActivity.alarmFragment.getView().findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("CSMT 25"), rows(alarms, R.id.alarm_station_code, R.id.alarm_station_distance));
    }
}
