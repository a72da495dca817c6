package com.galterix.rewandroid.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.home.HomeFragment_;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/**
 * Steps through the app's screens shared by the agent, settings and compliance tests.
 */
public class Steps {

    /** The screen shown in the hub's container. */
    public static Fragment top(HubActivity_ hub) {
        return hub.getSupportFragmentManager().findFragmentById(R.id.hub_fragment_container);
    }

    public static boolean showing(HubActivity_ hub, Class<? extends Fragment> screen) {
        return screen.isInstance(top(hub));
    }

    /** A finger's tap in the middle of the view, for views that act on touches rather than clicks. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Grants the location permission and gives the device a GPS fix there. */
    public static void placeDeviceAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The map of the SupportMapFragment with this id in the screen, once it is ready. */
    public static GoogleMap map(Fragment screen, int mapId) {
        SupportMapFragment mapFragment = screen == null ? null
                : (SupportMapFragment) screen.getChildFragmentManager().findFragmentById(mapId);
        if (mapFragment == null) {
            return null;
        }
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        mapFragment.getMapAsync(map::set);
        Screen.waitFor(() -> map.get() != null, 1000);
        return map.get();
    }

    /** The map of a map view, once it is ready. */
    public static GoogleMap map(MapView view) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        view.getMapAsync(map::set);
        Screen.waitFor(() -> map.get() != null, 1000);
        return map.get();
    }

    /** The markers on a stand-in map (it draws none, so they are read from its list). */
    @SuppressWarnings("unchecked")
    public static List<Marker> markers(GoogleMap map) {
        try {
            Field markers = GoogleMap.class.getDeclaredField("markers");
            markers.setAccessible(true);
            return new ArrayList<>((List<Marker>) markers.get(map));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static boolean near(LatLng point, double lat, double lng) {
        return Math.abs(point.latitude - lat) < 1e-4 && Math.abs(point.longitude - lng) < 1e-4;
    }

    /** The shown view under root whose text is the text (a button, a label). */
    public static View withText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("No \"" + text + "\" in " + Screen.texts(root));
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the agent list that shows the text. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Screen.texts(list));
    }

    /** From the agent picker's first screen: name search, then the agent found. */
    public static void pickAgentByName(HubActivity_ hub, String query, String name) {
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.name_phone_button) != null));
        hub.findViewById(R.id.name_phone_button).performClick();
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.agent_search_bar) != null));
        ((EditText) hub.findViewById(R.id.agent_search_bar)).setText(query);
        assertTrue(Screen.waitFor(() -> Screen.texts(hub.findViewById(R.id.agent_list)).contains(name)));
        row(hub.findViewById(R.id.agent_list), name).performClick();
    }
}
