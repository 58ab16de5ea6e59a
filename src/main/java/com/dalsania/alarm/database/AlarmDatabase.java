/*
 * Gives the app one shared SQLite helper for the file RailAlarm.sqlite, holding read-only station
 * rows in ZSTATIONS and the user's alarms in its own alarm table. Station coordinates are stored
 * as encrypted strings; they are decrypted with Decryptor and parsed to Double whenever a full
 * Station is built. Alarm rows hold a station key, a radius and a 0/1 enabled flag, and are joined
 * to ZSTATIONS to rebuild Alarm objects. Most methods open a database handle, then close their
 * cursor and the handle in a finally block, and report failure by returning null, -1, false or 0
 * instead of throwing.
 */
package com.dalsania.alarm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsania.alarm.crypto.Decryptor;
import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.model.Station;
import com.dalsania.alarm.util.AppUtils;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

public class AlarmDatabase extends SQLiteOpenHelper {

    private static final String logTag = AlarmDatabase.class.getName();
    /**
     * Single shared helper, built lazily by getInstance and reused for every later call.
     */
    private static AlarmDatabase instance;
    /**
     * Application context passed in by getInstance; deleteDatabaseFile uses it to find the
     * database file on disk.
     */
    private Context context;

    /**
     * The alarm table has no primary key or unique constraint, so nothing in the schema stops two
     * rows for one station; update and delete act on every row that matches the key.
     */
    public static String createTableSql = "CREATE TABLE alarm(alarm_station_code VARCHAR," +
                                             "alarm_station_distance INTEGER," +
                                             "alarm_enabled INTEGER DEFAULT 0)";

    private AlarmDatabase(Context context) {
        // Version 1; raising this number makes the helper call onUpgrade the next time the
        // database is opened.
        super(context, "RailAlarm.sqlite", null, 1);
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance; the application
     * context is stored instead of whatever short-lived context the caller passes.
     */
    public static synchronized AlarmDatabase getInstance(Context context) {
        if (instance == null)
            instance = new AlarmDatabase(context.getApplicationContext());

        return instance;
    }

    /**
     * Find a station by its station code
     * @param stationCode Station code to be looked up
     * @return Station from the database with the provided station code
     */
    public Station findStation(String stationCode) {
        // Returns null when no row matches, when the query throws SQLiteException, or when
        // decrypting a coordinate fails; only the first matching row is used.
        SQLiteDatabase mDb = getReadableDatabase();
        Station stationObj = null;
        final String mQuery = "ZSTATIONCODE = ? ";
        String[] mColumns = new String[] { "ZSTATIONCODE", "ZSTATIONNAME", "ZLATITUDE", "ZLONGITUDE" };
        if (mDb != null) {
            Cursor cursor = null;
            try {

                cursor = mDb.query("ZSTATIONS", mColumns, mQuery, new String[] { stationCode }, null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        try {
                            // Each coordinate string is decrypted with the same fixed key, and the
                            // decrypted text is then parsed with Double.valueOf.
                            stationObj = new Station(
                                    cursor.getString(cursor.getColumnIndex("ZSTATIONCODE")),
                                    cursor.getString(cursor.getColumnIndex("ZSTATIONNAME")),
                                    Double.valueOf(Decryptor.decrypt("<db-encryption-password>", cursor.getString(cursor.getColumnIndex("ZLATITUDE")))),
                                    Double.valueOf(Decryptor.decrypt("<db-encryption-password>", cursor.getString(cursor.getColumnIndex("ZLONGITUDE"))))
                            );
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (SQLiteException e) {
                AppUtils.logError(logTag, e);
            } finally {
                if (cursor != null)
                    cursor.close();

                mDb.close();
            }
        }
        return stationObj;
    }

    /**
     * Checks whether the ZSTATIONS table is present in the database
     * @return true if the table exists else false
     */
    public boolean tableExists() {
        boolean tableExisted;
        // getReadableDatabase returns the helper's cached handle, so the repeated calls reuse one
        // connection; COUNT(*) always yields one row, whose value is 0 when ZSTATIONS is absent.
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", "ZSTATIONS"});
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                tableExisted = count > 0;
            } else {
                tableExisted = false;
            }
        } else {
            tableExisted = false;
        }

        return tableExisted;
    }

    /**
     * Checks if the given alarm exists in the database
     * @param alarm Alarm to be looked up for
     * @return true if alarm exists else false
     */
    public boolean alarmExists(Alarm alarm) {
        // Uses the station name as the key, the same value insertAlarm, updateAlarm and
        // deleteAlarm use for alarm_station_code; the finally block still runs after the return
        // inside try.
        final String mQuery = "alarm_station_code = ?";
        SQLiteDatabase mReadableDb = getReadableDatabase();
        if (mReadableDb != null) {
            Cursor cursor = null;
            try {
                cursor = mReadableDb.query("alarm", null, mQuery,
                        new String[] { alarm.getStation().getName() }, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                    return true;
                else
                    return false;

            } catch (SQLiteException e) {
                AppUtils.logError(logTag, e);
            } finally {
                if (cursor != null)
                    cursor.close();

                mReadableDb.close();
            }

        }

        return false;
    }

    /**
     * Insert a new alarm
     * @param alarm Alarm object to be inserted
     * @return id of the row where the insert is done
     */
    public long insertAlarm(Alarm alarm) {
        // Stays -1 when alarm is null or the insert fails, since SQLiteDatabase.insert also
        // returns -1 on error.
        long insertResult = -1L;
        SQLiteDatabase mWritableDb = getWritableDatabase();
        if (alarm != null && mWritableDb != null) {
            ContentValues values = new ContentValues();
            // The station name is stored as the key column, and the lookups in this class must
            // pass the same value to find the row.
            values.put("alarm_station_code", alarm.getStation().getName());
            values.put("alarm_station_distance", alarm.getRadius());
            // The boolean is stored as 1 or 0; readers treat any nonzero value as enabled.
            values.put("alarm_enabled", alarm.isEnabled() ? 1 : 0);

            try {
                insertResult = mWritableDb.insert("alarm", null, values);
            } catch (SQLiteException e) {
                AppUtils.logError(logTag, e);
            } finally {
                mWritableDb.close();
            }
        }
        return insertResult;
    }

    /**
     * Gets all the stations from ZSTATIONS table
     * @return List of stations
     */
    public ArrayList<Station> getAllStations() {
        // Returns null, not an empty list, when the table has no rows or the query fails. Only
        // code and name are read, so no coordinates are decrypted here.
        ArrayList<Station> stationList = null;
        SQLiteDatabase mReadableDb = getReadableDatabase();
        if (mReadableDb != null) {
            Cursor cursor = null;
            try {
                cursor = mReadableDb.rawQuery("SELECT  * FROM ZSTATIONS", null);

                if (cursor != null && cursor.getCount() > 0) {
                    // Capacity is set to the row count so that the list never has to grow while
                    // the rows are added.
                    stationList = new ArrayList<>(cursor.getCount());

                    if (cursor.moveToFirst()) {
                        do {
                            try {
                                Station station = new Station(cursor.getString(cursor.getColumnIndex("ZSTATIONCODE")),
                                        cursor.getString(cursor.getColumnIndex("ZSTATIONNAME")));
                                stationList.add(station);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (cursor.moveToNext());
                    }
                }

            } catch (SQLiteException e) {
                AppUtils.logError(logTag, e);
            } finally {
                if (cursor != null)
                    cursor.close();

                mReadableDb.close();
            }

        }

        return stationList;
    }

    /**
     * Updates the specified alarm
     * @param alarm Alarm to be updated
     * @return Row count of updated row
     */
    public long updateAlarm(Alarm alarm) {
        // Only the radius and the enabled flag change; the station key selects the rows. The
        // result is the number of rows updated, 0 when none match, and -1 when alarm is null or
        // the update throws.
        long rowCount = -1L;
        SQLiteDatabase mWritableDb;
        mWritableDb = getWritableDatabase();
        if (alarm != null && mWritableDb != null) {
            ContentValues values = new ContentValues();
            values.put("alarm_station_distance", alarm.getRadius());
            values.put("alarm_enabled", alarm.isEnabled() ? 1 : 0);
            try {
                rowCount = mWritableDb.update("alarm", values, "alarm_station_code= ?", new String[] { alarm.getStation().getName() });
            } catch (SQLiteException e) {
                AppUtils.logError(logTag, e);
            } finally {
                mWritableDb.close();
            }
        }

        return rowCount;
    }

    /**
     * Gets all the alarms stored in db
     * @return List of alarms
     */
    public ArrayList<Alarm> getAllAlarms() {
        // The inner join drops any alarm whose key has no matching ZSTATIONCODE. The result is an
        // empty list when nothing joins, and null only when the query throws.
        ArrayList<Alarm> alarmList = null;
        SQLiteDatabase mReadableDb = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = mReadableDb.rawQuery("SELECT * FROM ZSTATIONS INNER JOIN alarm ON ZSTATIONCODE=alarm_station_code", null);
            if (cursor != null) {
                alarmList = new ArrayList<>(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            Station station = new Station(
                                    cursor.getString(cursor.getColumnIndex("ZSTATIONCODE")),
                                    cursor.getString(cursor.getColumnIndex("ZSTATIONNAME")),
                                    Double.valueOf(Decryptor.decrypt("<db-encryption-password>", cursor.getString(cursor.getColumnIndex("ZLATITUDE")))),
                                    Double.valueOf(Decryptor.decrypt("<db-encryption-password>", cursor.getString(cursor.getColumnIndex("ZLONGITUDE"))))
                            );

                            // Enabled flag mapping: a stored 1 gives true and a stored 0 gives
                            // false; any other nonzero value would also give true.
                            Alarm alarm = new Alarm(station,
                                   cursor.getInt(cursor.getColumnIndex("alarm_station_distance")),
                                   cursor.getInt(cursor.getColumnIndex("alarm_enabled")) == 0 ? false : true);

                            alarmList.add(alarm);
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLiteException e) {
            AppUtils.logError(logTag, e);
        } finally {
            if (cursor != null)
                cursor.close();

            mReadableDb.close();
        }

        return alarmList;
    }

    /**
     * Deletes an alarm from the database
     * @param alarm Alarm to be deleted
     * @return number of rows deleted
     */
    public long deleteAlarm(Alarm alarm) {
        // The result is the number of rows deleted, and every row with that station key is
        // removed; it is -1 when alarm is null or the delete throws.
        long rowCount = -1L;
        SQLiteDatabase mWritableDb = getWritableDatabase();
        if (alarm != null && mWritableDb != null) {
            ContentValues values = new ContentValues();
            values.put("alarm_enabled", alarm.isEnabled() ? 1 : 0);
            try {
                rowCount = mWritableDb.delete("alarm", "alarm_station_code= ?", new String[] { alarm.getStation().getName() });
            } catch (SQLiteException e) {
                AppUtils.logError(logTag, e);
            } finally {
                mWritableDb.close();
            }
        }

        return rowCount;
    }

    /**
     * Gets all the enabled alarms from the database
     * @return List of enabled alarms
     */
    public ArrayList<Alarm> getEnabledAlarms() {
        // Uses the same join as getAllAlarms with alarm_enabled=1 added. Because writers store
        // only 0 or 1, this selects every enabled alarm whose station is known.
        ArrayList<Alarm> alarmList = null;
        SQLiteDatabase mReadableDb = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = mReadableDb.rawQuery("SELECT * FROM ZSTATIONS INNER JOIN alarm ON " +
                    "ZSTATIONCODE=alarm_station_code WHERE alarm_enabled=1", null);
            if (cursor != null) {
                alarmList = new ArrayList<>(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            Station station = new Station(
                                    cursor.getString(cursor.getColumnIndex("ZSTATIONCODE")),
                                    cursor.getString(cursor.getColumnIndex("ZSTATIONNAME")),
                                    Double.valueOf(Decryptor.decrypt("<db-encryption-password>", cursor.getString(cursor.getColumnIndex("ZLATITUDE")))),
                                    Double.valueOf(Decryptor.decrypt("<db-encryption-password>", cursor.getString(cursor.getColumnIndex("ZLONGITUDE"))))
                            );

                            Alarm alarm = new Alarm(station,
                                    cursor.getInt(cursor.getColumnIndex("alarm_station_distance")),
                                    cursor.getInt(cursor.getColumnIndex("alarm_enabled")) == 0 ? false : true);

                            alarmList.add(alarm);
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLiteException e) {
            AppUtils.logError(logTag, e);
        } finally {
            if (cursor != null)
                cursor.close();

            mReadableDb.close();
        }

        return alarmList;
    }

    /**
     * Counts the enabled alarms whose station is known
     * @return number of enabled alarms
     */
    public int countEnabledAlarms() {
        // Runs the same query as getEnabledAlarms, so the count equals that list's size unless
        // some rows there fail decryption. getCount is evaluated before the finally block closes
        // the cursor and the handle.
        SQLiteDatabase mReadableDb = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = mReadableDb.rawQuery("SELECT * FROM ZSTATIONS INNER JOIN alarm ON " +
                    "ZSTATIONCODE=alarm_station_code WHERE alarm_enabled=1", null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (SQLiteException e) {
            AppUtils.logError(logTag, e);
        } finally {
            if (cursor != null)
                cursor.close();

            mReadableDb.close();
        }

        return 0;
    }

    /**
     * Same file DatabaseInstaller writes to; it has to match the file name given to the helper
     * constructor.
     */
    public void deleteDatabaseFile() {
        // Deletes the file only if it is present and does nothing otherwise.
        File dbFile = context.getDatabasePath("RailAlarm.sqlite");
        if (dbFile.exists()) {
            dbFile.delete();
            AppUtils.logDebug(logTag, "DB Successfully Deleted");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates only the alarm table; ZSTATIONS comes from the bundled file that
        // DatabaseInstaller copies in.
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored alarm, and onCreate then rebuilds an empty
        // alarm table on the handle passed in.
        db.execSQL("DROP TABLE IF EXISTS alarm");
        deleteDatabaseFile();
        onCreate(db);
    }
}
