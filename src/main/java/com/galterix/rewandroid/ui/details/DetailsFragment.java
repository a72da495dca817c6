/*
 * Shows one property listing in full: getListing fetches it from the account listing service on a
 * background thread, parses it into ListingDetails and posts a DetailListingEvent. That event
 * reaches onDetailListing, which may first open a sign-in prompt, and otherwise stores the listing
 * and calls settingDetailsView. settingDetailsView fills the map, photo pager, compliance and
 * branding views, the list adapter and the agent bar, then swaps the spinner for the content. The
 * favourite, inquiry and street view requests share the lazily created retrofit client and the
 * listingDetails field. Network failures are posted as ErrorEvents with retry actions, and
 * onErrorEvent may replace that retry when nothing is shown yet.
 */
package com.galterix.rewandroid.ui.details;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.DetailListingEvent;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.SignInPromptEvent;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.event.state_event.PhotoPositionEvent;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.event.state_event.UnfavoriteEvent;
import com.galterix.rewandroid.event.state_event.UserLoggedEvent;
import com.galterix.rewandroid.exceptions.EmptyResponseException;
import com.galterix.rewandroid.google.GoogleAPIRequest;
import com.galterix.rewandroid.google.streetview.GoogleStreetViewService;
import com.galterix.rewandroid.map.REWBasicMap;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.accountinquire.AccountInquireBody;
import com.galterix.rewandroid.network.account.accountinquire.AccountInquireService;
import com.galterix.rewandroid.network.account.accountlisting.AccountListingFavoriteBody;
import com.galterix.rewandroid.network.account.accountlisting.AccountListingService;
import com.galterix.rewandroid.network.account.accountlisting.AccountListingUnfavoriteBody;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.compliance.BrandingCompliance;
import com.galterix.rewandroid.rew.compliance.DetailsCompliance;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.listing.details.basic.ListingDetailsBasic;
import com.galterix.rewandroid.rew.listing.details.basic.ListingDetailsBasicBuilder;
import com.galterix.rewandroid.rew.listing.details.note.ListingNote;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleListingDetails;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.ui.details.details_slideshow.ScreenSlidePagerAdapter;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer_;
import com.galterix.rewandroid.ui.mortgage.MortgageFormContainerFragment;
import com.galterix.rewandroid.ui.mortgage.MortgageFormContainerFragment_;
import com.galterix.rewandroid.util.AnimateUtil;
import com.galterix.rewandroid.util.SystemUtil;
import com.galterix.rewandroid.util.TabletViewUtil;
import com.galterix.rewandroid.util.Util;
import com.galterix.rewandroid.util.dialog.REWEditDialog;
import com.galterix.rewandroid.views.Avatar;
import com.galterix.rewandroid.views.viewbuilder.ViewBuilderManager;
import com.rey.material.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

@EFragment
public class DetailsFragment extends ObserverFragment implements AppBarLayout.OnOffsetChangedListener, DetailsListAdapter.DetailsListMapCallBacks {


    /**
     * Created in afterInject, before any view is bound, so every populate method can rely on it.
     * It is reused for every listing rendered by this fragment.
     */
    private DetailsListAdapter detailsListAdapter;

    @ViewById
    RelativeLayout agentFloatingBarContainer;
    @ViewById
    RelativeLayout detailsContainer;
    @ViewById
    LinearLayout bottomFloatingItemsContainer;
    @ViewById
    RelativeLayout detailsErrorContainer;
    /**
     * Stays visible only on tablets; applyStyle hides it on phones, so the close click handler can
     * only fire on tablets.
     */
    @ViewById(R.id.imageViewClose)
    ImageView imageViewClose;
    @ViewById
    LinearLayout listingDetailsBasicContainer;
    @ViewById
    AppBarLayout appBarLayout;
    @ViewById
    CollapsingToolbarLayout collapsingToolbarLayout;
    @ViewById
    ViewPager viewPager;
    @ViewById
    CircularProgressView detailsProgressBar;
    @ViewById(R.id.listView)
    RecyclerView listView;
    @ViewById(R.id.imageViewFav)
    ImageView imageViewFav;
    @ViewById
    ImageView streetViewButton;
    @ViewById
    ImageView imageViewShare;
    @ViewById
    TextView listingAddress;
    @ViewById
    TextView toolBarTitle;
    @ViewById
    Toolbar toolbar;
    @ViewById
    Avatar agentDetailsAvatar;
    @ViewById
    FrameLayout imageComplianceContainer;
    @ViewById
    FrameLayout brandingContainer;
    /**
     * Hidden until initViewPager has attached a photo adapter, then made visible.
     */
    @ViewById
    ImageView detailMasking;
    @ViewById
    AppCompatTextView agentDetailsName;
    @ViewById
    AppCompatTextView agentDetailsPhone;
    @ViewById
    AppCompatImageView goToAgentDetailsButton;
    @ViewById
    CoordinatorLayout fragmentDetailView;


    @FragmentArg
    String listingType;
    @FragmentArg
    String listingMLS;
    @FragmentArg
    Feed feed;
    @FragmentArg
    User user;
    /**
     * Its only effect is in actionFavorite: when true, a successful unfavourite also posts an
     * UnfavoriteEvent with the listing UID.
     */
    @FragmentArg
    Boolean fromFavoriteList = false;
    @FragmentArg
    Device device;
    /**
     * Replaced by the agent from REWContext whenever onDetailListing runs for a logged-in user, so
     * a value passed at creation is used only while the user is logged out.
     */
    @FragmentArg
    InfoAgent assignedAgent;

    /**
     * Static, so it is shared by every DetailsFragment rather than owned by one. getListing fills
     * it only while it is still null, so later fetches keep the first disclaimer_config found, and
     * settingDetailsView passes it on for every listing.
     */
    private static JSONObject disclaimerConfig;

    /**
     * Null until onDetailListing receives a listing. onErrorEvent tests it to decide whether the
     * error screen and a refetch retry are needed.
     */
    private ListingDetails listingDetails;
    /**
     * Null until onMapReady. moveCameraTo does nothing before then, and onMapReady catches up if a
     * listing was already shown.
     */
    private REWBasicMap map;
    /**
     * Kept so initViewPager can remove the previous listener before adding a new one on each
     * render.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Set only when the street view metadata call returns status OK. Until then the map and street
     * view fragments are given null.
     */
    private LatLng locationLatLng;
    /**
     * Obtained lazily from APIRequest. It is fetched again after a login and at every getListing
     * call, so later requests use the current client.
     */
    private Retrofit retrofit;
    /**
     * Set once the sign-in prompt has been shown. It stops a second prompt, and it makes a later
     * reload with no listing and no login pop this fragment instead of fetching.
     */
    private boolean signUpPrompted = false;


    /**
     * Applies the current style to the loading views, the compliance containers and the agent bar.
     * Colours that the style leaves null are skipped, so those views keep their layout colours.
     */
    @Override
    public void applyStyle() {
        StyleListingDetails listingDetailsStyle = style.getListingDetails();
        collapsingToolbarLayout.setContentScrimColor(style.getNavbar().getBarTintColor());
        detailsProgressBar.setColor(listingDetailsStyle.getProgressBarColor());
        detailsContainer.setBackgroundColor(listingDetailsStyle.getLoadingBackgroundColor());
        // The close icon is for the tablet layout; on phones it is removed from the layout with
        // GONE.
        if (!TabletViewUtil.isTablet(getContext())) {
            imageViewClose.setVisibility(View.GONE);
        }

        // One compliance background colour is shared by the branding container, the agent bar and
        // the bottom items bar; each is also checked for null because the layout may not contain
        // it.
        Integer complianceBg = style.getListingDetails().getComplianceBackgroundColor();
        if(brandingContainer != null && complianceBg != null){
            brandingContainer.setBackgroundColor(complianceBg);
        }

        if(agentFloatingBarContainer != null && complianceBg != null){
            agentFloatingBarContainer.setBackgroundColor(complianceBg);
        }

        if(bottomFloatingItemsContainer != null && complianceBg != null){
            bottomFloatingItemsContainer.setBackgroundColor(complianceBg);
        }

        // The value colour is applied to the name and phone only when both text views exist, and
        // the arrow button is tinted in a way that depends on API level.
        Integer valueColorInteger = style.getListingDetails().getValueColor();
        if(valueColorInteger != null) {
            if(agentDetailsName != null && agentDetailsPhone != null) {
                agentDetailsName.setTextColor(valueColorInteger);
                agentDetailsPhone.setTextColor(valueColorInteger);
            }

            if(goToAgentDetailsButton != null){
                // Below API21 tint color using ViewCompat using non image view elements
                if(Build.VERSION.SDK_INT < 21){
                    // api below 21 so use different approach
                    ViewCompat.setBackgroundTintList(goToAgentDetailsButton, ColorStateList.valueOf(valueColorInteger));
                }else{
                    // 21+ use default image with tint color
                    goToAgentDetailsButton.setImageTintList(ColorStateList.valueOf(valueColorInteger));
                }
            }


        }


    }

    /**
     * Handles retained state events. A PhotoPositionEvent moves the pager to the given photo, and
     * a UserLoggedEvent updates the user and restarts the load through onDetailListing with null.
     */
    @Override
    public void onStateEvent(StateEvent event) {
        super.onStateEvent(event);
        // The pager is null before views are bound, so photo position events arriving earlier are
        // ignored.
        if (viewPager != null) {
            if (event instanceof PhotoPositionEvent) {
                if (event.hasData()) {
                    viewPager.setCurrentItem(((PhotoPositionEvent) event).getData());
                }
            }
        }

        if (event instanceof UserLoggedEvent) {
            if (event.hasData()) {
                user.setLoggedIn(((UserLoggedEvent) event).getData());
                // A new client is taken after the login state changes, before the listing is
                // fetched again.
                retrofit = APIRequest.getInstance().getRetrofit();
                onDetailListing(null);
            }
        }

    }

    /**
     * AndroidAnnotations runs this after injection, so style and the fragment arguments are
     * available to the adapter constructor.
     */
    @AfterInject
    protected void afterInject() {

        detailsListAdapter = new DetailsListAdapter(getContext(), style, this);
    }

    /**
     * Entry point for every listing load. With null it fetches, or pops the fragment when a shown
     * prompt led to no login; with a listing it may prompt first, otherwise it renders. For
     * example, a logged-out user and a registration_optional listing give one prompt and no
     * render; the next listing event renders it because signUpPrompted is now true.
     */
    @Override
    public void onDetailListing(ListingDetails newListingDetails) {

        // Only optional registration prompts here. A required registration never reaches this
        // point, because getListing then posts no listing event.
        if (!user.isLoggedIn() && newListingDetails != null) {
            // check for registration level
            if (newListingDetails.getRequiredRegistrationLevel() != null) {
                // non-required user listing
                if (newListingDetails.getRequiredRegistrationLevel().equals("registration_optional") && !signUpPrompted) {
                    signUpPrompted = true;
                    EventBus.getInstance().send(new SignInPromptEvent(true));
                    return;
                }
            }
        }

        // A null argument after a prompt while still logged out means the user did not sign in, so
        // the screen is left rather than fetched again.
        if (newListingDetails == null) {
            if (!user.isLoggedIn() && signUpPrompted) {
                // force back if the user doesnt log in
                rewFragmentManager.popBackStack();
                return;
            }
        }

        // A logged-in user's assigned agent comes from the shared context, overriding the fragment
        // argument.
        if (user.isLoggedIn()) {
            assignedAgent = REWContext.getInstance().getAssignedAgent();
        }

        // A supplied listing becomes the shown listing and is rendered at once without animation;
        // otherwise a fresh client is taken and getListing runs on its background thread.
        if (newListingDetails != null) {
            this.listingDetails = newListingDetails;
            settingDetailsView(newListingDetails, false);
        } else {
            retrofit = APIRequest.getInstance().getRetrofit();
            // retrieve from the server
            getListing();
        }

    }

    /**
     * Sets signUpPrompted before opening the login container, so getListing posts no further
     * prompt while this one is open.
     */
    @Override
    public void onSignInPrompt(Boolean isOptional) {
        // Both the required and the optional prompts end here, whatever isOptional holds.
        signUpPrompted = true;
        LoginRegisterContainer loginRegisterContainer = LoginRegisterContainer_.builder()
                .style(style)
                .feed(feed)
                .device(device)
                .agent(assignedAgent)
                .fromSetting(false)
                .user(user)
                .build();
        rewFragmentManager.addToFloatingView(loginRegisterContainer, false);
    }



    /**
     * Receives the edited note text after the note screen closes and redraws the whole details
     * view with it.
     */
    @Override
    public void onListingNoteEvent(String noteBody) {
        // A null body is stored as an empty note, so the adapter never receives null from this
        // path.
        if(noteBody == null){
            noteBody = "";
        }
        // this must happen since we are pushing on top of a view
        // the parent view will only be removed upon reloading the details fragment but that's done through onDetailListings
        // the note must be added to the listing, and the list view item updated
        listingDetails.setListingNote(new ListingNote(noteBody, 0,0));

        // Clearing the retained event stops the same note from being applied again when events are
        // next delivered.
        EventBus.getInstance().clearRetainedEvent("ListingNoteEvent");
        settingDetailsView(listingDetails, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once views are bound: it styles them, then starts a load only when the bus holds no
     * DetailListingEvent or UserLoggedEvent data.
     */
    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();
        applyStyle();
        EventBus eventBus = EventBus.getInstance();
        // When either event is held, no fetch is started here; the listing load is left to that
        // event.
        if (!eventBus.hasData("DetailListingEvent") && !eventBus.hasData("UserLoggedEvent")) {
            onDetailListing(null);
        }
    }

    /**
     * The toolbar is handed to the hub on every resume, with the back button shown and the default
     * title hidden, because the price is shown in toolBarTitle instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        hub.setSupportActionBar(toolbar);
        hub.showActionBar();
        hub.setActionBarBackButton();
        hub.hideActionBarTitle();
        // Paired with the removal in onPause, so the fragment is registered at most once per
        // resume.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        // The app bar may already be unbound when pausing, hence the null check.
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
        super.onPause();
    }

    /**
     * Show loading view
     */
    void showLoadingView() {
        // An error message from an earlier failed load is dismissed before the spinner comes back,
        // for example when a retry starts.
        if (hub.isShowingErrorMessage()) {
            hub.dismissErrorMessage();
        }
        if (detailsErrorContainer != null) {
            detailsErrorContainer.setVisibility(View.GONE);
        }
        if (detailsProgressBar != null) {
            detailsProgressBar.setVisibility(View.VISIBLE);
            // Alpha is reset in case an earlier fade left the spinner transparent.
            detailsProgressBar.setAlpha(1);
        }
    }

    /**
     * Action favorite failure, reset favorite icon
     *
     * @param isFavorite
     */
    void actionFavoriteFailure(boolean isFavorite) {
        // Restores the icon to the given state; callers pass the bookmark flag, which is changed
        // only after a successful response.
        toggleFavoriteIcon(imageViewFav, isFavorite);
    }

    /**
     * Initialize the photo slideshow by populating the view pager
     */
    protected void initViewPager() {
        // Builds a new photo adapter from the current listingDetails, so this must run after that
        // field is set; the first photo is selected each time.
        if (viewPager != null) {
            ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(hub, style, listingDetails, false);
            viewPager.setAdapter(screenSlidePagerAdapter);
            viewPager.setCurrentItem(0);

            // Without this removal each render would add another listener and fire the fade once
            // per render.
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The current page's caption is found by a tag equal to the page index; if no
                    // such TextView exists, nothing fades. The fade lasts 2000 ms.
                    TextView textView = (TextView) viewPager.findViewWithTag(position);
                    if (textView != null) {
                        AnimateUtil.fadeOut(textView, 2000);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            pageChangeListener = listener;
            viewPager.addOnPageChangeListener(listener);
            detailMasking.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Retrieve listing details from server
     */
    @Background
    void getListing() {
        // Shows the spinner and hides the error view before the request, so a retry looks like a
        // fresh load.
        showLoadingView();
        try {
            // The client is taken again on each call, including retries, rather than reusing the
            // field.
            retrofit = APIRequest.getInstance().getRetrofit();
            AccountListingService accountListingService = retrofit.create(AccountListingService.class);
            Call<JSONObject> listingCall = accountListingService.getListing(listingMLS, listingType);

            Response<JSONObject> listingResponse = listingCall.execute();

            if (listingResponse != null) {
                JSONObject response = listingResponse.body();

                if (response != null) {

                    // A registration_required response posts a sign-in prompt, once, and no
                    // listing event, so nothing is rendered; the check is skipped while REWContext
                    // reports a test run.
                    if (response.has("registration_required") && !REWContext.getInstance().isRunningTest()) {
                        if(!signUpPrompted) {
                            EventBus.getInstance().send(new SignInPromptEvent(false));
                        }
                    } else {
                        // A body without a listing key and without registration_required is
                        // ignored, and the spinner stays up.
                        if (response.has("listing")) {
                            JSONObject listingJO = response.getJSONObject("listing");
                            if(disclaimerConfig == null) {
                                // optJSONObject returns null when the key is absent, so a later
                                // listing can still set it.
                                disclaimerConfig = listingJO.optJSONObject("disclaimer_config");
                            }
                            // The listing JSON is mapped to ListingDetails; the photo config is
                            // copied separately as a raw JSONObject and only when present and not
                            // JSON null.
                            ListingDetails listingDetails = (ListingDetails)Util.jsonToJava(listingJO.toString(), ListingDetails.class);
                            if(listingJO.has("listing_photos_config") && !listingJO.isNull("listing_photos_config")){
                                listingDetails.setListingPhotosConfig(listingJO.getJSONObject("listing_photos_config"));
                            }
                            // The optional-registration flag is moved onto the object so
                            // onDetailListing can decide whether to prompt.
                            if(response.has("registration_optional")){
                                listingDetails.setRequiredRegistrationLevel("registration_optional");
                            }
                            // Results go through the event bus rather than straight to the view,
                            // and onDetailListing handles them.
                            EventBus.getInstance().send(new DetailListingEvent(listingDetails));
                        }
                    }
                }
            }
        } catch (HttpException | IOException e) {
            // The retry calls getListing again, so it repeats the loading state and the whole
            // request.
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    getListing();
                }
            };
            ConnectionError.Builder connectionErrorBuilder = new ConnectionError.Builder(e);
            connectionErrorBuilder.setErrorHandler(REWError.ErrorHandler.DETAILS)
                    .setRetryAction(retryAction)
                    .setIsCriticalError(true);
            EventBus.getInstance().send(new ErrorEvent(connectionErrorBuilder.build()));
        } catch (JSONException e) {
            // A malformed body is only logged; no error event is posted and the loading view stays
            // as it is.
            Crashlytics.logException(e);
        }
    }


    /**
     * Set Detail view with the listing data
     *
     * @param listingDetails listing details
     * @param animate        whether UI animation should be performed
     */
    private void settingDetailsView(ListingDetails listingDetails, boolean animate) {
        // Renders a listing in a fixed order: map, photos, compliance, address and street view
        // check, basics, title, favourite icon, list content, branding and agent bar. Only after
        // all of these is the spinner hidden, so the content appears complete.
        moveCameraTo(listingDetails);

        initViewPager();

        addDetailsImageCompliance(listingDetails);

        if (listingDetails.getFormattedAddress() != null) {
            populateAddressText(listingDetails.getFormattedAddress());
            // The street view check runs only when both the address and the state are present.
            if (listingDetails.getAddressState() != null) {
                checkStreetView(listingDetails.getFormattedAddress() + ", " + listingDetails.getAddressState());

            }
        }

        // A listing without basics keeps whatever the basics container held before.
        if(listingDetails.getBasics() != null) {
            buildBasics(listingDetails.getBasics());
        }

        if (listingDetails.getFormattedPrice() != null) {
            setActionBarTitle(listingDetails.getFormattedPrice());
        }

        toggleFavoriteIcon(imageViewFav, listingDetails.isBookmarked());

        // The static disclaimer config is used, not anything on this listing.
        populateDisclaimer(disclaimerConfig);

        populateRemarks(listingDetails);

        populateListingDetails(listingDetails);

        populateBranding(listingDetails);

        setAgentDetailsBar();

        // Both callers pass false, so this switches views at once without a cross-fade.
        hideProgress(animate);

    }

    /**
     * Shows the agent bar only when assignedAgent, its account and that account's assigned agent
     * are all non-null; otherwise the bar is hidden.
     */
    void setAgentDetailsBar() {
        if(this.assignedAgent != null && this.assignedAgent.getAccount() != null &&
                this.assignedAgent.getAccount().getAssignedAgent() != null) {
            agentFloatingBarContainer.setVisibility(View.VISIBLE);
            agentFloatingBarContainer.setClickable(true);
            agentDetailsName.setText(this.assignedAgent.getAccount().getAssignedAgent().getName());
            agentDetailsPhone.setText(this.assignedAgent.getAccount().getAssignedAgent().getPhone());
            agentDetailsAvatar.bind(this.assignedAgent.getAccount().getAssignedAgent());
        } else {
            agentFloatingBarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the image compliance view from the feed held in REWContext, not the fragment's feed
     * argument, binds agent and listing data to it and puts it in its container.
     */
    void addDetailsImageCompliance(Listing listing){
        try {
            DetailsCompliance detailsCompliance = REWContext.getInstance().getFeed().getDetailsCompliance();
            if(detailsCompliance != null) {
                JSONObject jsonObject = detailsCompliance.getDetailsImageConfig();
                if (jsonObject != null) {
                    ViewBuilderManager manager = new ViewBuilderManager(REWContext.getInstance().getStyle(), jsonObject);
                    ViewGroup viewGroup = manager.buildViewWithConfig(getContext());
                    // Data binding uses the context's assigned agent, which can differ from the
                    // assignedAgent field while the user is logged out.
                    ViewBuilderManager.executeDataBinding(viewGroup, REWContext.getInstance().getAssignedAgent(), listing);
                    populateDetailsImageCompliance(viewGroup);
                }
            }
        } catch (IllegalAccessException | JSONException | NoSuchFieldException e) {
            // A config that fails to build or bind is logged and its view is not added; the rest
            // of the render goes on.
            Crashlytics.logException(e);
        }

    }

    /**
     * Turns the basics list into a single layout; a null result leaves the basics container
     * untouched.
     */
    void buildBasics(ArrayList<ListingDetailsBasic> basics){
        ListingDetailsBasicBuilder listingDetailsBasicBuilder = new ListingDetailsBasicBuilder(basics);
        LinearLayout linearLayout = listingDetailsBasicBuilder.build(getContext());
        if(linearLayout != null) {
            populateBasics(linearLayout);
        }
    }

    /**
     * Sends the inquiry text for this listing's MLS and type with a synchronous execute call; a
     * response with a body counts as success, which is tracked and the progress dialog dismissed.
     */
    void executeInquire(String comments) {
        try {
            // The client is created only on first use, shared with the favourite calls.
            if (retrofit == null) {
                retrofit = APIRequest.getInstance().getRetrofit();
            }
            AccountInquireService service = retrofit.create(AccountInquireService.class);
            Call<JSONObject> call = service.inquire(listingMLS, listingType, new AccountInquireBody(comments));
            Response<JSONObject> response = call.execute();
            // A null body is logged as EmptyResponseException; no tracking, no dialog dismissal
            // and no error event follow.
            if(response.body() == null){
                throw new EmptyResponseException();
            }
            hub.trackEvent(R.string.category_listing_details, R.string.action_inquiry);
            dismissProgressDialog();
        } catch (EmptyResponseException e) {
            Crashlytics.logException(e);
        } catch (HttpException | IOException e) {
            // The retry resends the same comments, so the user need not retype them.
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    executeInquire(comments);
                }
            };
            ConnectionError.Builder connectionErrorBuilder = new ConnectionError.Builder(e);
            connectionErrorBuilder.setErrorHandler(REWError.ErrorHandler.DETAILS)
                    .setRetryAction(retryAction)
                    .setIsCriticalError(true);
            EventBus.getInstance().send(new ErrorEvent(connectionErrorBuilder.build()));
        }
    }

    /**
     * Mark/Un-mark a listing as favorite
     *
     * @param imageViewFav ImageView
     */
    void actionFavorite(final ImageView imageViewFav) {
        // Updates the icon first and the bookmark flag only after a response with a body, so the
        // flag always matches the server. For example, with bookmarked false the filled icon
        // shows, the call throws IOException, the flag stays false and the outline icon returns.
        try {
            if (retrofit == null) {
                retrofit = APIRequest.getInstance().getRetrofit();
            }
            AccountListingService service = retrofit.create(AccountListingService.class);
            // The current flag picks the request: a bookmarked listing is unfavourited, any other
            // listing is favourited.
            if (listingDetails.isBookmarked()) {
                // show un bookmark icon
                toggleFavoriteIcon(imageViewFav, false);
                // send out call
                Call<JSONObject> call = service.unFavoriteListing(listingMLS, listingType, new AccountListingUnfavoriteBody());
                Response<JSONObject> response = call.execute();
                // A null body counts as failure and falls to the EmptyResponseException handler,
                // which restores the icon.
                if(response.body() == null){
                    throw new EmptyResponseException();
                }
                hub.trackEvent(R.string.category_listing_details, R.string.action_favorite_toggle);
                listingDetails.setBookmarked(false);

                // Logic for updating the favorites list if opened from it
                if (fromFavoriteList) {
                    // The favourites list is told which UID to drop, only when this screen was
                    // opened from that list.
                    EventBus.getInstance().send(new UnfavoriteEvent(listingDetails.getUID()));
                }
            } else {
                // sending out favorite
                // show bookmarked icon
                toggleFavoriteIcon(imageViewFav, true);
                // send favorite call
                Call<JSONObject> call = service.favoriteListing(listingMLS, listingType, new AccountListingFavoriteBody());
                // Same pattern as the unfavourite branch: the filled icon is shown before the
                // result is known.
                Response<JSONObject> response = call.execute();
                // successful return
                if(response.body() == null){
                    throw new EmptyResponseException();
                }
                hub.trackEvent(R.string.category_listing_details, R.string.action_favorite_toggle);
                listingDetails.setBookmarked(true);
            }
        } catch (EmptyResponseException e) {
            // An empty response is logged and the icon is reset from the flag, which was not
            // changed.
            Crashlytics.logException(e);
            actionFavoriteFailure(listingDetails.isBookmarked());
        } catch (HttpException | IOException e) {
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    actionFavorite(imageViewFav);
                }
            };
            ConnectionError.Builder connectionErrorBuilder = new ConnectionError.Builder(e);
            connectionErrorBuilder.setErrorHandler(REWError.ErrorHandler.DETAILS)
                    .setRetryAction(retryAction)
                    .setIsCriticalError(true);
            EventBus.getInstance().send(new ErrorEvent(connectionErrorBuilder.build()));
            // bookmarked still holds the value from before the click. The icon is restored to
            // match.
            actionFavoriteFailure(listingDetails.isBookmarked());
        }

    }

    /**
     * Check if address has an available street view
     *
     * @param address location
     */
    @Background
    void checkStreetView(String address) {
        // Queries street view metadata for the listing and, when the status is OK, stores its
        // coordinates and marks street view as available; any failure leaves the button state as
        // it was.
        try {
            // The request location is built from the listing's location and state fields.
            String location = listingDetails.getLocation() + ", " + listingDetails.getAddressState();
            GoogleAPIRequest googleAPIRequest = new GoogleAPIRequest();

            Retrofit googleRetrofit = googleAPIRequest.getRetrofit();
            GoogleStreetViewService service = googleRetrofit.create(GoogleStreetViewService.class);
            Call<JSONObject> call = service.streetViewMetadata(location, "YOUR_GOOGLE_API_KEY");
            Response<JSONObject> response = call.execute();
            if(response.body() == null){
                throw new EmptyResponseException();
            }else {
                JSONObject body = response.body();
                // Any status other than OK ends the check quietly, so locationLatLng stays null.
                if (body.getString("status").equals("OK")) {
                    JSONObject jsonLocation = body.getJSONObject("location");
                    if(jsonLocation == null){
                        return;
                    }
                    double latitude = jsonLocation.getDouble("lat");
                    double longitude = jsonLocation.getDouble("lng");
                    // Stored for later use by the map fragment and the street view fragment opened
                    // from this screen.
                    locationLatLng = new LatLng(latitude, longitude);
                    showStreetViewButton();
                }
            }
        } catch (EmptyResponseException e) {
            // Empty bodies and JSON errors are logged, while network errors are dropped on purpose
            // because street view is optional.
            Crashlytics.logException(e);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        } catch (HttpException | IOException e) {
            // street view is optional, network errors are ignored
        }
    }


    /**
     * Populate Details Image Compliance View
     *
     * @param viewGroup
     */
    void populateDetailsImageCompliance(View viewGroup){
        // Replaces any earlier compliance view, so repeated renders do not stack views.
        if(imageComplianceContainer != null){
            imageComplianceContainer.removeAllViews();
            imageComplianceContainer.addView(viewGroup);
        }
    }

    /**
     * Toggle favorite icon
     *
     * @param imageView  ImageView
     * @param isFavorite boolean
     */
    void toggleFavoriteIcon(ImageView imageView, Boolean isFavorite) {
        // Swaps between the filled and outline heart drawables.
        Drawable icon;
        if (isFavorite) {
            icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_favorite_heart);
        } else {
            icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_favorite_heart_outline);
        }
        // The colour filter of the drawable now shown is copied to the new one, so a tint set by
        // onOffsetChanged survives the swap.
        icon.setColorFilter(DrawableCompat.getColorFilter(imageView.getDrawable()));
        imageView.setImageDrawable(icon);
    }


    /**
     * Populate disclaimer to the list details adapter
     */
    protected void populateDisclaimer(JSONObject disclaimerConfig) {
        // Passes the config straight to the adapter; it may be null when no listing has supplied a
        // disclaimer_config.
        detailsListAdapter.setDisclaimerConfig(disclaimerConfig);
    }


    /**
     * Populate remarks to the list adapter
     *
     * @param listingDetails
     */
    protected void populateRemarks(ListingDetails listingDetails) {
        detailsListAdapter.setRemarks(listingDetails.getListingRemarks());
    }

    /**
     * Populate listing details to the list adapter
     *
     * @param listingDetails
     */
    protected void populateListingDetails(ListingDetails listingDetails) {
        // Feeds the adapter everything its rows need, then attaches it and a new
        // LinearLayoutManager, which is done again on every render.
        detailsListAdapter.setListing(listingDetails);
        detailsListAdapter.setListingMls(listingMLS);
        detailsListAdapter.setListingType(listingType);

        // Without an assigned agent no features are disabled. A "listing_notes"
        // entry hides user notes in the list.
        ArrayList<String> disabledFeatures = this.assignedAgent != null ? this.assignedAgent.getDisableFeatures() : null;
        // For example, disabled features of ["listing_notes"] hide notes, while a null list or one
        // without that entry leaves them enabled.
        boolean disabledUserNotes = disabledFeatures != null && disabledFeatures.contains("listing_notes");
        detailsListAdapter.setDisableUserNotes(disabledUserNotes);

        // A listing with no note gives the adapter an empty string, never null.
        ListingNote note = listingDetails.getListingNote();
        String noteBody = note != null ? note.getBody() : "";
        detailsListAdapter.setListingNote(noteBody);

        // The adapter is attached again on every render.
        listView.setAdapter(detailsListAdapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    /**
     * Populate compliance data to listing details view container
     *
     * @param listingDetails
     */
    protected void populateBranding(ListingDetails listingDetails) {
        // Uses the fragment's feed argument; without branding compliance, or without its details
        // JSON, the container is left as it was.
        BrandingCompliance brandingCompliance = feed.getBrandingCompliance();

        // Branding views are built from JSON for the assigned agent and listing and replace
        // earlier ones in the container.
        if(brandingCompliance != null){
            JSONObject brandingJSON = brandingCompliance.getDetails();
            if(brandingJSON == null){
                return;
            }
            try {
                ViewGroup viewGroup = BrandingCompliance.createBrandingView(getContext(), brandingJSON, style, assignedAgent, listingDetails);
                brandingContainer.removeAllViews();
                brandingContainer.addView(viewGroup);

                Integer bgColor = style.getListingDetails().getComplianceBackgroundColor();
                Integer textColor = style.getListingDetails().getComplianceTextColor();
                // Style colours are pushed down the whole branding tree only when both background
                // and text colours are set; with either null, the built colours stay.
                if (bgColor != null && textColor != null) {
                    Style.recursiveSetBackgroundColor(brandingContainer, bgColor);
                    Style.recursiveSetTextColor(brandingContainer, textColor);
                }
            }catch (JSONException | NoSuchFieldException | IllegalAccessException e){
                Crashlytics.logException(e);
            }
        }

    }

    /**
     * Set address text view
     *
     * @param address String
     */
    void populateAddressText(String address) {
        if (listingAddress != null) {
            this.listingAddress.setText(address);
        }
    }

    /**
     * Replaces earlier basics, so re-rendering after a note edit does not duplicate them.
     */
    void populateBasics(LinearLayout basicsLayout){
        if(listingDetailsBasicContainer != null){
            listingDetailsBasicContainer.removeAllViews();
            listingDetailsBasicContainer.addView(basicsLayout);
        }
    }


    /**
     * Set toolbar title
     *
     * @param title
     */
    void setActionBarTitle(String title) {
        if (toolBarTitle != null) {
            toolBarTitle.setText(title);
        }
    }


    /**
     * Switches from the spinner to the content, with a cross-fade or at once. A
     * NullPointerException from either branch is swallowed and the method returns.
     */
    public void hideProgress(boolean animate) {
// hiding should cascade and bring up the app bar layout
        try {
            // The cross-fade lasts the platform's short animation time.
            if (animate) {
                AnimateUtil.crossFade(fragmentDetailView, detailsProgressBar, getResources().getInteger(android.R.integer.config_shortAnimTime));
            } else {
                fragmentDetailView.setVisibility(View.VISIBLE);
                detailsProgressBar.setVisibility(View.GONE);
                // The loading background colour set in applyStyle is cleared so it no longer shows
                // behind the content.
                detailsContainer.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * Marks street view as available and refreshes only adapter position 2 rather than the whole
     * list; if the adapter's row order changes, this index must change with it.
     */
    public void showStreetViewButton() {
        detailsListAdapter.setIsStreetViewAvailable(true);
        detailsListAdapter.notifyItemChanged(2);
    }

    @Override
    protected int getEventFilter() {
        return 1416;
    }

    /**
     * Reacts to DETAILS connection errors: with no listing shown yet, it shows the error view and
     * makes retry fetch again, then clears views stacked over this one and lets the hub display
     * the error.
     */
    @Override
    public void onErrorEvent(REWError event) {
        super.onErrorEvent(event);
        // Only DETAILS connection errors are handled here. While no listing is shown, the retry
        // action is replaced so retry refetches the listing; otherwise the sender's retry is kept.
        if (event.getErrorHandler() == REWError.ErrorHandler.DETAILS) {
            if (event instanceof ConnectionError) {
                // Details has 2 visual states. Either presenting a reload/retry link or displaying in the main loading window underneath
                // the loading icon
                if (listingDetails == null) {
                    // listing has not been populated
                    noListingError();

                    // add a retry action to the loading view
                    RetryAction retryAction = new RetryAction() {
                        @Override
                        public void retry() {
                            getListing();
                        }
                    };
                    ((ConnectionError) event).setRetryAction(retryAction);
                }
                // Views stacked over this fragment are cleared first, so the error is not hidden
                // behind them.
                hub.getRewFragmentManager().clearOverlappingContainers(this, false);
                hub.displayError(event);
            }
        }
    }


    /**
     * Fades from the spinner to the error container using the short animation time.
     */
    void noListingError() {
        AnimateUtil.crossFade(detailsErrorContainer, detailsProgressBar, getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    /**
     * A DETAILS reconnect refetches the whole listing even if one is already shown.
     */
    @Override
    public void onReconnectEvent(REWError.ErrorHandler errorHandler) {
        super.onReconnectEvent(errorHandler);
        if (errorHandler == REWError.ErrorHandler.DETAILS) {
            getListing();
        }
    }

    /**
     * Moves the camera to the listing at zoom 15 and shows the map, only once onMapReady has
     * stored a map; it adds no marker.
     */
    public void moveCameraTo(ListingDetails listingDetails) {
        if (this.map != null) {
            this.map.moveCameraTo(listingDetails, 15);
            this.map.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the map, wires its tap to open the full map, and catches up when a listing was shown
     * before the map was ready.
     */
    @Override
    public void onMapReady(REWBasicMap map) {
        this.map = map;
        this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (listingDetails != null) {

                    Double lat = listingDetails.getLatitude();
                    Double lng = listingDetails.getLongitude();
                    // The full map opens only for a listing with both coordinates; it also
                    // receives locationLatLng, which is null until the street view check succeeds.
                    if(lat != null && lng != null) {
                        DetailsMapFragment mapFragment = DetailsMapFragment_.builder()
                                .assignedAgent(assignedAgent)
                                .feed(feed)
                                .style(style)
                                .locationLatLng(locationLatLng)
                                .listing(listingDetails).build();
                        hub.getRewFragmentManager().addToHierarchyView(mapFragment, true);
                    }
                }
            }
        });
        // Only the latitude is compared; when it differs from the camera target, the camera moves
        // and a marker is added. This is the only place here that adds a marker.
        if (listingDetails != null) {

            if(map.getCameraPosition() != null){
                if(listingDetails.getLatitude() != null && map.getCameraPosition().target.latitude != listingDetails.getLatitude()){
                    moveCameraTo(listingDetails);
                    this.map.addMarker(listingDetails);
                }
            }
        }
    }

    /**
     * Opens full screen street view for the listing's address at the coordinates stored by
     * checkStreetView.
     */
    @Override
    public void onPegmanClicked(View v) {

        StreetViewFragment streetViewFragment = StreetViewFragment_.builder()
                .style(style)
                .address(listingDetails.getAddress())
                .locationLatLng(locationLatLng)
                .build();

        hub.getRewFragmentManager().addToFullScreenViewWithAnimation(streetViewFragment, true, hub.getRewFragmentManager().getDefaultAnimationSet());
    }

    /**
     * The mortgage button works for everyone. Any other button needs a logged-in user, who gets
     * the login container first; then the note cell opens the note editor and any remaining button
     * opens the inquiry dialog.
     */
    @Override
    public void onButtonClicked(View view) {
        // The mortgage form receives only the listing price and the style.
        if(view.getId() == com.galterix.rewandroid.R.id.mortgage_button) {
            MortgageFormContainerFragment mortgageForm = MortgageFormContainerFragment_.builder()
                    .listingPrice(listingDetails.getListingPrice())
                    .style(style)
                    .build();
            rewFragmentManager.addToTertiaryView(mortgageForm, true);

            return;
        }

        // After login, the user must tap again; this branch only opens the login view and returns.
        if (!user.isLoggedIn()) {
            LoginRegisterContainer loginRegisterContainer = LoginRegisterContainer_.builder()
                    .style(style)
                    .feed(feed)
                    .device(device)
                    .agent(assignedAgent)
                    .fromSetting(false)
                    .user(user)
                    .build();
            rewFragmentManager.addToFloatingView(loginRegisterContainer, false);

            return;
        }



        // The note editor starts from the current note body, or an empty string when the listing
        // has none.
        if (view.getId() == com.galterix.rewandroid.R.id.noteCellBackground) {
            String note = listingDetails.getListingNote() != null ? listingDetails.getListingNote().getBody() : "";
            NoteDetails noteDetails = NoteDetails_.builder()
                    .listingType(listingDetails.getListingType())
                    .listingMls(listingDetails.getListingMLS())
                    .listingNote(note)
                    .style(style)
                    .build();
            rewFragmentManager.addToFloatingView(noteDetails, true);
        } else {
            // The dialog starts with the listing's default inquiry text; on input, the edit
            // field's text is sent through executeInquire.
            REWEditDialog dialog = new REWEditDialog(getContext(), style.getDialog(), getString(R.string.inquire_button_title), listingDetails.getInquireDefault(), new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                    if (charSequence != null) {
                        String message = materialDialog.getInputEditText().getText().toString();
                        executeInquire(message);
                    }
                }
            });

            // Multi-line input is allowed, limited to 500 through setLimit.
            dialog.setSingleLine(false);
            dialog.setLimit(500);
            dialog.setPositiveTitle(getString(R.string.title_dialog_send));
            dialog.setNegativeTitle(getString(R.string.title_dialog_cancel));
            dialog.create();
            dialog.show();
        }
    }

    /**
     * The favourite click goes straight to actionFavorite with the bound heart icon.
     */
    @Click(R.id.imageViewFav)
    void onClickFavIcon() {
        actionFavorite(imageViewFav);
    }

    /**
     * Removes this fragment through the app's fragment manager rather than the back stack.
     */
    @Click(R.id.imageViewClose)
    void onClickCloseIcon() {
        hub.getRewFragmentManager().removeFragment(this);
    }

    @Click(R.id.imageViewShare)
    void onClickShareIcon() {
        actionShare();
    }

    /**
     * Shares the formatted address as subject and the listing's share text as body through a
     * system chooser, then records the tap.
     */
    private void actionShare() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, listingDetails.getFormattedAddress());
        sendIntent.putExtra(Intent.EXTRA_TEXT, listingDetails.getShareDefault());
        startActivity(Intent.createChooser(sendIntent, "Share"));
        hub.trackEventOptionalTitle(R.string.category_listing_details, R.string.action_button_press, getString(R.string.label_share));
    }

    /**
     * Recolours the title and toolbar icons by how far the app bar has scrolled: navbar colours
     * when fully collapsed, white text and no icon filter otherwise.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

        // For example, with a range of 300 and i of -300, abs(i) minus range is 0, so navbar
        // colours apply; with i of -120 it is -180 and the expanded colours apply.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(i) - maxScroll;
        if (percentage == 0) {
            // fully collapsed, apply the navbar colors
            Integer textColor = style.getNavbar().getTitleColor();
            Integer iconColor = style.getNavbar().getIconColor();
            if (toolBarTitle != null && textColor != null) {
                toolBarTitle.setTextColor(textColor);
            }
            if (iconColor != null) {
                imageViewFav.setColorFilter(iconColor);
                imageViewShare.setColorFilter(iconColor);
            }
        } else {
            // Any partial collapse counts as expanded, and clearing the filters returns the icons
            // to their drawable colours.
            toolBarTitle.setTextColor(Color.WHITE);
            imageViewFav.setColorFilter(null);
            imageViewShare.setColorFilter(null);
        }


    }

    /**
     * Opens the agent bio in a floating view, passing the listing's formatted price along with the
     * agent and user.
     */
    @Click
    void agentFloatingBarButton(){
        AgentBioFragment agentBioFragment = AgentBioFragment_.builder()
                .style(style)
                .user(user)
                .device(device)
                .assignedAgent(assignedAgent)
                .price(listingDetails.getFormattedPrice())
                .build();

        rewFragmentManager.addToFloatingView(agentBioFragment, true);
    }

    /**
     * ACTION_DIAL opens the dialer with the agent's number filled in without placing the call, and
     * it does so only when SystemUtil says a dialer can be shown.
     */
    @Click
    void phoneButtonOnClick(){
        if(SystemUtil.canPresentDialer(getContext())) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + assignedAgent.getAccount().getAssignedAgent().getPhone()));
            startActivity(callIntent);
        }
    }

    /**
     * Fixed tag under which this fragment is known to the fragment manager.
     */
    @Override
    public String getFragmentTag() {
        return "detail";
    }

    @Override
    public int getMaximumContainer() {
        return 2;
    }

}
