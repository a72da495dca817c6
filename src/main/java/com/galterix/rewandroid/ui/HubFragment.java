/*
 * Base for hub screens: it holds the host HubActivity, applies the current Style to the toolbar,
 * status bar and progress dialog, and drops Rx subscriptions when paused. onAttach captures the
 * host, and onResume fetches its fragment manager, runs initialSetup and syncs the status bar.
 * onPause dismisses the dialog and clears the disposables. Subclasses implement applyStyle, and
 * may supply getToolbarTitle and call afterViewBinding once their views are bound.
 */
package com.galterix.rewandroid.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.managers.fragment_manager.AutoPlaceFragment;
import com.galterix.rewandroid.managers.fragment_manager.handset.HandsetFragmentManager;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.util.dialog.REWProgressDialog;
import com.rey.material.widget.ImageView;

import io.reactivex.disposables.CompositeDisposable;

public abstract class HubFragment extends Fragment implements AutoPlaceFragment {
    public Toolbar toolbar;
    public TextView action_bar_title;
    public CardView card_view;

    protected HandsetFragmentManager rewFragmentManager;
    /**
     * Stays null if the fragment is attached to any other context. onResume dereferences it, so
     * the fragment needs a HubActivity host.
     */
    protected HubActivity hub = null;
    Handler fragmentHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared in onPause rather than disposed, so subclasses can add fresh subscriptions on the
     * next onResume.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    // Style & theming
    protected REWProgressDialog rewProgressDialog;

    protected Style style;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof HubActivity) hub = (HubActivity)context;
    }

    @Override
    public void onResume() {
        super.onResume();
        rewFragmentManager = hub.getRewFragmentManager();
        initialSetup();
        // Update status bar color to match the current Style
        if (getStyle() != null && getStyle().getNavbar() != null && getStyle().getNavbar().getStatusBarColor() != null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                hub.getWindow().getStatusBarColor() != getStyle().getNavbar().getStatusBarColor())
                hub.setStatusBarColor(getStyle().getNavbar().getStatusBarColor());
    }

    @Override
    public void onPause(){
        dismissProgressDialog();
        compositeDisposable.clear();
        super.onPause();
    }

    /**
     * Does nothing unless getToolbarTitle returns non-null. When it does, style and its navbar
     * must be set, action_bar_title must exist if a title color is given, and toolbar must exist
     * on Lollipop or later, since none of these is null-checked here.
     */
    protected void afterViewBinding(){
        if (getToolbarTitle() != null){
            setTitle(getToolbarTitle());
            Integer textColor = getStyle().getNavbar().getTitleColor();
            if (textColor != null) {
                action_bar_title.setTextColor(textColor);
            }
            Integer iconColor = getStyle().getNavbar().getIconColor();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && toolbar.getNavigationIcon() != null  &&iconColor != null) {
                toolbar.getNavigationIcon().setTint(iconColor);
            }
        }
    }
    /**
     * Returning null, as here, makes afterViewBinding skip all title styling.
     */
    public String getToolbarTitle() {
        return null;
    }

    protected Style getStyle() {
        return style;
    }

    protected void setStyle(Style style) {
        this.style = style;
    }

    /**
     * The new style is stored before updateStyle runs, so it stays in place even when a
     * NullPointerException from styling is caught and only printed.
     */
    public void onNewTheme(Style newTheme) {
        try {
            setStyle(newTheme);
            updateStyle();
        } catch (NullPointerException ne) {
            System.out.println("onNewTheme crash");
        }
    }

    /**
     * A missing view or toolbar only skips the toolbar styling, and applyStyle runs regardless. A
     * null style throws on the navbar check.
     */
    protected void updateStyle() {
        Toolbar toolbar = null;
        View inflatedView = getView();
        if (inflatedView != null) {
            toolbar = (Toolbar) inflatedView.findViewById(R.id.activity_toolbar);
        }
        if (getStyle().getNavbar() != null) {
            hub.setStatusBarColor(getStyle().getNavbar().getStatusBarColor());

            if (toolbar != null) {
                hub.setActionBarStyles(toolbar, getStyle().getNavbar());
            }
        }
        applyStyle();
    }

    public abstract void applyStyle();


    /**
     * Built lazily and only once from the style's dialog settings, so a later theme change does
     * not rebuild it.
     */
    protected void setREWProgressDialog() {
        if (rewProgressDialog == null) {
            rewProgressDialog = new REWProgressDialog(getContext(), getStyle().getDialog());
            rewProgressDialog.create();
        }
    }

    /**
     * This helper and the show helper below do nothing until setREWProgressDialog has created the
     * dialog.
     */
    protected void showCompleteTaskDialog(int stringResId) {
        if (rewProgressDialog != null) rewProgressDialog.completeTask(hub.getString(stringResId));
    }

    protected void showProgressTaskDialog(int stringResId) {
        if (rewProgressDialog != null) rewProgressDialog.show(hub.getString(stringResId));
    }

    protected void dismissProgressDialog() {
        if (rewProgressDialog != null) rewProgressDialog.dismiss();
    }

    public void setTitle(String title) {
        if (action_bar_title != null) {
                action_bar_title.setText(title);
               }
    }

    public void setIcon(ImageView icon, int resId){
        if (icon == null) return;
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(resId);
    }

    /**
     * Toolbar setup happens only once the view exists and contains activity_toolbar. The toolbar
     * is installed as the support action bar before the show, back-button and hide-title calls.
     */
    protected void initialSetup() {
        Toolbar toolbar = null;
        View inflatedView = getView();
        if (inflatedView != null) {
            toolbar = (Toolbar) inflatedView.findViewById(R.id.activity_toolbar);
        }

        if (toolbar != null) {
            hub.setCardView(card_view, false);
            hub.setSupportActionBar(toolbar);
            hub.showActionBar();
            hub.setActionBarBackButton();
            hub.hideActionBarTitle();

            if (getStyle() != null && getStyle().getNavbar() != null) {
                hub.setActionBarStyles(toolbar, getStyle().getNavbar());
            }

        }

        // The dialog needs a style, so it is created on the first resume after one has been set.
        if (getStyle() != null) setREWProgressDialog();
    }
}
