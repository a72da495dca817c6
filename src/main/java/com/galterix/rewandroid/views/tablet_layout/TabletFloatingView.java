package com.galterix.rewandroid.views.tablet_layout;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.managers.fragment_manager.AutoPlaceFragment;

/**
 * Dialog fragment that shows one child fragment at a time in tablet_dialog_container. The back key
 * walks its child back stack.
 */
public class TabletFloatingView extends DialogFragment implements DialogInterface.OnKeyListener {

    /**
     * The manager this dialog is shown in. It must be set before setFragment runs on a hidden
     * dialog, and dismissAllowingStateLoss pops its back stack.
     */
    public FragmentManager fragmentManager;
    private Handler handler = new Handler();

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Adding custom animations to the dialog
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // Enables the options menu so onCreateOptionsMenu can clear it.
        setHasOptionsMenu(true);

        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This makes sure the overflow dots are not shown
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        // The key listener is attached here because the dialog exists by onResume.
        super.onResume();

        // Routes back key presses to onBackPressed
        getDialog().setOnKeyListener(this);
    }

    public void setFragment(final AutoPlaceFragment hubFragment,
                            final boolean animationFlag,
                            final int[] animation,
                            final boolean addToBackStack) {

        // if not visible we show the dialog first and run the transaction
        // on a later pass of the message loop, once the dialog is attached
        if (!isVisible()) {
            show(fragmentManager, "floating_view");

            handler.post(new Runnable(){
                @Override
                public void run() {
                    executeTransaction(hubFragment, animationFlag, animation, addToBackStack);
                }
            });
        } else {
            executeTransaction(hubFragment, animationFlag, animation, addToBackStack);
        }
    }

    public void executeTransaction(final AutoPlaceFragment hubFragment,
                                   final boolean animationFlag,
                                   final int[] animation,
                                   final boolean addToBackStack) {
        final FragmentManager childFragmentManager = getChildFragmentManager();
        final FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // If a fragment with the same tag is already present, the call does nothing, so repeated
        // calls don't stack copies.
        if (childFragmentManager.findFragmentByTag(hubFragment.getFragmentTag()) == null) {
            // custom animations are only used when the transaction goes to the backstack
            if (addToBackStack && animationFlag) {
                // animation needs at least four resource ids: enter, exit, popEnter, popExit.
                transaction.setCustomAnimations(
                        animation[0], animation[1],
                        animation[2], animation[3]);
            }
            transaction.replace(com.galterix.rewandroid.R.id.tablet_dialog_container, (Fragment) hubFragment, hubFragment.getFragmentTag());
            if (addToBackStack) {
                transaction.addToBackStack(hubFragment.getFragmentTag());
            }
            transaction.commit();
            // Runs the commit now, so the child back stack count is already correct for an
            // immediate back press.
            childFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-down acts. Returning true keeps the dialog's own back handling from cancelling
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Pops the host manager's back stack immediately, before this dialog is removed, unless
        // the host state is already saved.
        try {
            fragmentManager.popBackStackImmediate();
        } catch (IllegalStateException e) {
            // State already saved; the pop is skipped and the dialog is still dismissed.
        }
        super.dismissAllowingStateLoss();
    }

    public void onBackPressed() {
        // Ignored once the fragment is no longer added.
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        if (!manager.isDestroyed() && manager.getBackStackEntryCount() > 0) {
            // Pop the child backstack first
            manager.popBackStack();
        } else {
            // With no child entries left, a cancelable dialog dismisses itself; otherwise the
            // whole activity finishes.
            boolean allowOutside = isCancelable();
            if(allowOutside) {
                dismiss();
            } else {
                getActivity().finish();
            }
        }
    }
}
