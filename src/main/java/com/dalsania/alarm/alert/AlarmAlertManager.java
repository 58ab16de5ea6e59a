/*
 * Raises a location alarm as a dialog that can't be cancelled, with a looping alarm sound and
 * vibration, and ends it when the user picks one of the two buttons. showAlarmDialog builds and
 * shows the dialog, then calls playSound. Either button calls disableAlarm, which stops playback,
 * saves the alarm as disabled and dismisses that button's dialog before the activity moves on. One
 * process-wide instance holds the current player, vibrator and dialog, so a new alert replaces the
 * player of an earlier one. A three-minute timer stops sound and vibration if no button is
 * pressed.
 */
package com.dalsania.alarm.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.dalsania.alarm.HomeActivity;
import com.dalsania.alarm.LocationAdActivity;
import com.dalsania.alarm.R;
import com.dalsania.alarm.database.AlarmDatabase;
import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.util.AppUtils;

import java.io.IOException;

/**
 * This class manages the Alarm alerts using system alarm sound, vibration and dialog based alert
 */
public class AlarmAlertManager {
    private static final String TAG = AlarmAlertManager.class.getName();
    /**
     * Created lazily by getInstance and never cleared, so every alert in the process shares the
     * fields below.
     */
    private static AlarmAlertManager instance = null;
    /**
     * Null until the first playSound and again after disableAlarm; otherwise it is the player of
     * the latest alert, which the timer may already have stopped.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set only when the alarm stream volume is above zero, and kept so the timer and disableAlarm
     * can cancel it.
     */
    private Vibrator vibrator;
    /**
     * The latest dialog shown or set; disableAlarm sets it back to null.
     */
    private Dialog dialog = null;

    private AlarmAlertManager() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized AlarmAlertManager getInstance() {
        if (instance == null) {
            instance = new AlarmAlertManager();
        }
        return instance;
    }

    /**
     * This method plays the alarm sound and vibrates the device.
     *
     * @param activity
     */
    private void playSound(final LocationAdActivity activity) {
        FirebaseCrash.logcat(Log.INFO, TAG, "Play Sound");

        // Each call replaces the stored player, and the button handlers stop whichever player is
        // stored when they run, so a player left from an earlier alert is stopped and released
        // first.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(activity, getAlarmUri());
            final AudioManager audioManager = (AudioManager) activity
                    .getSystemService(Context.AUDIO_SERVICE);
            // With the alarm stream muted, nothing plays, the device does not vibrate and no timer
            // starts, so the alert is only the dialog.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                // prepare runs synchronously and may throw an IOException, caught below, before
                // any sound starts.
                mediaPlayer.prepare();
                mediaPlayer.setLooping(true);
                mediaPlayer.start();

                vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

                // Off and on durations in milliseconds, starting with off: 0 off, 200 on, 400 off,
                // 600 on, 800 off, a 2000 ms cycle; repeat index 0 restarts it from the first
                // entry until cancel is called.
                long[] pattern = {0, 200, 400, 600, 800};

                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(pattern, 0);
                }

                // Stops the sound and vibration after three minutes
                new CountDownTimer(3 * 60 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // Vibration is cancelled only when the player is still playing at that
                        // moment; the player is stopped but not released, which is left to
                        // disableAlarm or the next playSound.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            if (vibrator != null) {
                                vibrator.cancel();
                            }
                        }
                    }
                }.start();
            }

        } catch (IOException e) {
            FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
            FirebaseCrash.report(e);
            System.out.println("OOPS");
        }
    }

    /**
     * This method stops the alert and disables the alarm.
     *
     * @param alarm
     * @param activity
     * @param dialog
     */
    private void disableAlarm(final Alarm alarm, final LocationAdActivity activity, final Dialog dialog) {
        FirebaseCrash.logcat(Log.INFO, TAG, "Update the Alarm status as OFF");
        // The vibration is cancelled only when a player exists; the player is released here.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (vibrator != null) {
                vibrator.cancel();
            }
        }
        try {
            // The alarm is switched off and written to the database before the dialog closes, so
            // the stored state changes whichever button was pressed.
            alarm.setEnabled(false);
            AlarmDatabase.getInstance(activity).updateAlarm(alarm);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // The placeholder in the string resource is replaced with the station name.
                    Toast.makeText(activity, activity.getString(R.string.alarm_disable_text).replace("####", alarm.getStation().getName()), Toast.LENGTH_SHORT).show();
                }
            });

            // The shared field is set to null here whichever dialog it currently holds.
            this.dialog = null;
        } catch (NullPointerException e) {
            // A NullPointerException, for example from an alarm with no station, is logged and
            // reported instead of reaching the click handler.
            FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
            FirebaseCrash.report(e);
            AppUtils.logError(TAG, e);

        }

    }

    /**
     * Falls back from the default alarm sound to the default notification sound, then to the
     * default ringtone; if none is set, the result is null.
     */
    private Uri getAlarmUri() {
        Uri alert = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alert == null) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        return alert;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Does nothing unless the activity, its intent and the alarm are all non-null. The dialog is
     * shown before playSound, so it stays on screen even when the sound fails to prepare.
     */
    public void showAlarmDialog(final LocationAdActivity activity, final Alarm alarm) {
        if (activity != null && activity.getIntent() != null) {

            if (alarm != null) {

                dialog = new Dialog(activity, R.style.AppCompatTransparentTheme);
                final Dialog alertDialog = dialog;
                // Neither back nor a touch outside closes it, so the two buttons are the only way
                // to end the alert from the dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                final View view = activity.getLayoutInflater().inflate(R.layout.alarm_alert_layout, null);
                TextView alertMessageTextView = (TextView) view.findViewById(R.id.alert_message_text_view);
                // Three placeholders in the message resource are filled in turn: the station
                // description, the station name, and the alarm radius as text.
                alertMessageTextView.setText(activity.getString(R.string.alarm_message).replace("####", alarm.getStation().getDescription())
                        .replace("@@@@", alarm.getStation().getName()).replace("**", String.valueOf(alarm.getRadius())));

                Button positiveButton = (Button) view.findViewById(R.id.alert_positive_button);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button ends its own dialog, even after the field has moved on to
                        // a later one.
                        disableAlarm(alarm, activity, alertDialog);
                        // The alarm goes to HomeActivity inside a nested bundle under the alarmLoc
                        // key, with launchMap set to true, and this activity then finishes.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("alarmLoc", alarm);
                        Intent launchIntent = new Intent(activity, HomeActivity.class);
                        launchIntent.putExtra("launchMap", true);
                        launchIntent.putExtra("bundle", bundle);
                        activity.startActivity(launchIntent);
                        activity.finish();

                    }
                });

                Button negativeButton = (Button) view.findViewById(R.id.alert_negative_button);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableAlarm(alarm, activity, alertDialog);
                        // The location service is asked to stop when idle only if HomeActivity is
                        // not the base of a running task; the map's copy of the alarm is then
                        // updated before the activity finishes.
                        if (!AppUtils.isActivityRunning(HomeActivity.class, activity)) {
                            activity.stopLocationServiceIfIdle();
                        }

                        activity.updateMapAlarm(alarm);
                        activity.finish();
                    }
                });

                dialog.setContentView(view);
                dialog.show();
                playSound(activity);
            }
        }
    }

    /**
     * Returns null before any alert and after the last one was disabled.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
