package com.galterix.formlibrary.ui.form.subform.map;

import android.os.Bundle;

import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;
import com.galterix.formlibrary.model.form.field.dynamic.MapField;
import com.galterix.formlibrary.ui.form.FormFragment;

/**
 * Builds a MapFormFragment. Both the form type and the invoking map field are required when
 * injecting.
 */
public final class MapFormFragmentBuilder {
    private final Bundle mArguments;

    private static final ParcelerArgsBundler bundler = new ParcelerArgsBundler();

    /**
     * Puts the given arguments into the arguments Bundle.
     */
    public MapFormFragmentBuilder(FormFragment.FormType type, MapField field) {
        mArguments = new Bundle();
        mArguments.putSerializable("formType", type);
        // injectArguments checks this flag key rather than "invokingMapField". The field goes
        // through the Parceler bundler, so both keys must match the reads below.
        mArguments.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.invokingMapField", true);
        bundler.put("invokingMapField", field, mArguments);
    }

    /**
     * Injects the arguments of this Fragments arguments Bundle into the fields of
     * this {@link MapFormFragment}. If some arguments are missing
     * or if some arguments have the wrong type, then an
     * {@link IllegalStateException} will be thrown.
     *
     * @param mapFormFragment The {@link MapFormFragment} instance with bundled arguments
     */
    public static final void injectArguments(MapFormFragment mapFormFragment) {
        // A missing Bundle, form type or map field throws IllegalStateException. The type is
        // passed through setFormType instead of being written to a field.
        Bundle args = mapFormFragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        }
        String key = "formType";
        if (!args.containsKey(key)) {
            throw new IllegalStateException("required argument formType is not set");
        }
        mapFormFragment.setFormType((FormFragment.FormType) args.getSerializable(key));
        key = "com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.invokingMapField";
        if (!args.containsKey(key)) {
            throw new IllegalStateException("required argument invokingMapField is not set");
        }
        mapFormFragment.invokingMapField = bundler.get("invokingMapField", args);
    }

    public MapFormFragment build() {
        MapFormFragment mapFormFragment = new MapFormFragment();
        // Every fragment built from this builder shares the same Bundle instance.
        mapFormFragment.setArguments(mArguments);
        return mapFormFragment;
    }
}
