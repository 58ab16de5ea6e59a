/*
 * Checks that HomeActivity prompts for feedback only on its second showing and that the typed text
 * is sent as a mail through a chooser. Both showings reuse the one startup intent, so the count
 * rests on HomeActivity being shown again, not on a second launcher run.
 */
package com.dalsania.alarm;

import static com.dalsania.alarm.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** On the second launch the search tab asks for feedback and mails it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void secondLaunchAsksForFeedbackAndMailsIt() throws Exception {
        AppTestSupport.resetStatics();
        Intent intent = AppTestSupport.runStartup();
        AppTestSupport.showHome(intent);
        // The first showing must not prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppTestSupport.showHome(intent);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        ((EditText) shadowOf(prompt).getView()).setText("Wakes me up in time");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click posts work to the main looper, which must run before the chooser is
        // started.
        AppTestSupport.idle();

        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        // The body is a fixed greeting, a blank line, then the typed text.
        assertEquals("Hello,\n\nWakes me up in time", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
