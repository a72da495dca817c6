/*
 * Subclass of MortgageForm that restores listingPrice and a string map called params from the
 * fragment's arguments before super.onCreate. It inflates fragment_mortgage_form when the
 * superclass supplies no view. The map passes through the bundle wrapped with Parceler:
 * FragmentBuilder_.params wraps it and injectFragmentArguments_ unwraps it under the same key.
 */
package com.galterix.rewandroid.ui.mortgage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MortgageForm_
    extends MortgageForm
    implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ here only injects arguments; this class registers no listener on the notifier.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when contentView_ is null.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view.
            contentView_ = inflater.inflate(com.galterix.fpolsinello.R.layout.fragment_mortgage_form, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MortgageForm_.FragmentBuilder_ builder() {
        return new MortgageForm_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("listingPrice")) {
                listingPrice = args_.getString("listingPrice");
            }
            if (args_.containsKey("params")) {
                // Parcels.unwrap reverses the wrap done by the builder, and the result is cast to
                // Map<String, String>.
                params = ((Map<String, String> ) org.parceler.Parcels.unwrap(args_.getParcelable("params")));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MortgageForm_.FragmentBuilder_, MortgageForm>
    {


        @Override
        public MortgageForm build() {
            MortgageForm_ fragment_ = new MortgageForm_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MortgageForm_.FragmentBuilder_ listingPrice(String listingPrice) {
            args.putString("listingPrice", listingPrice);
            return this;
        }

        public MortgageForm_.FragmentBuilder_ params(Map<String, String> params) {
            // Parceler wraps the map so that it can be stored as a parcelable in the bundle.
            args.putParcelable("params", org.parceler.Parcels.wrap(params));
            return this;
        }

    }

}
