/*
 * Lets the user choose a place on a map and then fetches agents for that place's country, state
 * and city. Once the map is ready, the fine-location permission is checked, and the camera centres
 * on an earlier searched marker or on the device location. Autocomplete picks are handled only
 * after the map has loaded; each pick geocodes the chosen address and moves the marker there. The
 * search button reads the camera's centre and reverse-geocodes it on a background thread. It then
 * calls the agent search service and opens a list fragment with the parsed results, or shows an
 * error container.
 */
package com.galterix.rewandroid.ui.agent.location_search;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.exceptions.EmptyResponseException;
import com.galterix.rewandroid.google.GoogleAPIRequest;
import com.galterix.rewandroid.google.geocode.GoogleGeocodeService;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.agent.AgentSearchService;
import com.galterix.rewandroid.rew.agent.AgentResults;
import com.galterix.rewandroid.rew.style.StyleAgentPicker;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.settings.SettingsFragment;
import com.galterix.rewandroid.util.DimenUtil;
import com.galterix.rewandroid.util.LocationRequestUtil;
import com.galterix.rewandroid.util.Util;
import com.galterix.rewandroid.views.DelayAutoCompleteTextView;

import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

@EFragment(R.layout.fragment_agent_location_search)
public class AgentLocationSearchFragment extends SettingsFragment implements OnMapReadyCallback, LocationRequestUtil.LocationRequestCallback {

    @ViewById(R.id.btn_take_me_to_my_rew_agent)
    Button agentSearchButton;
    @ViewById(R.id.autocomplete)
    DelayAutoCompleteTextView autoCompleteTextView;
    @ViewById(R.id.progressbar)
    CircularProgressView autocompleteProgressBar;
    @ViewById(R.id.agent_location_search_error_container)
    RelativeLayout errorContainer;
    @ViewById(R.id.agent_location_error_container)
    RelativeLayout locationErrorContainer;
    @ViewById(R.id.textview_permission_denied)
    RelativeLayout permissiondeny;
    /**
     * Created in showYourLocation only when no earlier marker position exists; stays null
     * otherwise.
     */
    LocationRequestUtil locationRequestUtil = null;

    @Override
    public String getFragmentTag() {
        return "agent_location_search_fragment";
    }

    @Override
    public int getMaximumContainer() {
        return -1;
    }

    private GoogleMap map;
    private AgentLocationAutocompleteAdapter autocompleteAdapter;

    @Override
    public void applyStyle(){
        // Picker and table styles are applied only when both are present, but the 4dp card
        // elevation is set regardless, so this also runs with a null style.
        if(style != null){
            if(style.getAgentPicker() != null && style.getTable() != null) {
                setAgentLocationSearchStyles(style.getAgentPicker(), style.getTable());
            }
        }
        ViewCompat.setElevation(card_view, DimenUtil.convertDpToPx(4));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the child map fragment as the view goes away. commitAllowingStateLoss is used
        // because state may already be saved here, and a plain commit would then throw
        // IllegalStateException.
        if(mapFragment != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(mapFragment);
            ft.commitAllowingStateLoss();
        }
    }

    public boolean comingFromSplash;
    /**
     * Found in afterViewBinding. If the layout holds no map fragment it stays null, so onMapReady
     * never runs and the autocomplete listener is never set.
     */
    SupportMapFragment mapFragment;
    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.agent_search_map);
        if (mapFragment != null) {
            // getMapAsync calls onMapReady once the map exists, and that call starts the
            // permission check.
            mapFragment.getMapAsync(this);
        }

        // The loading indicator and hint are wired only when both views are bound.
        if(autoCompleteTextView != null && autocompleteProgressBar != null) {
            autoCompleteTextView.setLoadingIndicator(autocompleteProgressBar);
            autoCompleteTextView.setHint(R.string.hint_change_location);
        }

        // The adapter's items are the address strings that the item click listener later passes to
        // autoCompleteItemOnClick.
        autocompleteAdapter = new AgentLocationAutocompleteAdapter(getContext(),
                android.R.layout.simple_dropdown_item_1line,
                autoCompleteTextView);

        if(autoCompleteTextView != null) {
            autoCompleteTextView.setAdapter(autocompleteAdapter);
        }

        applyStyle();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Goes through the dispatcher, so showYourLocation runs only with fine location granted;
        // otherwise a request is made, and its result returns through onRequestPermissionsResult.
        AgentLocationSearchFragmentPermissionsDispatcher.showYourLocationWithCheck(this);

        // Item clicks are wired only after the map has finished loading, so a pick made before
        // then does nothing.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                setAutoCompleteListener();
            }
        });
    }

    @Click(R.id.btn_take_me_to_my_rew_agent)
    void agentSearchButtonOnClick() {
        // Searches around the camera's centre, not markerLatLng. The dialog is dismissed here only
        // when there is no map position or Retrofit instance; otherwise lookupAddress dismisses it
        // on every exit.
        if(permissiondeny.isShown()){
            permissiondeny.setVisibility(View.GONE);
        }

        Retrofit retrofit = APIRequest.getInstance().getRetrofit();
        showProgressTaskDialog(R.string.title_searching);

        LatLng latLng = getMapLatLng();
        if (latLng != null && retrofit != null) { lookupAddress(retrofit, latLng); } else { dismissProgressDialog(); }
    }

    /**
     * Sets the bar colour only when the table style defines one and the bar is bound; the button
     * takes the picker's continue-button style through the shared style object.
     */
    public void setAgentLocationSearchStyles(StyleAgentPicker pickerStyles, StyleTable tableStyles){
        Integer progressBarColor = tableStyles.getProgress_bar_color();
        if(progressBarColor != null){
            if(autocompleteProgressBar != null) {
                autocompleteProgressBar.setColor(progressBarColor);
            }
        }

        if(agentSearchButton != null) {
            style.setButtonStyle(agentSearchButton, pickerStyles.getBtnContinueId());
        }
    }

    void showErrorContainer() {
        if (errorContainer != null) {
            errorContainer.setVisibility(View.VISIBLE);
        }
    }

    @Background
    void startAgentList(AgentResults agentResults) {
        dismissProgressDialog();
        AgentLocationSearchListFragment listFragment =
                AgentLocationSearchListFragment_.builder().style(style).agentResults(agentResults).build();
        rewFragmentManager.addToFloatingView(listFragment, false);
    }

    void addMapMarker(LatLng latLng) {
        // Stores the position in markerLatLng so showYourLocation can restore it later. The camera
        // moves to zoom 16 and the map is cleared before the marker is added, so this leaves
        // exactly one marker on the map.
        if (map != null) {
            markerLatLng = latLng;
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            map.clear();

            map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place))
                    .position(latLng));
        }
    }

    @Background
    void lookupAddress(Retrofit retrofit, LatLng latLng) {
        try {
            GoogleAPIRequest addressLookupAPIRequest = new GoogleAPIRequest();
            Retrofit addressLookupRetrofit = addressLookupAPIRequest.getRetrofit();
            GoogleGeocodeService addressLookupService
                = addressLookupRetrofit.create(GoogleGeocodeService.class);
            Response<JSONObject> addressLookupResponse
                = addressLookupService.addressLookup(latLng.latitude + "," + latLng.longitude).execute();

            JSONObject addressLookupJSON = addressLookupResponse.body();

            if (addressLookupJSON == null) {
                // Dismisses the dialog before throwing so it does not stay up; the catch below
                // logs the exception.
                dismissProgressDialog();
                throw new EmptyResponseException();
            }

            JSONArray results = addressLookupJSON.getJSONArray("results");

            // Only the first result is used. An empty results array shows the error container.
            if (results.length() > 0) {
                JSONObject addressComponentsObj = results.getJSONObject(0);
                JSONArray addressComponentsArray = addressComponentsObj.getJSONArray("address_components");

                String city = "";
                String state = "";
                String country = "";

                // API Response is broken up into sections
                // We need to loop into int to get what we need
                for (int i = 0; i < addressComponentsArray.length(); i++) {
                    JSONObject component = addressComponentsArray.getJSONObject(i);
                    JSONArray componentPartsArray = component.getJSONArray("types");

                    // For each section for agents we want to identify City, State, Country
                    for (int j = 0; j < componentPartsArray.length(); j++) {
                        String componentPart = componentPartsArray.getString(j);

                        // A component can carry several types. A later component with the same
                        // type overwrites an earlier one: if two components are typed locality,
                        // city ends up as the second one's long_name.
                        switch(componentPart) {
                            case "country":
                                country = component.getString("long_name");
                                break;
                            case "administrative_area_level_1":
                                state = component.getString("long_name");
                                break;
                            case "locality":
                                city = component.getString("long_name");
                                break;
                        }
                    }
                }

                // Country and state are both required. City may stay empty and is still sent, so a
                // point outside any locality is searched by state alone.
                if (!country.isEmpty() && !state.isEmpty()) {
                    AgentSearchService agentSearchService = retrofit.create(AgentSearchService.class);
                    Response<JSONObject> agentSearchResponse = agentSearchService.locationSearch(country, state, city).execute();
                    JSONObject agentsJSON = agentSearchResponse.body();

                    if (agentsJSON == null) {
                        dismissProgressDialog();
                        throw new EmptyResponseException();
                    }

                    // Without a results key the search counts as finding no agents, and the error
                    // container is shown.
                    boolean agentResultsAvailable = agentsJSON.has("results");

                    if (agentResultsAvailable) {
                        JSONObject agentResultsJSON = agentsJSON.getJSONObject("results");
                        String agentResultsStr = agentResultsJSON.toString();
                        // The results object is serialised back to text and mapped onto
                        // AgentResults before the list opens.
                        AgentResults agentResults = (AgentResults) Util.jsonToJava(agentResultsStr, AgentResults.class);
                        startAgentList(agentResults);
                    } else {
                        dismissProgressDialog();
                        showErrorContainer();
                    }
                } else {
                    dismissProgressDialog();
                    showErrorContainer();
                }

            } else {
                dismissProgressDialog();
                showErrorContainer();
            }
        } catch (EmptyResponseException | JSONException e) {
            dismissProgressDialog();
            Crashlytics.logException(e);
        } catch (HttpException | IOException e) {
            // The retry action only dismisses a visible error message; it does not repeat the
            // lookup.
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    if(hub.isShowingErrorMessage()){
                        hub.dismissErrorMessage();
                    }
                }
            };

            // Network and HTTP failures post a critical connection error with default text on the
            // event bus, handled as a settings error.
            ConnectionError.Builder errorBuilder = new ConnectionError.Builder(e);
            errorBuilder.setErrorHandler(REWError.ErrorHandler.SETTINGS).setRetryAction(retryAction)
                    .setIsCriticalError(true)
                    .setUseDefaultText(true);

            ErrorEvent errorEvent = new ErrorEvent(errorBuilder.build());
            EventBus.getInstance().send(errorEvent);
            dismissProgressDialog();
        }
    }

    @Background
    void autoCompleteItemOnClick(String address) {
        try {
            GoogleAPIRequest googleAPIRequest = new GoogleAPIRequest();
            Retrofit retrofit = googleAPIRequest.getRetrofit();
            GoogleGeocodeService googleGeocodeService = retrofit.create(GoogleGeocodeService.class);
            Response<JSONObject> geocodeResponse = googleGeocodeService.geocodeAddress(address).execute();
            JSONObject geocodeJSON = geocodeResponse.body();

            if (geocodeJSON == null) {
                throw new EmptyResponseException();
            } else if (geocodeJSON.has("results")) {
                JSONArray resultsArray = geocodeJSON.getJSONArray("results");
                // getJSONObject(0) throws JSONException on an empty array, so no matches ends up
                // logged by the catch below.
                JSONObject firstResult = resultsArray.getJSONObject(0);

                if (firstResult.has("geometry")) {
                    JSONObject firstResultGeometryLocation =
                            firstResult.getJSONObject("geometry").getJSONObject("location");

                    Double lat = firstResultGeometryLocation.getDouble("lat");
                    Double lng = firstResultGeometryLocation.getDouble("lng");

                    addMapMarker(new LatLng(lat, lng));
                }

            }
        } catch (EmptyResponseException | JSONException e) {
            // An I/O failure leaves the map unchanged, with nothing shown or logged.
            Crashlytics.logException(e);
        } catch (IOException ignored) {
        }
    }

    /**
     * Last position set by addMapMarker; onCurrentLocation does not update it.
     */
    private LatLng markerLatLng;
    /**
     * Returns the camera's centre, or null before onMapReady has stored the map.
     */
    private LatLng getMapLatLng() {
        LatLng value = null;
        if (map != null) {
            CameraPosition cameraPosition = map.getCameraPosition();
            if (cameraPosition != null) { value = cameraPosition.target;}
        }
        return value;
    }

    private void setAutoCompleteListener() {
        if (autoCompleteTextView != null) {
            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // errorContainer goes INVISIBLE and keeps its layout space, while the other
                    // two error views go GONE; the soft keyboard is hidden before geocoding
                    // starts.
                    errorContainer.setVisibility(View.INVISIBLE);
                    locationErrorContainer.setVisibility(View.GONE);
                    permissiondeny.setVisibility(View.GONE);
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
                    autoCompleteItemOnClick(autocompleteAdapter.getItem(i));
                }
            });
        }
    }

    //permission to location request
    public void requestLocationAccess() {
        // Asks through the activity with request code 1, the same code the dispatcher checks. The
        // result goes to the activity's own onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the dispatcher, which calls showYourLocation or
        // showYourLocationDenied for request code 1.
        AgentLocationSearchFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void showYourLocation() {
        permissiondeny.setVisibility(View.GONE);
        // Reuses a marker placed earlier by this fragment instance, for example after its view was
        // rebuilt, instead of asking for the device location again.
        if(markerLatLng != null) {
            addMapMarker(markerLatLng);
        }
        else {
            locationRequestUtil = new LocationRequestUtil(getContext(), this);
            locationRequestUtil.getLocation();
        }
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void showYourLocationDenied() {
        permissiondeny.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLocationRequestFailed(String errorMessage) { }

    @Override
    public void accessLocationDenied() {
        // The location helper reports denial here, and this asks for fine location again.
        requestLocationAccess();
    }

    @Override
    public void onCurrentLocation(Location location) {
        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();

        LatLng latLng = new LatLng(latitude, longitude);

        // Centres on the device position at zoom 16 without clearing the map or setting
        // markerLatLng, so a later button click searches wherever the camera centre then sits.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place))
                .position(latLng));
    }
}
