/*
 * Shows the login form for the assigned agent, styles it from the Style and signs the user in
 * through the account login service. A tap reads the email and password, shows a progress dialog
 * and runs the request synchronously. Validation errors go to the hub, connection failures go to
 * the event bus, and a user_info reply sends a UserLoggedEvent. When onREWContextEvent then sees a
 * logged-in user, it turns the dialog into a completion message and leaves the fragment.
 */
package com.galterix.rewandroid.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.error.rew_error.ValidationError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.event.state_event.UserLoggedEvent;
import com.galterix.rewandroid.exceptions.EmptyResponseException;
import com.galterix.rewandroid.managers.fragment_manager.tablet.TabletFragmentManager;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.accountlogin.AccountLoginBody;
import com.galterix.rewandroid.network.account.accountlogin.AccountLoginPasswordBody;
import com.galterix.rewandroid.network.account.accountlogin.AccountLoginService;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleButton;
import com.galterix.rewandroid.rew.style.StyleInput;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.settings.ProfileFragment;
import com.galterix.rewandroid.ui.settings.ProfileFragment_;
import com.galterix.rewandroid.ui.settings.SettingsFragment;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;

import org.json.JSONObject;

import retrofit2.HttpException;

public class LoginFragment extends SettingsFragment {

    protected void afterView() {
        // The password field appears only when the agent's registration needs a password; the same
        // flag picks the request in signIn.
        if(assignedAgent.isRegistrationPassword() && passwordContainer != null)
            passwordContainer.setVisibility(View.VISIBLE);

        // The locale must not be null; only en-CA swaps in the Canadian login notice.
        if(feed.getLocale().equals("en-CA") && loginNotice != null)
            loginNotice.setText( R.string.notice_login_ca);

        setLoginStyles(style);
    }

    public void exitFragment() {
        // When opened from settings, the login view is replaced by a profile built with the
        // current user. On tablets it is just closed, and otherwise nothing changes. fromSetting
        // must not be null.
        if(fromSetting) {
            ProfileFragment profileFragment = ProfileFragment_.builder()
                    .style(style)
                    .device(device)
                    .agent(assignedAgent)
                    .user(REWContext.getInstance().getUser())
                    .feed(feed)
                    .fromSetting(fromSetting)
                    .build();
            rewFragmentManager.popFloatingViewBackStack();
            rewFragmentManager.addToFloatingView(profileFragment, true);
        }else if(rewFragmentManager instanceof TabletFragmentManager) {
            rewFragmentManager.popFloatingViewBackStack();
        }
    }

    void signInOnClick()
    {
        // Only the email is trimmed; the password is sent exactly as typed.
        String email = loginEmailText.getText().toString().trim();
        String password = loginPasswordText.getText().toString();

        // The dialog opens before the blocking call. Each error path closes it, and
        // onREWContextEvent may turn it into a completion message.
        showProgressTaskDialog( R.string.title_logging_in);
        signIn(email, password);
    }

    /**
     * Executes the request on the calling thread and branches on the reply's keys; an errors or
     * validation_errors key takes precedence over user_info.
     */
    void signIn(String email, String password) {
        try
        {
            AccountLoginService accountLoginService = initAccountLoginService();
            JSONObject json;
            if(assignedAgent.isRegistrationPassword())
                json = executeLoginPasswordRequest(email, password, accountLoginService);
            else
                json = executeLoginRequest(email, accountLoginService);

            // null comes from a missing account ID or an unsuccessful response, whose body()
            // Retrofit returns as null. It is logged to Crashlytics, the progress dialog is closed and an
            // error is shown.
            if(json == null)
                throw new EmptyResponseException();
            else if(json.has("validation_errors") || json.has("errors"))
            {
                rewProgressDialog.dismiss();
                // The whole reply is handed to ValidationError to build the message.
                hub.displayError(new ValidationError(json));
            }
            else if(json.has("user_info"))
            {
                // The dialog is left open here for onREWContextEvent to switch to the logged-in
                // message.
                EventBus.getInstance().send(new UserLoggedEvent(true));
                hub.trackEvent(R.string.category_registration, R.string.action_login);
            }
        }
        catch(EmptyResponseException e)
        {
            Crashlytics.logException(e);
            dismissProgressDialog();
            hub.displayError(new ConnectionError());
        }
        catch(HttpException | IOException e)
        {
            // Retrying only dismisses the error message, if one is showing.
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    if(hub.isShowingErrorMessage())
                        hub.dismissErrorMessage();
                }
            };

            // Network and HTTP failures go out on the event bus as a critical ConnectionError with
            // default text and the settings error handler, not through hub.displayError.
            ConnectionError.Builder errorBuilder = new ConnectionError.Builder(e);

            errorBuilder.setErrorHandler(REWError.ErrorHandler.SETTINGS)
                    .setRetryAction(retryAction)
                    .setIsCriticalError(true)
                    .setUseDefaultText(true);

            EventBus.getInstance().send(new ErrorEvent(errorBuilder.build()));

            dismissProgressDialog();
        }
    }

    private AccountLoginService initAccountLoginService() {
        // A new service proxy is created from the shared Retrofit instance on each sign-in.
        return APIRequest.getInstance().getRetrofit().create(AccountLoginService.class);
    }

    private JSONObject executeLoginPasswordRequest(String email, String password, AccountLoginService accountLoginService) throws IOException {
        // Without an account ID no request is made and null is returned, which signIn turns into a
        // connection error.
        if(APIRequest.getInstance().hasAccountID())
            return accountLoginService.loginPassword(new AccountLoginPasswordBody(email, password)).execute().body();
        else
            return null;
    }

    /**
     * Same as the password variant but sends only the email, for agents without a registration
     * password.
     */
    private JSONObject executeLoginRequest(String email, AccountLoginService accountLoginService) throws IOException {
        if(APIRequest.getInstance().hasAccountID())
            return accountLoginService.login(new AccountLoginBody(email)).execute().body();
        else
            return null;
    }

    @Override
    public void onREWContextEvent(Boolean isFullUpdate) {
        // The user is re-read from the shared context so the login check below sees the updated
        // state.
        user = REWContext.getInstance().getUser();

        // Only a dialog still open from signIn is switched to the completion message.
        if(rewProgressDialog.isShowing())
            showCompleteTaskDialog(R.string.title_logged_in);

        if(user.isLoggedIn())
            exitFragment();
    }

    /**
     * Button colours apply one by one. Input colours apply only when focus, text and base colours
     * are all defined, and table colours go to the outer container and the inner wrapper. Every
     * view is null-checked before use.
     */
    private void setLoginStyles(Style style) {
        StyleButton buttonStyle = style.getButton();
        StyleInput inputStyle = style.getInput();
        StyleTable tableStyle = style.getTable();

        Integer primaryBackgroundColor = buttonStyle.getPrimaryBackgroundColor();
        Integer primaryForegroundColor = buttonStyle.getPrimaryForegroundColor();
        if(signIn != null) {
            if(primaryBackgroundColor != null)
                signIn.setBackgroundColor(primaryBackgroundColor);
            if (primaryForegroundColor != null)
                signIn.setTextColor(primaryForegroundColor);
        }

        Integer focusColor = inputStyle.getFocusColor();
        Integer textColor = inputStyle.getTextColor();
        Integer baseColor = inputStyle.getBaseColor();
        if(focusColor != null && textColor != null && baseColor != null) {
            if (loginEmailText != null) {
                loginEmailText.setPrimaryColor(focusColor);
                loginEmailText.setMetTextColor(textColor);
                loginEmailText.setBaseColor(baseColor);
            }
            if (loginPasswordText != null) {
                loginPasswordText.setPrimaryColor(focusColor);
                loginPasswordText.setMetTextColor(textColor);
                loginPasswordText.setBaseColor(baseColor);
            }
        }

        Integer backgroundColor = tableStyle.getBackground_color();
        Integer cellColor = tableStyle.getCell_background_color();
        if(backgroundColor != null && loginContainer != null)
            loginContainer.setBackgroundColor(backgroundColor);
        if(cellColor != null && loginWrapper != null)
            loginWrapper.setBackgroundColor(cellColor);
    }

    /**
     * Views used by the form; the styling code tolerates any of them being null.
     */
    Button signIn;
    TextView loginNotice;
    MaterialEditText loginPasswordText;
    RelativeLayout passwordContainer;
    MaterialEditText loginEmailText;
    RelativeLayout loginWrapper;
    RelativeLayout loginContainer;

    @Override
    public void applyStyle() {
        //styles are applied in afterView through setLoginStyles
    }

    /**
     * user is refreshed on each context event, fromSetting picks the exit path in exitFragment,
     * and assignedAgent decides whether a password is asked for.
     */
    User user;
    Boolean fromSetting;
    InfoAgent assignedAgent;
    Device device;
    Feed feed;

    @Override
    public String getFragmentTag() {
        return "Login Fragment";
    }

    @Override
    public int getMaximumContainer() {
        return -1;
    }
}
