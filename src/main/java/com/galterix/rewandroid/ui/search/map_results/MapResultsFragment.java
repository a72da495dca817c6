/*
 * Shows search results on an interactive map and lets the user narrow the search by drawing a
 * polygon or a radius. Lifecycle calls are passed on to the map view. Search, result, error and
 * state events from the observer base class update the cached search and results, the map markers
 * and a result-count toast. Shapes drawn by the user or reported by the map go through onNewShape,
 * which either filters the loaded results locally or asks the shared search results service for a
 * new request. The FAB panel, draw controller and listing preview call back into this fragment,
 * and clicking a preview opens a details fragment.
 */
package com.galterix.rewandroid.ui.search.map_results;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.ListingSelectEvent;
import com.galterix.rewandroid.event.VisibleListingEvent;
import com.galterix.rewandroid.event.service_events.SearchResultEvent;
import com.galterix.rewandroid.event.state_event.MapSettingEvent;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.event.state_event.UserLoggedEvent;
import com.galterix.rewandroid.map.BaseMapView;
import com.galterix.rewandroid.map.ListingSelectData;
import com.galterix.rewandroid.map.REWInteractiveMap;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SearchEconomizer;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.model.search.dynamic_search.shape.UndefinedShape;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.compliance.MapCompliance;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.device.DeviceStorage;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.ui.common.REWToast;
import com.galterix.rewandroid.ui.compliance.DisclaimerFragment;
import com.galterix.rewandroid.ui.compliance.DisclaimerFragment_;
import com.galterix.rewandroid.ui.details.DetailsFragment;
import com.galterix.rewandroid.ui.details.DetailsFragment_;
import com.galterix.rewandroid.ui.search.map_results.draw_controller.DrawViewController;
import com.galterix.rewandroid.ui.search.map_results.fab_panel.FABPanel;
import com.galterix.rewandroid.ui.search.map_results.fab_panel.FABPanelCallback;
import com.galterix.rewandroid.ui.search.map_results.fab_panel.FABPanelState;
import com.galterix.rewandroid.util.DimenUtil;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Serves as the one callback target for the map, the listing preview, the draw controller and the
 * FAB panel, so each of those views reports here rather than to the others.
 */
@SuppressWarnings("unused")
@EFragment(R.layout.fragment_search_results_map)
public class MapResultsFragment extends ObserverFragment implements
		BaseMapView.REWBasicMapCallback,
		BaseMapView.REWBasicMapCallback.REWInteractiveMapCallback,
		ListingContainer.ListingCallback,
		DrawViewController.DrawViewCallback,
		FABPanelCallback {

	@ViewById
	DrawViewController drawViewController;

	@ViewById
	FABPanel fabControlPanel;

	@ViewById
	REWToast rewToast;

	@ViewById
	RelativeLayout mapComplianceContainer;

	@ViewById
	RelativeLayout mapComplianceTitleContainer;

	@ViewById
	TextView floatingTitleText;

	@ViewById
	CoordinatorLayout mapContainer;

	@ViewById
	ListingContainer listingContainer;

	@ViewById
	View fabGreyscreen;

	/**
	 * Looked up by hand in onCreateView so it can receive onMapCreate with the saved state before
	 * any other map call. It is set to null in onDestroyView, which is why the lifecycle methods
	 * check it first.
	 */
	REWInteractiveMap rewInteractiveMap = null;

	@FragmentArg
	public Feed feed;

	@FragmentArg
	public Device device;

	@FragmentArg
	public User user;

	public InfoAgent agent;

	/**
	 * Latest search received in onSearchEvent. It stays null until the first one arrives, and
	 * onMapMove then falls back to an UndefinedShape.
	 */
	private DynamicSearch search = null;

	/**
	 * Set to null when a new search starts and filled again when results arrive, so displayToast
	 * and onNewShape do nothing between a request and its response.
	 */
	private SearchResults searchResults = null;

	private DeviceStorage deviceStorage = null;

	/**
	 * Created in onViewCreated and released in onDestroy. onNewShape asks it whether a new shape
	 * lies inside the current search.
	 */
	private SearchEconomizer searchEconomizer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		View view = inflater.inflate(R.layout.fragment_search_results_map, container, false);

		// The view id comes from the library R class, while the layout comes from the app R class.
		rewInteractiveMap = (REWInteractiveMap) view.findViewById(com.galterix.rewandroid.R.id.mapview);
		// Must run before other map calls; the bundle is the one filled by onSaveInstanceState.
		rewInteractiveMap.onMapCreate(savedInstanceState);

		//container the toast is shown in
		RelativeLayout toastContainer = (RelativeLayout) view.findViewById(com.galterix.rewandroid.R.id.search_map_container);
		rewToast.init(toastContainer, REWToast.Position.TOP, true);

		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		deviceStorage = new DeviceStorage(getContext());

		// Sends a request only when the service has no results and none are pending, so reopening
		// the map does not start a second search.
		if(!hub.searchResultsService.hasResults() && !hub.searchResultsService.isPending()){
			hub.searchResultsService.executeRequestImmediately();
		}

		searchEconomizer = new SearchEconomizer();
	}

	@Override
	public void onStart() {
		super.onStart();
		if(rewInteractiveMap != null){
			rewInteractiveMap.onMapStart();
		}
	}

	@Override
	public void onResume() {
		// The map is resumed in any case, but it is told it is visible only when this fragment is
		// not hidden.
		if(rewInteractiveMap != null){
			rewInteractiveMap.onMapResume();
			if(!isHidden()){
				rewInteractiveMap.onMapVisible();
			}
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		if(rewInteractiveMap != null){
			rewInteractiveMap.onMapStop();
		}
	}

	@Override
	public void onDestroyView() {
		// Setting the field to null afterwards makes later callbacks such as onSaveInstanceState
		// skip the map.
		if (rewInteractiveMap != null) {
			rewInteractiveMap.onMapDestroy();
			rewInteractiveMap = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {


		super.onHiddenChanged(hidden);

		// Hiding cancels the toast and tells the map it is hidden. The FAB panel goes back to
		// default unless it is offering to clear a polygon or radius, so a drawn shape keeps its
		// clear action.
		if(hidden){
			if(rewToast != null){
				rewToast.cancelToast();
			}

			if(rewInteractiveMap != null){
				rewInteractiveMap.onMapHidden();
			}

			if (fabControlPanel != null &&
					fabControlPanel.getFABState().getState() != FABPanelState.State.CLEAR_POLYGON &&
					fabControlPanel.getFABState().getState() != FABPanelState.State.CLEAR_RADIUS){
				fabControlPanel.setState(FABPanelState.defaultState());

			}


		}else{

			if(rewInteractiveMap != null){
				rewInteractiveMap.onMapVisible();
			}

			// On show, the panel is rebuilt from the current search only for polygon and radius
			// shapes; other shape types leave it as it is. displayToast then shows the count
			// again.
			if(search != null && search.getSearchShape() != null &&
					(search.getSearchShape().getShapeType() == SearchShape.ShapeType.POLYGON ||
							 search.getSearchShape().getShapeType() == SearchShape.ShapeType.RADIUS)){

				fabControlPanel.setState(FABPanelState.shapeDrawnDefault(search.getSearchShape()));

			}

			displayToast();

		}
	}

	@Override
	protected void afterViewBinding() {
		super.afterViewBinding();
		// initMap comes first because later steps use the map. applyStyle runs last so the style
		// reaches the draw controller and the map after they are set up.
		initMap();
		initFABPanel();
		initListingContainer();
		initMapDisclaimer();
		applyStyle();

	}

	/**
	 * Stores the results and broadcasts them as a SearchResultEvent. Null is stored but not
	 * broadcast.
	 */
	public void setSearchResults(SearchResults searchResults){
		this.searchResults = searchResults;
		if(searchResults != null) {
			EventBus.getInstance().send(new SearchResultEvent(searchResults));
		}
	}

	@Override
	public void onPause() {

		super.onPause();

		if(rewInteractiveMap != null){
			rewInteractiveMap.onMapPause();
		}

		// The progress bar and toast are hidden so they do not stay on screen while the fragment
		// is paused.
		if(rewToast != null){
			rewToast.hideProgressBar();
			rewToast.hideToast();
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		if(rewInteractiveMap != null){
			rewInteractiveMap.onMapDestroy();
		}
		if (searchEconomizer != null) {
			searchEconomizer.onDestroy();
		}

	}

	@Override
	public void onLowMemory() {

		super.onLowMemory();

		if(rewInteractiveMap != null){
			rewInteractiveMap.onMapLowMemory();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		if(rewInteractiveMap != null){
			rewInteractiveMap.onMapSaveInstanceState(outState);
		}

		super.onSaveInstanceState(outState);

	}

	@Override
	protected int getEventFilter() {
		return 88;
	}

	/**
	 * Uses the same rule as hiding for the FAB panel, and also drops any drawing in progress.
	 */
	public void resetState(){

		//unless the panel is offering to clear a drawn shape, set it back to default
		if (fabControlPanel != null &&
				fabControlPanel.getFABState().getState() != FABPanelState.State.CLEAR_POLYGON &&
				fabControlPanel.getFABState().getState() != FABPanelState.State.CLEAR_RADIUS){

			fabControlPanel.setState(FABPanelState.defaultState());
		}

		if(rewToast != null){
			rewToast.hideToast();
		}

		if(drawViewController != null){
			drawViewController.reset();
		}

	}

	public void initMap(){
		// The map starts centred on the feed's centre point. Registering this fragment lets the
		// map report shapes, moves, readiness and listing selection here.
		rewInteractiveMap.setZoomCenter(feed.getCenter());
		rewInteractiveMap.setRewMapCallback(this);
	}

	@Override
	public String getFragmentTag() {
		return "map_results_fragment";
	}

	@Override
	public int getMaximumContainer() {
		return 1;
	}

	private void initFABPanel(){
		fabControlPanel.setFabPanelCallback(this);
		fabControlPanel.setStyle(style);
	}

	/**
	 * Builds the compliance UI from the feed, and does nothing when the feed has none. When
	 * enabled, the container shows either the title text or, with no title, an info icon. The
	 * floating option shows a separate title bar. Both open the disclaimer when tapped.
	 */
	private void initMapDisclaimer(){
		MapCompliance mapCompliance = feed.getMapCompliance();

		if (mapCompliance != null) {

			if (mapCompliance.isEnabled()) {
				mapComplianceContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDisclaimerFragment();
					}
				});

				String title = mapCompliance.getTitle();
				if (title != null) {
					TextView disclaimerTextView = new TextView(getActivity());
					disclaimerTextView.setText(title);

					Float fontSize = mapCompliance.getFontSize();

					if (fontSize != null) {
						disclaimerTextView.setTextSize(fontSize);
					}

					disclaimerTextView.setTextColor(getResources().getColor(R.color.dark_grey));

					mapComplianceContainer.addView(disclaimerTextView);

				} else {

					// The icon is square: both sides use the map_compliance_width dimension.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.getDpDimension(getActivity().
							getResources(), R.dimen.map_compliance_width),
							DimenUtil.getDpDimension(getActivity().getResources(), R.dimen.map_compliance_width));

					ImageView disclaimerButton = new ImageView(getActivity());
					disclaimerButton.setImageResource(R.drawable.ic_info);
					disclaimerButton.setLayoutParams(lp);
					disclaimerButton.setColorFilter(style.getButton().getPrimaryBackgroundColor());
					mapComplianceContainer.addView(disclaimerButton);

				}

				mapComplianceContainer.setVisibility(RelativeLayout.VISIBLE);

			}


			if(mapCompliance.isFloatingEnabled()){
				mapComplianceTitleContainer.setVisibility(RelativeLayout.VISIBLE);
				mapComplianceTitleContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDisclaimerFragment();
					}
				});


				if(floatingTitleText != null){


					Float floatingFontSize = mapCompliance.getFloatingFontSize();
					String floatingTitle = mapCompliance.getFloatingTitle();

					// The compliance text colour is applied only when a floating title is set.
					if(floatingTitle != null){
						floatingTitleText.setText(floatingTitle);
						floatingTitleText.setTextColor(style.getDashboard().getComplianceTextColor());
					}

					if(floatingFontSize != null){
						floatingTitleText.setTextSize(floatingFontSize);
					}

					Integer floatingLineLimit = mapCompliance.getFloatingTitleLineLimit();

					// Caps the floating title at the given line count and ends it with an
					// ellipsis; with a limit of 2, a three-line title is cut at the end of line
					// two.
					if(floatingLineLimit != null){
						floatingTitleText.setLines(floatingLineLimit);
						floatingTitleText.setEllipsize(TextUtils.TruncateAt.END);
					}
				}


			}
		}
	}


	/**
	 * Called from onMapReady, because the draw controller needs the GoogleMap instance.
	 */
	public void initDrawViewController(GoogleMap googleMap){
		drawViewController.setGoogleMap(googleMap);
		drawViewController.setDrawViewCallback(this);
	}

	public void initListingContainer(){
		listingContainer.setFeed(feed);
		listingContainer.setStyle(style);
		listingContainer.setListingCallback(this);
		listingContainer.buildListingView();
	}

	/**
	 * The shape is always stored in the service first. Nothing else happens until results exist.
	 * If the economizer reports that the shape lies inside the current search, the loaded results
	 * are filtered locally. Otherwise a new request is sent at once.
	 */
	public void onNewShape(SearchShape newShape){

		hub.searchResultsService.setSearchShape(newShape);

		if (searchResults != null){

			boolean isSubsetOfSearch = searchEconomizer.isSubsetOfCurrentSearch(newShape);

			if(isSubsetOfSearch){

				// Builds the visible subset from the current results and the new shape. The
				// results are stored, given back to the service, broadcast as a
				// VisibleListingEvent and counted in the toast.
				VisibleListings visibleListings = new VisibleListings(searchResults, newShape);
				searchResults.setVisibleListings(visibleListings);
				hub.searchResultsService.setResults(searchResults);
				EventBus.getInstance().send(new VisibleListingEvent(visibleListings));

				displayToast();

			}else{
				hub.searchResultsService.executeRequestImmediately();
			}


		}

	}

	@Override
	public void onSearchEvent(DynamicSearch dynamicSearch) {
		this.search = dynamicSearch;
		// Old results are dropped so no stale count is shown. The progress bar stays until results
		// or an error arrive.
		searchResults = null;
		if(rewToast != null){
			rewToast.showProgressBar();
		}
		if(rewInteractiveMap != null){
			rewInteractiveMap.onSearchEvent(this.search.getSearchShape());
		}
		if(fabControlPanel != null){
			fabControlPanel.setSearchShape(this.search.getSearchShape());
		}
	}

	@Override
	public void onSearchResultEvent(SearchResults searchResults) {
		this.searchResults = searchResults;
		// The map draws markers for the new results, and the toast reports their count.
		if (rewInteractiveMap != null) {
			rewInteractiveMap.setSearchResults(searchResults);
		}
		displayToast();
	}

	@Override
	public void onErrorEvent(REWError error) {

		super.onErrorEvent(error);

		// Only connection errors from the search-results handler show the error toast. Other
		// errors go only to the base class.
		if(error.getErrorHandler() == REWError.ErrorHandler.SEARCH_RESULTS
				&& error instanceof ConnectionError){
			if(rewToast != null){
				rewToast.hideProgressBar();
				rewToast.showToast(null, getResources().getString(R.string.map_results_error));
			}
		}

	}

	@Override
	public void onStateEvent(StateEvent stateEvent) {

		if(stateEvent instanceof UserLoggedEvent){
			// Only a logged-out event (false) changes the user here; a logged-in event leaves it
			// unchanged.
			if(!((UserLoggedEvent)stateEvent).getData()){
				user.setLoggedIn(false);
			}
		}

		// A map setting change rebuilds the map: markers are removed, the map is set up again and
		// the current results are redrawn.
		if(stateEvent instanceof MapSettingEvent){
			if(rewInteractiveMap != null){
				rewInteractiveMap.cleanMarker();
				rewInteractiveMap.initMap();
				rewInteractiveMap.setSearchResults(searchResults);
			}
			displayToast();

		}
	}

	@Override
	public void onREWContextEvent(Boolean isFullUpdate) {
		// Replaces the user passed as a fragment argument with the one held by REWContext.
		user = REWContext.getInstance().getUser();
		agent = REWContext.getInstance().getAssignedAgent();
	}



	/* REWInteractive API Callbacks & subsequent handlers */
	@Override
	public void onListingSelectEvent(ListingSelectData listingSelectData) {

		// If a preview is already showing, overlapping containers on the parent fragment are
		// cleared before the new selection is handled.
		if(listingContainer != null && listingContainer.isShowing()){
			rewFragmentManager.clearOverlappingContainers((ObserverFragment) getParentFragment(), false);
		}

		if(rewInteractiveMap != null){
			rewInteractiveMap.onListingSelectEvent(listingSelectData);
		}

		ListingSelectData.ActionType actionType = listingSelectData.getActionType();

		// SELECT fills and shows the preview, and DESELECT hides it; other action types reach only
		// the map.
		switch(actionType){

			case SELECT:
				if(listingContainer != null){
					listingContainer.setListing(listingSelectData.getSelectedListing());
					listingContainer.show();
				}
				break;

			case DESELECT:
				if(listingContainer != null){
					listingContainer.hide();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void applyStyle() {

		if(drawViewController != null){
			drawViewController.setStyle(style);
		}

		if(rewInteractiveMap != null){
			rewInteractiveMap.setStyle(style);
		}

	}

	@Override
	public void onShapeClear() {
		// When a shape was removed, the search is rebuilt from the visible map bounds, so results
		// follow the viewport instead of the removed shape.
		if(rewInteractiveMap.clearShape()){
			rewInteractiveMap.buildSearchFromMapBounds();
		}
		hub.trackEventOptionalTitle(R.string.category_search_results, R.string.action_button_press,
				getString(R.string.label_clear_drawing));
	}

	@Override
	public void onStartPolygonDraw(){
		// Any existing shape is cleared before a new drawing starts, using the same bounds
		// fallback as onShapeClear.
		if(rewInteractiveMap.clearShape()){
			rewInteractiveMap.buildSearchFromMapBounds();
		}
		// The drawing hint stays up for the long duration, and onNewShapeDrawn hides it.
		rewToast.showToast(null, getString(R.string.map_draw_polygon_hint), REWToast.DurationType.LONG);
		drawViewController.startPolygonDraw();
		hub.trackEventOptionalTitle(R.string.category_search_results, R.string.action_button_press,
				getString(R.string.label_draw_polygon));
	}

	@Override
	public void onStartRadiusDraw(){
		if(rewInteractiveMap.clearShape()){
			rewInteractiveMap.buildSearchFromMapBounds();
		}
		rewToast.showToast(null, getString(R.string.map_draw_radius_hint), REWToast.DurationType.LONG);
		drawViewController.startRadiusDraw();
		hub.trackEventOptionalTitle(R.string.category_search_results, R.string.action_button_press,
				getString(R.string.label_draw_radius));
	}

	@Override
	public void onCancelDraw(){
		rewToast.hideToast();
		drawViewController.reset();
		hub.trackEventOptionalTitle(R.string.category_search_results, R.string.action_button_press,
				getString(R.string.label_cancel_drawing));
	}


	@Override
	public void displayToast(){

		// Skipped when there are no results or the fragment is not attached, because getResources
		// and getString need an attached fragment.
		if(searchResults != null && isAdded()){
			int resultsCount = searchResults.getCount();

			Resources res = getResources();
			String message;

			// Counts of 100 or more show the maximum message with 100, so 250 results show that
			// message. Zero shows the empty message, and 7 uses the plural form with 7.
			if(resultsCount >= 100){
				message = getString(R.string.max_listings_message, 100);
			}else if(resultsCount == 0){
				message = res.getString(R.string.zero_listings_message);
			}else{
				message = res.getQuantityString(R.plurals.properties_found, resultsCount, resultsCount);
			}

			if(rewToast != null){
				rewToast.hideProgressBar();
				rewToast.showToast(null, message);
			}
		}

	}

	/**
	 * REWBasicMapCallback
	 */
	@Override
	public void onNewShapeFromMap(SearchShape newShape){
		onNewShape(newShape);
	}

	@Override
	public void onMapReady(GoogleMap googleMap){
		initDrawViewController(googleMap);
	}


	/**
	 * REWInteractiveMapCallback
	 */

	@Override
	public void onMapMove(boolean deselectListing) {

		// Before any search exists, the panel is set from an UndefinedShape.
		SearchShape searchShape = (search == null) ? new UndefinedShape() : search.getSearchShape();

		if (fabControlPanel != null) {
			fabControlPanel.setState(FABPanelState.shapeDrawnDefault(searchShape));
		}

		// The deselect is broadcast as a ListingSelectEvent on the event bus instead of hiding the
		// preview directly.
		if(deselectListing){
			ListingSelectData listingDeSelectData = new ListingSelectData(ListingSelectData.ActionType.DESELECT);
			EventBus.getInstance().send(new ListingSelectEvent(listingDeSelectData));
		}

	}

	@Override
	public void onNewShapeDrawn(SearchShape shape) {
		rewToast.hideToast();
		fabControlPanel.setState(FABPanelState.shapeDrawnDefault(shape));
		// Asks the map to animate its next camera move, which follows the search started by
		// onNewShape.
		rewInteractiveMap.setAnimateNextCameraMove(true);
		onNewShape(shape);
	}

	/**
	 * ListingCallback
	 */
	@Override
	public void onListingContainerClicked(Listing selectedListing){
		// Drops any retained DetailListingEvent before the details fragment is built.
		EventBus.getInstance().clearRetainedEvent("DetailListingEvent");

		// The details fragment finds the listing by its MLS number and type, and is added to the
		// hierarchy view.
		DetailsFragment detailsFragment = DetailsFragment_.builder().style(style).device(device).feed(feed)
				.assignedAgent(agent).user(user).listingMLS(selectedListing.getListingMLS()).listingType(selectedListing.getListingType()).build();
		rewFragmentManager.addToHierarchyView(detailsFragment, true);
	}



	private void showDisclaimerFragment(){
		// The disclaimer opens in the floating view with the current agent, style and feed.
		DisclaimerFragment disclaimerFragment = DisclaimerFragment_.builder().agent(agent).style(style).feed(feed).build();
		rewFragmentManager.addToFloatingView(disclaimerFragment, false);
	}


}
