/*
 * Presents the saved alarms either as a RecyclerView list or as markers on a MapFragment, with an
 * icon from the host HomeActivity toggling between them. onAttach captures the activity, context
 * and toggle. onCreateView inflates the layout, starts the asynchronous map load and builds the
 * list from AlarmDatabase, and onViewCreated then reveals whichever mode showingMap names.
 * onMapReady stores the GoogleMap and replays any alarm focus requested before the map existed,
 * tracked through pendingAlarmFocus and activity.selectedAlarm. Toggling, deleting and refreshing
 * all reload alarms from AlarmDatabase, so the adapter list and the marker table are rebuilt
 * rather than patched.
 */
package com.dalsania.alarm.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crash.FirebaseCrash;
import com.dalsania.alarm.HomeActivity;
import com.dalsania.alarm.R;
import com.dalsania.alarm.adapter.AlarmAdapter;
import com.dalsania.alarm.adapter.MarkerInfoWindowAdapter;
import com.dalsania.alarm.database.AlarmDatabase;
import com.dalsania.alarm.listener.ItemClickListener;
import com.dalsania.alarm.location.LocationPermissionManager;
import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.util.AppUtils;
import com.dalsania.alarm.view.AlarmWrapperLinearLayout;

import java.util.HashMap;
import java.util.Map;

// UI Controller to handle all interactions for presenting to the user the Alarm List
// Also will handle Google Maps specific UI functionality
public class AlarmController extends Fragment implements OnMapReadyCallback {

    public static final String TAG = AlarmController.class.getSimpleName();

    /**
     * This stays null until setUserVisibleHint creates a fresh one each time the fragment becomes visible with
     * its activity attached. The load and show helpers below are only reached from there.
     */
    InterstitialAd interstitialAd;

    private HomeActivity activity;
    private Context context;

    private RecyclerView recyclerView;
    private AlarmAdapter alarmAdapter;

    // Map specific context objects
    private MapFragment mapFragment;
    /**
     * Null until onMapReady runs; every map method below tests it first, except addAlarmMarker,
     * which is only called inside updateMapMarkers' own test.
     */
    private GoogleMap googleMap;
    /**
     * Maps each marker drawn by updateMapMarkers back to its Alarm, and focusAlarmOnMap searches
     * it by station id. It is replaced wholesale on each rebuild that has alarms, and left as it
     * is when the database returns none.
     */
    public HashMap<Marker, Alarm> alarmMarkers;
    /**
     * Set when showAlarmOnMap runs before the map is ready or with a null alarm. onMapReady then
     * retries with activity.selectedAlarm, and the flag is cleared once that focus succeeds.
     */
    private boolean pendingAlarmFocus = false;
    public AlarmWrapperLinearLayout alarmListLayout;
    private ImageView modeToggle;
    /**
     * Lives on the fragment instance rather than the view, so onViewCreated restores the same mode
     * if the view is rebuilt.
     */
    public boolean showingMap = false;
    /**
     * Set by HomeActivity from its launch intent; true when an alarm alert asked for the map.
     */
    public boolean launchMap = false;
    /**
     * Only the centre of these bounds is used, as the default camera target at zoom 4: latitude
     * (7.2 + 36.5) / 2 = 21.85 and longitude (67.8 + 93.8) / 2 = 80.8.
     */
    private LatLngBounds mapBounds = new LatLngBounds(
            new LatLng(7.2, 67.8), new LatLng(36.5, 93.8));

    /**
     * Reached only through the ad listener registered in setUserVisibleHint; the ad is shown only once loaded.
     */
    private void showInterstitialAd() {
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Looks the MapFragment up through the activity's framework FragmentManager. getMapAsync makes
     * onMapReady run later, so googleMap is still null when this returns, and the map view starts
     * hidden until showMapView reveals it. With no activity nothing is set up and mapFragment
     * stays null.
     */
    private void setupMap() {
        if(activity != null) {
            mapFragment = (MapFragment) activity.getFragmentManager()
                    .findFragmentById(R.id.location_map);
            mapFragment.getMapAsync(this);
            mapFragment.getView().setVisibility(View.GONE);
        }
    }

    /**
     * Branches on showingMap, so one icon alternates between the two modes; the icon image itself
     * is swapped inside showMapView and showRecyclerView.
     */
    private void setupModeToggle() {
        if(modeToggle != null) {
            modeToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(showingMap) {
                        showRecyclerView();
                    } else {
                        showMapView();
                    }
                }
            });
        }
    }

    private void showMapView() {
        FirebaseCrash.logcat(Log.INFO, TAG, "Show Map View");
        // The flag is set before the views change, so it flips even if a null reference makes the
        // block below fail.
        showingMap = true;
        try {
            mapFragment.getView().setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            modeToggle.setImageResource(R.drawable.icon_list);
            updateMapMarkers();
        } catch (NullPointerException npe) {
            FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
            FirebaseCrash.report(npe);
            AppUtils.logError(TAG, npe);
        }
    }

    /**
     * This mirrors showMapView: it hides the map, shows the list, sets the map icon and reloads
     * the adapter from the database, with the same null handling.
     */
    private void showRecyclerView() {
        FirebaseCrash.logcat(Log.INFO, TAG, "Show Recycle View");
        showingMap = false;
        try {
            mapFragment.getView().setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            modeToggle.setImageResource(R.drawable.icon_map);
            refreshAlarmList();
        } catch (NullPointerException npe) {
            FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
            FirebaseCrash.report(npe);
            AppUtils.logError(TAG, npe);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation. At density 2.0, 59 dp gives 59
     * × 2 + 0.5 = 118.5, returned as 118; at density 1.5 it gives 89.0, returned as 89.
     */
    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * modeToggle comes from onAttach, which the fragment lifecycle runs before onCreateView, so
     * setupModeToggle sees it set. alarmListLayout must be found here because onMapReady later
     * calls setMapAndOffset on it.
     */
    private LinearLayout setupLayout(LinearLayout layout) {
        alarmListLayout = (AlarmWrapperLinearLayout) layout.findViewById(R.id.list_layout);
        setupMap();
        setupRecyclerView(layout);
        setupModeToggle();

        return layout;
    }

    private void setupRecyclerView(LinearLayout layout) {
        // Obtain the recycler view
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        // Starts hidden; onViewCreated then shows either this list or the map.
        recyclerView.setVisibility(View.GONE);

        // Configure own LinearLayoutManager configured for vertical direction
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(llm);
        // The callbacks passed here are empty, so taps and long presses are detected but trigger
        // nothing at this level.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                context, recyclerView ,new ItemClickListener() {
            public void onItemClick(View view, int position) {
            }
            public void onItemLongClick(View view, int position) {
            }
        }));
        // The adapter gets this controller and the alarms loaded once from AlarmDatabase; later
        // refreshes replace that list through setAlarms.
        recyclerView.setAdapter(alarmAdapter = new AlarmAdapter(activity,
                AlarmController.this, AlarmDatabase.getInstance(context).getAllAlarms()));
    }

    /**
     * Does nothing while the map is not ready; onMapReady and a granted permission result both
     * call it. A SecurityException from setMyLocationEnabled is logged and reported rather than
     * thrown.
     */
    public void enableMyLocation() {
        // Check if map is has been created
        if(googleMap != null) {
            FirebaseCrash.logcat(Log.INFO, TAG, "Enable Current Location on Map");
            try {
                // Enable Current Location Layer on Map
                googleMap.setMyLocationEnabled(true);
            } catch(SecurityException e) {
                FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
                FirebaseCrash.report(e);
                AppUtils.logError(TAG, e);
            }
        }
    }

    /*
    Method to perform screen refresh of Alarm RecyclerView
     */
    public void refreshAlarmList() {
        // A no-op before onCreateView has created the adapter. Otherwise it reloads every alarm
        // from the database, replaces the adapter's list and calls notifyDataSetChanged() on it.
        if(alarmAdapter != null) {
            alarmAdapter.setAlarms(AlarmDatabase.getInstance(context).getAllAlarms());
            alarmAdapter.notifyDataSetChanged();
        }
    }

    public void updateMapMarkers() {
        // Check if map is has been created
        if(googleMap != null) {
            // The map is cleared at the start of each rebuild, before one circle and one marker
            // are added per alarm.
            googleMap.clear();

            // Add all loaded alarms from the Adapter to the GMap with default Marker settings
            if(alarmAdapter != null) {
                // Update Alarms from the DB
                alarmAdapter.setAlarms(AlarmDatabase.getInstance(context).getAllAlarms());
                // When the database returns no alarms, no markers are added and alarmMarkers keeps
                // its previous contents.
                if(alarmAdapter.getAlarms() != null && !alarmAdapter.getAlarms().isEmpty()) {
                    // Re-initialise Alarm Marker Map
                    alarmMarkers = new HashMap<>();
                    for(int i = 0; i < alarmAdapter.getAlarms().size(); i++) {
                        // Each station's coordinates go into MarkerOptions.position and come back
                        // out through getPosition as the LatLng handed to addAlarmMarker.
                        Marker addedMarker = addAlarmMarker(new MarkerOptions()
                                .position(new LatLng(
                                        alarmAdapter.getAlarms().get(i).getStation().getLatitude(),
                                        alarmAdapter.getAlarms().get(i).getStation().getLongitude()))
                                .getPosition(), alarmAdapter.getAlarms().get(i).getRadius());
                        // The returned Marker becomes the key for this alarm. A new
                        // MarkerInfoWindowAdapter is then set on the map once per alarm.
                        alarmMarkers.put(addedMarker, alarmAdapter.getAlarms().get(i));

                        // Set custom InfoWindow for all added Markers
                        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(
                                googleMap, AlarmController.this.activity, AlarmController.this));
                    }
                }
            }

            // Set default viewport
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(mapBounds.getCenter(), 4.0f));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setupLayout((LinearLayout) inflater.inflate(
                R.layout.fragment_alarm_list, container, false));
    }

    /**
     * Draws a circle centred on position with the alarm's radius, given in kilometres and drawn in
     * metres, with its fill, stroke and stroke width, then adds a plain marker at the same point. The
     * marker is returned so updateMapMarkers can key it to its alarm. googleMap must be non-null.
     */
    public Marker addAlarmMarker(LatLng position, double radius) {
        googleMap.addCircle(new CircleOptions()
                .center(position)
                .radius(radius * 1000)
                .fillColor(0x59C890C1)
                .strokeColor(0x4074106A)
                .strokeWidth(8.0f));
        return googleMap.addMarker(new MarkerOptions().position(position));
    }

    /**
     * Removes every marker and circle; does nothing until the map is ready.
     */
    public void clearMap() {
        if(googleMap != null) {
            googleMap.clear();
        }
    }

    /**
     * Draws one alarm's marker and circle and keys the marker to it; does nothing until the map
     * is ready.
     */
    public void addAlarm(Alarm alarm) {
        if(googleMap != null && alarm != null) {
            if(alarmMarkers == null) {
                alarmMarkers = new HashMap<>();
            }
            alarmMarkers.put(addAlarmMarker(new LatLng(alarm.getStation().getLatitude(),
                    alarm.getStation().getLongitude()), alarm.getRadius()), alarm);
        }
    }

    /**
     * Both steps read AlarmDatabase afresh, so list and map reflect the same stored data; the map
     * step does nothing until the map is ready.
     */
    public void refresh() {
        // Update Alarm List
        refreshAlarmList();

        // Update Map Markers
        updateMapMarkers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as a denial. A denial
        // asks again with request code 1 and the rationale message.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted, enable the current location layer
                    enableMyLocation();
                } else {
                    // Permission Denied
                    LocationPermissionManager.getInstance(this.activity).requestPermissionWithRationale(
                            Manifest.permission.ACCESS_FINE_LOCATION, 1,
                            R.string.permission_location_alert_message);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context is stored for database and adapter calls made before any view exists. The
        // cast throws ClassCastException unless getActivity() returns a HomeActivity, whose getMapIcon
        // supplies the toggle used by setupModeToggle.
        this.context = context;

        // Hook up instance of activity
        activity = (HomeActivity)getActivity();

        // Hook up toggle button
        modeToggle = activity.getMapIcon();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On the first view creation showingMap is false, so the list is shown. After a rebuild
        // the earlier mode is restored, and either path reloads its data.
        if(!showingMap) {
            showRecyclerView();
        } else {
            showMapView();
        }
    }

    /*
    Callback when a specific alarm is setup to be enabled or disabled
     */
    public void toggleAlarmEnabled(final ImageView view) {
        // Make call to database to update record for specified Alarm
        if(view != null) {
            // The image view's tag carries its Alarm. The flag is flipped in memory and the
            // toast's #### placeholder is replaced by the station name. The change is then written
            // through updateAlarm, and the same object is stored back as the tag.
            final Alarm alarm = (Alarm)view.getTag();
            if(alarm.isEnabled()) {
                alarm.setEnabled(false);

                // Notify user of change
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AlarmController.this.activity, AlarmController.this.activity.getString(
                                R.string.alarm_disable_text).replace("####", alarm.getStation().getName()),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                alarm.setEnabled(true);

                // Notify user of change
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AlarmController.this.activity, AlarmController.this.activity.getString(
                                R.string.alarm_enable_text).replace("####", alarm.getStation().getName()),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
            AlarmDatabase.getInstance(activity).updateAlarm(alarm);

            view.setTag(alarm);
        }
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // Kept for later calls; anything that needed the map earlier either did nothing or set
        // pendingAlarmFocus.
        googleMap = map;

        // The location layer is enabled here whenever the permission is already held, which
        // before Android M it is from install.
        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

        // Check if the required location permission has been granted
        if(LocationPermissionManager.getInstance(this.activity).hasLocationPermission()) {
            // Permission is granted, enable current Location layer of Google Map
            enableMyLocation();
        }

        // Add component specific UI settings
        final UiSettings uiSettings = map.getUiSettings();
        uiSettings.a(true);
        uiSettings.c(true);
        uiSettings.b(true);
        uiSettings.d(true);

        // The list layout receives the map and a 59 dp offset converted to pixels, for example 118
        // px at density 2.0.
        this.alarmListLayout.setMapAndOffset(map,
                AlarmController.this.dpToPx(this.activity, 59));

        // Set default viewport
        if(map != null) {
            map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(mapBounds.getCenter(), 4.0f));
        }

        // Re-centre the map on the default viewport
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if(map != null) {
                    // Ignores the LatLng received and animates to the default centre at zoom 4,
                    // so every call returns the camera to the start view.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(mapBounds.getCenter(), 4.0f));
                }
            }
        });

        // Update map markers but only if there is a pending location focus so that the map
        // can be moved to the specific area
        if(pendingAlarmFocus) {
            // Replays a focus requested before the map existed; showAlarmOnMap clears the flag and
            // activity.selectedAlarm once it succeeds.
            showAlarmOnMap(activity.selectedAlarm);
        }
    }

    /*
    Used to display a specified alarm on the map, switching to map view if necessary and moving
    the map to the specified alarm if possible
     */
    public void showAlarmOnMap(Alarm alarm) {
        // Both the map and the alarm must exist; otherwise the request is only remembered, and
        // onMapReady later retries with activity.selectedAlarm rather than this argument.
        if(googleMap != null && alarm != null) {
            showMapView();

            focusAlarmOnMap(alarm);

            // Free up instance parameter
            activity.selectedAlarm = null;
            pendingAlarmFocus = false;
        } else {
            pendingAlarmFocus = true;
        }
    }

    /**
     * Nothing is deleted until the positive button is pressed. The passed view is then hidden and
     * AlarmDatabase.deleteAlarm runs. A result of -1 skips the refresh and toast; any other value
     * refreshes list and map on the UI thread and shows the removed message. The negative button
     * only dismisses the dialog.
     */
    public void confirmDeleteAlarm(final Alarm alarm, final View view) {
        // Initialise a Dialog with specific Title and Message for the user
        AlertDialog dialog = new AlertDialog.Builder(
                this.activity, R.style.AppCompatAlertDialogStyle).create();

        dialog.setTitle(activity.getString(R.string.delete_confirm_header));
        dialog.setMessage(activity.getString(R.string.delete_confirm_text));

        // Specify what will happen on user confirmation
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(view != null) {
                            view.setVisibility(View.GONE);
                        }
                        long result = AlarmDatabase.getInstance(
                                AlarmController.this.activity).deleteAlarm(alarm);
                        if(result != -1) {
                            AlarmController.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlarmController.this.refresh();
                                    Toast.makeText(AlarmController.this.activity, AlarmController.this.activity.getString(
                                            R.string.alarm_removed_text), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Moves the camera to the alarm's station at zoom 11, closer than the default 4. The loop runs
     * only when alarmMarkers exists and its containsValue, which uses Alarm's own equality, finds
     * the alarm. Markers are then matched by station id, so every marker for an alarm at that
     * station shows its info window.
     */
    public void focusAlarmOnMap(final Alarm alarm) {
        // Check that map is not null and that alarm point is available
        if(googleMap != null && alarm != null) {
            // Perform map move to specified position
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(new LatLng(alarm.getStation().getLatitude(),
                            alarm.getStation().getLongitude()), 11));
            if(alarmMarkers != null && alarmMarkers.containsValue(alarm)) {
                for(Map.Entry<Marker, Alarm> entry : alarmMarkers.entrySet()) {
                    // Iterate through the entries checking for the marker of the alarm's station
                    if(entry.getKey() != null && entry.getKey() instanceof Marker
                            && entry.getValue().getStation().getId().equals(alarm.getStation().getId())) {
                        entry.getKey().showInfoWindow();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Check if the fragment is visible
        if(isVisibleToUser&&(activity != null)&(getView() != null)) {
            // Each run with isVisibleToUser true and both activity and getView() non-null replaces the
            // previous ad with a new one and gives it a unit id from a string resource. It then
            // starts a load, and the listener's onAdLoaded calls showInterstitialAd.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AlarmController.this.showInterstitialAd();
                }
            });
            loadInterstitialAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Alarm specific callback for gestures
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private ItemClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                         ItemClickListener itemClickListener) {

            clickListener = itemClickListener;
            // Returning true from onSingleTapUp makes gestureDetector.onTouchEvent report true for
            // the event that ends a tap, which onInterceptTouchEvent waits for. Long presses
            // arrive through onLongPress with the child found under the press.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        // The int from recyclerView.getChildAdapterPosition(child) is handed on as the position.
                        clickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Always returning false leaves the gesture to the RecyclerView, so scrolling and
            // child touches carry on, and the detector only sees events passed through this
            // method.
            return false;
        }

        /**
         * Empty because this listener never intercepts, so no events are routed here.
         */
        @Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {}

        @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    }
}
