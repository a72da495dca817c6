/*
 * Shows the list of branded agents with a search field in the action bar, and reports the tapped
 * agent instead of switching context. After views are bound, it builds the adapter and replaces
 * the action bar with a custom autocomplete view. It then reuses agentResults from an earlier
 * load, or fetches the list on a background thread. Results, progress and notice visibility go
 * back to the screen through @UiThread helpers. While the fragment is resumed, each edit of the
 * search text re-runs the adapter filter. A tap sends a BrandedAgentEvent and pops the floating
 * view back stack.
 */
package com.galterix.rewandroid.ui.agent.search;

import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.state_event.BrandedAgentEvent;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.agent.BrandedAgentSearchService;
import com.galterix.rewandroid.rew.agent.AgentResult;
import com.galterix.rewandroid.rew.agent.AgentResults;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.agent.AgentList;
import com.galterix.rewandroid.ui.common.search_results_list.RecyclerViewClickListener;
import com.galterix.rewandroid.util.Util;
import com.galterix.rewandroid.views.DelayAutoCompleteTextView;

import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;

@EFragment
public class BrandedAgentSearchFragment extends AgentSearchFragment
        implements TextWatcher, RecyclerViewClickListener {

    /**
     * This field hides the base class's noticeContainer, so the show and hide helpers below change
     * this bound view, not the inherited one.
     */
    @ViewById(R.id.noticeContainer)
    RelativeLayout noticeContainer;

    @ViewById(R.id.autocomplete_progress_bar)
    CircularProgressView autocompleteProgressBar;

    //optional view bindings
    private DelayAutoCompleteTextView autocomplete;

    /**
     * Set by updateAgentList once results reach an adapter; while it is non-null,
     * populateAgentList skips the network request.
     */
    protected ArrayList<AgentResult> agentResults;

    @AfterViews
    protected void afterView() {
        // The adapter must exist before populating, because every path below writes to
        // listAdapter.
        this.applyStyle();

        // The action bar runs first so that autocomplete is found before populateAgentList checks
        // its text.
        initAutocompleteActionBar();
        populateAgentList();
    }

    public void populateAgentList() {
        // Null means no load has filled the list yet, so the agents are fetched.
        if (agentResults == null) {
            getBrandedAgents();
        } else {
            hideProgressBar();
            hideNoticeContainer();
            updateAgentList(agentResults);

            // apply autocomplete if search text is not empty
            if (autocomplete != null && !autocomplete.getText().toString().isEmpty()) {
                // The posted Runnable reads the search text when it runs, not when it is posted,
                // and filters the restored list by it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        String agentquery = autocomplete.getText().toString();
                        listAdapter.getFilter().filter(agentquery);
                    }
                });
            }
        }
    }

    /**
     * Initialize the listview adapter used for search results
     *
     * @param list
     * @param style
     */
    private void initListAdapter(RecyclerView list, Style style) {
        // The layout manager is always set, but without a style table no adapter is created and
        // listAdapter keeps its previous value.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        if (style != null && style.getTable() != null) {
            listAdapter = new AgentList(style.getTable(), this);
            list.setAdapter(listAdapter);
        }
    }

    @Override
    public void applyStyle() {
        // Unlike the base version, this sets no card elevation, and each call builds a new adapter
        // and adds styles again.
        if (listview != null) {
            initListAdapter(listview, style);
            if (style != null && style.getTable() != null) {
                setAgentSearchListStyles(style.getTable());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // observe search input
        if (autocomplete != null) {
            // Adding the listener here and removing it in onPause keeps one registration per
            // resume, and edits made while paused do not filter.
            autocomplete.addTextChangedListener(this);
        }
    }

    @Override
    public void onPause() {
        // remove observer of search input
        if (autocomplete != null) {
            autocomplete.removeTextChangedListener(this);
        }
        super.onPause();
    }

    @Override
    public void onReconnectEvent(REWError.ErrorHandler errorHandler) {
        super.onReconnectEvent(errorHandler);
        if (errorHandler == REWError.ErrorHandler.AGENT_SEARCH) {
            // The list is reloaded only when the adapter is empty. If agents are already listed, a
            // reconnect just hides the progress bar.
            if (listAdapter != null && listAdapter.getItemCount() == 0) {
                showProgressBar();
                // Without a Retrofit instance the progress bar stays visible and no request is
                // made.
                if (APIRequest.getInstance().getRetrofit() != null) {
                    getBrandedAgents();
                }
            } else {
                hideProgressBar();
            }
        }
    }

    @Override
    public void recyclerViewListClicked(Boolean isFavorite,
                                        Object agentObj,
                                        int position) {
        // The agent is looked up by position in the adapter; isFavorite and agentObj are not used.
        AgentResult agent = listAdapter.getItem(position);

        // branded agent has been selected
        EventBus.getInstance().send(new BrandedAgentEvent(agent));

        // After the event is sent, this floating view is closed.
        rewFragmentManager.popFloatingViewBackStack();
    }

    /**
     * initial the custom actionbar for autocompleting agent names with persisted toolbar
     */
    void initAutocompleteActionBar() {
        // The custom view is inflated with no root; the action bar then attaches it.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_autocomplete, null);
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(false);
            /**
             * add custom view
             */
            actionbar.setDisplayShowCustomEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setCustomView(v);
        }
        // remove padding surrounding searchview
        Toolbar parent = (Toolbar) v.getParent();
        // The parent is null when there is no action bar or the view was not attached, so the
        // insets are then left alone.
        if (parent != null) {
            parent.setContentInsetsAbsolute(0, 0);
            parent.setPadding(0, 0, 0, 0);
        }

        if (getView() != null) {
            // The search field is looked up in the fragment's own view. If it is missing,
            // autocomplete stays null and no text filtering is ever attached.
            autocomplete = (DelayAutoCompleteTextView) getView()
                    .findViewById(com.galterix.rewandroid.R.id.location_search);
            if (autocomplete != null) {
                autocomplete.setHint(R.string.hint_agent_name);
                autocomplete.setVisibility(View.VISIBLE);
            }
        }
    }

    @Background
    void getBrandedAgents() {
        try {
            BrandedAgentSearchService client = APIRequest.getInstance().getRetrofit()
                    .create(BrandedAgentSearchService.class);

            Call<JSONObject> call = client.getAgents();

            // The request runs synchronously on the background thread; a null body leaves the
            // list, progress bar and notice unchanged.
            JSONObject response = call.execute().body();

            if (response != null) {
                // The list is cleared before parsing. A body without "results" leaves it empty,
                // with the progress bar and notice unchanged.
                listAdapter.clear();
                if (response.has("results")) {
                    // The "results" object is re-serialised and mapped onto AgentResults.
                    AgentResults agResponse = (AgentResults) Util.jsonToJava(
                            response.getJSONObject("results").toString(),
                            AgentResults.class);

                    ArrayList<AgentResult> results = agResponse.getAgents();

                    // With an empty result the notice is shown and the progress bar is hidden.
                    if (results.size() > 0) {
                        hideProgressBar();
                        hideNoticeContainer();
                        updateAgentList(results);
                    } else {
                        hideProgressBar();
                        showNoticeContainer();
                    }
                }
            }
        } catch (JSONException e) {
            // Parse failures are logged and the notice is shown, with no error event or toast.
            Crashlytics.logException(e);
            hideProgressBar();
            showNoticeContainer();
        } catch (HttpException | IOException e) {
            ConnectionError.Builder builder = new ConnectionError.Builder(e);
            // No retry action is attached; a reload happens through onReconnectEvent for the
            // AGENT_SEARCH handler.
            builder.setErrorHandler(REWError.ErrorHandler.AGENT_SEARCH)
                    .setRetryAction(null)
                    .setIsCriticalError(true);

            EventBus.getInstance().send(new ErrorEvent(builder.build()));

            hideProgressBar();

            // getString needs the fragment to be attached, so no toast is shown after it has been
            // removed.
            if (isAdded()) {
                showErrorToast(getString(R.string.network_error),
                        getString(R.string.network_error_try_again));
            }
        }
    }

    @UiThread
    void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @UiThread
    void hideNoticeContainer() {
        if (noticeContainer != null) {
            noticeContainer.setVisibility(View.GONE);
        }
    }

    @UiThread
    void updateAgentList(ArrayList<AgentResult> agentResults) {
        if (listAdapter != null) {
            // The results are kept only when an adapter exists to show them, so agentResults stays
            // null if the adapter was never built.
            this.agentResults = agentResults;
            listAdapter.update(agentResults);
        }
    }

    @UiThread
    void showNoticeContainer() {
        if (noticeContainer != null) {
            noticeContainer.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    void showProgressBar() {
        // Showing progress also hides the notice, so the two never appear together from this call.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (noticeContainer != null) {
            noticeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // autocomplete is non-null here because the listener is registered only when it exists.
        // Filtering uses the field's full current text, not the editable passed in.
        String agentQuery = autocomplete.getText().toString();
        listAdapter.getFilter().filter(agentQuery);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public String getFragmentTag() {
        // Fixed tag that identifies this fragment.
        return "Branded Agent Search";
    }

    @Override
    public int getMaximumContainer() {
        return -1;
    }
}
