/*
 * Shows an editable form for refining a property search, with a location autocomplete field in the
 * form header and a results button in the footer. onAttach injects dependencies and reads the
 * style and feed from REWContext. onViewCreated depends on those values: it builds the colour
 * scheme, lets the base form build, inflates the header and footer, wires the location tokens and
 * autocomplete, and then creates the RefinePresenter. The presenter reports back through the
 * RefineView methods, which toggle the spinner, rewrite the button's result count and rebuild the
 * location tokens. Each onResume sends the presenter a FragmentResumed event.
 */
package com.galterix.rewandroid.ui.refine

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.toColorStateList
import com.galterix.formlibrary.state.form.FormState
import com.galterix.formlibrary.ui.form.FormFragment
import com.galterix.rewandroid.MyApplication
import com.galterix.rewandroid.R
import com.galterix.rewandroid.event.FragmentResumed
import com.galterix.rewandroid.event.UIEvent
import com.galterix.rewandroid.managers.fragment_manager.AutoPlaceFragment
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch
import com.galterix.rewandroid.presenter.RefinePresenter
import com.galterix.rewandroid.rew.feed.Feed
import com.galterix.rewandroid.rew.rewcontext.REWContext
import com.galterix.rewandroid.rew.style.Style
import com.galterix.rewandroid.ui.HubActivity
import com.galterix.rewandroid.ui.refine_search.LocationAutocompleteAdapter
import com.galterix.rewandroid.ui.refine_search.LocationCategoryContainer
import com.galterix.rewandroid.util.AnimateUtil
import com.galterix.rewandroid.views.DelayAutoCompleteTextView
import com.uber.autodispose.LifecycleScopeProvider
import com.uber.autodispose.ObservableScoper
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable

/**
 * Refine Search Fragment.
 */
class RefineFragment : FormFragment(), AutoPlaceFragment, RefineView {
    /**
     * This returns the same string as getStateKey, so the tag and the saved-state key match.
     */
    override fun getFragmentTag(): String {
        return "rewidx.refinefragment";
    }

    override fun getDefaultState(): FormState {
        return FormState();
    }

    override val formType: FormFragment.FormType
        get() = FormFragment.FormType.EDIT

    override val showToolbar: Boolean
        get() = false

    override val toolbarButtonString: String
        get() = ""

    /**
     * This is only assigned in onAttach, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var titleOfForm: String

    lateinit var UIEventAutoDispose: ObservableScoper<UIEvent>;

    /**
     * This is bound to this fragment's lifecycle in onAttach and handed to RefinePresenter so its
     * subscriptions end with the fragment.
     */
    lateinit var scope: LifecycleScopeProvider<Lifecycle.Event>;

    lateinit var feed: Feed;

    /**
     * This is the duration in milliseconds of the grey-to-normal text fade on the results button
     * after each count update.
     */
    private val RESULTS_FEEDBACK_ANIMATION_DURATION_MILLIS = 250
    /**
     * With a threshold of 1, suggestions are requested after the first typed character.
     */
    private val AUTOCOMPLETE_THRESHOLD = 1;

    lateinit var style: Style

    /**
     * This stays 0 (a fully transparent ARGB colour) when the style has no button section.
     */
    private var secondaryTextColor = 0

    private var secondaryBackgroundColor = 0

    /**
     * Assigning a fresh FormState at construction means `state` already holds a FormState when
     * onViewCreated casts it for the presenter.
     */
    init {
        state = FormState()
    }

    companion object {}

    override fun getStateKey(): String {
        return "rewidx.refinefragment"
    }

    override fun getMaximumContainer(): Int {
        return 3
    }

    override fun showSearchLoading() {
        view!!.findViewById<ProgressBar>(R.id.searchProgressBar).visibility = View.VISIBLE
        view!!.findViewById<FrameLayout>(R.id.searchProgressBarContainer).visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's space in the layout, so nothing shifts when
     * loading toggles.
     */
    override fun hideSearchLoading() {
        view!!.findViewById<ProgressBar>(R.id.searchProgressBar).visibility = View.INVISIBLE
        view!!.findViewById<FrameLayout>(R.id.searchProgressBarContainer).visibility = View.INVISIBLE
    }

    override fun setSearchResultsCount(count: Int) {
        view!!.findViewById<Button>(R.id.refineSearchButton).text = when {
            count == 0 -> this.resources.getString(com.galterix.fpolsinello.R.string.no_results)
            count <= 100 -> this.resources.getQuantityString(com.galterix.fpolsinello.R.plurals.search_results_subtitle, count, this.resources.getString(com.galterix.fpolsinello.R.string.action_view), count, '\u0000')
            else -> this.resources.getQuantityString(com.galterix.fpolsinello.R.plurals.search_results_subtitle, count, this.resources.getString(com.galterix.fpolsinello.R.string.action_view), 100, '+')
        }
        // Every update restarts the fade from light grey to the button's styled colour as a visual
        // cue that the count changed.
        AnimateUtil.fadeTextColor(view!!.findViewById<Button>(R.id.refineSearchButton),
                Color.LTGRAY,
                this.secondaryTextColor,
                this.RESULTS_FEEDBACK_ANIMATION_DURATION_MILLIS)

    }

    /**
     * A null search leaves the tokens as they were. Otherwise the shape and parameters are set
     * before build() so the rebuild sees both.
     */
    override fun onSearchUpdated(search: DynamicSearch?) {
        if (search != null) {
            view!!.findViewById<LocationCategoryContainer>(R.id.locationTokenView).setShapeSearchParams(search.searchShape)
            view!!.findViewById<LocationCategoryContainer>(R.id.locationTokenView).setSearchParams(search.searchParameters)
            view!!.findViewById<LocationCategoryContainer>(R.id.locationTokenView).build()
        }
    }

    /**
     * Injection runs before super.onAttach. The style and feed read below must be present before
     * onViewCreated, which uses them.
     */
    override fun onAttach(context: Context?) {
        (this.activity!!.application as MyApplication).getFormComponent().inject(this)
        super.onAttach(context)
        titleOfForm = getString(com.galterix.formlibrary.R.string.title_activity_refine_search)
        val scope = AndroidLifecycleScopeProvider.from(this)
        this.scope = scope
        this.UIEventAutoDispose = ObservableScoper(scope)

        val rewContext = REWContext.getInstance()
        style = rewContext.style
        this.secondaryTextColor = style.button?.secondaryForegroundColor ?: 0
        this.secondaryBackgroundColor = style.button?.secondaryBackgroundColor ?: 0
        feed = rewContext.feed
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.setFormColorScheme()
        //after setting the colors of the form, allow everything to be built
        super.onViewCreated(view, savedInstanceState)
        val layoutInflater = LayoutInflater.from(view.context)
        //inflate the autocomplete up top, this automatically attaches it to the header of the form
        layoutInflater.inflate(com.galterix.fpolsinello.R.layout.item_autocomplete_field, this.view!!.findViewById<LinearLayout>(R.id.formHeader), true) as ViewGroup
        this.view!!.findViewById<LinearLayout>(R.id.formHeader).visibility = View.VISIBLE
        // Both init calls must follow the header inflation, because initAutocomplete looks up
        // autocompleteField from the inflated layout.
        initLocationTokenView()
        initAutocomplete()
        //inflate the footer and add onClick
        layoutInflater.inflate(com.galterix.fpolsinello.R.layout.item_search_button, this.view!!.findViewById<LinearLayout>(R.id.form_footer), true) as ViewGroup
        // Tapping the results button navigates back through onToolbarBackPressed instead of
        // starting a new search here.
        this.view!!.findViewById<Button>(R.id.refineSearchButton).setOnClickListener { onToolbarBackPressed() }
        this.view!!.findViewById<LinearLayout>(R.id.form_footer).visibility = View.VISIBLE


        // The presenter is created only after all views exist, because it may call the RefineView
        // methods straight away. The HubActivity casts throw ClassCastException if any other
        // activity hosts this fragment.
        presenter = RefinePresenter(this,
                state as FormState,
                bus,
                state.uuid,

                (activity as HubActivity).accountSearchService,

                (activity as HubActivity).searchResultsService,
                scope
        )

        // This runs last because it styles refineSearchButton, which exists only after the footer
        // inflation above.
        applyStyle()
    }

    override fun onResume() {
        super.onResume()
        // A one-item Observable delivers a single FragmentResumed to the presenter's observer on
        // every resume; the presenter already exists from onViewCreated.
        val fragmentResumed = Observable.just(FragmentResumed())
        fragmentResumed.subscribe((presenter as RefinePresenter).uIEventObserver)
    }

    private fun setFormColorScheme() {
        //configure the form so all of the colors match
        val styleTable = style.table
        // cell_primary_color backs three colour state lists and one plain colour. Each `!!` throws
        // NullPointerException if the table lacks that colour.
        formColorSchemeModule.formColorScheme = FormColorScheme(
                this.context!!,
                styleTable.background_color,
                styleTable.cell_primary_color!!.toColorStateList(),
                styleTable.cell_primary_color!!.toColorStateList(),
                styleTable.cell_primary_color!!.toColorStateList(),
                styleTable.cell_primary_color,
                styleTable.cell_separator_color,
                styleTable.background_color,
                styleTable.section_text_color!!.toColorStateList()
        )
    }

    /**
     *  Applies style for the UI components in this screen
     */
    private fun applyStyle() {

        val style = this.style.table
        this.view!!.findViewById<Button>(R.id.refineSearchButton).setBackgroundColor(secondaryBackgroundColor)
        this.view!!.findViewById<Button>(R.id.refineSearchButton).setTextColor(secondaryTextColor)

        // SRC_IN replaces the spinner's colours with progress_bar_color while keeping its drawn
        // shape.
        this.view!!.findViewById<ProgressBar>(R.id.searchProgressBar).indeterminateDrawable.setColorFilter(style.progress_bar_color!!, PorterDuff.Mode.SRC_IN)

        val view = view
        if (view != null)
            view.setBackgroundColor(style.background_color!!)

        // This is the autocomplete's loading indicator, set by setLoadingIndicator in
        // initAutocomplete, and it gets the same tint as the search spinner.
        this.view!!.findViewById<ProgressBar>(R.id.progressBar).indeterminateDrawable.setColorFilter(style.progress_bar_color!!, PorterDuff.Mode.SRC_IN)
    }


    /**
     * Init and configure the LocationTokenView
     */
    private fun initLocationTokenView() {
        //init style attributes
        view!!.findViewById<LocationCategoryContainer>(R.id.locationTokenView).setStyle(style)
        view!!.findViewById<LocationCategoryContainer>(R.id.locationTokenView).setLocationFields(feed.locationFields)
    }

    /**
     * Init and configure the AutocompleteTextView
     */
    private fun initAutocomplete() {
        view!!.findViewById<DelayAutoCompleteTextView>(R.id.autocompleteField).setLoadingIndicator(view!!.findViewById<ProgressBar>(R.id.progressBar))
        // Only an exact "en-CA" locale gets the Canadian hint; every other value, including null,
        // falls through to the generic hint.
        if (feed.locale == "en-CA")
            view!!.findViewById<DelayAutoCompleteTextView>(R.id.autocompleteField).setHint(com.galterix.fpolsinello.R.string.hint_location_ca)
        else
            view!!.findViewById<DelayAutoCompleteTextView>(R.id.autocompleteField).setHint(com.galterix.fpolsinello.R.string.hint_location)
        // The suggestion dropdown is positioned against the separator view rather than the text
        // field.
        view!!.findViewById<DelayAutoCompleteTextView>(R.id.autocompleteField).setDropDownAnchor(R.id.autocompleteSeparator)
        val adapter = LocationAutocompleteAdapter(context!!,
                android.R.layout.simple_dropdown_item_1line,
                view!!.findViewById<DelayAutoCompleteTextView>(R.id.autocompleteField),
                style.search,
                (activity as HubActivity).accountSearchService)
        // The same adapter supplies the suggestions and handles item clicks, and it is given the
        // location token container.
        adapter.setLocationCategoryContainer(view!!.findViewById<LocationCategoryContainer>(R.id.locationTokenView))
        view!!.findViewById<DelayAutoCompleteTextView>(R.id.autocompleteField).setAdapter(adapter)
        view!!.findViewById<DelayAutoCompleteTextView>(R.id.autocompleteField).onItemClickListener = adapter
        view!!.findViewById<DelayAutoCompleteTextView>(R.id.autocompleteField).threshold = AUTOCOMPLETE_THRESHOLD
        // Clearing focus keeps the field from starting out focused when the form opens.
        view!!.findViewById<DelayAutoCompleteTextView>(R.id.autocompleteField).clearFocus()
    }
}
