/*
 * Supplies the form fragments with an EventBus, a FormColorSchemeModule and an
 * AutoCompleteService, all obtained from one FormModule. The Builder takes the module, and the
 * constructor wires one provider per binding. Each inject method then pulls values from those
 * providers into the fragment through its members injector. Every provider is wrapped in
 * DoubleCheck, so each binding is created once per component, on first use, and the same instance
 * goes to every fragment.
 */
package com.galterix.rewandroid.dagger;

import android.app.Application;

import com.galterix.formlibrary.presenter.form.subform.AutoCompleteService;
import com.galterix.formlibrary.testrun.dagger.FormColorSchemeModule;
import com.galterix.formlibrary.ui.form.FormFragment;
import com.galterix.formlibrary.ui.form.FormFragment_MembersInjector;
import com.galterix.formlibrary.ui.form.subform.SubFormFragment;
import com.galterix.formlibrary.ui.form.subform.SubFormFragment_MembersInjector;
import com.galterix.formlibrary.ui.form.subform.autocomplete.AutoCompleteFormFragment;
import com.galterix.formlibrary.ui.form.subform.autocomplete.AutoCompleteFormFragment_MembersInjector;
import com.galterix.formlibrary.ui.form.subform.map.MapFormFragment;
import com.galterix.formlibrary.ui.form.subform.map.MapFormFragment_MembersInjector;
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

public final class DaggerFormComponent implements FormComponent {
  /**
   * One memoized provider per FormModule binding; each is set only in initialize and read by the
   * inject helpers below.
   */
  private Provider<EventBus> providesEventBus$app_releaseProvider;

  private Provider<Application> providesApplication$app_releaseProvider;

  private Provider<FormColorSchemeModule> providesFormColorScheme$app_releaseProvider;

  private Provider<Retrofit> providesRetrofit$app_releaseProvider;

  private Provider<AccountSearchService> providesSearchService$app_releaseProvider;

  private Provider<AutoCompleteService> providesAutoCompleteService$app_releaseProvider;

  private DaggerFormComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are created in dependency order, because each factory receives the provider it
   * depends on. The application provider comes before the color scheme, and Retrofit comes before
   * the search service, which comes before the autocomplete service.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck.provider makes the first get() call the factory and every later get() return
    // that same object.
    this.providesEventBus$app_releaseProvider =
        DoubleCheck.provider(
            FormModule_ProvidesEventBus$app_releaseFactory.create(builder.formModule));
    this.providesApplication$app_releaseProvider =
        DoubleCheck.provider(
            FormModule_ProvidesApplication$app_releaseFactory.create(builder.formModule));
    this.providesFormColorScheme$app_releaseProvider =
        DoubleCheck.provider(
            FormModule_ProvidesFormColorScheme$app_releaseFactory.create(
                builder.formModule, providesApplication$app_releaseProvider));
    this.providesRetrofit$app_releaseProvider =
        DoubleCheck.provider(
            FormModule_ProvidesRetrofit$app_releaseFactory.create(builder.formModule));
    this.providesSearchService$app_releaseProvider =
        DoubleCheck.provider(
            FormModule_ProvidesSearchService$app_releaseFactory.create(
                builder.formModule, providesRetrofit$app_releaseProvider));
    this.providesAutoCompleteService$app_releaseProvider =
        DoubleCheck.provider(
            FormModule_ProvidesAutoCompleteService$app_releaseFactory.create(
                builder.formModule, providesSearchService$app_releaseProvider));
  }

  @Override
  public void inject(FormFragment formFragment) {
    injectFormFragment(formFragment);
  }

  @Override
  public void inject(AutoCompleteFormFragment autoCompleteFormFragment) {
    injectAutoCompleteFormFragment(autoCompleteFormFragment);
  }

  @Override
  public void inject(SubFormFragment subFormFragment) {
    injectSubFormFragment(subFormFragment);
  }

  @Override
  public void inject(MapFormFragment mapFormFragment) {
    injectMapFormFragment(mapFormFragment);
  }

  /**
   * Values are fetched at injection time, so building the component creates no bound object until
   * a fragment is injected.
   */
  private FormFragment injectFormFragment(FormFragment instance) {
    FormFragment_MembersInjector.injectBus(instance, providesEventBus$app_releaseProvider.get());
    FormFragment_MembersInjector.injectFormColorSchemeModule(
        instance, providesFormColorScheme$app_releaseProvider.get());
    return instance;
  }

  private AutoCompleteFormFragment injectAutoCompleteFormFragment(
      AutoCompleteFormFragment instance) {
    AutoCompleteFormFragment_MembersInjector.injectBus(
        instance, providesEventBus$app_releaseProvider.get());
    AutoCompleteFormFragment_MembersInjector.injectFormColorSchemeModule(
        instance, providesFormColorScheme$app_releaseProvider.get());
    AutoCompleteFormFragment_MembersInjector.injectAutoCompleteService(
        instance, providesAutoCompleteService$app_releaseProvider.get());
    return instance;
  }

  /**
   * SubFormFragment is passed to FormFragment's injectors for its inherited fields, then to its
   * own injector for its bus field. Both bus fields receive the same EventBus instance.
   */
  private SubFormFragment injectSubFormFragment(SubFormFragment instance) {
    FormFragment_MembersInjector.injectBus(instance, providesEventBus$app_releaseProvider.get());
    FormFragment_MembersInjector.injectFormColorSchemeModule(
        instance, providesFormColorScheme$app_releaseProvider.get());
    SubFormFragment_MembersInjector.injectBus(instance, providesEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * MapFormFragment requests only the event bus, so the color scheme and service providers are not
   * touched for it.
   */
  private MapFormFragment injectMapFormFragment(MapFormFragment instance) {
    MapFormFragment_MembersInjector.injectBus(instance, providesEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Collects the one required module; build checks that it was set before creating the component.
   */
  public static final class Builder {
    private FormModule formModule;

    private Builder() {}

    public FormComponent build() {
      // A missing module fails here with IllegalStateException rather than later inside a factory.
      if (formModule == null) {
        throw new IllegalStateException(FormModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerFormComponent(this);
    }

    public Builder formModule(FormModule formModule) {
      // Passing null throws NullPointerException at once.
      this.formModule = Preconditions.checkNotNull(formModule);
      return this;
    }
  }
}
