/*
 * Main screen: a two-page pager with tabs for station search and the alarm controller, a settings
 * icon that opens a popup menu, and a map icon shown only on the alarm page. On create it loads
 * the banner ad, wires the icons, builds the pager and then the tabs, and finally reads the launch
 * intent. A "launchMap" intent picks an alarm and moves to page 1, where the tab listener draws it
 * on the map. The AlarmController is kept in the inherited static alarmFragment. Location tracking
 * is started on every start and stopped on destroy if no alarm is enabled.
 */
package com.dalsania.alarm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalsania.alarm.adapter.HomePagerAdapter;
import com.dalsania.alarm.adapter.MenuAdapter;
import com.dalsania.alarm.decoration.DividerItemDecoration;
import com.dalsania.alarm.fragment.AlarmController;
import com.dalsania.alarm.fragment.StationSearchFragment;
import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.model.Menu;
import com.dalsania.alarm.service.LocationTracker;
import com.dalsania.alarm.util.AppUtils;

import java.util.HashMap;

public class HomeActivity extends LocationAdActivity {

    private HomePagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * settingIcon anchors the popup menu's position; mapIcon is visible only while the alarm page
     * is current.
     */
    private ImageView settingIcon, mapIcon;
    /**
     * A new popup menu dialog is built on each tap of the settings icon.
     */
    public Dialog menuDialog;
    /**
     * The alarm drawn on the map whenever the alarm page is selected; it is set from a "launchMap"
     * intent.
     */
    public Alarm selectedAlarm;
    /**
     * The running LocationTracker, which sets and clears this itself; null while none runs.
     */
    public static LocationTracker locationHandler;

    /**
     * Must run after setupViewPager, because it links the tabs to viewPager and its listener reads
     * pagerAdapter.
     */
    private void setupTabs(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        this.tabLayout.setupWithViewPager(viewPager);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Hides the soft keyboard on every tab switch.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                AppUtils.hideKeyboard(HomeActivity.this, HomeActivity.this.tabLayout);

                // Hidden by default on each switch and shown again below only for the alarm page.
                mapIcon.setVisibility(View.GONE);

                viewPager.setCurrentItem(HomeActivity.this.tabLayout.getSelectedTabPosition());

                // Only when the selected page is the AlarmController and the shared controller
                // still exists: the map is cleared and, if an alarm was chosen, that alarm is
                // drawn.
                if (pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof AlarmController
                        && LocationAdActivity.alarmFragment != null) {
                    mapIcon.setVisibility(View.VISIBLE);
                    LocationAdActivity.alarmFragment.clearMap();
                    if (selectedAlarm != null) {
                        LocationAdActivity.alarmFragment.showAlarmOnMap(selectedAlarm);
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {

        this.viewPager = viewPager;

        // Page 0 is station search and page 1 is the AlarmController; handleLaunchIntent relies on
        // index 1.
        pagerAdapter = new HomePagerAdapter(this);

        pagerAdapter.addFragment(new StationSearchFragment(), getString(R.string.tab_station_search));
        // Also stored in the inherited static field, so every screen reaches this same controller;
        // it is cleared again in onDestroy.
        alarmFragment = new AlarmController();
        pagerAdapter.addFragment(alarmFragment, getString(R.string.tab_my_alarms));
        pagerAdapter.notifyDataSetChanged();
        this.viewPager.setAdapter(pagerAdapter);
    }

    private void showMenu() {
        // The dialog closes on a back press or a touch outside it.
        menuDialog = new Dialog(this, R.style.AppCompatTransparentTheme);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setCancelable(true);

        View view = getLayoutInflater().inflate(R.layout.menu_list, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.menu_recycler_view);

        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Eight entries keyed 0 to 7, from terms through to about, passed whole to MenuAdapter.
        HashMap<Integer, Menu> menu = new HashMap<>();
        menu.put(0, new Menu(R.drawable.icon_terms, getString(R.string.menu_terms)));
        menu.put(1, new Menu(R.drawable.icon_tips, getString(R.string.menu_tips)));
        menu.put(2, new Menu(R.drawable.ic_menu_help, getString(R.string.menu_help)));
        menu.put(3, new Menu(R.drawable.icon_star, getString(R.string.menu_rate)));
        menu.put(4, new Menu(R.drawable.icon_share, getString(R.string.menu_share)));
        menu.put(5, new Menu(R.drawable.ic_menu_feedback, getString(R.string.menu_feedback)));
        menu.put(6, new Menu(R.drawable.ic_menu_moreapps, getString(R.string.menu_more_apps)));
        menu.put(7, new Menu(R.drawable.icon_about, getString(R.string.menu_about)));

        recyclerView.setAdapter(new MenuAdapter(this, menu));

        menuDialog.setContentView(view);

        // Places the popup from the top-left, just under the settings icon: x is 10 px left of the
        // icon and y is 6 px above its bottom edge. For example, an icon at left 40, top 20,
        // height 48 gives x 30 and y 62.
        WindowManager.LayoutParams layoutParams = menuDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // Without a settings icon the popup stays in the top-left corner with no offset.
        if (settingIcon != null) {
            layoutParams.x = settingIcon.getLeft() - 10;
            layoutParams.y = settingIcon.getTop() + settingIcon.getHeight() - 6;
        }

        menuDialog.show();
        // menu window width in pixels
        menuDialog.getWindow().setLayout(500, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Also installs the click handler that opens the menu, so the icon must not be null.
     */
    public void setSettingIcon(ImageView icon) {
        this.settingIcon = icon;
        this.settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showMenu();
            }
        });
    }

    public void setMapIcon(ImageView mapIcon) {
        this.mapIcon = mapIcon;

    }

    public ImageView getMapIcon() {
        return this.mapIcon;
    }

    /**
     * Order matters: the pager before the tabs, and both before handleLaunchIntent, which uses
     * alarmFragment and viewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // loadBannerAd looks up the ad view in this layout, so it follows setContentView.
        loadBannerAd();

        setSettingIcon((ImageView) findViewById(R.id.setting_icon));
        setMapIcon((ImageView) findViewById(R.id.map_icon));
        setupViewPager((ViewPager) findViewById(R.id.view_pager));
        setupTabs((TabLayout) findViewById(R.id.tabs));

        handleLaunchIntent(getIntent());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // remove the references when onDestroy comes..
        alarmFragment = null;

        // Tracking goes on after this screen closes only while an enabled alarm remains.
        stopLocationServiceIfIdle();

        if (adView != null) {
            adView.destroy();
            adView = null;
        }

    }


    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the screen becomes visible; startLocationService asks for permission, or
        // checks Play services, first when needed.
        startLocationService();
    }


    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
    }

    /**
     * Every non-null intent resets launchMap from its "launchMap" extra, which defaults to false.
     * When it is true, the alarm in the "alarmLoc" serializable of "bundle" becomes selectedAlarm.
     */
    public void handleLaunchIntent(Intent intent) {
        if (intent != null) {
            alarmFragment.launchMap = intent.getBooleanExtra("launchMap", false);
            if (alarmFragment.launchMap) {
                Bundle bundle = intent.getBundleExtra("bundle");
                selectedAlarm = (Alarm) bundle.getSerializable("alarmLoc");

                // If the alarm page is already showing, the alarm is drawn directly. Otherwise,
                // switching to page 1 selects the linked tab, and the tab listener clears the map
                // and draws selectedAlarm.
                if (viewPager.getCurrentItem() == 1) {
                    alarmFragment.showAlarmOnMap(selectedAlarm);
                } else {
                    viewPager.setCurrentItem(1);
                }

            }
        }

    }
}
