/*
 * Settings-area container that shows login and register pages in a ViewPager with matching tabs,
 * passing the user, agent, feed, device, style and fromSetting values down to each page through
 * the pager adapter.
 */
package com.galterix.rewandroid.ui.login;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.ui.settings.SettingsFragment;

public class LoginRegisterContainer extends SettingsFragment {

    ViewPager vp;
    TabLayout tl;

    User user;
    InfoAgent agent;
    Feed feed;
    Boolean fromSetting;
Device device;


    @Override
    public String getFragmentTag() {
        return "login_register_container";
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_activity_profile);
    }

    @Override
    public void applyStyle() {

    }

    @Override
    public int getMaximumContainer() {
        return -1;
    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();

        // Pages go to the child fragment manager so they belong to this fragment; the pager opens
        // on index 1, and the tabs are then linked to it.
        vp.setAdapter(new LoginRegisterPagerAdapter(this.getChildFragmentManager(), agent, feed, style,device,fromSetting, user));
        vp.setCurrentItem(1);
        tl.setupWithViewPager(vp);
        hub.trackView(R.string.screen_name_register_login);
    }

}
