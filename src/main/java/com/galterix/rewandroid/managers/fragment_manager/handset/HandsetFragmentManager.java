/*
 * Manages fragment navigation on handsets by sending every placement request into one container
 * view. Each add or init method delegates to replaceFragment, which swaps the container's fragment
 * under the fragment's tag, optionally pushes a back-stack entry named by that tag, and runs the
 * transaction at once, so the pop methods can later unwind by tag. Primary, secondary, floating
 * and the other slots all share this one container and one back stack. Tablet hooks and
 * instance-state methods are empty here, and an error screen next to the container is shown or
 * hidden on request.
 */
package com.galterix.rewandroid.managers.fragment_manager.handset;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.galterix.formlibrary.R;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.managers.fragment_manager.AutoPlaceFragment;
import com.galterix.rewandroid.ui.common.ErrorScreen;

import java.util.List;

public class HandsetFragmentManager {
    /**
     * Each four-entry set follows setCustomAnimations order: enter, exit, pop enter, pop exit; 0
     * means no animation for that slot.
     */
    protected static final int[] FULLSCREEN_ANIMATION_SET = {0, R.anim.fade_out, 0, R.anim.fade_out};
    protected static final int[] NO_ANIMATION_SET = {0, 0, 0, 0};

    private static final int[] HAND_DEFAULT_ANIMATION_SET = {com.galterix.fpolsinello.R.anim.right_in,
            com.galterix.fpolsinello.R.anim.squeeze_out,
            com.galterix.fpolsinello.R.anim.squeeze_in,
            com.galterix.fpolsinello.R.anim.right_out};

    protected Context context;
    protected FragmentManager fragmentManager;
    /**
     * Id of the view group passed to the constructor; every replace targets it.
     */
    protected int fragmentContainerId;
    ErrorScreen errorScreen;

    public HandsetFragmentManager(Context context, ViewGroup viewGroup, FragmentManager fragmentManager) {
        this.context = context;
        fragmentContainerId = viewGroup.getId();
        this.fragmentManager = fragmentManager;

        // The error screen is looked up under the container's parent, so the container must sit in
        // a ViewGroup whose subtree holds handset_error_screen.
        ViewGroup parent = (ViewGroup) viewGroup.getParent();
        errorScreen = (ErrorScreen) parent.findViewById(com.galterix.rewandroid.R.id.handset_error_screen);
    }

    public void popBackStack() {
        fragmentManager.popBackStack();
        // Runs the pop immediately, so isEmpty and later transactions see the updated stack.
        fragmentManager.executePendingTransactions();

        logState("Pop Back Stack");
    }

    public void popBackStack(AutoPlaceFragment placeFragment) {
        // Pops up to and including the entry named by the fragment's tag; it matches only if
        // replaceFragment pushed that fragment with addToBackStack true, and nothing is popped
        // when no entry has that name.
        fragmentManager.popBackStack(placeFragment.getFragmentTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.executePendingTransactions();

        logState("Pop fragment " + placeFragment.getFragmentTag());
    }

    /**
     * withClearView is ignored on handsets; this is just popBackStack(placeFragment).
     */
    public void popFragment(final AutoPlaceFragment placeFragment, boolean withClearView) {
        popBackStack(placeFragment);
    }

    /**
     * There is no separate floating stack here, so this pops the top entry of the shared stack.
     */
    public void popFloatingViewBackStack() {
        popBackStack();
    }

    public void restoreOnInstanceState(Bundle savedInstanceState) {
        // Not used on handhelds
    }

    public void saveOnInstanceState(Bundle outState) {
        // Not used on handhelds
    }

    public void clearBackStack() {
        // POP_BACK_STACK_INCLUSIVE pop up to and including the tag fragment
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.executePendingTransactions();
    }

    public void onBackPressed() {
        // Only clears the retained "ErrorEvent" from the event bus; it pops nothing itself.
        EventBus.getInstance().clearRetainedEvent("ErrorEvent");
    }

    public void onDestroy() {
    }

    public boolean isEmpty() {
        List<Fragment> fragments = fragmentManager.getFragments();

        // The support FragmentManager can return null here, which counts as empty.
        return (fragments == null || fragments.isEmpty());
    }

    public void replaceFragment(AutoPlaceFragment placeFragment, int[] animation, boolean addToBackStack) {
        String fragmentTag = placeFragment.getFragmentTag();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // animation must hold at least four entries, or applyAnimation throws
        // ArrayIndexOutOfBoundsException.
        applyAnimation(transaction, animation);

        if (addToBackStack) {
            // The tag doubles as the back-stack entry name, which popBackStack(AutoPlaceFragment)
            // relies on.
            transaction.addToBackStack(fragmentTag);
        }

        // The cast requires each AutoPlaceFragment passed in to be a support Fragment, otherwise
        // it throws ClassCastException.
        transaction.replace(fragmentContainerId, (Fragment) placeFragment, fragmentTag).commit();

        // commit is asynchronous; executing pending transactions leaves the new fragment attached
        // before this method returns.
        fragmentManager.executePendingTransactions();

        logState("Replace using " + fragmentTag);
    }

    protected void applyAnimation(FragmentTransaction transaction, int[] animation) {
        transaction.setCustomAnimations(animation[0], animation[1], animation[2], animation[3]);
    }

    public void initLandingView(AutoPlaceFragment landingFragment, AutoPlaceFragment searchBarFragment, boolean isTablet) {
        // The landing fragment gets no back-stack entry, so it is the bottom state; the search bar
        // then replaces it with an entry, so popping that entry returns to the landing view.
        // isTablet is unused.
        replaceFragment(landingFragment, FULLSCREEN_ANIMATION_SET, false);

        if (searchBarFragment != null) {
            replaceFragment(searchBarFragment, HAND_DEFAULT_ANIMATION_SET, true);
        }
    }

    public void removeFragment(AutoPlaceFragment placeFragment) {
        // Found by tag, so the fragment must currently be held by this manager under that tag.
        Fragment fragment = fragmentManager.findFragmentByTag(placeFragment.getFragmentTag());

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removal is not added to the back stack, so back cannot restore the fragment.
        transaction.remove(fragment).commit();
        fragmentManager.executePendingTransactions();
        logState("Remove " + placeFragment.getFragmentTag());
    }

    public void addToPrimaryView(AutoPlaceFragment placeFragment) {
        // Always recorded on the back stack.
        replaceFragment(placeFragment, HAND_DEFAULT_ANIMATION_SET, true);
    }

    public void addToSecondaryView(AutoPlaceFragment placeFragment, boolean addToBackStack) {
        // The secondary, tertiary, quadrary and hierarchy variants are identical: default
        // animation into the single container.
        replaceFragment(placeFragment, HAND_DEFAULT_ANIMATION_SET, addToBackStack);
    }

    public void addToTertiaryView(AutoPlaceFragment placeFragment, boolean addToBackStack) {
        replaceFragment(placeFragment, HAND_DEFAULT_ANIMATION_SET, addToBackStack);
    }

    public void addToQuadraryView(AutoPlaceFragment placeFragment, boolean addToBackStack) {
        replaceFragment(placeFragment, HAND_DEFAULT_ANIMATION_SET, addToBackStack);
    }

    public void addToHierarchyView(AutoPlaceFragment placeFragment, boolean addToBackStack) {
        replaceFragment(placeFragment, HAND_DEFAULT_ANIMATION_SET, addToBackStack);
    }

    public void addToFloatingView(AutoPlaceFragment placeFragment, boolean addToBackStack) {
        // The addToBackStack argument is ignored; the floating fragment is always pushed, so
        // popFloatingViewBackStack can remove it.
        replaceFragment(placeFragment, HAND_DEFAULT_ANIMATION_SET, true);
    }

    public void initFloatingView(AutoPlaceFragment placeFragment) {
        // With no back-stack entry, the fragment placed here cannot be popped away afterwards.
        replaceFragment(placeFragment, HAND_DEFAULT_ANIMATION_SET, false);
    }

    public void addToFullScreenView(AutoPlaceFragment placeFragment, boolean addToBackStack) {
        // Uses the fade-out-only set.
        replaceFragment(placeFragment, FULLSCREEN_ANIMATION_SET, addToBackStack);
    }

    public void addToFullScreenViewWithAnimation(AutoPlaceFragment placeFragment, boolean addToBackStack, int[] animation) {
        replaceFragment(placeFragment, animation, addToBackStack);
    }

    public void showErrorScreen() {
        errorScreen.show();
    }

    public void hideErrorScreen() {
        errorScreen.hide();
    }

    public int[] getDefaultAnimationSet() {
        // Returns the shared array itself, so a caller that writes into it changes the default for
        // every later call.
        return HAND_DEFAULT_ANIMATION_SET;
    }

    /**
     * Does nothing on handsets.
     */
    public void dismissPreviousViews(int newViewIndex, boolean isTablet) {

    }

    /**
     * Does nothing on handsets.
     */
    public void clearOverlappingContainers(AutoPlaceFragment placeFragment, boolean isTablet) {

    }

    /**
     * Empty, so the logState calls above have no effect.
     */
    public void logState(String purpose) {

    }
}
