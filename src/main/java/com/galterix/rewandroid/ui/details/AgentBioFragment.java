/*
 * Shows the assigned agent's contact details and bio, and opens a dialer, an email chooser or a
 * browser when the matching icon is tapped. afterViewBinding first hides the phone icons if no
 * dialer is available and applies the style colours. It then copies the agent account's data into
 * the views and keeps the cell, home and office numbers in fields that phoneButtonOnClick reads
 * later. Every click handler acts only once assignedAgentAccount is set, which happens only when
 * afterViewBinding ran with a non-null assignedAgent.
 */
package com.galterix.rewandroid.ui.details;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.model.PhoneType;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.info.InfoAgentAccount;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.util.SystemUtil;
import com.galterix.rewandroid.views.Avatar;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

public class AgentBioFragment extends ObserverFragment {

    @ViewById
    ImageView agentPhoneIcon;

    @ViewById
    ImageView agentCellPhoneIcon;

    @ViewById
    ImageView agentHomePhoneIcon;

    @ViewById
    ImageView agentOfficePhoneIcon;

    @ViewById
    ImageView agentEmailIcon;

    @ViewById
    ImageView agentWebsiteIcon;

    @ViewById
    LinearLayout agentDetailsContainer;

    @ViewById
    RelativeLayout agentPhoneContainer;

    @ViewById
    RelativeLayout agentCellPhoneContainer;

    @ViewById
    RelativeLayout agentHomePhoneContainer;

    @ViewById
    RelativeLayout agentOfficePhoneContainer;

    @ViewById
    TextView agentName;

    @ViewById
    TextView agentTagline;

    @ViewById
    TextView agentPhone;

    @ViewById
    TextView agentCellPhone;

    @ViewById
    TextView agentHomePhone;

    @ViewById
    TextView agentOfficePhone;

    @ViewById
    TextView agentEmail;

    @ViewById
    TextView agentWebsite;

    @ViewById
    Avatar avatar;

    @ViewById
    TextView agentPhoneTitle;

    @ViewById
    TextView agentCellPhoneTitle;

    @ViewById
    TextView agentHomePhoneTitle;

    @ViewById
    TextView agentOfficePhoneTitle;

    @ViewById
    TextView agentEmailTitle;

    @ViewById
    TextView agentWebsiteTitle;

    @ViewById
    TextView agentBioAboutTitle;

    @ViewById
    TextView agentBioAboutContents;

    @App
    User user;

    @FragmentArg
    InfoAgent assignedAgent;

    @FragmentArg
    String price;

    @FragmentArg
    Device device;

    /**
     * Null until afterViewBinding sees a non-null assignedAgent. The click handlers use it as
     * their guard, so taps before that are ignored.
     */
    private InfoAgentAccount assignedAgentAccount;

    /**
     * Filled from the agent's phone types in afterViewBinding and read by phoneButtonOnClick. When
     * a type appears more than once, the last entry wins.
     */
    private String officeNumber = null;
    private String homeNumber = null;
    private String cellNumber = null;

    @Override
    public void applyStyle(){


        // ImageView.setImageTintList only exists from Lollipop (API 21). Older devices tint the
        // icons' backgrounds through ViewCompat instead, so on those devices the image itself is
        // not recoloured.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            ViewCompat.setBackgroundTintList(agentPhoneIcon, ColorStateList.valueOf(style.getListingDetails().getKeyColor()));
            ViewCompat.setBackgroundTintList(agentCellPhoneIcon, ColorStateList.valueOf(style.getListingDetails().getKeyColor()));
            ViewCompat.setBackgroundTintList(agentHomePhoneIcon, ColorStateList.valueOf(style.getListingDetails().getKeyColor()));
            ViewCompat.setBackgroundTintList(agentOfficePhoneIcon, ColorStateList.valueOf(style.getListingDetails().getKeyColor()));
            ViewCompat.setBackgroundTintList(agentWebsiteIcon, ColorStateList.valueOf(style.getListingDetails().getKeyColor()));
            ViewCompat.setBackgroundTintList(agentEmailIcon, ColorStateList.valueOf(style.getListingDetails().getKeyColor()));

        } else {

            agentPhoneIcon.setImageTintList(ColorStateList.valueOf(style.getListingDetails().getKeyColor()));
            agentCellPhoneIcon.setImageTintList(ColorStateList.valueOf(style.getListingDetails().getKeyColor()));
            agentHomePhoneIcon.setImageTintList(ColorStateList.valueOf(style.getListingDetails().getKeyColor()));
            agentOfficePhoneIcon.setImageTintList(ColorStateList.valueOf(style.getListingDetails().getKeyColor()));
            agentWebsiteIcon.setImageTintList(ColorStateList.valueOf(style.getListingDetails().getKeyColor()));
            agentEmailIcon.setImageTintList(ColorStateList.valueOf(style.getListingDetails().getKeyColor()));

        }

        // Phone numbers, email and website take the key colour, while the title labels take the
        // value colour.
        agentDetailsContainer.setBackgroundColor(style.getListingDetails().getBackgroundColor());
        agentPhone.setTextColor(style.getListingDetails().getKeyColor());
        agentCellPhone.setTextColor(style.getListingDetails().getKeyColor());
        agentHomePhone.setTextColor(style.getListingDetails().getKeyColor());
        agentOfficePhone.setTextColor(style.getListingDetails().getKeyColor());

        agentPhoneTitle.setTextColor(style.getListingDetails().getValueColor());
        agentCellPhoneTitle.setTextColor(style.getListingDetails().getValueColor());
        agentHomePhoneTitle.setTextColor(style.getListingDetails().getValueColor());
        agentOfficePhoneTitle.setTextColor(style.getListingDetails().getValueColor());

        agentEmail.setTextColor(style.getListingDetails().getKeyColor());
        agentWebsite.setTextColor(style.getListingDetails().getKeyColor());

        agentEmailTitle.setTextColor(style.getListingDetails().getValueColor());
        agentWebsiteTitle.setTextColor(style.getListingDetails().getValueColor());

    }

    @Override
    public int getMaximumContainer() {
        return -1;
    }

    @Override
    public String getToolbarTitle() {

        // The optional price argument becomes the title when present. Otherwise the
        // title_activity_yourAgent string is used.
        if (price != null) {
            return price;
        } else {
            return getString(R.string.title_activity_yourAgent);
        }
    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();

        // Hiding the phone icons first still lets the numbers and containers be filled below; only
        // the tappable icons disappear.
        disablePhoneIfNoDialer();

        applyStyle();

        if (assignedAgent != null) {
            // getAccount() and its getAssignedAgent() are dereferenced without checks, so both
            // must be non-null whenever assignedAgent is.
            assignedAgentAccount = assignedAgent.getAccount();

            if (assignedAgentAccount.getAssignedAgent().getName() != null) {
                agentName.setText(assignedAgentAccount.getAssignedAgent().getName());
            }

            if (assignedAgentAccount.getAssignedAgent().getTagline() != null) {
                agentTagline.setText(assignedAgentAccount.getAssignedAgent().getTagline());
            }

            if (assignedAgentAccount.getAssignedAgent().getPhoneTypes() != null && !assignedAgentAccount.getAssignedAgent().getPhoneTypes().isEmpty()) {
                for (PhoneType phoneType : assignedAgentAccount.getAssignedAgent().getPhoneTypes()) {

                    // Type names are compared exactly and case-sensitively: an entry typed "Cell"
                    // matches no branch and is skipped. getType() must not be null, because equals
                    // is called on it.
                    if (phoneType.getType().equals("cell")) {
                        cellNumber = phoneType.getPhone();
                        agentCellPhoneContainer.setVisibility(View.VISIBLE);
                        agentCellPhone.setText(cellNumber);
                    } else if (phoneType.getType().equals("home")) {
                        homeNumber = phoneType.getPhone();
                        agentHomePhoneContainer.setVisibility(View.VISIBLE);
                        agentHomePhone.setText(homeNumber);
                    } else if (phoneType.getType().equals("office")) {
                        officeNumber = phoneType.getPhone();
                        agentOfficePhoneContainer.setVisibility(View.VISIBLE);
                        agentOfficePhone.setText(officeNumber);
                    }
                }
            } //end if phoneTypes

            // The main phone, website and email are set whether or not any phone types were
            // listed.
            agentPhone.setText(assignedAgentAccount.getPhone());
            agentWebsite.setText(assignedAgentAccount.getWebsite());
            agentEmail.setText(assignedAgentAccount.getAssignedAgent().getEmail());

            avatar.bind(assignedAgentAccount.getAssignedAgent());

            // When the bio is null or empty, both the title and the text are hidden. INVISIBLE
            // keeps their space in the layout, whereas GONE would collapse it.
            if (assignedAgentAccount.getAssignedAgent().getBio() != null && !assignedAgentAccount.getAssignedAgent().getBio().isEmpty()) {
                agentBioAboutContents.setText(assignedAgentAccount.getAssignedAgent().getBio());
            } else {
                agentBioAboutTitle.setVisibility(View.INVISIBLE);
                agentBioAboutContents.setVisibility(View.INVISIBLE);
            }
        } // end if assignedAgent
    } //end afterViewBinding()

    void disablePhoneIfNoDialer() {
        // Uses GONE so the four phone click targets cannot be tapped. The email and website icons
        // and all text stay visible.
        if (!SystemUtil.canPresentDialer(getContext())) {
            agentCellPhoneIcon.setVisibility(View.GONE);
            agentHomePhoneIcon.setVisibility(View.GONE);
            agentOfficePhoneIcon.setVisibility(View.GONE);
            agentPhoneIcon.setVisibility(View.GONE);
        }
    }

    @Click({ R.id.agent_profile_phone_icon, R.id.agent_profile_cell_phone_icon, R.id.agent_profile_home_phone_icon, R.id.agent_profile_office_phone_icon })
    void phoneButtonOnClick(View view) {
        if (assignedAgentAccount != null) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);

            // The tapped view's id selects the number. The main phone is read from the account at
            // tap time, while the other three come from the fields set in afterViewBinding.
            int id = view.getId();
            if (id == com.galterix.rewandroid.R.id.agent_profile_cell_phone_icon) {
                // ACTION_DIAL only opens the dialer with the number pre-filled and places no call,
                // so no call permission is involved.
                callIntent.setData(Uri.parse("tel:" + cellNumber));
            } else if (id == com.galterix.rewandroid.R.id.agent_profile_home_phone_icon) {
                callIntent.setData(Uri.parse("tel:" + homeNumber));
            } else if (id == com.galterix.rewandroid.R.id.agent_profile_office_phone_icon) {
                callIntent.setData(Uri.parse("tel:" + officeNumber));
            } else if (id == com.galterix.rewandroid.R.id.agent_profile_phone_icon) {
                callIntent.setData(Uri.parse("tel:" + assignedAgentAccount.getPhone()));
            }

            startActivity(callIntent);
        }
    }

    @Click(R.id.agent_profile_email_icon)
    void emailButtonOnClick() {
        if (assignedAgentAccount != null) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the candidates to email apps, and createChooser asks
            // the user to pick one each time.
            emailIntent.setType("message/rfc822");

            // EXTRA_EMAIL expects an array of recipients; here it holds the single agent address.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{assignedAgentAccount.getAssignedAgent().getEmail()});
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
    }

    @Click(R.id.agent_profile_website_icon)
    void websiteButtonOnClick() {
        if (assignedAgentAccount != null) {
            String locationUrl = assignedAgentAccount.getWebsite();
            boolean httpsOrHttp = false;

            if (locationUrl != null) {

                if (locationUrl.startsWith("https://") || locationUrl.startsWith("http://")) {
                    httpsOrHttp = true;
                }

                if (!httpsOrHttp) {
                    locationUrl = "http://" + locationUrl;
                }
                Uri webpage = Uri.parse(locationUrl);
                Intent webintent = new Intent(Intent.ACTION_VIEW, webpage);

                startActivity(webintent);
            } // end if URL is not null
        }
    }

    @Override
    public String getFragmentTag() {
        return "agent-settings";
    }

}
