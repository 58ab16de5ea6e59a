package com.dalsania.alarm;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as a launcher does, and prints the screen that startup
 * reaches. Not a test (its name leaves it out of `mvn test`): run it with
 * `mvn test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppTestSupport.resetStatics();
        HomeActivity home = AppTestSupport.startHome();
        System.out.println("Screen: " + home.getClass().getSimpleName());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText() + (tabs.getTabAt(i).isSelected() ? " (selected)" : ""));
        }
        RecyclerView stations = (RecyclerView) home.findViewById(R.id.station_recycler_view);
        System.out.println("Stations: " + stations.getAdapter().getItemCount());
        for (String row : AppTestSupport.rows(stations, R.id.station_code, R.id.station_name)) {
            System.out.println("  " + row);
        }
    }
}
