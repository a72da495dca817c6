/*
 * Shows the assigned agent's profile (photo, name, tagline, website, email, phone) on a settings
 * screen and opens the dialer, an email chooser or a browser from it. The view fields and the
 * style, assignedAgent, user and device values are filled in before afterViewBinding runs, by
 * AgentFragment_. afterViewBinding caches the agent's account in assignedAgentAccount, and the
 * phone, email and website handlers read only that cache. While the cache is null, those handlers
 * do nothing.
 */
package com.galterix.rewandroid.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.info.InfoAgentAccount;
import com.galterix.rewandroid.rew.style.StyleAgentPicker;
import com.galterix.rewandroid.ui.agent.AgentSearchSplashFragment;
import com.galterix.rewandroid.ui.agent.AgentSearchSplashFragment_;
import com.galterix.rewandroid.util.SystemUtil;
import com.rey.material.widget.Button;

public class AgentFragment extends SettingsFragment {

    TextView agentName, agentTagline, agentWebsite, agentEmail, agentPhone;

    SimpleDraweeView agentImage;

    Button selectAgentButton;

    ImageView phoneIcon;

    InfoAgent assignedAgent;

    /**
     * Set from assignedAgent in afterViewBinding. It stays null when no agent was passed in, which
     * turns the three contact handlers into no-ops.
     */
    private InfoAgentAccount assignedAgentAccount;

    User user;

    Device device;

    @Override
    public String getToolbarTitle() { return getString(R.string.title_activity_yourAgent); }

    @Override
    protected void afterViewBinding(){
        super.afterViewBinding();

        //First check if you can even use the phone Intent
        if( !SystemUtil.canPresentDialer(getContext()) ) {
            //If not, hide the phone button
            phoneIcon.setVisibility(View.GONE);
        }

        if(style != null){
            setAgentStyles();
        }

        // With no assigned agent, the text views and image are left untouched.
        if(assignedAgent != null) {

            assignedAgentAccount = this.assignedAgent.getAccount();

            setAgentImage(assignedAgentAccount);
            agentName.setText(assignedAgentAccount.getName());
            agentTagline.setText(assignedAgentAccount.getTagline());
            agentWebsite.setText(assignedAgentAccount.getWebsite());
            agentEmail.setText(assignedAgentAccount.getEmail());
            agentPhone.setText(assignedAgentAccount.getPhone());
        }
    }

    @Override
    public void applyStyle() {

    }

    private void setAgentImage(InfoAgentAccount assignedAgentAccount) {
        // The image is loaded only when the URL is non-null and non-empty and the view is bound;
        // otherwise the view keeps whatever it already shows.
        if (assignedAgentAccount.getImage() != null
                && !assignedAgentAccount.getImage().isEmpty()
                && agentImage != null ) {
            agentImage.setImageURI(Uri.parse(assignedAgentAccount.getImage()));
        }
    }

    void phoneButtonOnClick() {
        if (assignedAgentAccount != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number pre-filled and places no call itself.
            intent.setData(Uri.parse("tel:" + assignedAgentAccount.getPhone()));
            startActivity(intent);
        }
    }

    void emailButtonOnClick() {
        if (assignedAgentAccount != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The rfc822 MIME type limits the chooser to apps that handle email messages.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{assignedAgentAccount.getEmail()});
            startActivity(Intent.createChooser(intent, "Send mail..."));
        }
    }

    void websiteButtonOnClick() {
        if (assignedAgentAccount != null) {

            String url = assignedAgentAccount.getWebsite();

            if(url != null) {

                //Simple way to normalize the address
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    //do nothing, the url is already good
                } else {
                    //Else, we're going to put the default
                    url = "http://" + url;
                }

                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    /**
     * Opens the agent search splash in a floating view. It passes on this screen's style, user,
     * device and current agent, and comingFromSplash is false because it is opened from settings.
     */
    void agentProfileButtonListener(){
        AgentSearchSplashFragment dialogContent = AgentSearchSplashFragment_
                .builder()
                .style(style)
                .user(user)
                .device(device)
                .agent(assignedAgent)
                .comingFromSplash(false)
                .build();

        rewFragmentManager.addToFloatingView(dialogContent, true);
    }

    private void setAgentStyles(){

        StyleAgentPicker agentPickerStyle = style.getAgentPicker();

        // A style with no agent picker section, or a layout without the button, leaves the button
        // unstyled.
        if(agentPickerStyle != null && selectAgentButton != null){

            //Profile button
            style.setButtonStyle(selectAgentButton, agentPickerStyle.getBtnSelectAgentId());
        }
    }

    @Override
    public String getFragmentTag() {
        return "agent-settings";
    }

    @Override
    public int getMaximumContainer() {
        return -1;
    }
}
