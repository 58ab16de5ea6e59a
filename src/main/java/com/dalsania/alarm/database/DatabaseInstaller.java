/*
 * Puts the station database bundled in the app's assets into the app's database directory when it
 * is needed. The constructor opens the helper once, which creates RailAlarm.sqlite with only the
 * alarm table if the file is missing. prepareDatabase then checks that file for ZSTATIONS and
 * overwrites it from the assets when that table is absent. Callers get the shared instance first
 * and then call prepareDatabase.
 */
package com.dalsania.alarm.database;

import android.content.Context;

import com.dalsania.alarm.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseInstaller {

    private static final String logTag = DatabaseInstaller.class.getName();
    private Context context;
    private static DatabaseInstaller instance;

    private DatabaseInstaller(Context context) {
        this.context = context;
        // Opening the database here makes the helper create the file and run onCreate, so
        // databaseExists is true by the time prepareDatabase runs.
        AlarmDatabase.getInstance(context).getReadableDatabase();
    }

    public static synchronized DatabaseInstaller getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseInstaller(context.getApplicationContext());

        return instance;
    }

    private boolean databaseExists() {
        // Same name as the helper's file, so this checks the file that AlarmDatabase opens.
        File file = context.getDatabasePath("RailAlarm.sqlite");
        return file != null && file.exists();
    }

    /**
     * Copies the asset in 1024-byte chunks, overwriting any existing file. It returns true only if
     * every read, write, flush and close succeeds.
     */
    private boolean copyDatabaseFromAssets() {
        boolean status = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int bytesRead;
        byte[] buffer;
        try {
            inputStream = context.getAssets().open("RailAlarm.sqlite");
            outputStream = new FileOutputStream(context.getDatabasePath("RailAlarm.sqlite"));
            buffer = new byte[1024];
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            status = true;
        } catch (IOException e) {
            AppUtils.logError(logTag, e);
        } finally {
            // Closing again after the success path's close does nothing; after a failure it
            // releases whichever streams were opened.
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                AppUtils.logError(logTag, e);
            }
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                AppUtils.logError(logTag, e);
            }
        }

        return status;
    }

    /**
     * Copies the bundled database from the assets when the database file
     * exists but lacks the station table
     * @return false if the copy was needed and failed, else true
     */
    public boolean prepareDatabase() {
        // On first launch, the constructor creates a file without ZSTATIONS, so the asset is
        // copied. On later launches ZSTATIONS is present, nothing is copied, and the result is
        // true; a missing file also gives true.
        boolean status = true;
        if (databaseExists() && !AlarmDatabase.getInstance(context).tableExists()) {
            status = copyDatabaseFromAssets();

            if (status) {
                AppUtils.logDebug(logTag, "DB copied successfully");
            }
            else {
                AppUtils.logDebug(logTag, "Failed to copy");
            }

        }

        return status;
    }
}
