package com.dalsania.alarm.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dalsania.alarm.R;

import java.util.Iterator;

/**
 * This class provides utility functions for hiding the keyboard, sending feedback, logging debug
 * information and checking running components.
 */
public class AppUtils {

    /**
     * This method hides the soft keyboard shown for the given view.
     *
     * @param context
     * @param view
     */
    public static void hideKeyboard(Context context, View view) {
        // A null view does nothing.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * This function is used to display email form to send the feedback to developer
     *
     * @param context
     * @param feedback
     */
    public static void sendFeedbackEmail(final Context context, final String feedback) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.setData(Uri.parse("mailto:" + context.getString(R.string.about_email_id))); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.mail_subject));
        // The message is the salutation, a blank line, then the feedback text.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.mail_salutation) + "\n\n" + feedback);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no activity can handle the chooser, a short toast is shown instead.
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.mail_intent_chooser)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.mail_exception),
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * This method allow user to log error along with exception message.
     *
     * @param tag
     * @param e
     */
    public static void logError(final String tag, final Exception e) {
        Log.e(tag, "Exception", e);
    }

    public static void logDebug(final String tag, final String message) {
        Log.d(tag, message);

    }

    /**
     * This method checks whether the given service is running.
     *
     * @param cls
     * @param context
     * @return
     */
    public static boolean isServiceRunning(final Class<?> cls, final Context context) {
        // A null context returns false.
        if (context != null) {

            // Integer.MAX_VALUE asks for every entry. Since API 26 the list holds only the
            // caller's own services.
            final Iterator<ActivityManager.RunningServiceInfo> iterator = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningServices(Integer.MAX_VALUE).iterator();
            while (iterator.hasNext()) {
                // Matching uses the fully qualified class name.
                if (iterator.next().service.getClassName().equals(cls.getName())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    /**
     * This method checks whether the given activity is the base activity of a running task.
     *
     * @param cls
     * @param c
     * @return boolean
     */

    public static boolean isActivityRunning(final Class<?> cls, final Context c) {
        if (c != null) {

            // Since API 21 this list holds only the caller's own tasks.
            final Iterator<ActivityManager.RunningTaskInfo> iterator = ((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningTasks(Integer.MAX_VALUE).iterator();
            while (iterator.hasNext()) {
                // Only each task's base activity is compared, so an activity stacked above another
                // is not found.
                if (iterator.next().baseActivity.getClassName().equals(cls.getName())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
