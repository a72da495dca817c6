/*
 * Agent search screen that queries the agent search service as the user types, shows the matches
 * through listAdapter, and switches between a progress spinner and a notice panel. Text changes
 * from agentSearch feed the chain in buildInputListener, which updates the spinner at once and,
 * after a 300 ms pause, calls getAgents. getAgents stores the query, fetches and parses the
 * results, then refills the list or posts a connection error tagged AGENT_SEARCH. onReconnectEvent
 * answers that tag by repeating the stored query. The last parsed AgentResults is saved with the
 * instance state and put back into the list by afterViewBinding.
 */
package com.galterix.rewandroid.ui.agent.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.agent.AgentSearchService;
import com.galterix.rewandroid.rew.agent.AgentResult;
import com.galterix.rewandroid.rew.agent.AgentResults;
import com.galterix.rewandroid.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class DefaultAgentSearchFragment extends AgentSearchFragment {
    /**
     * Used both as the saved-state key and as the fragment tag.
     */
    private static final String ARG_AGENT_RESULTS = "agent_results";
    /**
     * Last parsed response; null until a search succeeds or saved state is restored.
     */
    private AgentResults agentResults = null;
    private String query = null;
    /**
     * Subscription to search-bar text changes, created in afterViewBinding and disposed in
     * onDestroyView.
     */
    private Disposable inputListener = null;

    public DefaultAgentSearchFragment() {

    }

    @Override
    public String getFragmentTag() {
        return ARG_AGENT_RESULTS;
    }

    @Override
    public void applyStyle() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here so that afterViewBinding can refill the list from the saved results.
            agentResults = Parcels.unwrap(savedInstanceState.getParcelable(ARG_AGENT_RESULTS));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing before super stops text events from reaching views that are being torn down;
        // afterViewBinding builds a new listener for the next view.
        if (inputListener != null) {
            inputListener.dispose();
            inputListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written until a search has succeeded, so a later restore leaves agentResults
        // null.
        if (agentResults != null)  {
            outState.putParcelable(ARG_AGENT_RESULTS, Parcels.wrap(agentResults));
        }
    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();
        if (AgentFindNotice != null && AgentSearchNoticeDetailed != null) {
            AgentFindNotice.setText(R.string.notice_find_agent);
            AgentSearchNoticeDetailed.setText(R.string.notice_search_agent_detailed);
        }

        // Without a Retrofit instance or a search bar no input listener exists, so typing starts
        // no search.
        Retrofit retrofit = APIRequest.getInstance().getRetrofit();
        if (agentSearch != null && retrofit != null) {
            inputListener = buildInputListener(agentSearch, retrofit);
        }

        if (agentSearch != null) {
            agentSearch.setHint(R.string.hint_name_phone);
        }

        // Refills the list from restored results; an empty result list leaves the adapter
        // untouched.
        if (agentResults != null && agentResults.getAgents().size() > 0) {
            listAdapter.update(agentResults.getAgents());
        }
    }

    @Override
    public void onReconnectEvent(REWError.ErrorHandler reconnectHandler) {
        super.onReconnectEvent(reconnectHandler);
        // Only reconnects for AGENT_SEARCH errors, which getAgents raises, are handled here; the
        // parent handles the rest.
        if (reconnectHandler == REWError.ErrorHandler.AGENT_SEARCH) {
            // With no stored query there is nothing to retry, so the spinner is just hidden.
            if (query != null && query.length() > 0) {
                showProgressBar();
                dismissToast();

                Retrofit retrofit = APIRequest.getInstance().getRetrofit();
                if (retrofit != null) {
                    getAgents(query, retrofit);
                }
            } else {
                hideProgressBar();
            }
        }
    }

    public Disposable buildInputListener(EditText editText, Retrofit retrofit) {
        // The map step runs on every change before debouncing, so the spinner appears at once.
        // Example: typing "ab" within 300 ms shows the spinner twice but searches only once, with
        // "ab". RxJava's debounce emits on its computation scheduler, hence the switch back to the
        // main thread.
        Disposable disposable = RxTextView.afterTextChangeEvents(editText)
                .map(textViewAfterTextChangeEvent -> {
                    String query = textViewAfterTextChangeEvent.editable().toString();
                    if (query.length() > 0) {
                        showProgressBar();
                    } else {
                        clearAgentList();
                        hideProgressBar();
                    }
                   return query;
                })
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    // A debounced empty string, from a cleared box, starts no request.
                    if (query.length() > 0) {
                        getAgents(query, retrofit);
                    }
                });
        return disposable;
    }

    void getAgents(String query, Retrofit retrofit){
        // remembered so a reconnect can retry the last search
        this.query = query;
        try {
            AgentSearchService agentSearchService = retrofit.create(AgentSearchService.class);
            // execute() blocks until the response arrives. A null body, or one without a results
            // key, leaves the list as it was.
            JSONObject response = agentSearchService.search(query).execute().body();
            if (response != null && response.has("results")) {
                JSONObject results = response.getJSONObject("results");
                agentResults = (AgentResults) Util.jsonToJava(results.toString(), AgentResults.class);
                // Clearing before refilling keeps old matches out of the new list;
                // populateAgentList then sets the spinner and notice from the new count.
                clearAgentList();
                populateAgentList(agentResults.getAgents());
            }
        } catch (JSONException e) {
            // A parse failure is only logged; no error event is sent.
            Crashlytics.logException(e);
        } catch(HttpException | IOException e) {
            // Network and HTTP failures become a critical ConnectionError tagged AGENT_SEARCH with
            // no retry action, so recovery comes through onReconnectEvent repeating the stored
            // query.
            ConnectionError.Builder builder = new ConnectionError.Builder(e);
            builder.setErrorHandler(REWError.ErrorHandler.AGENT_SEARCH)
                    .setRetryAction(null)
                    .setIsCriticalError(true);
            hideProgressBar();
            EventBus.getInstance().send(new ErrorEvent(builder.build()));
        }
    }

    void clearAgentList() {
        // Once cleared the list is empty, so the notice panel is shown.
        if (listAdapter != null) {
            listAdapter.clear();
        }

        if (noticeContainer != null) {
            noticeContainer.setVisibility(View.VISIBLE);
        }
     }

    void hideProgressBar() {
        // The notice comes back only when the list is empty, so hiding the spinner over existing
        // results leaves them visible.
        if (listAdapter != null && listAdapter.getItemCount() == 0 && noticeContainer != null) {
            noticeContainer.setVisibility(View.VISIBLE);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    void showProgressBar() {
        // The spinner and the notice are kept exclusive: showing the spinner hides the notice.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (noticeContainer != null) {
            noticeContainer.setVisibility(View.GONE);
        }
    }

    void populateAgentList(ArrayList<AgentResult> agentResults) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (noticeContainer != null) {
            // Example: zero agents hide the spinner and show the notice, while three agents hide
            // both and fill the list.
            if (agentResults.size() > 0) {
                noticeContainer.setVisibility(View.GONE);
            } else {
                noticeContainer.setVisibility(View.VISIBLE);
            }
        }
        // listAdapter is used without a null check here, so it must be set before this method
        // runs.
        listAdapter.update(agentResults);
    }
}
