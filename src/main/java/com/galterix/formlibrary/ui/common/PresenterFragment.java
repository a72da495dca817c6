package com.galterix.formlibrary.ui.common;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.galterix.formlibrary.R;
import com.galterix.formlibrary.presenter.common.BasePresenter;
import com.galterix.formlibrary.state.common.BaseState;
import com.galterix.formlibrary.utils.DialogUtil;
import com.galterix.formlibrary.utils.DrawableUtil;

import org.parceler.Parcels;

/**
 * Base fragment that ties a presenter of type T to a persisted state of type S. onCreate takes the
 * state from the saved Bundle under getStateKey, or from getDefaultState when none was saved.
 * onSaveInstanceState writes the presenter's current state under the same key, and onDestroyView
 * copies it into the state field before destroying the presenter. Resume and pause are forwarded
 * to the presenter, which is null until a subclass assigns it, so every forward checks for null.
 */
public abstract class PresenterFragment<T extends BasePresenter, S extends BaseState> extends BaseFragment implements PresenterView {

    public abstract String getStateKey();
    public abstract S getDefaultState();

    protected T presenter;
    protected S state;
    /**
     * Only the most recently shown snackbar is kept, so hideError dismisses that one alone.
     */
    Snackbar snackbar = null;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey(getStateKey())) {
            Parcelable parceledState = savedInstanceState.getParcelable(getStateKey());
            state = Parcels.unwrap(parceledState);
        } else {
            //state not found init
            state = getDefaultState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        if(presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Keeps the presenter's last state in the field, so it carries over to the next view
            // of this same fragment instance, where onCreate does not run again.
            state = (S) presenter.getCurState();
            presenter.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            BaseState curState = presenter.getCurState();
            Parcelable state = Parcels.wrap(curState);
            // Without a presenter nothing is stored, and the next onCreate falls back to
            // getDefaultState.
            outState.putParcelable(getStateKey(), state);
        }
    }

    @Override
    public void showError(String message) {
        // Needs the fragment's view to exist, so this only works while the view is alive.
        snackbar = Snackbar.make(getView(), message,
                Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    @Override
    public void hideError() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * With useDialog false the child is passed to the enclosing BaseDialogFragment's setView; if
     * the parent is not one, the call does nothing.
     */
    protected void navigateTo(BaseFragment frag, boolean useDialog) {
        if (useDialog) {
            // Dialog settings: back press dismisses, canCancelFragment off, default styling,
            // dimming left on, no fade; the background colour is passed as the resource id written
            // as a decimal string.
            BaseDialogFragment fragment = new BaseDialogFragmentBuilder(true, false).useDefault(true).backgroundColor(String.valueOf(R.color.grey_200)).disableDim(false).fadeAnimation(false).build();
            fragment.show(getActivity().getSupportFragmentManager(),BaseDialogFragment.Companion.getTAG());
            // Runs the show transaction now so the dialog is attached before setView places the
            // child fragment in it.
            getActivity().getSupportFragmentManager().executePendingTransactions();
            fragment.setView(frag, false);
        } else if (getParentFragment() instanceof BaseDialogFragment) {
            ((BaseDialogFragment)getParentFragment()).setView(frag, true);
        }
    }

    protected void setContainerCorners(View contentView) {
        setContainerCorners(contentView, true);
    }

    /**
     * Picks a corner drawable id from DialogUtil, tints it with the view's current solid
     * background colour, or transparent when the background is not a ColorDrawable, and installs
     * it as the new background.
     */
    protected void setContainerCorners(View contentView, Boolean addPaddingBottom) {
        int cornersRadiusRoundBottom = DialogUtil.getCorrectCornersBottom(getActivity(), true, 700);
        Integer backColor = ContextCompat.getColor(getContext(), android.R.color.transparent);
        Drawable back = contentView.getBackground();
        if ( back instanceof ColorDrawable) {
            //get the color
            backColor = ((ColorDrawable) back).getColor();
        }

        // Bottom padding is added only for the bottom-rounded drawable; setPadding also zeroes the
        // left, top and right padding.
        if (addPaddingBottom && cornersRadiusRoundBottom == R.drawable.background_dialog_round_only_bottom) {
            contentView.setPadding(0,0,0, (int)getResources().getDimension(R.dimen.spacing_large));
        }
        Drawable backRes = ContextCompat.getDrawable(getContext(), cornersRadiusRoundBottom);
        DrawableUtil.setTintOnContentBackground(backRes, backColor, getContext());
        contentView.setBackground(backRes);
    }
}
