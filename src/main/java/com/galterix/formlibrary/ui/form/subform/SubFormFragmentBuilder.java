package com.galterix.formlibrary.ui.form.subform;

import android.os.Bundle;

import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;
import com.galterix.formlibrary.model.form.field.dynamic.DetailField;
import com.galterix.formlibrary.ui.form.FormFragment;

/**
 * Builds a SubFormFragment whose arguments carry both the form type and the invoking detail field.
 */
public final class SubFormFragmentBuilder {
    private final Bundle mArguments;

    private static final ParcelerArgsBundler bundler = new ParcelerArgsBundler();

    /**
     * Puts the given arguments into the arguments Bundle.
     */
    public SubFormFragmentBuilder(FormFragment.FormType type, DetailField field) {
        // The boolean flag key is what injectArguments checks for. The field itself is stored by
        // the Parceler bundler under "invokingDetailField", so both puts are needed.
        mArguments = new Bundle();
        mArguments.putSerializable("formType", type);
        mArguments.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.invokingDetailField",
            true);
        bundler.put("invokingDetailField", field, mArguments);
    }

    /**
     * Injects the arguments of this Fragments arguments Bundle into the fields
     * of this {@link SubFormFragment}. If some arguments are missing
     * or if some arguments have the wrong type, then an
     * {@link IllegalStateException} will be thrown.
     *
     * @param subFormFragment The {@link SubFormFragment} instance with bundled arguments
     */
    public static final void injectArguments(SubFormFragment subFormFragment) {
        // Throws IllegalStateException if the fragment was not created through build() or if
        // either entry is missing. A null type still passes, because its key is present.
        Bundle args = subFormFragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        }
        String key = "formType";
        if (!args.containsKey(key)) {
            throw new IllegalStateException("required argument formType is not set");
        }
        subFormFragment.formType = (FormFragment.FormType) args.getSerializable(key);
        key = "com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.invokingDetailField";
        if (!args.containsKey(key)) {
            throw new IllegalStateException("required argument invokingDetailField is not set");
        }
        subFormFragment.invokingDetailField = bundler.get("invokingDetailField", args);
    }

    public SubFormFragment build() {
        SubFormFragment subFormFragment = new SubFormFragment();
        // Every fragment built from this builder shares the same Bundle instance.
        subFormFragment.setArguments(mArguments);
        return subFormFragment;
    }
}
