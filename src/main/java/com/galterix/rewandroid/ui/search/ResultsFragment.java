/*
 * Hosts search results, keeping a list fragment and a map fragment in one container and showing
 * one at a time. It also drives a control panel for refine, save or update and the map/list
 * toggle, plus a sort dialog. hub.searchResultsService owns the requests and results. The search
 * field keeps the latest distinct search from onSearchEvent and picks up sort parameters and the
 * visible shape. Lifecycle order matters: afterInject needs feed injected, afterViewBinding sets
 * up the child manager before initFragments, onResume re-shows the fragment recorded at the last
 * onPause, and onPause hides both. Save, recommended-save and update calls run on background
 * threads through a Retrofit AccountSearchService.
 */
package com.galterix.rewandroid.ui.search;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.galterix.formlibrary.ui.common.BaseDialogFragment;
import com.galterix.formlibrary.ui.common.BaseDialogFragmentBuilder;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.event.state_event.UserLoggedEvent;
import com.galterix.rewandroid.exceptions.EmptyResponseException;
import com.galterix.rewandroid.model.search.Search;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SortParameters;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchSaveBody;
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchSaveRecommendedBody;
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService;
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchUpdateBody;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.compliance.BrandingCompliance;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.ui.common.control_panel.ControlPanel;
import com.galterix.rewandroid.ui.common.control_panel.ControlPanelCallback;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer_;
import com.galterix.rewandroid.ui.refine.RefineFragment;
import com.galterix.rewandroid.ui.search.list_results.ListResultsFragment;
import com.galterix.rewandroid.ui.search.list_results.ListResultsFragment_;
import com.galterix.rewandroid.ui.search.list_results.SearchSortList;
import com.galterix.rewandroid.ui.search.map_results.MapResultsFragment;
import com.galterix.rewandroid.ui.search.map_results.MapResultsFragment_;
import com.galterix.rewandroid.util.DimenUtil;
import com.galterix.rewandroid.util.Util;
import com.galterix.rewandroid.util.dialog.REWEditDialog;
import com.galterix.rewandroid.util.dialog.REWSingleChoiceDialog;
import com.rey.material.widget.ImageView;

import java.io.IOException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

@EFragment(R.layout.fragment_results)
public class ResultsFragment extends ObserverFragment implements ControlPanelCallback {
    /**
     * Passed to both child fragments and the login container; replaced from REWContext on each
     * context event and set logged out on a logout event. saveButtonOnClick uses it to choose
     * between the save dialog and login.
     */
    public User user;

    public Device device;
    /**
     * Must be set before afterInject runs, which reads its date sort options; branding compliance
     * is also read from it.
     */
    public Feed feed;
    /**
     * Used for branding and the login container; initFragments gives the child fragments the
     * context's assigned agent instead.
     */
    public InfoAgent agent;

    /**
     * Applied by initControlPanel; onSearchEvent sets SAVE for an unsaved search and UPDATE for
     * any other type.
     */
    public ControlPanel.SaveType saveType;
    /**
     * Names the view the toggle button offers, not the one on screen: LIST while the map is shown
     * (sort icon hidden), MAP while the list is shown (sort icon visible).
     */
    public ControlPanel.DisplayType displayType;

    @ViewById
    TextView middleButton;

    @ViewById
    TextView leftButton;

    @ViewById
    TextView rightButton;

    @ViewById
    ImageView sortIcon;

    @ViewById
    android.widget.ImageView leftButtonImage;

    @ViewById
    LinearLayout middleButtonContainer;

    @ViewById
    android.widget.ImageView middleButtonImage;

    @ViewById
    LinearLayout controlPanelWrapper;

    @ViewById
    RelativeLayout resultsFragmentContainer;

    @ViewById
    FrameLayout brandingContainer;

    @ViewById
    ControlPanel controlPanel;

    @ViewById
    LinearLayout leftButtonContainer;

    @ViewById
    LinearLayout rightButtonContainer;

    @ViewById
    android.widget.ImageView rightButtonImage;

    /**
     * Static, so the chosen index is shared by every instance and outlives a recreated fragment;
     * it preselects the next sort dialog and maps to a sort in onClickMenuItemOne.
     */
    static public int selectedSort;
    /**
     * Supplies the sort dialog titles; afterInject adds the feed's date options and
     * addNewMatchesSorting can add the new-matches option.
     */
    private SearchSortList searchSortList = new SearchSortList();
    /**
     * Starts true so the first onViewCreated can reset results for a search that can't be saved;
     * cleared only on that reset path, and setNewSearch can set it again.
     */
    private boolean newSearch = true;
    /**
     * Starts as an empty search and is replaced only by a search that is not equal to it.
     */
    private DynamicSearch search = new DynamicSearch();

    /**
     * Child manager for the list and map fragments; set in afterViewBinding and cleared in
     * onDestroy.
     */
    private FragmentManager resultFragmentManager = null;
    private ListResultsFragment listResultsFragment = null;
    private MapResultsFragment mapResultsFragment = null;

    /**
     * Restored from saved state to skip the first onSearchEvent view switch after recreation.
     */
    private boolean afterScreenRotation = false;
    /**
     * Which child was on screen at the last onPause; onResume shows that one again and
     * onSaveInstanceState stores it.
     */
    private boolean listResultsVisible = true;

    @ViewById
    ImageView imageViewMenuItemOne;

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_fragment_list_results);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No toolbar options menu is used by this fragment.
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Resets the results if the search can't be saved
        if(!hub.searchResultsService.canSaveSearch() && newSearch){
            // If the search can be saved, newSearch stays true and this check runs again on the
            // next view creation.
            hub.searchResultsService.reset();
            newSearch = false;
        }

        //Checks if there is a pending request or if the search has had any loaded results
        if(!hub.searchResultsService.hasResults() && !hub.searchResultsService.isPending()){
            // Skips the request when results are already loaded or one is in flight, so returning
            // to this screen reuses the loaded results.
            hub.searchResultsService.executeRequestImmediately();
        }

        //Restores current on screen fragment
        if(savedInstanceState != null){
            // Restored as true, it keeps onSearchEvent from switching views for the search in force
            // at rotation; onSearchEvent sets it back to false.
            afterScreenRotation = savedInstanceState.getBoolean("after_screen_rotation", false);
            // With no stored key, the list view is treated as the one shown.
            listResultsVisible = savedInstanceState.getBoolean("visible_fragment_key", true);
        }
    }

    @AfterInject
    public void afterInject(){
        // Runs after injection, so feed must be non-null here or this throws.
        searchSortList.addSortParameters(feed.getDateSortOptions());
    }

    @AfterViews
    @Override
    public void afterViewBinding(){
        super.afterViewBinding();

        // Nested manager, so the children are saved and restored with this fragment and can be
        // found by tag in initFragments.
        resultFragmentManager = getChildFragmentManager();

        setIcon(imageViewMenuItemOne, R.drawable.ic_sort_white_24dp);

        // Styling reads the control panel button views and sortIcon, which are bound by now.
        applyStyle();
        populateBranding();

        initControlPanel();
        // Last, because it needs resultFragmentManager from above.
        initFragments();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The second argument is true only on devices older than Lollipop.
        hub.setCardView(card_view, Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);

        controlPanel.introAnimation();

        // Both are set in afterViewBinding and cleared in onDestroy; without them nothing is
        // re-shown.
        if(mapResultsFragment != null && resultFragmentManager != null) {
            mapResultsFragment.resetState();

            FragmentTransaction transaction = resultFragmentManager.beginTransaction();
            // Only the enter animation is set, so the shown fragment fades in.
            transaction.setCustomAnimations(com.galterix.formlibrary.R.anim.fade_in, 0, 0 ,0);

            if(listResultsVisible) {
                // The list sits flat on the card; the map below gets a 4dp elevation.
                card_view.setCardElevation(0.0f);
                transaction.show(listResultsFragment).commit();
            }
            else {
                card_view.setCardElevation(DimenUtil.convertDpToPx(4));

                // Updates map with the current results.
                mapResultsFragment.setSearchResults(hub.searchResultsService.getCurrentResults());

                transaction.show(mapResultsFragment).commit();
            }
        }
    }

    @Override
    public void onPause() {
        controlPanel.outroAnimation();

        // No null checks here: this relies on afterViewBinding having set the child fragments and
        // manager.
        mapResultsFragment.resetState();

        // Resets visible state of result fragments
        ObserverFragment visibleFragment;
        ObserverFragment invisibleFragment;

        // Records the visible child before both are hidden, so onResume and onSaveInstanceState
        // know which to restore.
        if(listResultsFragment.isVisible()){
            listResultsVisible = true;
            visibleFragment = listResultsFragment;
            invisibleFragment = mapResultsFragment;
        } else {
            listResultsVisible = false;
            visibleFragment = mapResultsFragment;
            invisibleFragment = listResultsFragment;
        }

        // Hides the unseen child first with no animation, then the visible one with a fade-out
        // exit; executePendingTransactions runs each at once so both are hidden before
        // super.onPause.
        resultFragmentManager.beginTransaction().setCustomAnimations(0, 0, 0, 0).hide(invisibleFragment).commit();
        resultFragmentManager.executePendingTransactions();

        resultFragmentManager.beginTransaction().setCustomAnimations(0, com.galterix.formlibrary.R.anim.fade_out, 0, 0).hide(visibleFragment).commit();
        resultFragmentManager.executePendingTransactions();

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Always true here, so any instance rebuilt from saved state treats the first search it
        // is handed as the one restored after rotation.
        outState.putBoolean("after_screen_rotation", true);
        // The value recorded by the last onPause, read back in onViewCreated.
        outState.putBoolean("visible_fragment_key", listResultsVisible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        resultFragmentManager = null;
        mapResultsFragment = null;
        listResultsFragment = null;

        controlPanel = null;
    }

    @Override
    public int getMaximumContainer() {
        return 1;
    }

    /**
     * getEventFilter returns the integer value for the event to filter
     * and observe within this fragment
     */
    @Override
    protected int getEventFilter() {
        return 24;
    }

    @Override
    public String getFragmentTag() {
        // Tag for this fragment; the children use their own tags inside the child manager.
        return "results_fragment";
    }

    /**
     * Builds a view from the feed's search branding JSON and the current style and agent, then
     * adds it to brandingContainer. It is skipped when there is no compliance object, no search
     * JSON or no container. Reflection and JSON failures are logged to Crashlytics and leave the
     * container empty.
     */
    protected void populateBranding() {
        try {
            BrandingCompliance compliance = feed.getBrandingCompliance();

            if(compliance != null) {
                JSONObject brandingJsonObj = compliance.getSearch();

                if(brandingJsonObj != null && brandingContainer != null) {
                    ViewGroup brandingView = BrandingCompliance.createBrandingView(
                            getContext(),
                            brandingJsonObj,
                            style,
                            agent
                    );

                    brandingContainer.addView(brandingView);
                }
            }
        }
        catch(IllegalAccessException | JSONException | NoSuchFieldException e) {
            Crashlytics.logException(e);
        }
    }

    private void initControlPanel(){
        if(controlPanel != null) {
            // A null saveType leaves the panel in its default save/update state.
            if (saveType == ControlPanel.SaveType.SAVE) {
                controlPanel.setToSave();
            } else if (saveType == ControlPanel.SaveType.UPDATE) {
                controlPanel.setToUpdate();
            }

            // Sorting is offered only while the list is on screen, so the LIST toggle (map
            // showing) hides the sort icon. With a null displayType or no sortIcon, neither mode
            // is set.
            if (displayType == ControlPanel.DisplayType.LIST && sortIcon != null) {
                sortIcon.setVisibility(View.INVISIBLE);
                controlPanel.setToList(false);
            }
            else if (displayType == ControlPanel.DisplayType.MAP && sortIcon != null) {
                sortIcon.setVisibility(View.VISIBLE);
                controlPanel.setToMap(false);
            }

            controlPanel.setToRefine();
            // Built last so the chosen modes are in place when this fragment is registered as the
            // callback.
            controlPanel.build(this);
        }
    }

    public void addNewMatchesSorting(){
        CharSequence[] titles = searchSortList.getTitles();
        // The duplicate check only looks at index 0, so it prevents repeats only where
        // addNewMatchOption puts that title first.
        if(!titles[0].equals("New Matches First")){
            searchSortList.addNewMatchOption();
        }
    }

    /**
     * Lets a caller make the next onViewCreated reset results again for a search that can't be
     * saved.
     */
    public void setNewSearch(boolean newSearch) {
        this.newSearch = newSearch;
    }


    private void initFragments(){
        // Local agent shadows the field: both children get the context's assigned agent.
        InfoAgent agent = REWContext.getInstance().getAssignedAgent();
        // Looks up by tag first so children restored by the child manager after rotation are
        // reused rather than added twice; both go into the same container.
        mapResultsFragment = (MapResultsFragment) resultFragmentManager.findFragmentByTag("map_results_fragment");

        if (mapResultsFragment == null) {
            mapResultsFragment = MapResultsFragment_.builder()
                    .style(style)
                    .device(device)
                    .feed(feed)
                    .agent(agent)
                    .user(user)
                    .build();

            FragmentTransaction transaction = resultFragmentManager.beginTransaction();
            transaction.add(resultsFragmentContainer.getId(), mapResultsFragment, "map_results_fragment");
            transaction.commit();
        }

        listResultsFragment = (ListResultsFragment) resultFragmentManager.findFragmentByTag("list_results_fragment");

        if (listResultsFragment == null) {
            listResultsFragment = ListResultsFragment_.builder()
                    .style(style)
                    .agent(agent)
                    .device(device)
                    .feed(feed)
                    .user(user)
                    .build();

            FragmentTransaction transaction = resultFragmentManager.beginTransaction();
            transaction.add(resultsFragmentContainer.getId(), listResultsFragment, "list_results_fragment");
            transaction.commit();
        }
    }

    @Click
    void onClickMenuItemOne(){
        MaterialDialog.ListCallbackSingleChoice listCallback = new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // Kept in the static field so the next dialog opens on this choice.
                selectedSort = which;

                // Indices 0 to 4 map to fixed sort builders; any other index leaves the search's
                // sort unchanged.
                switch (selectedSort) {
                    case 0:
                        search.setSortParameters(SortParameters.buildHighPriceSort());
                        break;
                    case 1:
                        search.setSortParameters(SortParameters.buildLowPriceSort());
                        break;
                    case 2:
                        search.setSortParameters(SortParameters.buildNewestSort());
                        break;
                    case 3:
                        search.setSortParameters(SortParameters.buildOldestSort());
                        break;
                    case 4:
                        search.setSortParameters(SortParameters.buildNewMatchesSort());
                        break;
                }

                hub.trackEventOptionalTitle(
                        R.string.category_search_results,
                        R.string.action_sort,
                        search.getSortParameters().getTitle()
                );

                // Hands the re-sorted search to the service and requests at once; results come
                // back through the event methods.
                hub.searchResultsService.setSearch(search);
                hub.searchResultsService.executeRequestImmediately();
                return false;
            }
        };

        REWSingleChoiceDialog singleChoiceDialog = new REWSingleChoiceDialog(
                getContext(),
                style.getDialog(),
                getString(R.string.title_dialog_sort_options),
                searchSortList.getTitles(),
                listCallback);

        // Preselects the last chosen sort, 0 by default.
        singleChoiceDialog.setIndex(selectedSort);
        singleChoiceDialog.create();
        singleChoiceDialog.show();
    }

    @Override
    public void onSearchEvent(DynamicSearch search) {
        // Only update state if search is different.
        if(this.search.equals(search))
            return;

        // Stored even during the restore pass, so later events compare against it.
        this.search = search;

        // if screen was not rotated
        if(!afterScreenRotation && isVisible()) {
            // An UNDEFINED shape shows the list and sets the toggle to MAP; any other shape type
            // shows the map and sets it to LIST.
            if(this.search.getSearchShape().getShapeType() == SearchShape.ShapeType.UNDEFINED) {
                showListResultsFragment(false);
                if(controlPanel != null && sortIcon != null){
                    sortIcon.setVisibility(View.VISIBLE);
                    controlPanel.setToMap(false);
                    displayType = ControlPanel.DisplayType.MAP;
                }
            }
            else {
                showMapResultsFragment(false);
                if(controlPanel != null && sortIcon != null) {
                    sortIcon.setVisibility(View.INVISIBLE);
                    controlPanel.setToList(false);
                    displayType = ControlPanel.DisplayType.LIST;
                }
            }
            // Unsaved searches get the Save button; any other type adds the new-matches sort and
            // gets Update. controlPanel is not null-checked here.
            if(this.search.getType().equals(Search.SearchType.UNSAVED)){
                controlPanel.setToSave();
                saveType = ControlPanel.SaveType.SAVE;
            }else{
                addNewMatchesSorting();
                controlPanel.setToUpdate();
                saveType = ControlPanel.SaveType.UPDATE;
            }
        }
        // Cleared on every event, so only the first search after restoration skips the view
        // switch.
        afterScreenRotation = false;
    }

    @Override
    public void onSearchResultEvent(SearchResults searchResults) {
        // Replays the intro when results arrive while the panel is hidden, for example after a
        // connection error played the outro.
        if(controlPanel != null && !controlPanel.isVisible()) {
            controlPanel.introAnimation();
        }
    }

    @Override
    public void onStateEvent(StateEvent event) {
        if (event instanceof UserLoggedEvent) {
            // Only a logout (false data) changes the user; a logged-in event leaves it alone here.
            if (!((UserLoggedEvent) event).getData()) {
                user.setLoggedIn(false);
            }
        }
    }

    @Override
    public void onVisibleListingEvent(VisibleListings visibleListings) {
        if(this.search != null) {
            // Copies the listings' current shape into the search, so a later sort request or save
            // built from it carries that shape.
            this.search.setSearchShape(visibleListings.getSearchShape());
        }
    }

    @Override
    public void onREWContextEvent(Boolean isFullUpdate) {
        // Refreshes the reference from the shared context on every context event, full or not.
        user = REWContext.getInstance().getUser();
    }

    @Override
    public void onErrorEvent(REWError error) {
        super.onErrorEvent(error);

        // Only connection errors for search results hide the panel, and the error is shown only
        // while the panel exists.
        if(error.getErrorHandler() == REWError.ErrorHandler.SEARCH_RESULTS && error instanceof ConnectionError){
            if(controlPanel != null) {
                controlPanel.outroAnimation();
                hub.displayError(error);
            }
        }
    }

    @Override
    public void onReconnectEvent(REWError.ErrorHandler errorHandler){
        super.onReconnectEvent(errorHandler);

        if(errorHandler == REWError.ErrorHandler.SEARCH_RESULTS){
            // Retries the search request when the results connection comes back.
            hub.searchResultsService.executeRequestImmediately();
        }
    }

    /**
     * The refineButtonOnClick method shows the RefineFragment to users
     * in a dialog, allowing them to refine their current search
     */
    @Override
    public void refineButtonOnClick() {
        RefineFragment refineFragment = new RefineFragment();
        // Builds a dialog container shown on the activity's fragment manager; the refine screen is
        // placed in it afterwards.
        BaseDialogFragment baseDialog = new BaseDialogFragmentBuilder(true, false)
                .useDefault(true)
                .backgroundColor(String.valueOf(R.color.grey_200))
                .disableDim(false)
                .fadeAnimation(false)
                .build();

        baseDialog.show(getActivity().getSupportFragmentManager(), BaseDialogFragment.Companion.getTAG());
        // Runs the show at once so the dialog is attached before setView puts the refine fragment
        // inside it.
        getActivity().getSupportFragmentManager().executePendingTransactions();

        baseDialog.setView(refineFragment, false);

        // Resets the map state when refine opens.
        mapResultsFragment.resetState();
    }

    @Override
    public void saveButtonOnClick() {
        // Logged-in users get a title dialog prefilled with the search's title; others get the
        // login/register container in a floating view.
        if(user.isLoggedIn()) {
            final Retrofit restAdapter = APIRequest.getInstance().getRetrofit();

            //Dialog Edit Text
            REWEditDialog REWSaveDialog = new REWEditDialog(
                    getContext(),
                    this.style.getDialog(),
                    getString(R.string.title_dialog_save_search),
                    search.getTitle(),
                    new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // Empty input does nothing: no progress dialog and no request.
                            if (dialog.getInputEditText().length() > 0) {
                                // Shown here and dismissed by the background save or update method
                                // once it finishes or fails.
                                showProgressTaskDialog(R.string.title_saving);
                                search.setTitle(dialog.getInputEditText().getText().toString());
                                AccountSearchService service = restAdapter.create(AccountSearchService.class);
                                // Recommended searches are checked first, by getSearchType; of the
                                // rest, unsaved ones are created and any other type is updated.
                                if (search.getSearchType() == Search.SearchType.RECOMMENDED) {
                                    saveRecommendedSearch(search, service);
                                } else if (search.getType().equals(Search.SearchType.UNSAVED)) {
                                    saveSearch(search, service);
                                } else {
                                    updateSearch(search, service);
                                }
                            }
                        }
                    }
            );

            REWSaveDialog.setNegativeTitle(getString(R.string.title_dialog_cancel));
            REWSaveDialog.setPositiveTitle(getString(R.string.title_dialog_save));
            REWSaveDialog.create();
            REWSaveDialog.show();

            hub.trackEventOptionalTitle(
                    R.string.category_search_results,
                    R.string.action_button_press,
                    getString(R.string.label_save_search)
            );
        } else {
            LoginRegisterContainer loginRegisterContainer = LoginRegisterContainer_.builder()
                    .style(style)
                    .feed(feed)
                    .device(device)
                    .agent(agent)
                    .fromSetting(false)
                    .user(user)
                    .build();

            rewFragmentManager.addToFloatingView(loginRegisterContainer, false);
        }
    }

    @Override
    public void mapListButtonOnClick() {
        swapResultsFragment();
    }

    @Override
    public void applyStyle() {
        // Uses the dashboard background color for the branding strip when one is set; sortIcon is
        // tinted with the navbar icon color without a null check.
        Integer branding = this.style.getDashboard().getBackgroundColor();

        if (this.brandingContainer != null) {
            if(branding != null) {
                this.brandingContainer.setBackgroundColor(branding);
            }
        }

        Integer foregroundColor = this.style.getNavbar().getIconColor();

        if(foregroundColor != null) {
            this.sortIcon.setColorFilter(foregroundColor.intValue());
        }

        styleControlPanelButtons();
    }

    /**
     * Method to apply styles to ControlPanel buttons.
     */
    private void styleControlPanelButtons() {
        // Each button uses the primary colors when its style id equals "REWButtonAndroidPrimary"
        // and the secondary colors otherwise. For example, a save id of "REWButtonAndroidPrimary"
        // gives the left button the primary background and the primary foreground for its text and
        // icon. Left is save, middle is update and right is the view toggle. Each container
        // background must be a GradientDrawable or the cast throws.
        final int REW_BTN_PRIMARY = style.getButton().getPrimaryBackgroundColor();
        final int REW_BTN_PRIMARY_TEXT = style.getButton().getPrimaryForegroundColor();
        final int REW_BTN_SECONDARY = style.getButton().getSecondaryBackgroundColor();
        final int REW_BTN_SECONDARY_TEXT = style.getButton().getSecondaryForegroundColor();

        final int LEFT_BTN_TEXT;
        final int LEFT_BTN_COLOR;
        final int MIDDLE_BTN_TEXT;
        final int MIDDLE_BTN_COLOR;
        final int RIGHT_BTN_TEXT;
        final int RIGHT_BTN_COLOR;

        LEFT_BTN_TEXT =
                style.getListingResults().getBtnSaveId().equals("REWButtonAndroidPrimary") ? REW_BTN_PRIMARY_TEXT : REW_BTN_SECONDARY_TEXT;
        LEFT_BTN_COLOR = style.getListingResults().getBtnSaveId().equals("REWButtonAndroidPrimary") ? REW_BTN_PRIMARY : REW_BTN_SECONDARY;
        MIDDLE_BTN_TEXT =
                style.getListingResults().getBtnUpdateId().equals("REWButtonAndroidPrimary") ? REW_BTN_PRIMARY_TEXT : REW_BTN_SECONDARY_TEXT;
        MIDDLE_BTN_COLOR = style.getListingResults().getBtnUpdateId().equals("REWButtonAndroidPrimary") ? REW_BTN_PRIMARY : REW_BTN_SECONDARY;
        RIGHT_BTN_TEXT =
                style.getListingResults().getBtnViewtoggleId().equals("REWButtonAndroidPrimary") ? REW_BTN_PRIMARY_TEXT : REW_BTN_SECONDARY_TEXT;
        RIGHT_BTN_COLOR =
                style.getListingResults().getBtnViewtoggleId().equals("REWButtonAndroidPrimary") ? REW_BTN_PRIMARY : REW_BTN_SECONDARY;

        // Set button colors
        leftButtonImage.setColorFilter(LEFT_BTN_TEXT);
        leftButton.setTextColor(LEFT_BTN_TEXT);
        GradientDrawable leftButtonDrawable = (GradientDrawable) leftButtonContainer.getBackground();
        leftButtonDrawable.setColor(LEFT_BTN_COLOR);
        // A 1px stroke in the fill color; the middle button gets no stroke.
        leftButtonDrawable.setStroke(1, LEFT_BTN_COLOR);
        leftButtonContainer.setBackground(leftButtonDrawable);

        middleButtonImage.setColorFilter(MIDDLE_BTN_TEXT);
        middleButton.setTextColor(MIDDLE_BTN_TEXT);
        GradientDrawable middleButtonDrawable = (GradientDrawable) middleButtonContainer.getBackground();
        middleButtonDrawable.setColor(MIDDLE_BTN_COLOR);
        middleButtonContainer.setBackground(middleButtonDrawable);

        rightButtonImage.setColorFilter(RIGHT_BTN_TEXT);
        rightButton.setTextColor(RIGHT_BTN_TEXT);
        GradientDrawable rightButtonDrawable = (GradientDrawable) rightButtonContainer.getBackground();
        rightButtonDrawable.setColor(RIGHT_BTN_COLOR);
        rightButtonDrawable.setStroke(1, RIGHT_BTN_COLOR);
        rightButtonContainer.setBackground(rightButtonDrawable);
    }

    @Background
    void saveRecommendedSearch(DynamicSearch search, AccountSearchService service) {
        try {
            // execute() is synchronous, which is why this method runs on a background thread.
            Response response = service.saveRecommendedSearch(
                    search.toQueryMap(),
                    new AccountSearchSaveRecommendedBody(search.getTitle(),search.getId().toString())
            ).execute();

            // Assumes the Retrofit converter yields a JSONObject body. A null body is logged as an
            // EmptyResponseException and shown as a connection error.
            JSONObject jsonResponse = (JSONObject) response.body();

            if(jsonResponse != null) {
                // A body with an "errors" key opens the errors dialog only when a dialog style
                // exists; otherwise the save is tracked as a success. The progress dialog is
                // dismissed in both cases.
                if (jsonResponse.has("errors")) {
                    //Shows error dialog with responses
                    if(style.getDialog() != null){
                        saveUpdateResponseError(jsonResponse.getJSONArray("errors"));
                    }
                } else {
                    hub.trackEvent(R.string.category_search_results, R.string.action_saved_search_recommended);
                }
            }else{
                throw new EmptyResponseException();
            }

            dismissProgressDialog();
        } catch (EmptyResponseException | JSONException e) {
            Crashlytics.logException(e);
            dismissProgressDialog();
            hub.displayError(new ConnectionError(e));
        } catch (IOException e1) {
            // Network failures are shown to the user but not logged to Crashlytics.
            dismissProgressDialog();
            hub.displayError(new ConnectionError(e1));
        }
    }

    /**
     * Creates an account search from an unsaved search, with the same response handling as
     * saveRecommendedSearch apart from the tracked action.
     */
    @Background
    void saveSearch(DynamicSearch search, AccountSearchService service) {
        try {
            Response response = service.saveSearch(
                    search.toQueryMap(),
                    new AccountSearchSaveBody(search.getTitle())
            ).execute();

            JSONObject jsonResponse = (JSONObject) response.body();

            if(jsonResponse != null) {
                if (jsonResponse.has("errors")) {
                    //Shows error dialog with responses
                    if(style.getDialog() != null){
                        saveUpdateResponseError(jsonResponse.getJSONArray("errors"));
                    }
                } else {
                    hub.trackEvent(R.string.category_search_results, R.string.action_saved_search_create);
                }
            }else{
                throw new EmptyResponseException();
            }

            dismissProgressDialog();
        } catch (EmptyResponseException | JSONException e) {
            Crashlytics.logException(e);
            dismissProgressDialog();
            hub.displayError(new ConnectionError(e));
        } catch (IOException e1) {
            dismissProgressDialog();
            hub.displayError(new ConnectionError(e1));
        }
    }

    //Updates the current search to an account search
    @Background
    void updateSearch(DynamicSearch search, AccountSearchService service) {
        try {
            //Try to update the search
            Response response = service.updateSearch(
                    search.toQueryMap(),
                    new AccountSearchUpdateBody(search.getId().toString(), search.getTitle())
            ).execute();

            JSONObject apiResponse = (JSONObject) response.body();

            // Any non-null body counts as success; unlike the save paths, no "errors" key is
            // checked. Here the progress dialog is dismissed directly.
            if(apiResponse != null) {
                rewProgressDialog.dismiss();
                hub.trackEvent(R.string.category_search_results, R.string.action_saved_search_update);
            }else{
                throw new EmptyResponseException();
            }
        } catch (EmptyResponseException e) {
            Crashlytics.logException(e);
            dismissProgressDialog();
            hub.displayError(new ConnectionError(e));
        } catch (IOException e) {
            dismissProgressDialog();
            hub.displayError(new ConnectionError(e));
        }
    }

    void saveUpdateResponseError(JSONArray jsonArray) {
        try {
            // Builds an error dialog from the response's error array; a JSON failure while reading
            // it is only logged.
            Util.errorsDialog(jsonArray,
                    getContext(), style.getDialog(),
                    getString(R.string.title_error)
            );
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Hides the current results fragment and shows the other fragment.
     */
    private void swapResultsFragment() {
        // Does nothing unless the list fragment, sort icon and control panel all exist.
        if(listResultsFragment != null && sortIcon != null && controlPanel != null){
            // From the list it moves to the map and the toggle then offers the list; from the map
            // it moves back with the sort icon shown. The event label names the view being opened.
            if(listResultsFragment.isVisible()) {
                sortIcon.setVisibility(View.INVISIBLE);
                showMapResultsFragment(true);
                controlPanel.setToList(true);
                displayType = ControlPanel.DisplayType.LIST;

                hub.trackEventOptionalTitle(
                        R.string.category_search_results,
                        R.string.action_button_press,
                        getString(R.string.label_map)
                );
            } else {
                sortIcon.setVisibility(View.VISIBLE);
                showListResultsFragment(true);
                controlPanel.setToMap(true);
                displayType = ControlPanel.DisplayType.MAP;

                hub.trackEventOptionalTitle(
                        R.string.category_search_results,
                        R.string.action_button_press,
                        getString(R.string.label_list)
                );
            }
        }
    }

    /**
     * showListResultsFragment shows the listResultsFragment and hides the
     * mapResultsFragment.
     *
     * @param animate Boolean flag determining whether the transition should be animated
     */
    protected void showListResultsFragment(boolean animate) {
        hub.setCardView(card_view, Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);

        // Hiding the map and showing the list use separate transactions, so each step keeps its
        // own animation.
        FragmentTransaction transaction = resultFragmentManager.beginTransaction();

        if(mapResultsFragment.isVisible()) {
            if(animate){
                transaction.setCustomAnimations(0, R.anim.right_out);
            }

            transaction.hide(mapResultsFragment);
            transaction.commit();

            // A new transaction is needed because the previous one is already committed.
            transaction = resultFragmentManager.beginTransaction();
        }

        if(!listResultsFragment.isVisible()) {
            if (animate){
                transaction.setCustomAnimations(R.anim.right_in, 0);
            }

            transaction.show(listResultsFragment);
        }

        // Commits even when the list is already visible, in which case the transaction holds no
        // operations.
        transaction.commit();
    }

    /**
     * showMapResultsFragment shows the mapResultsFragment and hides the
     * listResultsFragment.
     *
     * @param animate Boolean flag determining whether the transition should be animated
     */
    protected void showMapResultsFragment(boolean animate) {
        hub.setCardView(card_view, Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP);

        FragmentTransaction transaction = resultFragmentManager.beginTransaction();

        // Pushes the current results to the map before it is shown, so it does not display stale
        // listings.
        mapResultsFragment.setSearchResults(hub.searchResultsService.getCurrentResults());

        if(listResultsFragment.isVisible()) {
            if (animate){
                transaction.setCustomAnimations(0, R.anim.right_out);
            }
            transaction.hide(listResultsFragment);
            transaction.commit();

            transaction = resultFragmentManager.beginTransaction();
        }

        // Shows the map only if hidden, mirroring showListResultsFragment with right_in as the
        // enter animation.
        if(!mapResultsFragment.isVisible()) {
            if (animate){
                transaction.setCustomAnimations(R.anim.right_in, 0);
            }

            transaction.show(mapResultsFragment);
        }

        transaction.commit();
    }
}
