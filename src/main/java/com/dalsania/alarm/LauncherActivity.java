/*
 * Startup screen that, once location settings are satisfied, runs StartupTask to prepare the
 * database and open the home screen. It overrides the inherited result handling for the
 * location-settings request code 199 and does not call super, so the base handling does not run
 * here. If the user accepts the settings dialog, startup continues; if they decline, a toast
 * explains and the screen closes.
 */
package com.dalsania.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class LauncherActivity extends LocationAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {

            // location settings resolution request
            case 199:
                // Other result codes, and every other request code, are ignored here.
                switch (resultCode) {

                    case Activity.RESULT_OK:
                        Toast.makeText(LauncherActivity.this, getString(R.string.location_enable_message), Toast.LENGTH_LONG).show();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                new StartupTask().execute();
                            }
                        });

                        break;

                    case Activity.RESULT_CANCELED:
                        Toast.makeText(LauncherActivity.this, getString(R.string.gps_toast_close_message), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                }
                break;

        }
    }


}
