/*
 * Agent search list that fills its adapter from an AgentResults value and filters it as the user
 * types, showing featured agents under their own header before the rest. afterViewBinding sets the
 * search hint and the text watcher; onCreate fills the list only when agentResults was set before
 * creation.
 */
package com.galterix.rewandroid.ui.agent.location_search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.agent.AgentResult;
import com.galterix.rewandroid.rew.agent.AgentResults;
import com.galterix.rewandroid.ui.agent.search.AgentSearchFragment;

import java.util.ArrayList;

public class AgentLocationSearchListFragment extends AgentSearchFragment {
    /**
     * Null unless assigned before onCreate; onCreate populates the list only when it is non-null.
     */
    AgentResults agentResults;
    @Override
    protected void afterViewBinding()
    {
        super.afterViewBinding();
        if (agentSearch != null) {
            agentSearch.setHint(R.string.title_search_action);
        }
        // Unlike the hint above, this call has no null check, so agentSearch must already be bound
        // here.
        setTextChangedListener(agentSearch);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != agentResults) { populateAgentList(agentResults); }
    }
    @Override
    public void applyStyle() {

    }
    @Override
    public String getFragmentTag() {
        return "agent_location_search_list_fragment";
    }
    /**
     * Clears the adapter first, so each call replaces the list. Example: 2 featured and 3 other
     * agents give the "Featured Agents" header, 2 rows, the "More" header, then 3 rows; 0 featured
     * and 3 others give just 3 rows; both empty shows the no-agent notice instead.
     */
    void populateAgentList(AgentResults agentResults) {
        listAdapter.clear();
        ArrayList<AgentResult> featured = agentResults.getFeatured();
        ArrayList<AgentResult>  agents = agentResults.getAgents();

        // Both getFeatured and getAgents must return non-null lists, or size() throws here.
        if (agents.size() <= 0 && featured.size() <= 0) {
            noticeContainer.setVisibility(View.VISIBLE);
            AgentFindNotice.setText(R.string.NoAgentTitle);
            AgentSearchNoticeDetailed.clearComposingText();
        } else {
            showCompleteTaskDialog(R.string.title_agentSet);
            noticeContainer.setVisibility(View.GONE);
            if (featured.size() > 0) {
                for (AgentResult agent : featured) {
                    // Marks the passed result objects themselves as featured before they are added
                    // to the adapter.
                    agent.setFeatured(true);
                }
                listAdapter.addSectionHeaderItem("Featured Agents");
                listAdapter.addAgents(featured);
                listAdapter.addSectionHeaderItem("More");
            }
            if (agents.size() > 0) {
                listAdapter.addAgents(agents);
            }
        }
    }
    private void setTextChangedListener(EditText autoCompleteTextView) {
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with the whole current text; Android's Filter does the
                // filtering asynchronously and then updates the list.
                listAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

}
