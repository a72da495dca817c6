/*
 * Shows one listing on a full-size map with an optional branding overlay, a close icon and a
 * Street View button. The fragment's lifecycle calls are forwarded to the map view, and the map's
 * state is nested in the saved-instance bundle under FRAGMENT_TAG. When a saved state exists,
 * mapStateEnabled is set, so onMapReady keeps the restored camera and only adds the marker. After
 * the views are bound, afterViewBinding adds branding from the feed, shows the Street View button
 * when a coordinate exists and records a screen view. A true scroll state event pops the fragment,
 * and the close icon removes it.
 */
package com.galterix.rewandroid.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.event.state_event.ScrolledEvent;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.map.BaseMapView;
import com.galterix.rewandroid.map.REWBasicMap;
import com.galterix.rewandroid.rew.compliance.BrandingCompliance;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.util.TabletViewUtil;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsMapFragment extends ObserverFragment implements BaseMapView.REWBasicMapCallback {

    /**
     * Serves both as the fragment tag and as the key of the nested map-state bundle that
     * onSaveInstanceState writes and onCreateView reads back.
     */
    private static final String FRAGMENT_TAG = "Details Map Fragment";
    private static final Integer DEFAULT_ZOOM_LEVEL = 15;
    InfoAgent assignedAgent;
    Listing listing;
    LatLng locationLatLng;
    Feed feed;
    ImageView imageViewCloseButton;
    RelativeLayout brandingContainer;
    FloatingActionButton streetViewButton;
    private REWBasicMap rewBasicMap;
    /**
     * True when the fragment is recreated from saved state, which stops onMapReady from
     * re-centering the camera over the restored position.
     */
    private boolean mapStateEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_map, container, false);

        rewBasicMap = view.findViewById(com.galterix.rewandroid.R.id.details_full_map);
        if (rewBasicMap != null) {
            rewBasicMap.setRewBasicMapCallback(this);
            Bundle bundle = null;
            if (savedInstanceState != null) {
                mapStateEnabled = true;
                // getBundle gives null when the key is absent, for example when there was no map
                // view at save time, and the map then starts as it would fresh.
                bundle = savedInstanceState.getBundle(FRAGMENT_TAG);
            }
            rewBasicMap.onCreate(bundle);
        }
        return view;
    }

    @Override
    public void onStart() {
        // Each lifecycle callback forwards to the map view before calling super, and does nothing
        // extra when the layout has no map view.
        if (rewBasicMap != null) {
            rewBasicMap.onMapStart();
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (rewBasicMap != null) {
            rewBasicMap.onMapResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (rewBasicMap != null) {
            rewBasicMap.onMapPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (rewBasicMap != null) {
            rewBasicMap.onMapStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (rewBasicMap != null) {
            rewBasicMap.onMapDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        if (rewBasicMap != null) {
            rewBasicMap.onMapLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (rewBasicMap != null) {
            // The map writes into its own bundle, which is nested under FRAGMENT_TAG so that
            // onCreateView can hand exactly that bundle back to rewBasicMap.onCreate.
            Bundle bundle = new Bundle();
            rewBasicMap.onMapSaveInstanceState(bundle);
            outState.putBundle(FRAGMENT_TAG, bundle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // On a fresh start the camera centers on the listing at zoom level 15; the marker is added
        // either way.
        if (!mapStateEnabled) {
            rewBasicMap.moveCameraTo(listing, DEFAULT_ZOOM_LEVEL);
        }
        rewBasicMap.addMarker(listing);
    }

    @Override
    protected int getEventFilter() {
        return 8;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public String getToolbarTitle() {
        // Relies on the listing argument having been supplied through the builder.
        return listing.getAddress();
    }

    @Override
    public void applyStyle() {
        //Override Not Needed
    }

    @Override
    public int getMaximumContainer() {
        return 3;
    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();
        // Branding flows through addDetailsMapBranding and populateDetailsMapBranding, which the
        // subclass runs on a background thread and the UI thread respectively.
        addDetailsMapBranding(feed, style, assignedAgent);
        if (TabletViewUtil.isTablet(getContext())) {
            setIcon(imageViewCloseButton, R.drawable.ic_clear_white);
        }
        // The button is only made visible when a coordinate was passed in, because
        // actionStreetView hands that coordinate on to the street view screen.
        if (locationLatLng != null) {
            streetViewButton.setVisibility(View.VISIBLE);
        }
        hub.trackView(R.string.screen_name_details_map);
    }

    @Override
    public void onStateEvent(StateEvent stateEvent) {
        // Only a ScrolledEvent whose data is true pops the fragment; all other state events are
        // ignored.
        if (stateEvent instanceof ScrolledEvent && ((ScrolledEvent) stateEvent).getData()) {
            hub.getRewFragmentManager().popFragment(this, false);
        }
    }

    void onClickCloseIcon() {
        hub.getRewFragmentManager().removeFragment(this);
    }

    /**
     * When there is no branding container, the branding view is dropped without error.
     */
    void populateDetailsMapBranding(View brandingView) {
        if (brandingContainer != null) {
            brandingContainer.addView(brandingView);
        }
    }

    /**
     * Reads the map section of the feed's branding compliance; no compliance object or no map JSON
     * means no branding. Reflection and JSON failures while building the view are logged to
     * Crashlytics; any other exception reaches the caller.
     */
    void addDetailsMapBranding(Feed feed, Style style, InfoAgent assignedAgent) {
        try {
            BrandingCompliance brandingCompliance = feed.getBrandingCompliance();
            if (brandingCompliance != null) {
                JSONObject jsonObject = brandingCompliance.getMap();
                if (jsonObject != null) {
                    populateDetailsMapBranding(BrandingCompliance.createBrandingView(hub, jsonObject, style, assignedAgent));
                }
            }
        } catch (IllegalAccessException | JSONException | NoSuchFieldException e) {
            Crashlytics.logException(e);
        }
    }

    void onClickStreetViewButton() {
        actionStreetView();
    }

    /**
     * Builds a StreetViewFragment from the current style, the listing address and the coordinate,
     * then shows it full screen with the manager's default animation.
     */
    private void actionStreetView() {
        StreetViewFragment streetViewFragment = StreetViewFragment_.builder()
                .style(style)
                .address(listing.getAddress())
                .locationLatLng(locationLatLng)
                .build();

        hub.getRewFragmentManager().addToFullScreenViewWithAnimation(streetViewFragment, true,
                hub.getRewFragmentManager().getDefaultAnimationSet());
    }
}
