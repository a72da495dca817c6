/*
 * Builds BaseDialogFragment instances by collecting their settings in an argument Bundle, and
 * reads that Bundle back onto a fragment. The constructor writes the two required booleans, the
 * fluent setters add optional keys, and build attaches the Bundle as the new fragment's arguments.
 * injectArguments is the reverse step: it must run on a fragment that carries such a Bundle, and
 * it calls the matching setter for each key it finds. Key strings must match between writer and
 * reader, or a value is silently ignored or a required one is reported missing.
 */
package com.galterix.formlibrary.ui.common;

import android.os.Bundle;

@SuppressWarnings("unused")
public final class BaseDialogFragmentBuilder {
    /**
     * Argument Bundle that every setter writes into and that build hands to the new fragment.
     */
    private final Bundle mArguments = new Bundle();

    /**
     * Both flags are required: injectArguments throws if either key is absent, so they are written
     * here rather than through optional setters.
     */
    public BaseDialogFragmentBuilder(boolean backPressedDismissal, boolean canCancelFragment) {
        mArguments.putBoolean("backPressedDismissal", backPressedDismissal);
        mArguments.putBoolean("canCancelFragment", canCancelFragment);
    }



    /**
     * Set the [BaseDialogFragment.backgroundColor] field to the given value.
     *
     * @param backgroundColor the value to set
     */
    public BaseDialogFragmentBuilder backgroundColor(String backgroundColor) {
        mArguments.putString("backgroundColor", backgroundColor);
        return this;
    }

    /**
     * Set the [BaseDialogFragment.disableDim] field to the given value.
     *
     * @param disableDim the value to set
     */
    public BaseDialogFragmentBuilder disableDim(boolean disableDim) {
        mArguments.putBoolean("disableDim", disableDim);
        return this;
    }

    /**
     * Set the [BaseDialogFragment.fadeAnimation] field to the given value.
     *
     * @param fadeAnimation the value to set
     */
    public BaseDialogFragmentBuilder fadeAnimation(boolean fadeAnimation) {
        mArguments.putBoolean("fadeAnimation", fadeAnimation);
        return this;
    }

    /**
     * Set the [BaseDialogFragment.useDefault] field to the given value.
     *
     * @param useDefault the value to set
     */
    public BaseDialogFragmentBuilder useDefault(boolean useDefault) {
        mArguments.putBoolean("useDefault", useDefault);
        return this;
    }

    /**
     * Validation and application are interleaved: canCancelFragment is checked and applied first
     * and backPressedDismissal only later, so a Bundle missing the latter throws after several
     * setters have already changed the target. A fragment with no arguments at all throws before
     * anything is applied.
     */
    public static final void injectArguments(BaseDialogFragment target) {
        Bundle args = target.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        }
        if (!args.containsKey("canCancelFragment")) {
            throw new IllegalStateException("required argument canCancelFragment is not set");
        }
        target.setCanCancelFragment(args.getBoolean("canCancelFragment"));
        // Optional keys are applied only when present; an absent key leaves the fragment's own
        // value untouched.
        if (args != null && args.containsKey("disableDim")) {
          target.setDisableDim(args.getBoolean("disableDim"));
        }
        if (args != null && args.containsKey("dpLimit")) {
          target.setDpLimit(args.getInt("dpLimit"));
        }
        if (args != null && args.containsKey("xStartingReverse")) {
          target.setXStartingReverse(args.getBoolean("xStartingReverse"));
        }
        if (args != null && args.containsKey("backgroundColor")) {
          target.setBackgroundColor(args.getString("backgroundColor"));
        }
        if (args != null && args.containsKey("customWidth")) {
          target.setCustomWidth(args.getString("customWidth"));
        }
        if (args != null && args.containsKey("xStarting")) {
          target.setXStarting(args.getString("xStarting"));
        }
        if (!args.containsKey("backPressedDismissal")) {
            throw new IllegalStateException("required argument backPressedDismissal is not set");
        }
        target.setBackPressedDismissal(args.getBoolean("backPressedDismissal"));
        if (args != null && args.containsKey("yStarting")) {
          target.setYStarting(args.getString("yStarting"));
        }
        if (args != null && args.containsKey("customHeight")) {
          target.setCustomHeight(args.getString("customHeight"));
        }

        if (args != null && args.containsKey("fadeAnimation")) {
          target.setFadeAnimation(args.getBoolean("fadeAnimation"));
        }
        if (args != null && args.containsKey("useDefault")) {
          target.setUseDefault(args.getBoolean("useDefault"));
        }
    }

    public BaseDialogFragment build() {
        BaseDialogFragment fragment = new BaseDialogFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }
}
