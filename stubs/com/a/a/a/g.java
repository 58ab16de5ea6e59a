/*
 * Small working replacement for the feedback prompt library com.a.a.a. It counts the app's
 * launches in SharedPreferences and, on the launch set by a(int), asks for feedback in a dialog
 * whose send button hands the typed text to the registered callback.
 */
package com.a.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

public class g {

    private static final String PREFERENCES = "com.a.a.a";
    private static final String LAUNCH_COUNT = "launch_count";

    private final Activity activity;
    private int launchesBeforeAsking;
    private b callback;
    /** Settings kept as given (a, b, c, d); the prompt here asks the same way whatever they are. */
    private final boolean[] settings = new boolean[4];

    private g(Activity activity) {
        this.activity = activity;
    }

    public static g a(Activity activity) {
        return new g(activity);
    }

    /** The launch on which to ask. */
    public g a(int launches) {
        this.launchesBeforeAsking = launches;
        return this;
    }

    public g a(boolean value) {
        settings[0] = value;
        return this;
    }

    public g b(boolean value) {
        settings[1] = value;
        return this;
    }

    public g c(boolean value) {
        settings[2] = value;
        return this;
    }

    public g d(boolean value) {
        settings[3] = value;
        return this;
    }

    public g a(b callback) {
        this.callback = callback;
        return this;
    }

    /** Counts this launch and asks for feedback when it is the set one. */
    public void a() {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        int launches = preferences.getInt(LAUNCH_COUNT, 0) + 1;
        preferences.edit().putInt(LAUNCH_COUNT, launches).apply();
        if (launches == launchesBeforeAsking) {
            showPrompt();
        }
    }

    private void showPrompt() {
        final EditText feedbackText = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Feedback")
                .setView(feedbackText)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.a_(feedbackText.getText().toString());
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
