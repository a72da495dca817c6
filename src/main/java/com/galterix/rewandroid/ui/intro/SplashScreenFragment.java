/*
 * Shows the splash screen until the app can leave it, then hands over to either the dashboard or
 * an agent search. An exit is tried on every resume and on each full REWContext update, and it
 * happens only when Network.isConnected reports a connection and the REWContext singleton has deep
 * data. The destination depends on whether APIRequest holds an account ID. Errors routed to the
 * splash screen hide the spinner and show a message with an optional retry button, and retrying
 * brings the spinner back. If a Notification was passed in and the hub has not consumed one yet,
 * the dashboard opens with a matching primary fragment.
 */
package com.galterix.rewandroid.ui.intro;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.notification.NotificationFavorite;
import com.galterix.rewandroid.rew.notification.NotificationMessage;
import com.galterix.rewandroid.rew.notification.NotificationSearch;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.ui.HubFragment;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.ui.agent.AgentSearchSplashFragment;
import com.galterix.rewandroid.ui.agent.AgentSearchSplashFragment_;
import com.galterix.rewandroid.ui.favorites.FavoritesFragment_;
import com.galterix.rewandroid.ui.home.HomeFragment;
import com.galterix.rewandroid.ui.home.HomeFragment_;
import com.galterix.rewandroid.ui.messages.MessagesFragment_;
import com.galterix.rewandroid.ui.saved_searches.SavedSearchesFragment_;
import com.galterix.rewandroid.util.AnimateUtil;
import com.galterix.rewandroid.util.Network;

public class SplashScreenFragment extends ObserverFragment {

    /**
     * View fields are filled and cleared by the subclass's view binding, so each may be null
     * before the view exists or after it is destroyed.
     */
    ImageView splash_screen_logo;

    TextView errorText;

    Button retryButton;

    CircularProgressView spinner;

    /**
     * Fade duration passed to AnimateUtil, read from an integer resource when the fragment is
     * created.
     */
    int ANIMATION_DURATION;

    /**
     * startDashboard clears this after opening its primary fragment, so a later exit attempt does
     * not open that fragment again.
     */
    public Notification notification;

    @Override public void applyStyle() { }

    @Override
    public String getFragmentTag() {
        return "splash_screen";
    }

    @Override
    public int getMaximumContainer() {
        return -2;
    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();
        if (hub != null) {
            hub.hideActionBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on every resume, so coming back to the screen after connectivity or data has
        // arrived can leave without waiting for a new event.
        attemptSplashExit();
    }

    public boolean checkExitConditions() {
        boolean onWifi = Network.isConnected(getContext());
        boolean hasData = REWContext.getInstance().hasDeepData();
        // Both conditions must hold. For example, connected but without deep data returns false,
        // and the splash stays until a full REWContext update or a resume tries again.
        return onWifi && hasData;
    }

    public void attemptSplashExit() {
        if (checkExitConditions()) {
            boolean hasAccountID = APIRequest.getInstance().hasAccountID();
            if (hasAccountID) {
                startDashboard();
            } else {
                startAgentSearch();
            }
        }
    }

    // -------------------------------------------------------
    // Callbacks
    // -------------------------------------------------------

    @Override
    public void onREWContextEvent(Boolean isFullUpdate) {
        // Only full updates trigger another exit attempt; partial ones are ignored.
        if (isFullUpdate) {
            attemptSplashExit();
        }
    }

    @Override
    public void onErrorEvent(REWError error) {
        super.onErrorEvent(error);
        // Errors aimed at other handlers still get the parent's handling but leave the splash UI
        // unchanged.
        if (error.getErrorHandler() == REWError.ErrorHandler.SPLASH_SCREEN) {
            dismissLoadingSpinner();
            displayError(error.getVerboseMessage());
        }
    }

    // -------------------------------------------------------
    // Click Handlers
    // -------------------------------------------------------

    public void retryRequest() {
        // The retry runs first; then the error fades out and the spinner reappears while the
        // request is pending.
        executeRetryAction();

        hideError();
        showLoadingSpinner();
    }

    public void displayError(String verboseMessage) {
        // The retry button appears only when a retry action is registered, so an error without one
        // shows just the text.
        if (hasRetryAction()) {
            AnimateUtil.fadeIn(retryButton, ANIMATION_DURATION);
        }

        if (errorText != null) {
            errorText.setText(verboseMessage);
            AnimateUtil.fadeIn(errorText, ANIMATION_DURATION);
        }
    }

    public void hideError() {
        // Only views that are currently VISIBLE are faded out, so calling this when no error is
        // shown does nothing.
        if (retryButton != null && retryButton.getVisibility() == View.VISIBLE) {
            AnimateUtil.fadeOut(retryButton, ANIMATION_DURATION);
        }

        if (errorText != null && errorText.getVisibility() == View.VISIBLE) {
            AnimateUtil.fadeOut(errorText, ANIMATION_DURATION);
        }
    }

    public void showLoadingSpinner() {
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    public void dismissLoadingSpinner() {
        if (spinner != null) {
            // INVISIBLE rather than GONE keeps the spinner's space in the layout.
            spinner.setVisibility(View.INVISIBLE);
        }
    }

    // -------------------------------------------------------
    // Create Fragment
    // -------------------------------------------------------

    public void startDashboard() {
        REWContext context = REWContext.getInstance();

        // Every dependency is read from the REWContext singleton at the moment of the call. The
        // notification is passed to the home fragment even when it is also used for a primary
        // fragment.
        HomeFragment homeFragment = HomeFragment_.builder()
                .feed(context.getFeed())
                .style(context.getStyle())
                .assignedAgent(context.getAssignedAgent())
                .device(context.getDevice())
                .notification(notification)
                .build();

        // Example: a NotificationMessage arriving before the hub has consumed a notification opens
        // Home with a Messages fragment as primary and the flag set to true. notification is then
        // null, so any later call takes the else branch with Home only.
        if (notification != null && !hub.notificationConsumed) {
            HubFragment primaryFragment = getPrimaryFragment(notification);
            rewFragmentManager.initLandingView(homeFragment, primaryFragment, true);
            notification = null;
        } else {
            rewFragmentManager.initLandingView(homeFragment, null, false);
        }
    }

    public void startAgentSearch() {
        REWContext context = REWContext.getInstance();

        AgentSearchSplashFragment searchDialog = AgentSearchSplashFragment_.builder()
                .style(context.getStyle())
                .user(context.getUser())
                .agent(context.getAssignedAgent())
                .device(context.getDevice())
                .comingFromSplash(true)
                .build();

        // The agent search is shown as a floating view rather than as the landing view, and it is
        // told that it was opened from the splash.
        rewFragmentManager.initFloatingView(searchDialog);
    }

    // -------------------------------------------------------
    // Private Implementation
    // -------------------------------------------------------


    private HubFragment getPrimaryFragment(Notification notification) {
        // Maps the notification's subtype to a destination: message to Messages, favorite to
        // Favorites, search to Saved Searches. Any other type, including null, yields null. The
        // saved-searches fragment is built without an agent or the notification.
        REWContext rewContext = REWContext.getInstance();

        if (notification instanceof NotificationMessage) {
            return MessagesFragment_.builder()
                    .style(rewContext.getStyle())
                    .device(rewContext.getDevice())
                    .feed(rewContext.getFeed())
                    .agent(rewContext.getAssignedAgent())
                    .user(rewContext.getUser())
                    .notification(notification)
                    .build();
        } else if (notification instanceof NotificationFavorite) {
            return FavoritesFragment_.builder()
                    .style(rewContext.getStyle())
                    .device(rewContext.getDevice())
                    .feed(rewContext.getFeed())
                    .agent(rewContext.getAssignedAgent())
                    .user(rewContext.getUser())
                    .notification(notification)
                    .build();
        } else if (notification instanceof NotificationSearch) {
            return SavedSearchesFragment_.builder()
                    .style(rewContext.getStyle())
                    .device(rewContext.getDevice())
                    .feed(rewContext.getFeed())
                    .user(rewContext.getUser())
                    .build();
        } else {
            return null;
        }
    }
}
