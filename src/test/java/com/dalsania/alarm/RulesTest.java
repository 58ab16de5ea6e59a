/*
 * Checks the data rules the screens depend on, against the bundled database that DatabaseInstaller
 * prepares in setUp: station lookup by code with decrypted coordinates, the alarm queries, that
 * preparing again keeps alarms, that decryption needs the right password, alarm equality and the
 * distance text. Alarm stations are compared through getName, which holds the station code, while
 * getDescription holds the full name.
 */
package com.dalsania.alarm;

import static com.dalsania.alarm.AppTestSupport.addAlarm;
import static com.dalsania.alarm.AppTestSupport.app;
import static com.dalsania.alarm.AppTestSupport.storedAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.location.Location;

import com.dalsania.alarm.crypto.Decryptor;
import com.dalsania.alarm.database.AlarmDatabase;
import com.dalsania.alarm.database.DatabaseInstaller;
import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.model.Station;
import com.dalsania.alarm.service.LocationTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/** The rules the app rests on: the database's queries, decryption, alarm equality, distances. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private AlarmDatabase database;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        // prepareDatabase must report success before AlarmDatabase is opened on the installed
        // file.
        assertTrue(DatabaseInstaller.getInstance(app()).prepareDatabase());
        database = AlarmDatabase.getInstance(app());
    }

    /**
     * Lists the station codes of the alarms in their returned order, so lists compare with
     * List.of.
     */
    private static List<String> codes(List<Alarm> alarms) {
        List<String> codes = new ArrayList<>();
        for (Alarm alarm : alarms) {
            codes.add(alarm.getStation().getName());
        }
        return codes;
    }

    @Test
    public void stationsAreFoundByCodeWithDecryptedCoordinates() {
        Station station = database.findStation("CSMT");
        assertEquals("Mumbai Chhatrapati Shivaji Maharaj Terminus", station.getDescription());
        assertEquals(18.9398, station.getLatitude(), 1e-9);
        assertEquals(72.8355, station.getLongitude(), 1e-9);
        // Lookups match the code only; a station's name finds nothing.
        assertNull(database.findStation("Mumbai Central"));
    }

    @Test
    public void alarmQueriesJoinOnKnownStations() {
        addAlarm("CSMT", 10, true);
        addAlarm("NDLS", 20, false);
        // ZZZ is not in the stations table, so this alarm is stored but has no station to join
        // with.
        Alarm unknown = new Alarm(new Station("ZZZ", "Nowhere", 0, 0), 5, true);
        database.insertAlarm(unknown);

        // alarmExists sees the stored row for ZZZ, while getAllAlarms below leaves it out because
        // the listing joins on known stations.
        assertTrue(database.alarmExists(unknown));
        assertFalse(database.alarmExists(new Alarm(database.findStation("MAS"), 5, true)));
        assertEquals(List.of("CSMT", "NDLS"), codes(database.getAllAlarms()));
        // Only CSMT is enabled, so the enabled query and count give one alarm.
        assertEquals(List.of("CSMT"), codes(database.getEnabledAlarms()));
        assertEquals(1, database.countEnabledAlarms());

        Alarm ndls = storedAlarm("NDLS");
        ndls.setRadius(25);
        ndls.setEnabled(true);
        // updateAlarm and deleteAlarm return the number of rows changed, 1 for a single matching
        // alarm.
        assertEquals(1, database.updateAlarm(ndls));
        assertEquals(25, storedAlarm("NDLS").getRadius());
        assertEquals(2, database.countEnabledAlarms());

        assertEquals(1, database.deleteAlarm(storedAlarm("CSMT")));
        assertEquals(List.of("NDLS"), codes(database.getAllAlarms()));
    }

    @Test
    public void preparingAgainKeepsStoredAlarms() {
        addAlarm("CSMT", 10, true);

        // A second prepare after an alarm is stored still returns true and leaves the alarm's
        // radius at 10.
        assertTrue(DatabaseInstaller.getInstance(app()).prepareDatabase());

        assertEquals(10, storedAlarm("CSMT").getRadius());
    }

    @Test
    public void decryptionNeedsTheDatabasePassword() throws Exception {
        String latitude;
        // The raw column holds Base64 text of an IV, ciphertext and tag, so it is read here
        // without the decryption that findStation applies.
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT ZLATITUDE FROM ZSTATIONS WHERE ZSTATIONCODE = ?", new String[]{"NDLS"})) {
            cursor.moveToFirst();
            latitude = cursor.getString(0);
        }

        assertEquals("28.6430", Decryptor.decrypt("<db-encryption-password>", latitude));
        // With another password the SHA-256 key differs and the GCM tag check fails, so Decryptor
        // throws instead of returning garbled text.
        assertThrows(GeneralSecurityException.class, () -> Decryptor.decrypt("another password", latitude));
    }

    @Test
    public void alarmsAreEqualByStationCodeAlone() {
        Alarm alarm = new Alarm(new Station("CSMT", "Mumbai"), 10, true);

        // Only the station code counts: name, radius and enabled state are ignored.
        assertEquals(alarm, new Alarm(new Station("CSMT", "Other name"), 40, false));
        assertNotEquals(alarm, new Alarm(new Station("MMCT", "Mumbai"), 10, true));
        assertNotEquals(alarm, null);
    }

    @Test
    public void distanceTextIsWholeKilometresFromTheLastFix() {
        // With no fix yet the text is "0.0".
        assertEquals("0.0", LocationTracker.getDistanceText(18.9690, 72.8195));

        Location fix = new Location("gps");
        fix.setLatitude(18.9398);
        fix.setLongitude(72.8355);
        LocationTracker.lastLocation = fix;

        // The two points are about 3.6 km apart and the text is "3", so the distance is cut down
        // to whole kilometres, not rounded.
        assertEquals("3", LocationTracker.getDistanceText(18.9690, 72.8195));
    }
}
