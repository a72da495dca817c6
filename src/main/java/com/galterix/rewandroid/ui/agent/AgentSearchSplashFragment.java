/*
 * A settings-style screen that offers two ways to search for an agent: by name or phone, and by
 * location. Once the views are bound, afterViewBinding animates the container's children in and
 * styles both buttons from the agent picker style, if there is one. Each button click builds a
 * search fragment, passes on this fragment's arguments, and adds it to the floating view through
 * rewFragmentManager. The view fields and argument fields are filled by AgentSearchSplashFragment_
 * before afterViewBinding runs.
 */
package com.galterix.rewandroid.ui.agent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.managers.fragment_manager.tablet.TabletFragmentManager;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.style.StyleAgentPicker;
import com.galterix.rewandroid.ui.agent.location_search.AgentLocationSearchFragment;
import com.galterix.rewandroid.ui.agent.location_search.AgentLocationSearchFragment_;
import com.galterix.rewandroid.ui.agent.search.DefaultAgentSearchFragment;
import com.galterix.rewandroid.ui.agent.search.DefaultAgentSearchFragment_;
import com.galterix.rewandroid.ui.settings.SettingsFragment;
import com.galterix.rewandroid.util.AnimateUtil;

public class AgentSearchSplashFragment extends SettingsFragment {
    /**
     * Read in onResume and passed to both search fragments. It is set from the fragment arguments.
     */
    public Boolean comingFromSplash;

    /**
     * Its children are the views scaled in by animate(). It is null-checked, because binding
     * leaves it null if the layout lacks the id.
     */
    LinearLayout container;

    Button searchButton;

    Button locationButton;

    /**
     * `user`, `agent` and `device` are passed only to the name/phone search. The location search
     * does not receive them.
     */
    public User user;

    public InfoAgent agent;

    public Device device;

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_activity_agent_search_splash);
    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();

        if (container != null)
            animate(container);

        if (style.getAgentPicker() != null) {
            setAgentSearchSplashStyles(style.getAgentPicker());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The back button is hidden only when the screen was opened from the splash and the
        // manager is not a tablet manager. setActionBarBackButton runs in both cases.
        if (comingFromSplash && !(rewFragmentManager instanceof TabletFragmentManager))
            hub.setShowBackButton(false);
        hub.setActionBarBackButton();
    }

    /**
     * Does nothing. Button styling happens in afterViewBinding through setAgentSearchSplashStyles.
     */
    @Override
    public void applyStyle() {
    }

    void searchButtonOnClick() {
        DefaultAgentSearchFragment defaultAgentSearchFragment = DefaultAgentSearchFragment_.builder()
                .style(style)
                .user(user)
                .agent(agent)
                .device(device)
                .comingFromSplash(comingFromSplash)
                .build();

        rewFragmentManager.addToFloatingView(defaultAgentSearchFragment, true);
    }

    void setLocationButtonOnClick() {
        // Only the style and the splash flag are forwarded here.
        AgentLocationSearchFragment agentLocationSearchFragment = AgentLocationSearchFragment_.builder()
                .style(style)
                .comingFromSplash(comingFromSplash)
                .build();

        rewFragmentManager.addToFloatingView(agentLocationSearchFragment, true);
    }

    private void setAgentSearchSplashStyles(StyleAgentPicker agentPicker) {
        if (locationButton != null) {
            // The location button takes the picker's location button id, and the search button
            // takes its phone button id.
            style.setButtonStyle(locationButton, agentPicker.getBtnLocationId());
        }

        if (searchButton != null) {
            style.setButtonStyle(searchButton, agentPicker.getBtnPhoneId());
        }
    }

    /**
     * Children scale in from last to first, each starting 150 ms after the previous and lasting
     * 300 ms. With 3 children, the child at index 0 starts at 300 ms.
     */
    private void animate(ViewGroup root) {
        final int childCount = root.getChildCount();
        final int delay = 150;
        final int animationDuration = 300;
        int count = 0;
        // `count` rises as `i` falls, so the child at index i starts after (childCount-1-i)*150
        // ms. With 4 children, index 3 starts at 0 ms and index 0 starts at 450 ms.
        for (int i = childCount - 1; i >= 0; i--) {
            View v = root.getChildAt(i);
            AnimateUtil.scaleIn(v, count * delay, animationDuration);
            count++;
        }
    }

    @Override
    public String getFragmentTag() {
        return "agent_search_splash";
    }

    @Override
    public int getMaximumContainer() {
        return -1;
    }
}
