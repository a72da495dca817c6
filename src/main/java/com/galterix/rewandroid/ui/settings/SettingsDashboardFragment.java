/*
 * Settings screen fragment that, once its views are bound, styles its rows and shows or hides them
 * based on the device, agent, feed and style it holds. Each row click opens a detail fragment in
 * the floating view, built with the shared style plus whichever of user, agent, device and feed
 * that screen takes. On resume it asks the context service for an immediate request, and the
 * resulting context event replaces user and agent so later clicks pass fresh values. The
 * remember-last-search switch reads and writes its flags through a DeviceStorage that
 * afterViewBinding creates, so binding must run before the switch handler.
 */
package com.galterix.rewandroid.ui.settings;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.compliance.BrandingCompliance;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.device.DeviceStorage;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer_;
import com.rey.material.widget.Button;
import com.rey.material.widget.Switch;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsDashboardFragment extends SettingsFragment {

    Button profileButton;

    Button agentButton;

    Button mapsButton;

    Button debugButton;

    Switch rememberLastSearchSwitch;

    TextView developerOptionsHeader;

    TextView accountHeader;

    TextView preferenceHeader;

    RelativeLayout brandingContainer;

    ScrollView settingsContainer;

    public User user;

    public Feed feed;

    public Device device;

    public InfoAgent agent;

    private DeviceStorage deviceStorage;

    /**
     * Key looked up in the agent's disabled-features list; when it is present, the agent row is
     * hidden.
     */
    private String AGENT_PICKER_FEATURE = "agent_picker";


    @Override
    public void onResume() {
        super.onResume();
        // Starts the context refresh whose result arrives in onREWContextEvent, so user and agent
        // are renewed each time the fragment returns to the foreground.
        hub.rewContextService.executeRequestImmediately();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();

        setButtonDrawables();

        // The debug row and its header stay as the layout defines them unless the device is a
        // super user; showDebugButton only ever makes them visible.
        if (device.isSuperUser()) {
            showDebugButton();
        }

        // A null feature list leaves the agent row shown; only an explicit picker entry hides it.
        if (agent.getDisableFeatures() != null && agent.getDisableFeatures().contains(AGENT_PICKER_FEATURE) && agentButton != null) {
            agentButton.setVisibility(View.GONE);
        }

        // Branding uses the feed, style and agent as they are at binding time, and is skipped
        // entirely when the feed is null.
        addSettingsBranding(feed, style, agent);
        setSettingsStyles(style);

        if (hub.getAnalyticsService() != null) {
            hub.getAnalyticsService().trackScreenView(getString(R.string.screen_name_settings));
        }

        // The switch handler uses this storage instance, so it is created before the user can
        // toggle anything.
        deviceStorage = new DeviceStorage(getContext());
        //check if there is a default value for remember last search
        if (deviceStorage.getDefaultRememberLastSearch() == null) {//no value, set the switch to true
            rememberLastSearchSwitch.setChecked(true);
        } else {//retrieve the last known state of the remember last search button
            // Two flags are kept: a default marker and the remembered value. With a marker
            // present, the switch is on only if a remembered value exists. For example, a fresh
            // install has no marker and shows on; after the user turns it off, the marker is set
            // and the value is cleared, so the next binding shows off.
            rememberLastSearchSwitch.setChecked(deviceStorage.getRememberLastSearch() != null);
        }
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_activity_settings);
    }

    /**
     * A logged-in user gets the profile screen, which is passed the user; otherwise the
     * login/register container is built without one. Both are marked as opened from settings.
     */
    void profileButtonOnClick() {
        // could go to profile screen, or registration screen when user isn't logged in
        if (user.isLoggedIn()) {
            ProfileFragment profileFragment = ProfileFragment_.builder()
                    .style(style)
                    .user(user)
                    .agent(agent)
                    .device(device)
                    .feed(feed)
                    .fromSetting(true)
                    .build();

            rewFragmentManager.addToFloatingView(profileFragment, true);

        } else {

            LoginRegisterContainer loginRegisterContainer = LoginRegisterContainer_.builder()
                    .style(style)
                    .agent(agent)
                    .device(device)
                    .feed(feed)
                    .fromSetting(true)
                    .build();

            rewFragmentManager.addToFloatingView(loginRegisterContainer, true);
        }
    }


    /**
     * Passes the agent as the assigned agent, so it reflects the most recent context event rather
     * than the value from binding.
     */
    void agentButtonOnClick() {
        AgentFragment agentFragment = AgentFragment_.builder()
                .style(style)
                .assignedAgent(agent)
                .user(user)
                .device(device)
                .build();
        rewFragmentManager.addToFloatingView(agentFragment, true);
    }

    void mapButtonOnClick() {
        MapsFragment mapsFragment = MapsFragment_.builder()
                .style(style)
                .build();
        rewFragmentManager.addToFloatingView(mapsFragment, true);
    }

    /**
     * Reads the switch after it has toggled. Turning it off clears the stored refine and map
     * searches along with the remembered value, then writes the default marker once so the next
     * binding shows off instead of falling back to on. Turning it on stores an empty JSON object,
     * whose presence alone marks remember as enabled. IO and JSON failures only print a stack
     * trace, and the switch keeps its new position.
     */
    void rememberLastSearchSwitchOnClick() {
        try {
            if (!rememberLastSearchSwitch.isChecked()) { //if it's switched to off
                deviceStorage.setRefineSearch(null);
                deviceStorage.setMapSearch(null);
                deviceStorage.setRememberLastSearch(null);

                //set the last known state of the remember last search button
                if (deviceStorage.getDefaultRememberLastSearch() == null) {
                    deviceStorage.setDefaultRememberLastSearch();
                }
            } else {//if it's switch to on
                deviceStorage.setRememberLastSearch(new JSONObject());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void debugButtonOnClick() {
        DebugFragment debugFragment = DebugFragment_.builder()
                .style(style)
                .device(device)
                .build();
        rewFragmentManager.addToFloatingView(debugFragment, true);
    }

    void showDebugButton() {

        // Either view may be missing from the layout, in which case nothing is changed.
        if (developerOptionsHeader == null || debugButton == null) return;

        developerOptionsHeader.setVisibility(View.VISIBLE);
        debugButton.setVisibility(View.VISIBLE);
    }

    /**
     * A branding view is built only when the feed, its branding compliance and that compliance's
     * settings are all present. JSON and reflection exceptions are logged to Crashlytics instead
     * of being thrown, which leaves the container empty.
     */
    void addSettingsBranding(Feed feed, Style style, InfoAgent infoAgent) {
        if (feed == null)
            return;
        try {
            BrandingCompliance brandingCompliance = feed.getBrandingCompliance();
            if (null != brandingCompliance) {
                JSONObject brandingSettings = brandingCompliance.getSettings();
                if (null != brandingSettings) {
                    ViewGroup branding = BrandingCompliance.createBrandingView(getContext(), brandingSettings, style, infoAgent);
                    populateSettingsBranding(branding);
                }
            }
        } catch (JSONException | IllegalAccessException | NoSuchFieldException e) {
            Crashlytics.logException(e);
        }
    }

    void populateSettingsBranding(ViewGroup v) {
        // Each call appends another child view; afterViewBinding calls this once per binding.
        if (brandingContainer != null && v != null) {
            brandingContainer.addView(v);
        }
    }

    /**
     * Each table color is optional, and a null color leaves that group of views with its layout
     * default.
     */
    private void setSettingsStyles(Style style) {

        StyleTable table = style.getTable();

        Integer background_color = table.getBackground_color();
        Integer section_text_color = table.getSection_text_color();
        Integer cell_background_color = table.getCell_background_color();
        Integer cell_primary_color = table.getCell_primary_color();

        if (background_color != null && settingsContainer != null) {
            settingsContainer.setBackgroundColor(background_color);
        }

        // One section color is shared by all three headers, including the developer header even
        // while it is hidden.
        if (section_text_color != null) {
            if (accountHeader != null) {
                accountHeader.setTextColor(section_text_color);
            }

            if (preferenceHeader != null) {
                preferenceHeader.setTextColor(section_text_color);
            }

            if (developerOptionsHeader != null) {
                developerOptionsHeader.setTextColor(section_text_color);
            }
        }

        // The cell background is applied to all four rows, whether or not the debug row is
        // visible.
        if (cell_background_color != null) {

            if (profileButton != null) {
                profileButton.setBackgroundColor(cell_background_color);
            }

            if (agentButton != null) {
                agentButton.setBackgroundColor(cell_background_color);
            }

            if (mapsButton != null) {
                mapsButton.setBackgroundColor(cell_background_color);
            }

            if (debugButton != null) {
                debugButton.setBackgroundColor(cell_background_color);
            }
        }

        if (cell_primary_color != null) {
            if (profileButton != null) {
                profileButton.setTextColor(cell_primary_color);
            }

            if (agentButton != null) {
                agentButton.setTextColor(cell_primary_color);
            }

            if (mapsButton != null) {
                mapsButton.setTextColor(cell_primary_color);
            }

            if (debugButton != null) {
                debugButton.setTextColor(cell_primary_color);
            }
        }
    }

    private void setButtonDrawables() {
        // A single caret drawable is tinted light gray with a multiply filter and set as the end
        // (right) compound drawable on every row that exists. If the drawable cannot be loaded,
        // the rows keep no caret.
        Drawable caret = ContextCompat.getDrawable(getContext(), R.drawable.ic_caret);
        if (caret != null) {
            caret.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);

            if (profileButton != null) {
                profileButton.setCompoundDrawablesWithIntrinsicBounds(null, null, caret, null);
            }

            if (agentButton != null) {
                agentButton.setCompoundDrawablesWithIntrinsicBounds(null, null, caret, null);
            }

            if (mapsButton != null) {
                mapsButton.setCompoundDrawablesWithIntrinsicBounds(null, null, caret, null);
            }

            if (debugButton != null) {
                debugButton.setCompoundDrawablesWithIntrinsicBounds(null, null, caret, null);
            }
        }
    }

    @Override
    public void onREWContextEvent(Boolean isFullUpdate) {
        // Called after the context request sent from onResume. It refreshes user and agent for the
        // click handlers, and the isFullUpdate flag is ignored. Agent picker visibility and branding are
        // not recomputed, so they reflect the agent from view binding.
        this.user = REWContext.getInstance().getUser();
        this.agent = REWContext.getInstance().getAssignedAgent();
    }

    @Override
    public void applyStyle() {
    }

    @Override
    public int getMaximumContainer() {
        return -1;
    }

    @Override
    public String getFragmentTag() {
        return "settings";
    }
}
