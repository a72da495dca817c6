/*
 * Adds two settings behaviours on top of ObserverFragment: connection errors aimed at the settings
 * menu become a message with a retry that hides it, and the assigned agent's privacy policy opens
 * through an ACTION_VIEW intent.
 */
package com.galterix.rewandroid.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.info.InfoAgentAccountMetadata;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.ui.ObserverFragment;

public abstract class SettingsFragment extends ObserverFragment {

    @Override
    public void onErrorEvent(REWError error) {
        super.onErrorEvent(error);

        //Handle ConnectionErrors to settings menu (disconnect messages) by allowing a retry
        if (error.getErrorHandler() == REWError.ErrorHandler.SETTINGS) {

            // Only a ConnectionError routed to the SETTINGS handler gets this treatment; every
            // other error is handled by the superclass alone.
            if (error instanceof ConnectionError) {
                // Retrying only hides the error message if one is showing; it does not repeat the
                // failed request.
                RetryAction retry = new RetryAction() {
                    @Override
                    public void retry() {
                        if (hub.isShowingErrorMessage()) {
                            hub.dismissErrorMessage();
                        }
                    }
                };

                ((ConnectionError) error).setRetryAction(retry);

                hub.displayError(error);

                // dismissAllowingStateLoss closes an enclosing dialog even after its state has
                // been saved, where a plain dismiss would throw.
                if(getParentFragment() instanceof DialogFragment)
                    ((DialogFragment) getParentFragment()).dismissAllowingStateLoss();
            }
        }
    }

    public void openPrivacyPolicy(View view) {
        InfoAgent agent = REWContext.getInstance().getAssignedAgent();
        InfoAgentAccountMetadata meta = agent.getAccount().getMetadata();
        // The default is the agent URL plus privacy-policy.php; metadata replaces it whenever
        // metadata exists, even with a null or empty value, and the check below restores the
        // default in that case.
        String agentPrivacyPolicy = agent.getUrl() + "privacy-policy.php";

        if (meta != null) {
            agentPrivacyPolicy = meta.getPrivacyPolicy();
        }

        if (agentPrivacyPolicy == null || agentPrivacyPolicy.isEmpty()) {
            String mobileDomain = agent.getUrl();
            agentPrivacyPolicy = mobileDomain + "privacy-policy.php";
        }

        Uri uri;

        try {
            uri = Uri.parse(agentPrivacyPolicy);
        } catch (NullPointerException e) {
            // don't do anything
            return;
        }

        if (uri.getScheme() == null) {
            uri = Uri.parse(Uri.parse(agent.getUrl()).getScheme() + "://" + agentPrivacyPolicy);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }
}
