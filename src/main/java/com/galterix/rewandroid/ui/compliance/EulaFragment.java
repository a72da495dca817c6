/*
 * Shows the feed's EULA text in a web view and records that the user accepted it. After view
 * binding, and again on each style change, it loads the EULA HTML, sets the accept button's label
 * and colors the button from the style. A click stores the EULA version against the feed name in
 * device storage, leaves the screen through the activity's back handling, and announces acceptance
 * on the event bus.
 */
package com.galterix.rewandroid.ui.compliance;

import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.state_event.EulaAcceptedEvent;
import com.galterix.rewandroid.rew.compliance.eula.EULACompliance;
import com.galterix.rewandroid.rew.compliance.eula.EULAComplianceAgree;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.device.DeviceStorage;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleButton;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.rey.material.widget.Button;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

@EFragment(R.layout.fragment_eula)
public class EulaFragment extends ObserverFragment {

    @ViewById
    Button acceptButton;

    @FragmentArg
    public Device device;

    @FragmentArg
    public Feed feed;

    @ViewById
    WebView EULAWebView;

    @AfterViews
    protected void afterView() {
        super.afterViewBinding();

        buildEulaView();
    }

    /**
     * With no feed or no EULA data it returns before touching any view, so the web view stays
     * empty and the button keeps its layout text and colors.
     */
    private void buildEulaView() {
        if (feed == null) {
            return;
        }

        if (feed.getEulaCompliance() == null) {
            return;
        }

        EULACompliance eulaCompliance = feed.getEulaCompliance();
        EULAComplianceAgree eulaComplianceAgree = eulaCompliance.getAgree();

        String eulaCompilanceHtml = eulaCompliance.getHtml();
        // A null or empty document is not loaded, so a rebuild without HTML leaves any page
        // already shown in place.
        if (eulaCompilanceHtml != null && !eulaCompilanceHtml.isEmpty()) {
            // The charset travels in the MIME type, and the null encoding argument means the data
            // is not read as base64.
            EULAWebView.loadData(eulaCompliance.getHtml(), "text/html; charset=utf-8", null);
        }

        if (eulaComplianceAgree != null) {
            String eulaComplianceAgreeTitle = eulaComplianceAgree.getTitle();
            // A null or empty title keeps the label defined in the layout.
            if (eulaComplianceAgreeTitle != null && !eulaComplianceAgreeTitle.isEmpty()) {
                acceptButton.setText(eulaComplianceAgree.getTitle());
            }
        }

        if (style != null) {
            setEULAStyles(style);
        }
    }

    @Click
    public void acceptOnClick() {
        try {
            EULACompliance eulaCompilance = feed.getEulaCompliance();

            if (eulaCompilance != null) {
                Integer version = eulaCompilance.getVersion();
                // A missing version is stored as 1.
                version = version != null ? version : 1;

                // Saving needs both device and feed to be set; when either is null nothing is
                // stored, yet the screen still closes and the event is still sent.
                if (device != null && feed != null) {
                    DeviceStorage deviceStorage = new DeviceStorage(getActivity());
                    deviceStorage.addAgreedEULA(feed.getName(), version);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }

        // Reached after either exception as well, so acceptance is announced even when the version
        // could not be saved; the screen is closed before the event goes out.
        getActivity().onBackPressed();
        EventBus.getInstance().send(new EulaAcceptedEvent(true));
    }

    private void setEULAStyles(Style style) {
        // Each color is applied only when the style provides it, so a missing background or
        // foreground color leaves the button's own value.
        Integer primaryBackgroundColor, primaryForegroundColor = null;
        StyleButton styleButton = style.getButton();

        if (styleButton != null) {
            primaryBackgroundColor = styleButton.getPrimaryBackgroundColor();
            primaryForegroundColor = styleButton.getPrimaryForegroundColor();

            if (acceptButton != null && primaryBackgroundColor != null) {
                acceptButton.setBackgroundColor(primaryBackgroundColor);
            }

            if (acceptButton != null && primaryForegroundColor != null) {
                acceptButton.setTextColor(primaryForegroundColor);
            }
        }
    }

    //region - applyStyles

    @Override
    public void applyStyle() {
        buildEulaView();
    }

    //endregion

    //region - getFragmentTag

    @Override
    public String getFragmentTag() {
        return "Disclaimer Fragment";
    }

    //endregion

    //region - getMaximumContainerSize

    @Override
    public int getMaximumContainer() {
        return -2;
    }

    //endregion
}
