/*
 * Provides the shared base for agent-search screens: it inflates the search layout, builds the
 * agent list adapter from the style table, and turns a chosen agent into a context change. Picking
 * a non-favourite row may show a progress dialog. On a background thread it then logs out a
 * logged-in user and publishes an AgentEvent carrying the agent's id. When onREWContextEvent
 * reports a full update, the back stack is cleared and a HomeFragment built from the REWContext
 * singleton becomes the landing view. Connection failures from agent search or logout are reported
 * as a toast or an error event, and any open progress dialog is dismissed.
 */
package com.galterix.rewandroid.ui.agent.search;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.event.state_event.AgentEvent;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.event.state_event.UserLoggedEvent;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.AccountLogoutService;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.agent.AgentResult;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.agent.AgentList;
import com.galterix.rewandroid.ui.common.REWToast;
import com.galterix.rewandroid.ui.common.search_results_list.RecyclerViewClickListener;
import com.galterix.rewandroid.ui.home.HomeFragment;
import com.galterix.rewandroid.ui.home.HomeFragment_;
import com.galterix.rewandroid.ui.settings.SettingsFragment;
import com.galterix.rewandroid.util.DimenUtil;
import com.galterix.rewandroid.util.dialog.REWProgressDialog;
import com.galterix.rewandroid.views.divider.InsetDividerItemDecoration;

import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.FragmentArg;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;

/**
 * The protected view fields are not bound here, so subclasses must assign them.
 * setAgentSearchListStyles dereferences listview, and progressBar when a progress colour is set,
 * without null checks.
 */
public abstract class AgentSearchFragment extends SettingsFragment
        implements RecyclerViewClickListener {

    /**
     * Passed on as the isFirstLaunch flag when startDashboard installs the landing view.
     */
    @FragmentArg
    public boolean comingFromSplash;
    @Bean
    public InfoAgent agent;
    @Bean
    public User user;
    @Bean
    public REWToast rewToast;
    @Bean
    public Device device;

    protected REWProgressDialog rewProgressDialog;
    protected RecyclerView listview;
    protected AgentList listAdapter;
    protected TextView AgentFindNotice;
    protected TextView AgentSearchNoticeDetailed;
    protected RelativeLayout noticeContainer;
    protected EditText agentSearch;
    protected CircularProgressView progressBar;

    @Override
    public int getMaximumContainer() {
        return -1;
    }

    @Override
    public void applyStyle() {
        // Four dp is converted to pixels for the current screen density before it is used as the
        // card elevation.
        card_view.setCardElevation(DimenUtil.convertDpToPx(4));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agent_search, container, false);
        RelativeLayout main = (RelativeLayout) v.findViewById(com.galterix.rewandroid.R.id.agent_search_container);
        // The toast is anchored to the search container and centred, so showErrorToast and
        // dismissToast only work after the view has been created.
        rewToast.init(main, REWToast.Position.CENTER, false);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the toast on pause keeps a message from staying on screen after the user leaves.
        if (rewToast != null) {
            rewToast.hideToast();
        }
    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();
        // The adapter is built only when both the list and a style table exist. The list styles
        // need only the table, and applyStyle runs last so that overrides see the adapter.
        if (listview != null && style.getTable() != null) {
            initListAdapter(listview, style.getTable());
        }
        if (style.getTable() != null) {
            setAgentSearchListStyles(style.getTable());
        }
        applyStyle();
    }

    @Override
    public void onStateEvent(StateEvent e) {
        if (e instanceof UserLoggedEvent) {
            UserLoggedEvent userLoggedEvent = (UserLoggedEvent) e;
            // Only a logged-out event (false) updates the user; a true value leaves it unchanged
            // here.
            if (!userLoggedEvent.getData() && user != null) {
                user.setLoggedIn(userLoggedEvent.getData());
            }
        }
    }

    @Override
    public void onREWContextEvent(Boolean isFullUpdate) {
        // Partial context updates are ignored; only a full update moves on to the dashboard.
        if (isFullUpdate) {
            startDashboard();
        }
    }

    @Override
    public void onErrorEvent(REWError error) {
        super.onErrorEvent(error);
        // The superclass handles the error first. Only connection errors routed to AGENT_SEARCH
        // add the dialog dismissal and toast here.
        if (error.getErrorHandler() == REWError.ErrorHandler.AGENT_SEARCH &&
                error instanceof ConnectionError) {
            dismissProgressDialog();
            // getString needs the fragment to be attached, so the toast is skipped once the
            // fragment has been removed.
            if (isAdded() && rewToast != null) {
                showErrorToast(getString(R.string.network_error),
                        getString(R.string.network_error_try_again));
            }
        }
    }

    public void startDashboard() {
        showCompleteTaskDialog(R.string.title_agentSet);

        // The back stack is cleared so the search screen does not remain under the new landing
        // view.
        rewFragmentManager.clearBackStack();

        boolean isFirstLaunch = comingFromSplash;
        HomeFragment fragment;

        // Style, feed, device and assigned agent are read from the REWContext singleton when this
        // runs, so the home screen reflects the context as it is after the update.
        fragment = HomeFragment_.builder()
                .style(REWContext.getInstance().getStyle())
                .feed(REWContext.getInstance().getFeed())
                .device(REWContext.getInstance().getDevice())
                .assignedAgent(REWContext.getInstance().getAssignedAgent())
                .build();

        rewFragmentManager.initLandingView(fragment, null, isFirstLaunch);
    }

    public void showErrorToast(String title, String text) {
        // A progress dialog still showing is closed first, so the toast is not left behind it.
        if (rewProgressDialog != null && rewProgressDialog.isShowing()) {
            rewProgressDialog.dismiss();
        }
        if (rewToast != null) {
            rewToast.showToast(
                    title,
                    text,
                    REWToast.DurationType.LONG
            );
        }
    }

    public void dismissToast() {
        if (rewToast != null) {
            rewToast.cancelToast();
        }
    }

    @Override
    protected int getEventFilter() {
        return 8;
    }

    @Background
    protected void updateContext(AgentResult agentResult) {
        // The logout runs first, and the event then carries only the agent id, not the whole
        // result.
        logoutUser();
        EventBus.getInstance().send(new AgentEvent(agentResult.getId()));
    }

    @Background
    protected void logoutUser() {
        try {
            // check the logged in status
            if (user != null && user.isLoggedIn()) {
                // The service is created from the current shared Retrofit instance each time.
                AccountLogoutService client = APIRequest.getInstance().getRetrofit()
                        .create(AccountLogoutService.class);

                Call<JSONObject> call = client.logout("");

                // The call runs synchronously on this background thread. Retrofit gives a null
                // body for a non-2xx status, so such a reply skips the success branch without
                // raising an error.
                JSONObject res = call.execute().body();
                if (res != null && res.has("success")) {
                    // After a reply containing "success", the shared API instance is dropped, and
                    // the UserLoggedEvent(false) lets onStateEvent mark the user as logged out.
                    APIRequest.clearInstance();

                    EventBus.getInstance().send(new UserLoggedEvent(false));

                    // show success toast
                    showCompleteTaskDialog(R.string.title_agentSet);
                }
            }
        } catch (HttpException | IOException e) {
            // build retry routine
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    // Retrying only closes the error message if one is showing.
                    if (hub.isShowingErrorMessage()) {
                        hub.dismissErrorMessage();

                    }
                }
            };

            ConnectionError.Builder builder = new ConnectionError.Builder(e);
            // Logout failures are tagged with the SETTINGS handler rather than AGENT_SEARCH,
            // marked critical and given the default text.
            builder.setErrorHandler(REWError.ErrorHandler.SETTINGS)
                    .setRetryAction(retryAction)
                    .setIsCriticalError(true)
                    .setUseDefaultText(true);

            EventBus.getInstance().send(new ErrorEvent(builder.build()));

            // Closes the progress dialog that the row click may have opened.
            dismissProgressDialog();
        }
    }

    protected void setAgentSearchListStyles(StyleTable table) {
        if (table != null) {
            Integer progressBarStyleColor = table.getProgress_bar_color();
            if (listAdapter != null) {
                listAdapter.setAgentListStyles(table);
            }
            if (progressBarStyleColor != null) {
                // A colour from the style table overrides the progress bar's colour; with a null
                // value the bar keeps its own.
                progressBar.setColor(progressBarStyleColor);
            }
            // style listview cell separators
            Integer separatorIndicator = table.getCell_separator_color();
            // Both branches pass a colour value; the fallback resolves its colour resource first.
            if (separatorIndicator != null) { //has full customization
                // Each call adds another divider decoration to the list.
                listview.addItemDecoration(new InsetDividerItemDecoration(getContext(),
                        separatorIndicator.intValue()));
            } else {
                listview.addItemDecoration(new InsetDividerItemDecoration(getContext(),
                        ContextCompat.getColor(getContext(), R.color.material_divider)));
            }
        }
    }

    /**
     * The list is laid out vertically, and the adapter reports row clicks back to this fragment.
     */
    private void initListAdapter(RecyclerView list, StyleTable style) {
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new AgentList(style, this);
        list.setAdapter(listAdapter);
    }

    @Override
    public void recyclerViewListClicked(Boolean isFavorite, Object agentObj, int position) {
        // The progress dialog appears only when the style defines a dialog; the click is handled
        // either way.
        if (style.getDialog() != null) {
            showProgressTaskDialog(R.string.title_setting_up);
        }
        // Favourite rows stop here. Other rows must carry an AgentResult, because the cast fails
        // for any other object.
        if (!isFavorite) {
            AgentResult ar = (AgentResult) agentObj;
            updateContext(ar);
        }
    }
}
