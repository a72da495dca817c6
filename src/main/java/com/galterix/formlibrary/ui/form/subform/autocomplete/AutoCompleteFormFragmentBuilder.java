package com.galterix.formlibrary.ui.form.subform.autocomplete;

import android.os.Bundle;

import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;
import com.galterix.formlibrary.model.form.field.dynamic.DetailField;
import com.galterix.formlibrary.ui.form.FormFragment;

/**
 * Builds an AutoCompleteFormFragment from the invoking detail field alone; no form type is stored.
 */
public final class AutoCompleteFormFragmentBuilder {
    private final Bundle mArguments;

    private static final ParcelerArgsBundler bundler = new ParcelerArgsBundler();

    /**
     * Puts the given arguments into the arguments Bundle.
     */
    public AutoCompleteFormFragmentBuilder(DetailField field) {
        mArguments = new Bundle();
        // injectArguments checks for this flag key. The field itself is read back through the
        // bundler under "invokingDetailField", so both keys must stay in step.
        mArguments.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.invokingDetailField",
            true);
        bundler.put("invokingDetailField", field, mArguments);
    }

    /**
     * Injects the arguments of this Fragments arguments Bundle into the fields of
     * this {@link AutoCompleteFormFragment}. If some arguments are missing
     * or if some arguments have the wrong type, then an
     * {@link IllegalStateException} will be thrown.
     *
     * @param autoCompleteFormFragment The {@link AutoCompleteFormFragment} instance with bundled arguments
     */
    public static final void injectArguments(AutoCompleteFormFragment autoCompleteFormFragment) {
        Bundle args = autoCompleteFormFragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        }
        // formType is optional here. The builder never stores it, so setFormType is only called if
        // the key was added to the arguments some other way.
        String key = "formType";
        if (args != null && args.containsKey(key)) {
            autoCompleteFormFragment.setFormType((FormFragment.FormType) args.getSerializable(key));
        }
        key = "com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.invokingDetailField";
        if (!args.containsKey(key)) {
            throw new IllegalStateException("required argument invokingDetailField is not set");
        }
        autoCompleteFormFragment.invokingDetailField = bundler.get("invokingDetailField", args);

    }

    public AutoCompleteFormFragment build() {
        AutoCompleteFormFragment autoCompleteFormFragment = new AutoCompleteFormFragment();
        // Every fragment built from this builder shares the same Bundle instance.
        autoCompleteFormFragment.setArguments(mArguments);
        return autoCompleteFormFragment;
    }
}
