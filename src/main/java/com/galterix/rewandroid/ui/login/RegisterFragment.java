/*
 * Collects sign-up details (name, email, phone, an optional password, an email-updates switch and,
 * for stand-alone agents, a chosen agent) and posts them to the account register endpoint on a
 * background thread. After the views are bound, the assigned agent's registration settings and the
 * feed locale decide which parts show, and then style colors are applied. Tapping the agent row
 * opens an agent search, whose choice returns later as a BrandedAgentEvent and fills the row. A
 * successful response refreshes the context and sends UserLoggedEvent; once onREWContextEvent sees
 * a logged-in user, exitFragment closes this screen. Validation failures go to hub.displayError,
 * while network failures go to the EventBus as a ConnectionError.
 */
package com.galterix.rewandroid.ui.login;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.error.rew_error.ValidationError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.event.state_event.BrandedAgentEvent;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.event.state_event.UserLoggedEvent;
import com.galterix.rewandroid.exceptions.EmptyResponseException;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.accountregister.AccountRegisterBody;
import com.galterix.rewandroid.network.account.accountregister.AccountRegisterPasswordBody;
import com.galterix.rewandroid.network.account.accountregister.AccountRegisterService;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.agent.AgentResult;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleButton;
import com.galterix.rewandroid.rew.style.StyleInput;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.agent.search.BrandedAgentSearchFragment;
import com.galterix.rewandroid.ui.agent.search.BrandedAgentSearchFragment_;
import com.galterix.rewandroid.ui.settings.ProfileFragment;
import com.galterix.rewandroid.ui.settings.ProfileFragment_;
import com.galterix.rewandroid.ui.settings.SettingsFragment;
import com.galterix.rewandroid.util.AnimateUtil;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.Switch;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

@EFragment(R.layout.fragment_register)
public class RegisterFragment extends SettingsFragment {
    /**
     * Fade length passed to AnimateUtil.fadeIn when an agent picked during this visit is shown; an
     * agent already known when the views are built appears at once.
     */
    private final static Integer FADE_IN_DURATION = 1000;
    /**
     * Replaced from REWContext on every onREWContextEvent and handed to both the agent search and
     * the profile screen.
     */
    User user;
    /**
     * Dereferenced without a null check in afterView and register, so it must be set before the
     * views are bound.
     */
    InfoAgent assignedAgent;
    Device device;
    Feed feed;
    /**
     * Unboxed in exitFragment, so it must be non-null by then or that call throws
     * NullPointerException.
     */
    Boolean fromSetting;

    @ViewById
    ScrollView registerContainer;
    @ViewById
    RelativeLayout registerDetailsContainer;
    @ViewById
    RelativeLayout registerEmailContainer;
    @ViewById
    MaterialEditText firstNameText;
    @ViewById
    MaterialEditText lastNameText;
    @ViewById
    MaterialEditText emailText;
    @ViewById
    MaterialEditText phoneText;
    @ViewById
    Switch emailUpdateSwitch;
    @ViewById
    Button signUp;
    @ViewById
    TextView emailUpdateNotice;
    @ViewById
    TextView emailUpdateSwitchLabel;
    @ViewById
    SimpleDraweeView selectAgentIcon;
    @ViewById
    TextView selectAgentText;
    @ViewById
    TextView selectAgentTitleText;
    @ViewById
    RelativeLayout selectAgentContainer;
    @ViewById
    RelativeLayout selectAgentOuterContainer;
    @ViewById
    TextView registerNotice;
    @ViewById
    MaterialEditText registerPasswordText;
    @ViewById
    MaterialEditText registerConfirmPasswordText;
    @ViewById
    RelativeLayout passwordContainer;

    /**
     * Stays null until a BrandedAgentEvent arrives; while null, the non-password request sends an
     * empty agent id.
     */
    protected AgentResult selectedAgent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen adds no items to the options menu.
        setHasOptionsMenu(false);
    }


    /**
     * Styling is applied once from afterView through setRegisterStyles rather than here.
     */
    @Override
    public void applyStyle() {

    }

    @Override
    public void onStateEvent(StateEvent event) {
        // Only the agent selection is handled; all other state events are ignored.
        if (event instanceof BrandedAgentEvent) {
            selectedAgent = (AgentResult) event.getData();
            setSelectedAgentContainer();
            // Drops the retained copy of the event under its name once the selection has been
            // taken.
            EventBus.getInstance().clearRetainedEvent("Branded Agent State Event");
        }
    }

    @Override
    public void onREWContextEvent(Boolean isFullUpdate) {
        user = REWContext.getInstance().getUser();
        assignedAgent = REWContext.getInstance().getAssignedAgent();
        // This is how a successful sign-up ends: register refreshes the context, and when the
        // refreshed user reports logged in, the screen closes. The user returned by REWContext
        // must be non-null.
        if (user.isLoggedIn()) {
            exitFragment();
        }
    }

    @Override
    protected int getEventFilter() {
        return 8;
    }

    @AfterViews
    protected void afterView() {
        // Configuration must run before styling, because setRegisterStyles chooses the agent text
        // color by checking whether initViewWithConfig left the default prompt in place.
        initViewWithConfig(assignedAgent, feed);
        setRegisterStyles(style);
    }

    @Click(R.id.selectAgentContainer)
    void setAgentContainerClickListener() {
        // Passes the current style and user to the search screen; the chosen agent comes back
        // through onStateEvent, not as a return value.
        BrandedAgentSearchFragment brandedAgentSearchFragment = BrandedAgentSearchFragment_.builder()
                .style(style)
                .user(user)
                .build();
        rewFragmentManager.addToFloatingView(brandedAgentSearchFragment, true);
    }

    @Click(R.id.signUp)
    void registerOnClick() {
        // Shown on the UI thread before the background call. The validation and exception paths
        // close it, but the success path does not close it here.
        showProgressTaskDialog(R.string.title_registering);
        register(device, assignedAgent, style);
    }

    /**
     * Runs off the main thread, so the synchronous Call.execute() below does not block the UI. The
     * arguments are the fragment's own fields, passed in at click time.
     */
    @Background
    void register(Device device, InfoAgent assignedAgent, Style style) {
        try {
            // Every field, including both passwords, is trimmed before it is sent.
            String firstName = firstNameText.getText().toString().trim();
            String lastName = lastNameText.getText().toString().trim();
            String email = emailText.getText().toString().trim();
            String phone = phoneText.getText().toString().trim();
            boolean subscribe = emailUpdateSwitch.isChecked();
            String password = registerPasswordText.getText().toString().trim();
            String confirmPass = registerConfirmPasswordText.getText().toString().trim();
            AccountRegisterService service = initAccountRegisterService();
            // Nothing is sent when the API has no account ID.
            if (APIRequest.getInstance().hasAccountID()) {
                JSONObject userInfo;
                Response<JSONObject> response;
                // The same flag that made the password fields visible picks this body, which
                // carries the passwords but no agent id; the other body carries the agent id but
                // no passwords.
                if (assignedAgent.isRegistrationPassword()) {
                    AccountRegisterPasswordBody body = new AccountRegisterPasswordBody(firstName, lastName, email, phone, subscribe, password, confirmPass);
                    Call<JSONObject> registerCall = service.registerPassword(body);
                    response = registerCall.execute();
                    userInfo = response.body();
                } else {
                    String agentId = "";
                    if (selectedAgent != null) {
                        agentId = selectedAgent.getId();
                    }
                    AccountRegisterBody body = new AccountRegisterBody(firstName, lastName, email, phone, agentId, subscribe);
                    Call<JSONObject> registerCall = service.register(body);
                    response = registerCall.execute();
                    userInfo = response.body();
                }
                // Retrofit returns a null body for non-2xx statuses, so a non-null body here comes
                // from a successful status.
                if (userInfo != null) {
                    // Either key marks a server-side rejection; the whole JSON goes into
                    // ValidationError so its messages can be shown.
                    if (userInfo.has("validation_errors") || userInfo.has("errors")) {
                        rewProgressDialog.dismiss();
                        final ValidationError validationError = new ValidationError(userInfo);
                        hub.displayError(validationError);
                    } else if (userInfo.has("user_info")) {
                        // The context refresh leads to onREWContextEvent and then to exitFragment.
                        // The event tells other listeners about the login, and the analytics hit
                        // records the signup.
                        hub.rewContextService.executeRequestImmediately();
                        EventBus.getInstance().send(new UserLoggedEvent(true));
                        hub.trackEvent(R.string.category_registration, R.string.action_signup);
                    }
                } else {
                    // A failed status is reported as a connection error. A null body with a
                    // success status becomes EmptyResponseException, which the catch below logs
                    // to Crashlytics before closing the progress dialog.
                    if (!response.isSuccessful()) {
                        throw new HttpException(response);
                    }
                    throw new EmptyResponseException();
                }
            }
        } catch (EmptyResponseException e) {
            // Logged for diagnostics only; the user sees no error message on this path.
            Crashlytics.logException(e);
            dismissProgressDialog();
        } catch (HttpException | IOException e) {
            // Retry only closes an error message that is already showing; it does not resend the
            // registration.
            final RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    if (hub.isShowingErrorMessage()) {
                        hub.dismissErrorMessage();
                    }
                }
            };

            // Built as a critical error with default text and the settings handler, then sent
            // through the EventBus instead of shown directly.
            final ConnectionError.Builder builder = new ConnectionError.Builder(e);
            builder.setErrorHandler(REWError.ErrorHandler.SETTINGS)
                    .setRetryAction(retryAction)
                    .setIsCriticalError(true)
                    .setUseDefaultText(true);

            final ErrorEvent errorEvent = new ErrorEvent(builder.build());
            EventBus.getInstance().send(errorEvent);
            dismissProgressDialog();
        }
    }

    /**
     * Forced onto the UI thread because it changes dialogs and the floating-view stack.
     */
    @UiThread
    public void exitFragment() {
        showCompleteTaskDialog(R.string.title_registered);
        // When opened from settings, the register screen is replaced by a profile screen built
        // from the current user, agent, device, feed and style; otherwise it is simply popped.
        if (fromSetting) {
            ProfileFragment profileFragment = ProfileFragment_.builder()
                    .style(style)
                    .agent(assignedAgent)
                    .device(device)
                    .feed(feed)
                    .user(user)
                    .build();
            // Popping first removes the register screen so the profile screen takes its place
            // instead of stacking above it.
            rewFragmentManager.popFloatingViewBackStack();
            rewFragmentManager.addToFloatingView(profileFragment, true);
        } else {
            rewFragmentManager.popFloatingViewBackStack();
        }
    }

    /**
     * Creates a new service proxy from the shared Retrofit instance on every registration attempt.
     */
    private AccountRegisterService initAccountRegisterService() {
        return APIRequest.getInstance()
                .getRetrofit()
                .create(AccountRegisterService.class);
    }

    @Override
    public String getFragmentTag() {
        return "Register Fragment";
    }

    /**
     * Fills the agent row with a name and a circular avatar. initViewWithConfig calls it without a
     * fade and setSelectedAgentContainer calls it with one. It returns early when the views are no
     * longer bound.
     */
    public void populateAgentContainer(String agentName, String agentPhotoUrl, boolean fadeIn) {

        //check if view is still here
        if (selectAgentContainer == null)
            return;

        // Hiding the icon first lets the fade start from invisible. Clearing the filter removes
        // the light-gray tint that initViewWithConfig applies when no agent is chosen.
        selectAgentIcon.setVisibility(View.INVISIBLE);
        selectAgentIcon.setColorFilter(null);
        // A null or empty URL falls back to the placeholder drawable; reusing the old controller
        // lets Fresco replace the current image request.
        if (agentPhotoUrl == null || agentPhotoUrl.isEmpty()) {
            ImageRequest request =
                    ImageRequestBuilder.newBuilderWithResourceId(R.drawable.ic_placeholder)
                            .build();

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(selectAgentIcon.getController())
                    .build();

            selectAgentIcon.setController(controller);

        } else {
            selectAgentIcon.setImageURI(Uri.parse(agentPhotoUrl));
        }
        // Circular rounding is set again on every call, so both the placeholder and the photo are
        // drawn as circles.
        RoundingParams avatarRoundingParams = new RoundingParams();
        avatarRoundingParams.setRoundAsCircle(true);
        selectAgentIcon.getHierarchy().setRoundingParams(avatarRoundingParams);

        if (fadeIn) {
            AnimateUtil.fadeIn(selectAgentIcon, FADE_IN_DURATION);
        } else {
            selectAgentIcon.setVisibility(View.VISIBLE);
        }

        // Without a name, a generic "agent selected" string is shown instead of leaving the row
        // blank.
        if (agentName == null || agentName.isEmpty()) {
            selectAgentText.setText(getString(R.string.agent_selected));
        } else {
            selectAgentText.setText(agentName);

        }

        selectAgentTitleText.setVisibility(View.VISIBLE);

        // The agent text takes the email field's entered-text colors so a chosen agent reads as a
        // filled value rather than a hint.
        if (emailText != null)
            selectAgentText.setTextColor(emailText.getTextColors());

    }


    /**
     * Each style section is applied only when it is present, and each view only when it is bound.
     * Input colors are applied only when focus, text and base colors are all non-null; for
     * example, a missing base color leaves every input field with its layout colors.
     */
    private void setRegisterStyles(Style curStyle) {

        StyleButton styleBtn = curStyle.getButton();
        StyleInput styleInput = curStyle.getInput();
        StyleTable styleTable = curStyle.getTable();

        Integer buttonBackgroundColor = null;
        Integer buttonTextColor = null;

        Integer highlightColor = null;
        Integer textColor = null;
        Integer baseColor = null;

        Integer background_color = null;
        Integer cell_background_color = null;
        Integer cell_primary_color = null;

        if (styleBtn != null) {
            buttonBackgroundColor = styleBtn.getPrimaryBackgroundColor();
            buttonTextColor = styleBtn.getPrimaryForegroundColor();
            if (signUp != null) {
                if (buttonBackgroundColor != null)
                    signUp.setBackgroundColor(buttonBackgroundColor);
                if (buttonTextColor != null)
                    signUp.setTextColor(buttonTextColor);
            }
        }
        if (styleInput != null) {
            highlightColor = styleInput.getFocusColor();
            textColor = styleInput.getTextColor();
            baseColor = styleInput.getBaseColor();
            if (highlightColor != null && textColor != null && baseColor != null) {
                if (firstNameText != null) {
                    firstNameText.setPrimaryColor(highlightColor);
                    firstNameText.setMetTextColor(textColor);
                    firstNameText.setBaseColor(baseColor);
                }
                if (lastNameText != null) {
                    lastNameText.setPrimaryColor(highlightColor);
                    lastNameText.setMetTextColor(textColor);
                    lastNameText.setBaseColor(baseColor);
                }
                if (emailText != null) {
                    emailText.setPrimaryColor(highlightColor);
                    emailText.setMetTextColor(textColor);
                    emailText.setBaseColor(baseColor);
                }
                if (phoneText != null) {
                    phoneText.setPrimaryColor(highlightColor);
                    phoneText.setMetTextColor(textColor);
                    phoneText.setBaseColor(baseColor);
                }
                if (registerPasswordText != null) {
                    registerPasswordText.setPrimaryColor(highlightColor);
                    registerPasswordText.setMetTextColor(textColor);
                    registerPasswordText.setBaseColor(baseColor);
                }
                if (registerConfirmPasswordText != null) {
                    registerConfirmPasswordText.setPrimaryColor(highlightColor);
                    registerConfirmPasswordText.setMetTextColor(textColor);
                    registerConfirmPasswordText.setBaseColor(baseColor);
                }
                if (selectAgentText != null && emailText != null) {
                    String defaultString = getString(R.string.register_agent_text);
                    // The unchanged prompt takes the hint color, while an agent name takes the
                    // normal text color, matching the color populateAgentContainer sets.
                    if (selectAgentText.getText().equals(defaultString)) {
                        selectAgentText.setTextColor(emailText.getHintTextColors());
                    } else {
                        selectAgentText.setTextColor(emailText.getTextColors());
                    }
                }
                if (selectAgentTitleText != null && emailText != null)
                    selectAgentTitleText.setTextColor(emailText.getHintTextColors());

            }
        }
        // The table colors cover the outer background, the two detail sections and the
        // email-updates label. Each color is applied only when it is non-null.
        if (styleTable != null) {

            background_color = styleTable.getBackground_color();
            cell_background_color = styleTable.getCell_background_color();
            cell_primary_color = styleTable.getCell_primary_color();
            if (background_color != null) {
                if (registerContainer != null) {
                    registerContainer.setBackgroundColor(background_color);
                }
            }
            if (cell_background_color != null) {
                if (registerDetailsContainer != null) {
                    registerDetailsContainer.setBackgroundColor(cell_background_color);
                }
                if (registerEmailContainer != null) {
                    registerEmailContainer.setBackgroundColor(cell_background_color);
                }
            }
            if (cell_primary_color != null) {
                if (emailUpdateSwitchLabel != null) {
                    emailUpdateSwitchLabel.setTextColor(cell_primary_color);
                }
            }
        }
    }

    /**
     * Fades in because the selection arrives while the screen is already visible.
     */
    protected void setSelectedAgentContainer() {
        if (selectedAgent != null) {
            populateAgentContainer(selectedAgent.getName(), selectedAgent.getImage(), true);
        }
    }

    @Override
    public int getMaximumContainer() {
        return -1;
    }


    /**
     * Requires non-null assignedAgent and feed. It shapes the form from the agent's registration
     * flags: the agent picker, the phone hint, the password fields, the consent text, the toggle
     * default and its label.
     */
    protected void initViewWithConfig(InfoAgent assignedAgent, Feed feed) {
        if (assignedAgent.isStandAlone()) {
            selectAgentOuterContainer.setVisibility(View.VISIBLE);
            if (selectedAgent != null) {
                populateAgentContainer(selectedAgent.getName(), selectedAgent.getImage(), false);
            } else {
                // With no agent chosen yet, the title is hidden and the icon is tinted light gray
                // until populateAgentContainer clears the tint.
                selectAgentTitleText.setVisibility(View.INVISIBLE);
                selectAgentIcon.setColorFilter(Color.LTGRAY);
            }
        }
        if (assignedAgent.isRegistrationPhone()) {
            // Only the hint changes; no required-field check is made here.
            phoneText.setHint(getString(R.string.hint_phone_required));
        }
        if (assignedAgent.isRegistrationPassword()) {
            // Shown for the same flag that makes register send the password body.
            passwordContainer.setVisibility(View.VISIBLE);
        }
        String emailLabel = assignedAgent.getRegistrationConsent();
        if (emailLabel != null && !emailLabel.isEmpty()) {
            emailUpdateNotice.setText(emailLabel);
        }
        if (assignedAgent.isRegistrationToggleChecked()) {
            // Only switches the toggle on; when the flag is false, the switch keeps its layout
            // default.
            emailUpdateSwitch.setChecked(true);
        }
        String toggleText = assignedAgent.getRegistrationToggleLabel();
        if (toggleText != null && !toggleText.isEmpty()) {
            emailUpdateSwitchLabel.setText(toggleText);
        }
        // Only the exact locale string "en-CA" swaps in the Canadian registration notice.
        if (feed.getLocale().equals("en-CA")) {
            registerNotice.setText(R.string.notice_register_ca);
        }
    }
}
