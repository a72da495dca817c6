/*
 * Shows a token-entry screen where the user picks items for one detail field by typing search
 * text. Dagger fills the injected fields in onAttach. onViewCreated builds the adapter and styles
 * the token field and labels, onActivityCreated creates the presenter, and onResume starts a
 * debounced text listener that onPause disposes. Cleaned search text goes out as
 * AutoCompleteRequestEvent and token additions and removals as AutoCompleteTokenEvent, both on the
 * shared bus and tagged with the state's UUID. The view-interface methods show hints, pass results
 * to the adapter and restore tokens.
 */
package com.galterix.formlibrary.ui.form.subform.autocomplete

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.galterix.formlibrary.FormApplication
import com.galterix.formlibrary.R
import com.galterix.formlibrary.events.common.AutoCompleteRequestEvent
import com.galterix.formlibrary.events.form.AutoCompleteTokenEvent
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteItem
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteResult
import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import com.galterix.formlibrary.presenter.form.subform.AutoCompletePresenter
import com.galterix.formlibrary.presenter.form.subform.AutoCompleteService
import com.galterix.formlibrary.state.form.subform.AutoCompleteState
import com.galterix.formlibrary.testrun.dagger.FormColorSchemeModule
import com.galterix.formlibrary.ui.common.PresenterFragment
import com.galterix.formlibrary.ui.common.views.common.RewToolbar
import com.galterix.formlibrary.ui.form.FormFragment
import com.tokenautocomplete.TokenCompleteTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_autocomplete.view.*

import org.greenrobot.eventbus.EventBus

class AutoCompleteFormFragment: PresenterFragment<AutoCompletePresenter, AutoCompleteState>(), AutoCompleteFormView {
    @Inject lateinit var autoCompleteService: AutoCompleteService
    @Inject lateinit var formColorSchemeModule: FormColorSchemeModule
    @Inject lateinit var bus: EventBus
    private lateinit var autoCompleteAdapter: AutoCompleteAdapter
    /**
     * Lazy, so the module is first read after onAttach has injected it rather than during
     * construction.
     */
    val formColorScheme: FormColorScheme by lazy { formColorSchemeModule.formColorScheme }
    /**
     * A new subscription is assigned on every onResume and released in the matching onPause.
     */
    private lateinit var autocompleteListener: Disposable
    var formType: FormFragment.FormType = FormFragment.FormType.EDIT
    /**
     * Must be set before the view or default state is created, since onViewCreated and
     * getDefaultState both read it.
     */
    lateinit var invokingDetailField: DetailField

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_autocomplete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar(view.findViewById<RewToolbar>(R.id.autocompleteToolbar), invokingDetailField.title)


        // Setup the autoComplete views
        autoCompleteAdapter = AutoCompleteAdapter(requireContext(), bus, state.UUID, formColorScheme)
        view!!.tokenField.setAdapter(autoCompleteAdapter)
        view!!.tokenField.threshold = 0
        view!!.tokenField.formColorScheme = formColorScheme
        view!!.tokenField.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select)
        // With duplicates off, the token view rejects an item it already holds.
        view!!.tokenField.allowDuplicates(false)
        view!!.tokenField.allowCollapse(true)
        view!!.tokenField.setTokenListener(getAutoCompleteTokenListener())
        // Turns off best-guess, so committing unmatched text does not pick a suggestion on the
        // user's behalf.
        view!!.tokenField.performBestGuess(false)
        // The suggestion dropdown opens under the spacer view instead of under the token field
        // itself.
        view!!.tokenField.setDropDownAnchor(R.id.search_spacer)


        // Setup the AutoComplete label(s)
        var title = invokingDetailField.title
        view!!.autocompletePrompt.text = String.format(resources.getString(R.string.autocomplete_prompt), title)
        // An all-caps title is kept as-is; any other title gets its first letter lowercased to fit
        // mid-sentence, e.g. "Project Owner" becomes "project Owner" while "SKU" stays "SKU". An
        // empty title equals its uppercase form, so substring is never reached.
        if (title.toUpperCase() != title) {
            title = title.substring(0, 1).toLowerCase() + title.substring(1)
        }
        view!!.hintDetail.text = String.format(resources.getString(R.string.notice_begin_autocomplete_detail), title)

        view!!.formContainer.setBackgroundColor(formColorScheme.fieldBackground)
        view!!.hintTitle.setTextColor(formColorScheme.titleColorList)
        view!!.hintDetail.setTextColor(formColorScheme.titleColorList)
        view!!.autocompletePrompt.setTextColor(formColorScheme.titleColorList)
        view!!.tokenField.setTextColor(formColorScheme.titleColorList)
        view!!.search_spacer.setBackgroundColor(formColorScheme.fieldSeparator)


    }

    override fun onAttach(context: Context) {
        //inject dagger components and sub components
        val app = activity!!.application as FormApplication
        // Injection runs before super.onAttach so the injected fields are ready for every later
        // lifecycle step.
        app.getFormComponent().inject(this)
        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter gets the injected service and the same state UUID that tags this screen's
        // bus events.
        presenter = AutoCompletePresenter(this, state, bus, state.UUID, autoCompleteService)
    }

    override fun onResume() {
        super.onResume()
        autocompleteListener = buildAutoCompleteListener()
    }

    override fun onPause() {
        if (!autocompleteListener.isDisposed) autocompleteListener.dispose()
        super.onPause()
    }

    /**
     * Each hint method posts to the UI thread, so it can be called from a background thread; it
     * makes the container visible before setting the text.
     */
    override fun showBeginHint() {
        activity!!.runOnUiThread {
            view!!.hintContainer.visibility = View.VISIBLE
            view!!.hintTitle.text = getString(R.string.notice_begin_search)
        }
    }

    override fun showNoResults() {
        activity!!.runOnUiThread {
            view!!.hintContainer.visibility = View.VISIBLE
            view!!.hintTitle.text = getString(R.string.notice_no_results)
        }
    }

    override fun showSearchingHint() {
        activity!!.runOnUiThread {
            view!!.hintContainer.visibility = View.VISIBLE
            view!!.hintTitle.text = getString(R.string.notice_searching)
        }
    }

    override fun showHint(hint: String) {
        activity!!.runOnUiThread {
            view!!.hintContainer.visibility = View.VISIBLE
            view!!.hintTitle.text = hint
        }
    }

    override fun hideHint() {
        activity!!.runOnUiThread {
            view!!.hintContainer.visibility = View.GONE
        }
    }

    /**
     * Passes the result straight to the adapter, which fills the suggestion list.
     */
    override fun setAutoCompleteResult(result: AutoCompleteResult) {
        autoCompleteAdapter.setAutoCompleteResult(result)
    }

    /**
     * Adds each stored value as a token; any value that is not an AutoCompleteItem fails the cast
     * with a ClassCastException.
     */
    override fun setAutoCompleteTokens(autoCompleteTokens: FormHashMap) {
        autoCompleteTokens.value.forEach {
            view!!.tokenField.addObject(it.value as AutoCompleteItem)
        }
    }

    override fun getFragmentTag(): String {
        return TAG
    }

    override fun getStateKey(): String {
        return getString(R.string.state_form_autocomplete)
    }

    /**
     * Builds the initial state from invokingDetailField, so that field must be set before a
     * default state is needed.
     */
    override fun getDefaultState(): AutoCompleteState {
        return AutoCompleteState(invokingDetailField = invokingDetailField)
    }


    /**
     * Both callbacks cast to AutoCompleteItem and post on the bus with this screen's UUID, so
     * handlers can tell which screen sent the event.
     */
    private fun getAutoCompleteTokenListener(): TokenCompleteTextView.TokenListener<Any> {
        return object: TokenCompleteTextView.TokenListener<Any> {
            override fun onTokenAdded(item: Any) {
                bus.post(AutoCompleteTokenEvent(item as AutoCompleteItem, AutoCompleteTokenEvent.Action.ADD, state.UUID))
            }

            override fun onTokenRemoved(item: Any) {
                bus.post(AutoCompleteTokenEvent(item as AutoCompleteItem, AutoCompleteTokenEvent.Action.REMOVE, state.UUID))
            }

        }
    }
    /**
     * Header colors come from the injected scheme; navigation taps go to onToolbarBackPressed.
     */
    protected fun initToolbar(toolbar: RewToolbar, title: String) {
        toolbar.setToolbarCorners(formColorScheme.headerBackground)
        toolbar.setTitleTextColor(formColorScheme.headerText.defaultColor)
        toolbar.setNavigationIconColor(formColorScheme.headerText.defaultColor)
        toolbar.title = title
        toolbar.setNavigationOnClickListener { onToolbarBackPressed() }
    }

    /**
     * Needs the view to exist, which holds when it runs from onResume. Debounce holds back text
     * until 300 ms pass with no edits, so fast typing sends one request with the latest text.
     * Debounce emits off the main thread, so observeOn brings results back before posting. For
     * example, "ab, c." becomes "abc" after the pattern removes whitespace, commas and periods.
     */
    fun buildAutoCompleteListener(): Disposable {
        return RxTextView.afterTextChangeEvents(view!!.tokenField)
                .debounce(300, TimeUnit.MILLISECONDS)
                .map { event: TextViewAfterTextChangeEvent -> event.editable()!!.toString() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ text: String ->
                    @Suppress("NAME_SHADOWING") val text = text.replace(WHITESPACE_COMMA_PATTERN.toRegex(), "")
                    bus.post(AutoCompleteRequestEvent(text, state.UUID))
                })
    }

    companion object {
        /**
         * Returned by getFragmentTag.
         */
        private const val TAG = "fragment.form.sub_form.autocomplete"
        /**
         * Matches runs of whitespace, commas and periods, which are stripped from the search text
         * before it is posted.
         */
        private const val WHITESPACE_COMMA_PATTERN = "[\\s\\,\\.]+"
    }

}
