package com.hannesdorfmann.fragmentargs;

import com.galterix.formlibrary.ui.common.BaseDialogFragment;
import com.galterix.formlibrary.ui.common.BaseDialogFragmentBuilder;
import com.galterix.formlibrary.ui.form.subform.SubFormFragment;
import com.galterix.formlibrary.ui.form.subform.SubFormFragmentBuilder;
import com.galterix.formlibrary.ui.form.subform.autocomplete.AutoCompleteFormFragment;
import com.galterix.formlibrary.ui.form.subform.autocomplete.AutoCompleteFormFragmentBuilder;
import com.galterix.formlibrary.ui.form.subform.map.MapFormFragment;
import com.galterix.formlibrary.ui.form.subform.map.MapFormFragmentBuilder;

/**
 * The injector that FragmentArgs.inject looks up by this name: it hands each fragment that has a
 * FragmentArgs builder to that builder's injectArguments. Other fragments are left as they are.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {

    @Override
    public void inject(Object target) {
        if (target instanceof BaseDialogFragment) {
            BaseDialogFragmentBuilder.injectArguments((BaseDialogFragment) target);
        } else if (target instanceof SubFormFragment) {
            SubFormFragmentBuilder.injectArguments((SubFormFragment) target);
        } else if (target instanceof AutoCompleteFormFragment) {
            AutoCompleteFormFragmentBuilder.injectArguments((AutoCompleteFormFragment) target);
        } else if (target instanceof MapFormFragment) {
            MapFormFragmentBuilder.injectArguments((MapFormFragment) target);
        }
    }
}
