/*
 * Supplies the two tabs of the login/register pager. getItem builds a sign-up fragment at position
 * 0 and a sign-in fragment at position 1. Both receive the same style, agent, feed, device, user
 * and fromSetting given to the constructor, and tabTitles fixes both the tab count and the label
 * order.
 */
package com.galterix.rewandroid.ui.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.style.Style;

public class LoginRegisterPagerAdapter extends FragmentPagerAdapter {
    private InfoAgent agent;
    private Style style;
    private Feed feed;
    private Device device;
    private Boolean fromSetting;
    private User user;

    /**
     * The order must match getItem, with index 0 "Sign Up" for RegisterFragment_ and index 1 "Sign
     * In" for LoginFragment_. Its length of 2 is the page count.
     */
    private String tabTitles[] = new String[] { "Sign Up", "Sign In" };

    public LoginRegisterPagerAdapter(
        FragmentManager fragmentManager,
        InfoAgent agent,
        Feed feed,
        Style style,
        Device device,
        Boolean fromSetting,
        User user
    ) {
        super(fragmentManager);

        this.agent = agent;
        this.feed = feed;
        this.style = style;
        this.device = device;
        this.fromSetting = fromSetting;
        this.user = user;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position, so
        // arguments are set once per created page. The null default covers positions outside 0 and
        // 1, which a count of 2 keeps from being requested.
        switch (position) {
            case 0:
            {
                return RegisterFragment_.builder()
                        .style(style)
                        .assignedAgent(agent)
                        .feed(feed)
                        .device(device)
                        .user(user)
                        .fromSetting(fromSetting)
                        .build();
            }
            case 1:
            {
                return LoginFragment_.builder()
                        .style(style)
                        .assignedAgent(agent)
                        .feed(feed)
                        .device(device)
                        .fromSetting(fromSetting)
                        .user(user)
                        .build();
            }
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There is no range check, so only positions 0 and 1 are valid.
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }
}
