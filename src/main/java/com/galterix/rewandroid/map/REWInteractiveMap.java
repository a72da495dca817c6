/*
 * Map view that shows search listings as clustered markers, draws the active search shape, and
 * turns camera moves, cluster taps and marker taps into new search shapes and selection events.
 * The lifecycle calls (init, initMap, onMapCreate, onMapReady, onMapLoaded, onMapVisible) update a
 * MapCameraState that gates the one-time opening zoom and every later camera reposition.
 * searchShape and searchResults are shared state: onSearchEvent and setSearchResults replace them
 * and re-render, while onCameraIdle and onClusterClick build shapes from the map and report them
 * through onNewShapeFromMap. Marker taps do not highlight anything directly; they post a
 * ListingSelectEvent on the EventBus, and onListingSelectEvent applies the highlight or deselect.
 */
package com.galterix.rewandroid.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.ListingSelectEvent;
import com.galterix.rewandroid.map.BaseMapView.REWBasicMapCallback.REWInteractiveMapCallback;
import com.galterix.rewandroid.map.ListingSelectData.ActionType;
import com.galterix.rewandroid.map.cluster_manager.MarkerOrganizer;
import com.galterix.rewandroid.map.painters.PolygonPainter;
import com.galterix.rewandroid.map.painters.RadiusPainter;
import com.galterix.rewandroid.model.search.dynamic_search.shape.MapBounds;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape.ShapeType;
import com.galterix.rewandroid.model.search.dynamic_search.shape.UndefinedShape;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.rew.device.DeviceStorage;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.util.BitmapUtil;
import com.galterix.rewandroid.util.MapUtil;
import com.galterix.rewandroid.util.TabletViewUtil;
import com.galterix.rewandroid.util.ViewUtil;

import java.util.Collection;

import static com.galterix.rewandroid.map.ListingSelectData.ActionType.DESELECT;
import static com.galterix.rewandroid.map.ListingSelectData.ActionType.SELECT;

public class REWInteractiveMap extends BaseMapView implements GoogleMap
        .OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, ClusterManager
        .OnClusterClickListener<Listing>, ClusterManager.OnClusterItemClickListener<Listing> {

    /**
     * Holds the same object as the base class's basic callback, cast in setRewMapCallback. Several
     * methods call it without a null check, so it must be set before the camera moves, results
     * arrive or a cluster is tapped.
     */
    private REWBasicMapCallback.REWInteractiveMapCallback rewInteractiveMapCallback;

    // Painters
    private RadiusPainter radiusPainter;
    private PolygonPainter polygonPainter;
    /**
     * Built in initMap and set back to null in onMapDestroy. Code that calls it without a check
     * assumes initMap has already run.
     */
    protected MarkerOrganizer<Listing> markerOrganizer;
    /**
     * Can be null while selectedListing is set, when the selected listing sat inside a cluster and
     * had no marker of its own.
     */
    private Marker highlightedMarker = null;  // If not null, then selected listing exists
    /**
     * Kept across recreation: onMapSaveInstanceState writes it and onMapCreate reads it back.
     */
    private Listing selectedListing = null;

    // Map camera state
    private LatLng zoomCenter = MapConstants.getDefaultCenter();
    /**
     * Tracks readiness, visibility, movement and the reason for the last move. Every camera change
     * in this class is gated by it.
     */
    private MapCameraState mapCameraState;
    /**
     * One-shot flag: repositionCamera reads it once and then clears it.
     */
    private boolean animateNextCameraMove = false;

    // Current search results and search shape
    private SearchResults searchResults;
    private SearchShape searchShape;
    /**
     * True from a state restore until onMapLoaded runs. While it is set, onCameraMoveStarted does
     * not report moves to the callback.
     */
    private boolean mapRestore = false;
    /**
     * Bottom padding in pixels that getMapBounds restores after reading the unpadded region. It is
     * computed once, in init.
     */
    public int googleLogoBottomPadding;

    public REWInteractiveMap(Context context) {
        super(context);
    }

    public REWInteractiveMap(Context context, AttributeSet set) {
        super(context, set);
    }

    public REWInteractiveMap(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    public void init() {
        super.init();
        radiusPainter = new RadiusPainter();
        polygonPainter = new PolygonPainter();
        mapCameraState = new MapCameraState(getContext());
        // Starting with an UndefinedShape instead of null lets equals and getShapeType be called
        // on searchShape before any search arrives.
        searchShape = new UndefinedShape();
        googleLogoBottomPadding = getGoogleLogoBottomPadding();
    }

    @Override
    public void initMap() {
        super.initMap();
        // Gestures stay off until onMapLoaded turns zoom and scroll back on. Until then the user
        // cannot move the camera before the opening zoom.
        map.getUiSettings().setAllGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // The bottom value of 100 set here is replaced by googleLogoBottomPadding the first time
        // getMapBounds(false) runs.
        map.setPadding(100, 100, 100, 100);

        map.setOnMapLoadedCallback(this);
        map.setOnCameraIdleListener(this);
        map.setOnCameraMoveStartedListener(this);

        // The price or house marker style is read from the stored preference at this moment.
        markerOrganizer = new MarkerOrganizer<>(context, map, this.isShowPrice());
        // The organizer receives every marker click and dispatches it to the cluster listeners
        // registered on the next two lines.
        map.setOnMarkerClickListener(markerOrganizer);
        markerOrganizer.setOnClusterClickListener(this);
        markerOrganizer.setOnClusterItemClickListener(this);

        // The organizer is newly built, so a selection restored in onMapCreate must be passed to
        // it again.
        if (selectedListing != null) {
            markerOrganizer.setSelectedListing(selectedListing);
        }
    }

    @Override
    public void onMapCreate(Bundle savedInstanceState) {
        // The map's own state is nested under a separate key, so the outer bundle can also hold
        // the selected listing.
        Bundle mapStateBundle = (savedInstanceState != null) ? savedInstanceState.getBundle("map_bundle_key")
                : null;

        super.onCreate(mapStateBundle);

        if (savedInstanceState != null) {
            selectedListing = savedInstanceState.getParcelable("selected_listing_save_key");
            mapRestore = true;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        mapCameraState.setMapReady(true);

        // Places the camera at zoomCenter with zoom 8 as a starting view, to be used until the
        // opening zoom to the search bounds runs.
        if (!mapCameraState.zoomExecuted()) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(zoomCenter, 8);
            map.moveCamera(update);
        }
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();

        mapCameraState.setMapLoaded(true);

        // onMapVisible can also start the opening zoom. The first of the two to pass the
        // camera-state checks runs it.
        if (!mapCameraState.zoomExecuted()) {
            doOpeningZoom();
        }

        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setScrollGesturesEnabled(true);

        if (mapRestore) {
            // Finds the marker for the restored listing so that a later deselect can reset its
            // icon.
            highlightedMarker = markerOrganizer.getMarker(selectedListing);
            mapRestore = false;
        }
    }

    public void onMapVisible() {
        mapCameraState.setVisible(true);

        // Covers the case where the map loaded while hidden: the opening zoom was skipped then and
        // runs once the map is shown.
        if (!mapCameraState.zoomExecuted() && mapCameraState.canMoveCamera()) {
            doOpeningZoom();
        }
    }

    public void onMapHidden() {
        mapCameraState.setVisible(false);
    }

    @Override
    public void onMapDestroy() {
        super.onMapDestroy();
        if (mapCameraState != null)
            mapCameraState.onMapDestroy();
        if (markerOrganizer != null) {
            markerOrganizer.onDestroy();
            markerOrganizer = null;
        }
    }

    @Override
    public void onMapSaveInstanceState(Bundle outState) {
        Bundle mapStateBundle = new Bundle();
        super.onMapSaveInstanceState(mapStateBundle);
        outState.putBundle("map_bundle_key", mapStateBundle);

        if (selectedListing != null) {
            outState.putParcelable("selected_listing_save_key", selectedListing);
        }
    }

    public void setAnimateNextCameraMove(boolean animateNextCameraMove) {
        this.animateNextCameraMove = animateNextCameraMove;
    }

    public void setRewMapCallback(REWBasicMapCallback callback) {
        super.setRewBasicMapCallback(callback);
        // The callback must implement REWInteractiveMapCallback, otherwise this cast throws
        // ClassCastException.
        this.rewInteractiveMapCallback = (REWInteractiveMapCallback) callback;
    }

    public void setZoomCenter(LatLng latLng) {
        this.zoomCenter = latLng;
    }

    public void onSearchEvent(SearchShape shape) {
        // Only a changed shape triggers a render. The old results are dropped because they
        // belonged to the previous shape.
        if (!searchShape.equals(shape)) {
            searchResults = null;
            searchShape = shape;
            renderSearchShape();
        }
    }

    public void setSearchResults(SearchResults results) {
        // results must not be null, because getFullListings is called on it below.
        searchResults = results;

        if (markerOrganizer != null) {
            markerOrganizer.setListings(results.getFullListings());
            // Clustering is skipped while the camera is moving or before the opening zoom.
            // onCameraIdle clusters later, since searchResults is no longer null.
            if (!mapCameraState.isMoving() && mapCameraState.zoomExecuted()) {
                rewInteractiveMapCallback.displayToast();
                markerOrganizer.cluster();
            }
            // An undefined shape takes its bounds from the listings, so it is re-rendered to fit
            // the camera to the new results.
            if (searchShape.getShapeType() == ShapeType.UNDEFINED) {
                renderSearchShape();
            }
        }
    }

    public void setStyle(Style style) {
        // The null checks allow this to be called before init has created the painters.
        if (radiusPainter != null) {
            radiusPainter.setStyle(style);
        }
        if (polygonPainter != null) {
            polygonPainter.setStyle(style);
        }
    }

    public boolean clearShape() {
        // Returns true when either painter's clear returns true.
        return polygonPainter.clear() || radiusPainter.clear();
    }

    public void buildSearchFromMapBounds() {
        final LatLngBounds bounds = getMapBounds(false);
        searchShape = new MapBounds(bounds);
        rewInteractiveMapCallback.onNewShapeFromMap(searchShape);
    }

    public void renderSearchShape() {
        // Does nothing before the map is ready, because the painters and the camera need the
        // GoogleMap.
        if (!mapCameraState.isMapReady()) {
            return;
        }
        clearShape();

        ShapeType shapeType = searchShape.getShapeType();
        LatLngBounds bounds = null;

        // The location layer is turned on only for CURRENT_LOCATION shapes. Without location
        // permission this call throws SecurityException, and the layer is then left unchanged.
        try {
            map.setMyLocationEnabled(shapeType == ShapeType.CURRENT_LOCATION);
        } catch (SecurityException ex) {
            // ignored
        }

        switch (shapeType) {
            case CURRENT_LOCATION:
            case RADIUS:
                bounds = radiusPainter.paint(searchShape, map);
                break;
            case POLYGON:
                bounds = polygonPainter.paint(searchShape, map);
                break;
            case MAP_BOUNDS:
                bounds = searchShape.getBounds();
                break;
            case UNDEFINED:
                // An undefined shape with no listings gives null bounds, so the camera is left
                // where it is.
                if (markerOrganizer.hasListings()) {
                    bounds = getBoundsFromListings(markerOrganizer.getItems());
                }
                break;
        }

        if (bounds != null) {
            // The computed bounds are stored back into the shape, and only a MAP_BOUNDS shape
            // whose bounds changed is reported as new. For example, a painted radius writes its
            // circle's bounds into the shape without notifying the callback.
            if (!bounds.equals(searchShape.getBounds())) {
                searchShape.setBounds(bounds);
                if (shapeType == ShapeType.MAP_BOUNDS) {
                    rewInteractiveMapCallback.onNewShapeFromMap(searchShape);
                }
            }
            repositionCamera(bounds, false);
        }
    }

    public LatLngBounds getMapBounds(boolean padding) {
        // With padding true this returns the region inside the current map padding. With false,
        // the padding is zeroed for one projection read and then restored, so the result covers
        // the whole visible map.
        if (padding) {
            return map.getProjection().getVisibleRegion().latLngBounds;
        } else {
            map.setPadding(0, 0, 0, 0);
            LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;
            map.setPadding(100, 100, 100, googleLogoBottomPadding);
            return latLngBounds;
        }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // The reason is stored so that onCameraIdle can tell user drags from programmatic moves.
        mapCameraState.setMoving(true, reason);

        boolean userGesture = (reason == REASON_GESTURE);
        // Only a user drag clears the highlight. Programmatic moves, such as the zoom after a
        // cluster tap, leave the selection alone.
        if (userGesture) {
            deselectHighlightedMarker();
        }

        if (!mapRestore) {
            rewInteractiveMapCallback.onMapMove(userGesture);
        }
    }

    @Override
    public void onCameraIdle() {
        mapCameraState.setMoving(false);
        // When dragging the map, create a new search shape for the new bounds
        LatLngBounds bounds = getMapBounds(false);

        ShapeType shapeType = searchShape.getShapeType();
        int movingReason = mapCameraState.getMovingReason();
        // Example: a drag over a MAP_BOUNDS or UNDEFINED shape replaces it with the visible
        // bounds. A drag over a RADIUS shape keeps the radius. A programmatic move never creates a
        // shape here.
        boolean boundsChanged = movingReason == REASON_GESTURE
                && (shapeType == ShapeType.MAP_BOUNDS || shapeType == ShapeType.UNDEFINED);
        if (boundsChanged) {
            searchShape = new MapBounds(bounds);
            rewInteractiveMapCallback.onNewShapeFromMap(searchShape);
        }

        // -1 marks the camera move started by the opening zoom
        boolean needsClustering = movingReason == -1 || searchResults != null;
        // Clusters after the opening zoom, tagged -1, or whenever results exist.
        if (needsClustering && markerOrganizer != null) {
            markerOrganizer.cluster();
        }
    }

    public void repositionCamera(LatLngBounds bounds, boolean clustered) {
        // Before the opening zoom has run, repositioning is ignored, so the opening zoom decides
        // the first framing.
        if (!mapCameraState.zoomExecuted()) {
            return;
        }
        if (mapCameraState.canMoveCamera()) {
            // A cluster tap, or a caller that set animateNextCameraMove, gets an animated move.
            // Any other call jumps straight there.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            if (clustered || animateNextCameraMove) {
                map.animateCamera(update);
                animateNextCameraMove = false;
            } else {
                map.moveCamera(update);
            }
        } else {
            // When canMoveCamera is false, this branch uses the newLatLngBounds overload with an
            // explicit size, which Google Maps accepts before the map has been laid out. It uses
            // the results container's visible size if it has one, and the screen size otherwise.
            View view = (getRootView() == null) ?
                    null : getRootView().findViewById(R.id.results_fragment_container);
            Rect rect = new Rect();
            int viewWidth, viewHeight;

            if (view != null && view.getGlobalVisibleRect(rect)) {
                viewWidth = rect.width();
                viewHeight = rect.height();
            } else {
                viewWidth = getResources().getDisplayMetrics().widthPixels;
                viewHeight = getResources().getDisplayMetrics().heightPixels;
            }

            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, viewWidth, viewHeight, 0);
            map.moveCamera(update);

            animateNextCameraMove = false;
        }
    }

    @Override
    public boolean onClusterClick(Cluster<Listing> cluster) {
        // The cluster's listings define the new bounds, and tapping a cluster first sends a
        // deselect through the EventBus.
        LatLngBounds bounds = getBoundsFromListings(cluster.getItems());

        ListingSelectData listingSelectData = new ListingSelectData(DESELECT);
        EventBus.getInstance().send(new ListingSelectEvent(listingSelectData));

        ShapeType shapeType = searchShape.getShapeType();
        // A bounds or undefined shape becomes a new MapBounds. A drawn shape keeps its type and
        // only has its bounds narrowed to the cluster.
        if (shapeType == ShapeType.MAP_BOUNDS || shapeType == ShapeType.UNDEFINED) {
            searchShape = new MapBounds(bounds);
        } else {
            searchShape.setBounds(bounds);
        }
        rewInteractiveMapCallback.onNewShapeFromMap(searchShape);

        repositionCamera(bounds, true);

        // Returning true consumes the click, so the map's default handling of a marker tap does
        // not run.
        return true;
    }

    @Override
    public boolean onClusterItemClick(Listing listing) {
        // Send event to deselect.
        if (selectedListing != null && selectedListing.equals(listing)) {
            ListingSelectData listingSelectData = new ListingSelectData(DESELECT);
            EventBus.getInstance().send(new ListingSelectEvent(listingSelectData));
            return true;
        }

        // Send event to select.
        ListingSelectData listingSelectData = new ListingSelectData(SELECT, listing);
        EventBus.getInstance().send(new ListingSelectEvent(listingSelectData));
        return true;
    }

    public void onListingSelectEvent(ListingSelectData eventData) {
        ActionType actionType = eventData.getActionType();
        switch (actionType) {
            case SELECT:
                setHighlightedMarker(eventData.getSelectedListing());
                break;
            case DESELECT:
                deselectHighlightedMarker();
                break;
        }
    }

    public void setHighlightedMarker(Listing listing) {
        // Clears any earlier highlight first, so at most one marker shows the highlighted icon.
        deselectHighlightedMarker();
        this.selectedListing = listing;

        Marker marker = markerOrganizer.getMarker(listing);
        // If not null, a highlighted icon will be displayed
        // If null, then the listing is inside a cluster which cannot show a highlight.
        if (marker != null) {
            try {
                // The icon is chosen by the stored marker-type preference: a price label on a
                // highlighted rectangle, or a highlighted house icon. An IllegalArgumentException
                // while building it is swallowed, and the icon stays unchanged.
                if (isShowPrice()) {
                    Bitmap markerBitmap = BitmapFactory.decodeResource(context.getResources(),
                            com.galterix.fpolsinello.R.drawable.ic_map_cluster_rectangle_highlight);
                    marker.setIcon(BitmapUtil.createBitmapDescriptorWithText(context, markerBitmap,
                            this.selectedListing.getShortPrice()));
                } else {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(com.galterix.fpolsinello.R.drawable
                            .ic_map_house_highlight));
                }
            } catch (IllegalArgumentException ex) {
                // ignored
            }
        } else {
            // A listing hidden in a cluster has no marker, so the selection is handed to the
            // organizer instead.
            markerOrganizer.setSelectedListing(selectedListing);
        }
        this.highlightedMarker = marker;
    }

    public void deselectHighlightedMarker() {
        // Get new highlighted marker
        // Deselect previously selected listing marker
        try {
            // With no remembered marker but a selected listing, for example after a restore or
            // after a cluster split, the marker is looked up now so that its icon can be reset.
            if (highlightedMarker == null && selectedListing != null) {
                highlightedMarker = markerOrganizer.getMarker(selectedListing);
            }

            if (highlightedMarker != null) {
                if (isShowPrice()) {
                    Bitmap markerBitmap = BitmapFactory.decodeResource(context.getResources(),
                            com.galterix.fpolsinello.R.drawable.ic_map_cluster_rectangle);
                    highlightedMarker.setIcon(BitmapUtil.createBitmapDescriptorWithText(context, markerBitmap,
                            selectedListing.getShortPrice()));
                } else {
                    highlightedMarker.setIcon(BitmapDescriptorFactory.fromResource(com.galterix.fpolsinello
                            .R.drawable.ic_map_house));
                }
            }
        } catch (IllegalArgumentException ex) {
            // ignored
        }
        // Both fields are cleared even when resetting the icon failed, so the selection is always
        // dropped.
        this.highlightedMarker = null;
        this.selectedListing = null;
    }

    public LatLngBounds getBoundsFromListings(Collection<Listing> listings) {
        // Returns null for a null or empty collection, and callers skip the camera move on null.
        if (listings == null || listings.size() == 0) {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Listing listing : listings) {
            builder.include(listing.getPosition());
        }
        // The bounds that tightly enclose every listing position are passed through
        // MapUtil.extendBounds before being returned.
        return MapUtil.extendBounds(builder.build());
    }

    public void doOpeningZoom() {
        // Returns without marking movement if the camera cannot move yet, so onMapVisible can
        // retry later.
        if (!mapCameraState.canMoveCamera()) {
            return;
        }

        LatLngBounds bounds = searchShape.getBounds();

        if (bounds != null) {
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            map.animateCamera(update);
        }

        // The reason -1 tags this move, so that onCameraIdle clusters once it settles.
        mapCameraState.setMoving(true, -1);
    }

    public void cleanMarker() {
        // Clear all markers
        if (map != null) {
            // GoogleMap.clear removes every marker and shape drawn on the map. The organizer's own
            // listing data is left untouched.
            map.clear();
        }

    }

    /**
     * Returns the size in display pixels of the google logo, taking into account the responsive
     * screen
     */
    private int getGoogleLogoBottomPadding() {
        // Fixed padding on tablets and in landscape
        if (TabletViewUtil.isTablet(getContext()) || !ViewUtil.isPortrait(getContext()))
            return 100;

        // Check if using the layoutMarginBottom value on the control panel
        int value = android.R.attr.layout_marginBottom;
        // Reads layout_marginBottom from the ControlPanel style. If the style does not set it, the
        // default of 200 pixels is used.
        int[] attribute = new int[]{value};
        TypedArray array = getContext().obtainStyledAttributes(com.galterix.fpolsinello.R.style.ControlPanel,
                attribute);
        float layoutMarginBottom = array.getDimension(0, 200.0f);
        final float controlPanelHeight = getResources()
                .getDimension(com.galterix.fpolsinello.R.dimen.control_panel_height);
        // The TypedArray must be recycled after reading and is not used again.
        array.recycle();

        // Example: a 32 px margin plus a 112 px panel height gives a padding of 144 px.
        final int paddingXD = (int) (layoutMarginBottom + controlPanelHeight);
        return paddingXD;
    }

    /**
     *
     * Helper method which reads from our device storage to retrieve the marker type
     * that the user has set
     *
     * @return whether the marker type is "Price Marker" in our shared preferences
     */
    private boolean isShowPrice() {
        // Reads the stored preference on every call. A missing value counts as price markers.
        DeviceStorage deviceStorage = new DeviceStorage(context);
        final String type = deviceStorage.getMapMarkerType();
        return type == null ? true : type.equals("Price Marker");
    }
}
