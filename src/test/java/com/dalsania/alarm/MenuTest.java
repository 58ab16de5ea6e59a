/*
 * Opens the settings menu from HomeActivity, checks its eight rows, and follows two of them to
 * SettingActivity, which shows either a page from the app's assets or the about layout, with the
 * other hidden.
 */
package com.dalsania.alarm;

import static com.dalsania.alarm.AppTestSupport.app;
import static com.dalsania.alarm.AppTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The settings icon's menu and the info screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Clicks the settings icon, checks the menu rows, clicks the row at that position and builds
     * SettingActivity from the intent the click started; row indexes the list below, so 0 opens
     * Terms and 7 opens About.
     */
    private SettingActivity openFromMenu(HomeActivity home, int row) {
        home.findViewById(R.id.setting_icon).performClick();
        assertTrue(home.menuDialog.isShowing());
        // Idled so the menu's rows are laid out before they are read.
        AppTestSupport.idle();
        RecyclerView menu = (RecyclerView) home.menuDialog.findViewById(R.id.menu_recycler_view);
        assertEquals(Arrays.asList("Terms", "Tips and Tricks", "Help", "Rate", "Share", "Feedback", "More Apps", "About"),
                rows(menu, R.id.menu_list_text));

        menu.getChildAt(row).performClick();
        // Choosing a row must also close the menu, so the same home can open it again.
        assertFalse(home.menuDialog.isShowing());
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private String header(SettingActivity setting) {
        return ((TextView) setting.findViewById(R.id.setting_header_text_view)).getText().toString();
    }

    @Test
    public void menuOpensTheTermsPageAndAboutAndCloseFinishes() throws Exception {
        AppTestSupport.resetStatics();
        HomeActivity home = AppTestSupport.startHome();

        SettingActivity terms = openFromMenu(home, 0);
        assertEquals("Terms", header(terms));
        assertEquals(View.VISIBLE, terms.webView.getVisibility());
        assertEquals("file:///android_asset/terms.html", shadowOf(terms.webView).getLastLoadedUrl());
        // open throws if the asset is missing, so this checks that the loaded URL names a real
        // file.
        terms.getAssets().open("terms.html").close();
        assertEquals(View.GONE, terms.aboutLayout.getVisibility());

        SettingActivity about = openFromMenu(home, 7);
        assertEquals("About", header(about));
        assertEquals(View.VISIBLE, about.aboutLayout.getVisibility());
        assertEquals(View.GONE, about.webView.getVisibility());

        // The header's right-hand text closes the screen.
        about.findViewById(R.id.setting_header_right_text_view).performClick();
        assertTrue(about.isFinishing());
    }
}
