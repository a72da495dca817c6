/*
 * Places fragments in the tablet layout, which has four stacked columns at positions 0–3 (primary,
 * secondary, tertiary, quadrary), a fullscreen container, a dashboard container and a floating
 * dialog. Adding to a column raises that column's elevation and dismisses that position and every
 * higher one. It can then record a named back stack entry, and it adds the fragment under the tag
 * "fragment tag::container id" before flushing pending transactions. The same tag form is rebuilt
 * by addToHierarchyView, scanThroughActiveContainer and dismissPreviousViews to find fragments and
 * back stack entries, so all adds must keep it. The constructor reuses an existing floating dialog
 * and TabletLayout when present. Back presses close fullscreen first, then the highest occupied
 * column.
 */
package com.galterix.rewandroid.managers.fragment_manager.tablet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.managers.fragment_manager.AutoPlaceFragment;
import com.galterix.rewandroid.managers.fragment_manager.handset.HandsetFragmentManager;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.ui.HubActivity;
import com.galterix.rewandroid.ui.compliance.EulaFragment_;
import com.galterix.rewandroid.util.DimenUtil;
import com.galterix.rewandroid.util.EulaUtil;
import com.galterix.rewandroid.views.tablet_layout.TabletFloatingView;
import com.galterix.rewandroid.views.tablet_layout.TabletFloatingView_;
import com.galterix.rewandroid.views.tablet_layout.TabletLayout;
import com.galterix.rewandroid.views.tablet_layout.TabletLayout_;

public class TabletFragmentManager extends HandsetFragmentManager {
    /**
     * The order is fixed: dashboard, fullscreen, then the four columns. setElevation depends on it
     * by adding 2 to a column position, so position 0 is index 2 (primary) and position 3 is index
     * 5 (quadrary).
     */
    private static final int[] TABLET_CONTAINER = {TabletLayout.DASHBOARD_CONTAINER, TabletLayout.FULLSCREEN_CONTAINER,
            TabletLayout.TABLET_PRIMARY_CONTAINER, TabletLayout.SECONDARY_CONTAINER, TabletLayout.TERTIARY_CONTAINER, TabletLayout.QUADRARY_CONTAINER};
    /**
     * Four animation resources in setCustomAnimations order: enter, exit, pop enter, pop exit.
     * dismissPreviousViews reads the four indices directly.
     */
    protected static final int[] TAB_DEFAULT_ANIMATION_SET = {R.anim.right_in, R.anim.right_out, R.anim.right_in, R.anim.right_out};
    /**
     * Used only for the floating dialog. Its exit and pop-enter squeeze instead of sliding right.
     */
    protected static final int[] TAB_FLOATING_ANIMATION_SET = {R.anim.right_in, R.anim.squeeze_out, R.anim.squeeze_in, R.anim.right_out};
    /**
     * Maps a container's view id to its position: -3 dashboard, -2 fullscreen, 0–3 the columns. It
     * is static, so all instances share it, and it is filled once by the static block.
     * clearOverlappingContainers reads it with -4 as the not-found default.
     */
    private static SparseIntArray containerIdMap = new SparseIntArray();
    /**
     * Either a dialog fragment found under the "floating_view" tag or a new one.
     */
    private TabletFloatingView tabletDialog;
    /**
     * Expected to be the container's first child view.
     */
    private TabletLayout tabletLayout;

    static {
        containerIdMap.put(com.galterix.rewandroid.R.id.tablet_dashboard_container, -3);
        containerIdMap.put(com.galterix.rewandroid.R.id.tablet_fullscreen_container, -2);
        containerIdMap.put(com.galterix.rewandroid.R.id.tablet_primary_container, 0);
        containerIdMap.put(com.galterix.rewandroid.R.id.tablet_secondary_container, 1);
        containerIdMap.put(com.galterix.rewandroid.R.id.tablet_tertiary_container, 2);
        containerIdMap.put(com.galterix.rewandroid.R.id.tablet_quadrary_container, 3);
    }

    public TabletFragmentManager(Context context, ViewGroup container, FragmentManager fragmentManager) {
        super(context, container, fragmentManager);

        // Looking up the "floating_view" tag lets a dialog that survived re-creation be reused
        // rather than built again beside it.
        Fragment tabletDialogFragment = fragmentManager.findFragmentByTag("floating_view");
        if (tabletDialogFragment != null && tabletDialogFragment instanceof TabletFloatingView) {
            tabletDialog = (TabletFloatingView) tabletDialogFragment;
        } else {
            tabletDialog = TabletFloatingView_.builder()
                    .build();
        }

        // Runs for both the reused and the new dialog, so the dialog always uses this manager's
        // FragmentManager.
        tabletDialog.setFragmentManager(fragmentManager);
        // If the container's first child is not a TabletLayout, a new layout is built and appended
        // to the container.
        View tabletView = container.getChildAt(0);
        if (tabletView != null && tabletView instanceof TabletLayout) {
            this.tabletLayout = (TabletLayout) tabletView;
        } else {
            this.tabletLayout = TabletLayout_.build(context);
            container.addView(tabletLayout);
        }
    }

    @Override
    public void addToPrimaryView(final AutoPlaceFragment primaryFragment) {
        // Position 0 makes dismissPreviousViews clear the primary column and every column above
        // it, so the new fragment replaces the whole stack. No back stack entry is recorded.
        setElevation(0);
        dismissPreviousViews(0, true);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        applyAnimation(fragmentTransaction, TAB_DEFAULT_ANIMATION_SET);
        fragmentTransaction.add(TabletLayout.TABLET_PRIMARY_CONTAINER, (Fragment) primaryFragment, primaryFragment.getFragmentTag() + "::" + TabletLayout.TABLET_PRIMARY_CONTAINER)
                .commit();
        // Flushing here puts the fragment in place before the method returns, so later lookups by
        // tag or id in the same call chain find it.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void addToSecondaryView(final AutoPlaceFragment secondaryFragment, boolean animate) {
        // The animate flag only decides whether a back stack entry is recorded; the slide
        // animation is applied either way. Dismissing position 1 first removes any tertiary and
        // quadrary fragments, then the old secondary one.
        setElevation(1);
        dismissPreviousViews(1, true);
        addToBackStack(secondaryFragment, animate, TabletLayout.SECONDARY_CONTAINER);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        applyAnimation(fragmentTransaction, TAB_DEFAULT_ANIMATION_SET);
        fragmentTransaction
                .add(TabletLayout.SECONDARY_CONTAINER, (Fragment) secondaryFragment, secondaryFragment.getFragmentTag() + "::" + TabletLayout.SECONDARY_CONTAINER)
                .commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void addToTertiaryView(final AutoPlaceFragment tertiaryFragment, boolean animate) {
        // Same sequence as addToSecondaryView, one position higher. Any quadrary fragment is
        // removed before the old tertiary one.
        setElevation(2);
        dismissPreviousViews(2, true);
        addToBackStack(tertiaryFragment, animate, TabletLayout.TERTIARY_CONTAINER);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        applyAnimation(fragmentTransaction, TAB_DEFAULT_ANIMATION_SET);
        fragmentTransaction.add(TabletLayout.TERTIARY_CONTAINER, (Fragment) tertiaryFragment, tertiaryFragment.getFragmentTag() + "::" + TabletLayout.TERTIARY_CONTAINER)
                .commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void addToQuadraryView(final AutoPlaceFragment quadraryFragment, boolean animate) {
        // Position 3 is the highest, so only the current quadrary fragment is dismissed.
        setElevation(3);
        dismissPreviousViews(3, true);
        addToBackStack(quadraryFragment, animate, TabletLayout.QUADRARY_CONTAINER);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        applyAnimation(fragmentTransaction, TAB_DEFAULT_ANIMATION_SET);
        fragmentTransaction
                .add(TabletLayout.QUADRARY_CONTAINER, (Fragment) quadraryFragment, quadraryFragment.getFragmentTag() + "::" + TabletLayout.QUADRARY_CONTAINER)
                .commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void addToFullScreenView(final AutoPlaceFragment fullscreenFragment, boolean animate) {
        // Neither elevation nor dismissal is applied, so the columns stay in place under the
        // fullscreen fragment.
        addToBackStack(fullscreenFragment, animate, TabletLayout.FULLSCREEN_CONTAINER);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        applyAnimation(fragmentTransaction, FULLSCREEN_ANIMATION_SET);
        fragmentTransaction.add(TabletLayout.FULLSCREEN_CONTAINER, (Fragment) fullscreenFragment, fullscreenFragment.getFragmentTag() + "::" + TabletLayout.FULLSCREEN_CONTAINER)
                .commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void addToFullScreenViewWithAnimation(final AutoPlaceFragment fullscreenFragment, boolean animate, int[] animation) {
        // Same as addToFullScreenView, but the caller supplies the animation array in the same
        // four-entry form as the other sets.
        addToBackStack(fullscreenFragment, animate, TabletLayout.FULLSCREEN_CONTAINER);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        applyAnimation(fragmentTransaction, animation);
        fragmentTransaction.add(TabletLayout.FULLSCREEN_CONTAINER, (Fragment) fullscreenFragment, fullscreenFragment.getFragmentTag() + "::" + TabletLayout.FULLSCREEN_CONTAINER)
                .commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void addToFloatingView(final AutoPlaceFragment floatingFragment, boolean animate) {
        // The dialog cannot be cancelled while a fullscreen fragment is showing, and can be
        // otherwise.
        if (tabletLayout.isFullscreenOccupied()) {
            tabletDialog.setCancelable(false);
        } else {
            tabletDialog.setCancelable(true);
        }
        tabletDialog.setFragment(floatingFragment, true, TAB_FLOATING_ANIMATION_SET, animate);
    }

    public void dismissTabletDialog() {
        tabletDialog.dismiss();
    }

    @Override
    public void initFloatingView(AutoPlaceFragment floatingFragment) {
        if (tabletLayout.isFullscreenOccupied()) {
            tabletDialog.setCancelable(false);
        } else {
            tabletDialog.setCancelable(true);
        }
        tabletDialog.setFragment(floatingFragment, true, TAB_FLOATING_ANIMATION_SET, false);
    }

    @Override
    public void popFloatingViewBackStack() {
        // Back handling for the dialog's own contents is left to the dialog.
        tabletDialog.onBackPressed();
    }

    @Override
    public void addToHierarchyView(final AutoPlaceFragment autoPlaceFragment, boolean animate) {
        //check in active containers if we have the fragment with the same tag then existing one have to be removed from the container
        if (!tabletLayout.isSecondaryContainerOccupied()) {
            // Only the column just below the free one is checked for a fragment with the same tag.
            Fragment existingFragment = fragmentManager.findFragmentByTag(autoPlaceFragment.getFragmentTag() + "::" + TabletLayout.TABLET_PRIMARY_CONTAINER);
            if (existingFragment != null) {
                forceEnterToContainer(autoPlaceFragment, existingFragment.getId(), animate);
            } else if (autoPlaceFragment.getMaximumContainer() >= 1) {
                addToSecondaryView(autoPlaceFragment, animate);
            } else {
                //fallback to scanning the active containers
                scanThroughActiveContainer(autoPlaceFragment, animate);
            }
        } else if (!tabletLayout.isTertiaryContainerOccupied()) {
            Fragment existingFragment = fragmentManager.findFragmentByTag(autoPlaceFragment.getFragmentTag() + "::" + TabletLayout.SECONDARY_CONTAINER);
            if (existingFragment != null) {
                forceEnterToContainer(autoPlaceFragment, existingFragment.getId(), animate);
            } else if (autoPlaceFragment.getMaximumContainer() >= 2) {
                addToTertiaryView(autoPlaceFragment, animate);
            } else {
                //fallback to scanning the active containers
                scanThroughActiveContainer(autoPlaceFragment, animate);
            }
        } else if (!tabletLayout.isQuadraryContainerOccupied()) {
            Fragment existingFragment = fragmentManager.findFragmentByTag(autoPlaceFragment.getFragmentTag() + "::" + TabletLayout.TERTIARY_CONTAINER);
            if (existingFragment != null) {
                forceEnterToContainer(autoPlaceFragment, existingFragment.getId(), animate);
            } else if (autoPlaceFragment.getMaximumContainer() >= 3) {
                addToQuadraryView(autoPlaceFragment, animate);
            } else {
                //fallback to scanning the active containers
                scanThroughActiveContainer(autoPlaceFragment, animate);
            }
        } else {
            //fallback to scanning the active containers
            scanThroughActiveContainer(autoPlaceFragment, animate);
        }
    }

    /**
     * @param autoPlaceFragment for which we need to remove correspondingly.
     */
    @Override
    public void removeFragment(AutoPlaceFragment autoPlaceFragment) {
        // A fragment whose container id is primary, or not a column, gives position 0 and nothing
        // is dismissed, so the primary fragment is never removed here. Positions 1–3 dismiss that
        // column and all above it, and pop their back stack entries.
        int position = 0;
        Fragment fragment = (Fragment) autoPlaceFragment;
        if (fragment.getId() == TabletLayout.TABLET_PRIMARY_CONTAINER) {
            position = 0;
        } else if (fragment.getId() == TabletLayout.SECONDARY_CONTAINER) {
            position = 1;
        } else if (fragment.getId() == TabletLayout.TERTIARY_CONTAINER) {
            position = 2;
        } else if (fragment.getId() == TabletLayout.QUADRARY_CONTAINER) {
            position = 3;
        } else {
            position = 0;
        }
        if (position != 0) {
            dismissPreviousViews(position, true);
        }
    }

    private void scanThroughActiveContainer(AutoPlaceFragment autoPlaceFragment, boolean animate) {
        // Checks all six containers in TABLET_CONTAINER order and keeps going after a match, so
        // each column holding the tag gets its own re-add. Matches in the dashboard or fullscreen
        // containers do nothing in forceEnterToContainer.
        for (int activeContainer : TABLET_CONTAINER) {
            Fragment existingFragment = fragmentManager.findFragmentByTag(autoPlaceFragment.getFragmentTag() + "::" + activeContainer);
            if (existingFragment != null) {
                forceEnterToContainer(autoPlaceFragment, existingFragment.getId(), animate);
            }
        }
    }

    private void forceEnterToContainer(final AutoPlaceFragment autoPlaceFragment, int position, boolean animate) {
        // position holds a container view id, not a 0–3 index. Any id not listed in the switch
        // does nothing.
        switch (position) {
        case com.galterix.rewandroid.R.id.tablet_primary_container:
            addToPrimaryView(autoPlaceFragment);
            break;
        case com.galterix.rewandroid.R.id.tablet_quadrary_container:
            addToQuadraryView(autoPlaceFragment, animate);
            break;
        case com.galterix.rewandroid.R.id.tablet_secondary_container:
            addToSecondaryView(autoPlaceFragment, animate);
            break;
        case com.galterix.rewandroid.R.id.tablet_tertiary_container:
            addToTertiaryView(autoPlaceFragment, animate);
            break;
        }
    }

    @Override
    public void saveOnInstanceState(Bundle outState) {
        //Detach the fragment held by each container

        for(int containerId: TABLET_CONTAINER){
            Fragment fragment = fragmentManager.findFragmentById(containerId);
            if(fragment != null){
                fragmentManager.beginTransaction().detach(fragment).commit();
            }
        }
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void restoreOnInstanceState(Bundle savedState) {
        //Attach all the containers.
        for(int containerId: TABLET_CONTAINER){
            Fragment fragment = fragmentManager.findFragmentById(containerId);
            if(fragment != null && fragment.isDetached()){
                // Only fragments detached by saveOnInstanceState are reattached.
                // commitAllowingStateLoss lets the commit go through even if the activity's state
                // has already been saved.
                fragmentManager.beginTransaction().attach(fragment).commitAllowingStateLoss();
            }
        }
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // animate false means the matching back stack entries are left in place. The primary
        // column is never dismissed by a back press.
        if (tabletLayout.isFullscreenOccupied()) {
            dismissFullScreen();
        } else if (tabletLayout.isQuadraryContainerOccupied()) {
            dismissPreviousViews(3, false);
        } else if (tabletLayout.isTertiaryContainerOccupied()) {
            dismissPreviousViews(2, false);
        } else if (tabletLayout.isSecondaryContainerOccupied()) {
            dismissPreviousViews(1, false);
        }
    }


    @Override
    public void onDestroy() {
        // Cleanup is delegated to the layout.
        tabletLayout.onDestroy();
    }

    @Override
    public void clearBackStack() {
        // No tablet-specific behavior is added.
        super.clearBackStack();
    }

    private void addToBackStack(AutoPlaceFragment autoPlaceFragment, boolean animate, int position) {
        if (animate) {
            // Commits an empty transaction only to record a back stack entry named "tag::container
            // id", which dismissPreviousViews later finds by name. When animate is false, nothing
            // is recorded.
            fragmentManager.beginTransaction().addToBackStack(autoPlaceFragment.getFragmentTag() + "::" + position).commit();
        }
    }

    @Override
    public void dismissPreviousViews(int position, boolean animate) {
        // Positions above 3 end the recursion.
        if(position > 3){
            return;
        }
        // Recursing first removes the higher columns before this one, deepest first. Example for
        // position 1: calls for 2, 3 and 4 run, 4 returns, then quadrary, tertiary and secondary
        // are removed if occupied. A negative position such as -3 recurses up through 0, so it
        // clears the primary column too, while the negative positions themselves hit the default
        // case.
        dismissPreviousViews(position + 1, animate);
        int id = -1;
        int backstackId = TabletLayout.TABLET_PRIMARY_CONTAINER;
        switch (position) {
        case 0:
            // An empty column returns here, but only after the higher positions have already been
            // handled by the recursion.
            if (tabletLayout.isPrimaryContainerOccupied()) {
                id = (TabletLayout.TABLET_PRIMARY_CONTAINER);
                backstackId = TabletLayout.TABLET_PRIMARY_CONTAINER;
            } else {
                //nothing happen
                return;
            }
            break;
        case 1:
            if (tabletLayout.isSecondaryContainerOccupied()) {
                id = (TabletLayout.SECONDARY_CONTAINER);
                backstackId = (TabletLayout.SECONDARY_CONTAINER);
            } else {
                //nothing happen
                return;
            }
            break;
        case 2:
            if (tabletLayout.isTertiaryContainerOccupied()) {
                id = (TabletLayout.TERTIARY_CONTAINER);
                backstackId = (TabletLayout.TERTIARY_CONTAINER);
            } else {
                //nothing happen
                return;
            }
            break;
        case 3:
            if (tabletLayout.isQuadraryContainerOccupied()) {
                id = (TabletLayout.QUADRARY_CONTAINER);
                backstackId = (TabletLayout.QUADRARY_CONTAINER);
            } else {
                //nothing happen
                return;
            }
            break;
        default:
            return;
        }
        // The fragment in the container must implement AutoPlaceFragment, because of this cast.
        AutoPlaceFragment existingAutoPlaceFragment = (AutoPlaceFragment) fragmentManager
                .findFragmentById(id);
        // Removal always uses the default animation set, whatever the animate flag says.
        fragmentManager.beginTransaction().setCustomAnimations(TAB_DEFAULT_ANIMATION_SET[0], TAB_DEFAULT_ANIMATION_SET[1], TAB_DEFAULT_ANIMATION_SET[2], TAB_DEFAULT_ANIMATION_SET[3]).remove((Fragment) existingAutoPlaceFragment)
                .commit();
        // With animate true, every back stack entry named "tag::container id" for the removed
        // fragment is popped, inclusive of that entry.
        if (animate) {
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                if (fragmentManager.getBackStackEntryAt(i).getName()
                        .equals(existingAutoPlaceFragment.getFragmentTag() + "::" + backstackId)) {
                    fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(i).getName(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

            }
        }
        fragmentManager.executePendingTransactions();
    }

    private void dismissFullScreen() {
        // Only the fullscreen fragment is removed; no back stack entry is popped here.
        Fragment fullscreenFragment = fragmentManager.findFragmentById(TabletLayout.FULLSCREEN_CONTAINER);
        if (fullscreenFragment != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(FULLSCREEN_ANIMATION_SET[0],
                            FULLSCREEN_ANIMATION_SET[1],
                            FULLSCREEN_ANIMATION_SET[2],
                            FULLSCREEN_ANIMATION_SET[3])
                    .remove(fullscreenFragment)
                    .commit();
            fragmentManager.executePendingTransactions();
        }
    }

    private void addDefaultView(REWContext hubContext, boolean animate) {
        // When the EULA must be shown, it goes fullscreen and the default results fragment is not
        // added at all.
        if (EulaUtil.shouldShowEula(hubContext.getFeed(), context)) {
            startEULAFragment(hubContext);
        } else {
            // Clears the primary column and everything above it before the default fragment goes
            // in.
            dismissPreviousViews(0, false);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (animate) {
                applyAnimation(fragmentTransaction, TAB_DEFAULT_ANIMATION_SET);
            } else {
                applyAnimation(fragmentTransaction, NO_ANIMATION_SET);
            }
            // The fixed tag "list_results_fragment::primary id" follows the same tag form that
            // addToHierarchyView looks up.
            fragmentTransaction.add(TabletLayout.TABLET_PRIMARY_CONTAINER,
                    DefaultFragment.build(hubContext),
                    "list_results_fragment" + "::" + TabletLayout.TABLET_PRIMARY_CONTAINER)
                    .commit();
            fragmentManager.executePendingTransactions();
        }
    }

    private void startEULAFragment(REWContext hubContext) {
        // Passing animate true records a back stack entry for the EULA under the fullscreen
        // container id.
        addToFullScreenView(EulaFragment_.builder()
                .feed(hubContext.getFeed())
                .style(hubContext.getStyle())
                .device(hubContext.getDevice())
                .build(), true);
    }

    @Override
    public void clearOverlappingContainers(final AutoPlaceFragment autoPlaceFragment, boolean animate) {
        Fragment fragment = (Fragment) autoPlaceFragment;
        // The fragment's view must already exist, or getView() fails here.
        ViewGroup parent = (ViewGroup) fragment.getView().getParent();
        if (parent != null) {
            int containerId = containerIdMap.get(parent.getId(), -4);
            if (containerId != -4) {
                // Example for a fragment in secondary (position 1). With animate true, positions
                // 1–3 are dismissed, including the fragment itself. With animate false, the
                // position becomes 2, so the fragment stays and only tertiary and quadrary are
                // cleared. A dashboard parent (-3) clears the primary column and all above it.
                if (!animate) {
                    containerId++;
                }
                // Always passes true, so the dismissed columns' back stack entries are popped.
                dismissPreviousViews(containerId,true);
            }
        }
    }

    @Override
    public void showErrorScreen() {
        // Delegated to the layout.
        tabletLayout.showErrorScreen();
    }

    @Override
    public void hideErrorScreen() {
        tabletLayout.hideErrorScreen();
    }

    @Override
    public int[] getDefaultAnimationSet() {
        // Callers receive the same array object the class uses.
        return TAB_DEFAULT_ANIMATION_SET;
    }

    @Override
    public void initLandingView(AutoPlaceFragment autoPlaceFragment, AutoPlaceFragment detailsFragment, boolean animate) {
        // Setting cancelable to true first lets the dialog be dismissed even if it was locked by a
        // fullscreen fragment.
        if (tabletDialog.isVisible()) {
            tabletDialog.setCancelable(true);
            tabletDialog.dismiss();
        }
        if (tabletLayout.isFullscreenOccupied()) {
            Fragment presentFragment = fragmentManager.findFragmentById(TabletLayout.FULLSCREEN_CONTAINER);
            // This removal is committed but not flushed until one of the later
            // executePendingTransactions calls.
            fragmentManager.beginTransaction()
                    .remove(presentFragment)
                    .commit();
        }
        // Captured before any add, so it shows whether the primary column held a fragment when the
        // method started.
        Fragment defaultFragment = fragmentManager.findFragmentById(TabletLayout.TABLET_PRIMARY_CONTAINER);
        // If the dashboard is already occupied, nothing is added to it and the method goes
        // straight to the default-fragment check.
        if (!tabletLayout.isDashBoardContainerOccupied()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (animate) {
                applyAnimation(fragmentTransaction, TAB_DEFAULT_ANIMATION_SET);
            } else {
                applyAnimation(fragmentTransaction, NO_ANIMATION_SET);
            }
            fragmentTransaction
                    .add(TabletLayout.DASHBOARD_CONTAINER, (Fragment) autoPlaceFragment, autoPlaceFragment.getFragmentTag());
            if (detailsFragment != null) {
                // The details fragment goes into the primary column in the same transaction as the
                // dashboard fragment. The method then returns, so the default results view is
                // skipped.
                fragmentTransaction.add(TabletLayout.TABLET_PRIMARY_CONTAINER, (Fragment) detailsFragment, detailsFragment.getFragmentTag())
                        .commit();
                // With false, addToBackStack records no entry.
                addToBackStack(detailsFragment,false, TabletLayout.TABLET_PRIMARY_CONTAINER);
                fragmentManager.executePendingTransactions();
                return;
            }
            fragmentTransaction.commit();
            addToBackStack(autoPlaceFragment,false, TabletLayout.DASHBOARD_CONTAINER);
            fragmentManager.executePendingTransactions();
        }
        // Reached when the dashboard was already occupied, or when no details fragment was given.
        // The default results view is added only if the primary column was empty at the start.
        if (defaultFragment == null) {
            REWContext hubContext = REWContext.getInstance();
            addDefaultView(hubContext, false);
        }
    }

    private void setElevation(int position) {
        // position + 2 skips the dashboard and fullscreen entries. Example: position 1 gives
        // TABLET_CONTAINER[3], the secondary container, which is raised to 5dp converted to
        // pixels. The context must be a HubActivity for this cast to work.
        int viewId = TABLET_CONTAINER[position + 2];
        if (((HubActivity) context).findViewById(viewId) instanceof ViewGroup) {
            ViewCompat.setElevation(((ViewGroup) ((HubActivity) context).findViewById(viewId)), DimenUtil.convertDpToPx(5));
        }
    }
}
