/*
 * Shows a user's profile fields and notification preferences, colors them from the inherited
 * style, and sends edits or a logout request to the server. After views are bound, styling runs
 * first, then displayProfile fills the inputs and switches from the user and agent fields and
 * reveals only the push rows the agent's push types name. The update icon and the logout path each
 * show a progress dialog and then run a blocking Retrofit call. Success closes the floating view
 * and shows a completed-task dialog; failure dismisses the dialog and reports a ConnectionError or
 * ValidationError. updateProfile reads the push-row visibility that displayProfile set to decide
 * which push preferences to send.
 */
package com.galterix.rewandroid.ui.settings;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.error.rew_error.ValidationError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.event.state_event.UserLoggedEvent;
import com.galterix.rewandroid.exceptions.EmptyResponseException;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.AccountLogoutService;
import com.galterix.rewandroid.network.account.accountprofile.AccountProfileBody;
import com.galterix.rewandroid.network.account.accountprofile.AccountProfileService;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.info.InfoAgentAccountAssignedAgent;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleButton;
import com.galterix.rewandroid.rew.style.StyleInput;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.util.AnimateUtil;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.ImageView;
import com.rey.material.widget.Switch;

import java.io.IOException;

import org.json.JSONObject;

import butterknife.Bind;
import butterknife.OnClick;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Fragment used to display the user's profile, and allows for the user to
 * update their account information.
 */
public class ProfileFragment extends SettingsFragment {

    /**
     * Duration handed to AnimateUtil.fadeIn when the agent icon is revealed in
     * populateAgentContainer.
     */
    private static final Integer FADE_IN_DURATION = 1000;

    // ------------   TextViews ---------------------------------

    @Bind(R.id.tv_profile_contact_info_header)
    TextView contactInfoHeader;
    @Bind(R.id.tv_profile_email_update_switch)
    TextView emailUpdateSwitchLabel;
    @Bind(R.id.tv_profile_saved_search_switch)
    TextView savedSearchSwitchLabel;
    @Bind(R.id.tv_profile_email_alerts_header)
    TextView emailAlertsHeader;

    @Bind(R.id.tv_profile_select_agent_title)
    TextView selectAgentTitleText;

    @Bind(R.id.tv_profile_select_agent_text)
    TextView selectAgentText;

    Button signOutButton;

    //----------   Switches ----------------------------

    @Bind(R.id.sw_profile_email_update)
    Switch emailUpdateSwitch;

    @Bind(R.id.sw_profile_saved_search)
    Switch savedSearchSwitch;


    //-------------- Container Layouts ----------------------
    @Bind(R.id.rl_profile_container)
    RelativeLayout profileContainer;
    @Bind(R.id.rl_profile_wrapper)
    RelativeLayout profileWrapper;

    @Bind(R.id.rl_profile_select_agent_outer_container)
    RelativeLayout selectAgentOuterContainer;

    @Bind(R.id.rl_profile_e_mail_alerts_container)
    RelativeLayout emailAlertsContainer;

    @Bind(R.id.rl_profile_push_notifications_container)
    RelativeLayout pushNotificationsContainer;

    @Bind(R.id.rl_profile_contact_info_container)
    RelativeLayout contactInfoContainer;

    @Bind(R.id.rl_profile_select_agent_container)
    RelativeLayout selectAgentContainer;

    @Bind(R.id.siv_profile_select_agent_icon)
    SimpleDraweeView selectAgentIcon;

    @Bind(R.id.iv_profile_update_icon)
    ImageView imageViewUpdateIcon;

    @Bind(R.id.etv_profile_first)
    MaterialEditText firstNameTxt;

    @Bind(R.id.etv_profile_last)
    MaterialEditText lastNameTxt;

    @Bind(R.id.etv_profile_email)
    MaterialEditText emailTxt;

    @Bind(R.id.etv_profile_phone)
    MaterialEditText phoneTxt;

    @Bind(R.id.cpv_profile)
    CircularProgressView progressView;

    //--------------------PushNotifications -----------------------------------------

    @Bind(R.id.rl_profile_push_searches_container)
    RelativeLayout pushSearchesContainer;

    @Bind(R.id.tv_profile_push_notifications_header)
    TextView pushNotificationsHeader;

    @Bind(R.id.rl_profile_push_messages_container)
    RelativeLayout pushMessagesContainer;

    @Bind(R.id.rl_profile_push_favorites_container)
    RelativeLayout pushFavoritesContainer;

    @Bind(R.id.sw_profile_push_searches)
    Switch pushSavedSearchSwitch;

    @Bind(R.id.tv_profile_push_searches_switch)
    TextView pushSavedSearchSwitchLabel;

    @Bind(R.id.sw_profile_push_messages)
    Switch pushMessageSwitch;

    @Bind(R.id.tv_profile_push_messages_switch)
    TextView pushMessageSwitchLabel;

    @Bind(R.id.sw_profile_push_favorites)
    Switch pushFavoritesSwitch;

    @Bind(R.id.tv_profile_push_favorites_switch)
    TextView pushFavoritesSwitchLabel;


    // --------- Variables used for storing the values of the profile --------------
    User user;
    /**
     * Source of the assigned agent's name and image and of the push types that decide which push
     * rows displayProfile reveals.
     */
    InfoAgent agent;
    Device device;

    // ------- Flags used to determine certain state-based information ------
    Boolean fromSetting;

    Feed feed;


    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();
        // Styling runs before the data is shown; both steps read the inherited style field, and
        // displayProfile also tints the navbar update icon.
        applyStyle();
        displayProfile();
        hub.trackView(R.string.screen_name_profile);
    }


    @Override
    public String getToolbarTitle() {
        return (getString(R.string.title_activity_profile));
    }

    @Override
    public int getMaximumContainer() {
        return -1;
    }

    @Override
    public String getFragmentTag() {
        return "profile_fragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }


    /**
     * applyStyle is used to apply a styling to the fragment's elements
     * based on a style object that was accessible in the data structure.
     */
    @Override
    public void applyStyle() {
        setProfileStyles(style);
    }


    /**
     * Each block reads nullable colors from one part of the style and applies a color only when it
     * is non-null, so a missing entry leaves the layout's own color in place.
     */
    @SuppressWarnings("deprecation")
    private void setProfileStyles(Style style) {
        StyleButton styleButton = style.getButton();
        StyleInput styleInput = style.getInput();
        StyleTable styleTable = style.getTable();


        {  // Setting up the button styles here in Java
            Integer backgroundColor = styleButton.getSecondaryBackgroundColor();
            Integer buttonTextColor = styleButton.getSecondaryForegroundColor();


            // Both colors are required; if only one is set, the button keeps both of its layout
            // colors so text and background are never mixed from two sources.
            if (backgroundColor != null && buttonTextColor != null) {
                signOutButton.setBackgroundColor(backgroundColor);
                signOutButton.setTextColor(buttonTextColor);
            }
        }


        // Setting the input style here in Java
        {
            // Focus color maps to the edit texts' primary color, text color to their text, and
            // base color to their underline and base.
            Integer inputFocusColor = styleInput.getFocusColor();
            Integer inputTextColor = styleInput.getTextColor();
            Integer inputColor = styleInput.getBaseColor();

            // ------------ EditText based widgets ----------------------
            if (inputFocusColor != null) {
                firstNameTxt.setPrimaryColor(inputFocusColor);
                lastNameTxt.setPrimaryColor(inputFocusColor);
                emailTxt.setPrimaryColor(inputFocusColor);
                phoneTxt.setPrimaryColor(inputFocusColor);
            }

            if (inputTextColor != null) {
                firstNameTxt.setMetTextColor(inputTextColor);
                lastNameTxt.setMetTextColor(inputTextColor);
                emailTxt.setMetTextColor(inputTextColor);
                phoneTxt.setMetTextColor(inputTextColor);
            }

            if (inputColor != null) {
                firstNameTxt.setBaseColor(inputColor);
                lastNameTxt.setBaseColor(inputColor);
                emailTxt.setBaseColor(inputColor);
                phoneTxt.setBaseColor(inputColor);
            }

            // The agent title and text copy the email field's current text and hint color lists,
            // so the agent row matches the inputs; the null checks allow for views that were not
            // bound.
            if (selectAgentText != null && emailTxt != null) {
                selectAgentText.setTextColor(emailTxt.getTextColors());
            }
            if (selectAgentTitleText != null && emailTxt != null) {
                selectAgentTitleText.setTextColor(emailTxt.getHintTextColors());
            }


        }


        // Setting the table styles in here
        {
            // Table colors cover the page background, the three section cells, the section
            // headers, the switch labels and the loading spinner.
            Integer tableBackgroundColor = styleTable.getBackground_color();
            Integer tableCellBackgroundColor = styleTable.getCell_background_color();
            Integer tableSectionTextColor = styleTable.getSection_text_color();
            Integer tableCellPrimaryColor = styleTable.getCell_primary_color();
            Integer tableProgressBarColor = styleTable.getProgress_bar_color();

            if (tableBackgroundColor != null) {
                profileWrapper.setBackgroundColor(tableBackgroundColor);
            }

            if (tableCellBackgroundColor != null) {
                contactInfoContainer.setBackgroundColor(tableCellBackgroundColor);
                emailAlertsContainer.setBackgroundColor(tableCellBackgroundColor);
                pushNotificationsContainer.setBackgroundColor(tableCellBackgroundColor);
            }

            if (tableSectionTextColor != null) {
                this.contactInfoHeader.setTextColor(tableSectionTextColor);
                this.emailAlertsHeader.setTextColor(tableSectionTextColor);
                this.pushNotificationsHeader.setTextColor(tableSectionTextColor);
            }

            if (tableCellPrimaryColor != null) {
                this.pushSavedSearchSwitchLabel.setTextColor(tableCellPrimaryColor);
                this.pushMessageSwitchLabel.setTextColor(tableCellPrimaryColor);
                this.pushFavoritesSwitchLabel.setTextColor(tableCellPrimaryColor);

                this.savedSearchSwitchLabel.setTextColor(tableCellPrimaryColor);
                this.emailUpdateSwitchLabel.setTextColor(tableCellPrimaryColor);
            }

            if (tableProgressBarColor != null) {
                progressView.setColor(tableProgressBarColor);
            }
        }
    }


    /**
     * Runs only guarded steps: the container block needs bound views, and the user and agent
     * blocks need those fields set. Push rows are only ever made visible here, never hidden, so a
     * row the agent does not list keeps the visibility the layout gave it.
     */
    void displayProfile() {


        if (profileContainer != null) {
            profileContainer.setVisibility(View.VISIBLE);

            if (user != null) {
                firstNameTxt.setText(user.getFirstName());
                lastNameTxt.setText(user.getLastName());
                emailTxt.setText(user.getEmail());
                phoneTxt.setText(user.getPhone());

                // Email alert switches come from the user's saved-search and marketing flags; the
                // three push switches follow in the next block.
                savedSearchSwitch.setChecked(user.getSearches());
                emailUpdateSwitch.setChecked(user.getMarketing());

                pushSavedSearchSwitch.setChecked(user.isPushSearches());
                pushMessageSwitch.setChecked(user.isPushMessages());
                pushFavoritesSwitch.setChecked(user.isPushFavorites());
            }

            if (agent != null) {
                // Only the assigned agent's name and image are used; an empty name or image is
                // handled inside populateAgentContainer.
                InfoAgentAccountAssignedAgent assignedAgent = agent.getAccount().getAssignedAgent();
                populateAgentContainer(assignedAgent.getName(), assignedAgent.getImage());
            }


            // Push types are matched as exact strings; for example, a list holding only "message"
            // reveals just the messages row, and the favorites and searches rows stay as the
            // layout set them.
            if (agent != null && agent.getPushTypes() != null && !agent.getPushTypes().isEmpty()) {
                if (agent.getPushTypes().contains("favorite")) {
                    pushFavoritesContainer.setVisibility(View.VISIBLE);
                }
                if (agent.getPushTypes().contains("message")) {
                    pushMessagesContainer.setVisibility(View.VISIBLE);
                }
                if (agent.getPushTypes().contains("search")) {
                    pushSearchesContainer.setVisibility(View.VISIBLE);
                }
            }

            // The push header and section are shown once at least one of the three rows is
            // visible, whether the layout or the checks above made it so.
            if (pushMessagesContainer.getVisibility() == View.VISIBLE || pushFavoritesContainer.getVisibility() == View.VISIBLE || pushSearchesContainer.getVisibility() == View.VISIBLE) {
                pushNotificationsHeader.setVisibility(View.VISIBLE);
                pushNotificationsContainer.setVisibility(View.VISIBLE);
            }
        }


        // The spinner is hidden even when the profile container was not bound, so loading never
        // stays on screen.
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }


        // ------------ Setting up the navbar buttons for profile here ------------------
        Integer navbarIconColor = style.getNavbar().getIconColor();
        // The update icon is replaced with the done drawable and tinted only when the navbar
        // defines an icon color; otherwise it keeps its layout image.
        if (imageViewUpdateIcon != null && navbarIconColor != null) {
            setIcon(imageViewUpdateIcon, R.drawable.ic_action_done);
            imageViewUpdateIcon.setColorFilter(navbarIconColor);
        }
    }


    /**
     * Returns early when the agent container is not bound. Otherwise it loads the icon from the
     * URL, or from the placeholder resource when the URL is null or empty, rounds it to a circle,
     * fades it in, and sets the name text.
     */
    public void populateAgentContainer(String agentName, String agentImageUrl) {

        if (selectAgentContainer == null) {
            return;
        }

        // The icon is hidden and its tint cleared before loading, so the fade-in below reveals it
        // from invisible and a tint set earlier does not stay on the new image.
        selectAgentIcon.setVisibility(View.INVISIBLE);
        selectAgentIcon.setColorFilter(null);

        if (agentImageUrl == null || agentImageUrl.isEmpty()) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.ic_placeholder).build();
            // Passing the old controller lets Fresco reuse the view's existing controller when it
            // builds the placeholder controller.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(selectAgentIcon.getController()).build();
            selectAgentIcon.setController(controller);
        } else {
            selectAgentIcon.setImageURI(Uri.parse(agentImageUrl));
        }

        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        selectAgentIcon.getHierarchy().setRoundingParams(roundingParams);
        AnimateUtil.fadeIn(selectAgentIcon, FADE_IN_DURATION);

        // An empty or missing name falls back to the agent_selected string, so the row never shows
        // blank text.
        if (agentName == null || agentName.isEmpty()) {
            selectAgentText.setText(getString(R.string.agent_selected));
        } else {
            selectAgentText.setText(agentName);
        }
        selectAgentTitleText.setVisibility(View.VISIBLE);
        if (emailTxt != null) {
            selectAgentText.setTextColor(emailTxt.getTextColors());
        }

    }


    /**
     * Shows the logging-out dialog before the call; logoutUser's failure paths dismiss it and its
     * success path shows the completed-task dialog.
     */
    public void logoutOnClick() {
        showProgressTaskDialog(R.string.title_logging_out);
        logoutUser();
    }

    public void popBackStack() {
        hub.getRewFragmentManager().popFloatingViewBackStack();
    }

    /**
     * Bound to the update icon; the dialog is shown before updateProfile's blocking request, and
     * each path there that ends in an error dismisses it.
     */
    @OnClick(R.id.iv_profile_update_icon)
    void onClickUpdateIcon() {
        showProgressTaskDialog(R.string.title_updating);
        updateProfile();
    }


    /**
     * execute runs the request synchronously on the calling thread; the body is cast to
     * JSONObject, so the converter must produce one. Only the presence of a "success" key is
     * checked, not its value.
     */
    public void logoutUser() {
        try {
            AccountLogoutService service = APIRequest.getInstance().getRetrofit().create(AccountLogoutService.class);
            Call call = service.logout("");
            Response response = call.execute();
            JSONObject body = (JSONObject) response.body();

            // On success the floating view is popped first, then a logged-out event goes out on
            // the bus, the completed dialog is shown and the event is tracked.
            if (body != null && body.has("success")) {   // As long as we obtain a success that means that the service was logged out without any problems.
                popBackStack();
                EventBus.getInstance().send(new UserLoggedEvent(false));
                showCompleteTaskDialog(R.string.title_logged_out);
                hub.trackEvent(R.string.category_profile_settings, R.string.action_logout);
            } else {
                // A null body or one without "success" lands here and is reported as a plain
                // ConnectionError.
                dismissProgressDialog();
                hub.displayError(new ConnectionError());
            }
        } catch (HttpException | IOException e) {

            // Retry only dismisses an error message that is showing; it does not send the logout
            // request again.
            RetryAction retryWrapper = new RetryAction() {
                @Override
                public void retry() {
                    if (hub.isShowingErrorMessage()) {
                        hub.dismissErrorMessage();
                    }
                }
            };

            // The network error is wrapped as a critical settings error with default text and
            // delivered through the event bus rather than shown directly.
            ConnectionError.Builder builder = new ConnectionError.Builder(e);
            builder.setErrorHandler(REWError.ErrorHandler.SETTINGS)
                    .setRetryAction(retryWrapper)
                    .setIsCriticalError(true)
                    .setUseDefaultText(true);

            EventBus.getInstance().send(new ErrorEvent(builder.build()));

            // The progress dialog is dismissed here on the exception path.
            dismissProgressDialog();
        }
    }



    /**
     * Collects the form into an AccountProfileBody and sends it. Each push preference is null when
     * its row is GONE and the switch value otherwise; for example, a GONE favorites row sends null
     * for favorites, while an INVISIBLE row still sends its switch state.
     */
    void updateProfile() {

        try {
            AccountProfileService service = APIRequest.getInstance().getRetrofit().create(AccountProfileService.class);
            AccountProfileBody body = new AccountProfileBody(
                    firstNameTxt.getText().toString(),
                    lastNameTxt.getText().toString(),
                    emailTxt.getText().toString(),
                    phoneTxt.getText().toString(),
                    savedSearchSwitch.isChecked(),
                    emailUpdateSwitch.isChecked(),
                    (pushSearchesContainer.getVisibility() == View.GONE) ? null : pushSavedSearchSwitch.isChecked(),
                    (pushMessagesContainer.getVisibility() == View.GONE) ? null : pushMessageSwitch.isChecked(),
                    (pushFavoritesContainer.getVisibility() == View.GONE) ? null : pushFavoritesSwitch.isChecked()
            );
            // The call is blocking, like the logout request; the response body must be a
            // JSONObject for the cast below.
            Call call = service.updateProfile(body);
            Response res = call.execute();
            JSONObject resBodyJson = (JSONObject) res.body();
            // A null body is turned into an EmptyResponseException, which the handler below
            // logs to Crashlytics before showing a connection error to the user.
            if (resBodyJson == null) {
                throw new EmptyResponseException();
            }

            // A "user_info" key marks success: the save is tracked, the completed dialog shown,
            // and the floating view closed through exitToSetting.
            if (resBodyJson.has("user_info")) {   // As long as we obtain a user_info value in our result, then that would mean that we should go ahead and display success.
                hub.trackEvent(R.string.category_profile_settings, R.string.action_profile_save);
                showCompleteTaskDialog(R.string.title_updated);

                exitToSetting();
            } else if (resBodyJson.has("validation_errors") || resBodyJson.has("errors")) {   // Checking to see if there were any validation errors during the update process
                // This branch dismisses the dialog field directly, then builds a ValidationError
                // from the whole response so it can read the "validation_errors" or "errors"
                // entries.
                rewProgressDialog.dismiss();
                hub.displayError(new ValidationError(resBodyJson));
            }
        } catch (EmptyResponseException emptyResponseException) {
            // Only the empty-response case is logged to Crashlytics; the network failures below
            // are sent as error events instead.
            Crashlytics.logException(emptyResponseException);
            dismissProgressDialog();
            hub.displayError(new ConnectionError());
        } catch (HttpException | IOException e) {
            // As in logoutUser, retry only dismisses the error message and does not send the
            // update again.
            RetryAction retryWrapper = new RetryAction() {
                @Override
                public void retry() {
                    if (hub.isShowingErrorMessage()) {
                        hub.dismissErrorMessage();
                    }
                }
            };

            // Same configuration as in logoutUser: a critical settings error with default text and
            // the dismiss-only retry action.
            ConnectionError.Builder builder = new ConnectionError.Builder(e);
            builder.setErrorHandler(REWError.ErrorHandler.SETTINGS).setRetryAction(retryWrapper).setIsCriticalError(true).setUseDefaultText(true);

            EventBus.getInstance().send(new ErrorEvent(builder.build()));
            dismissProgressDialog();
        }
    }


    /**
     * Closes the floating view by popping its back stack through the fragment manager field, the
     * same call popBackStack makes through hub's manager.
     */
    public void exitToSetting() {
        rewFragmentManager.popFloatingViewBackStack();
    }
}
