/*
 * Builds the mortgage calculator form on FormFragment, styled from the shared REWContext style and
 * given the listing price and params as fragment arguments. onAttach injects dependencies, creates
 * a lifecycle scope and reads the style colors and feed. onViewCreated then applies the table
 * color scheme, creates the MortgageFormPresenter and adds a submit button to the form footer that
 * calls the presenter's submitForm. Style is read in onAttach, and both the color scheme and the
 * button colors depend on it, so onAttach must run before onViewCreated.
 */
package com.galterix.rewandroid.ui.mortgage

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.toColorStateList
import com.galterix.formlibrary.state.form.FormState
import com.galterix.formlibrary.ui.form.FormFragment
import com.galterix.rewandroid.MyApplication
import com.galterix.rewandroid.R
import com.galterix.rewandroid.event.UIEvent
import com.galterix.rewandroid.presenter.MortgageFormPresenter
import com.galterix.rewandroid.rew.feed.Feed
import com.galterix.rewandroid.rew.rewcontext.REWContext
import com.galterix.rewandroid.rew.style.Style
import com.galterix.rewandroid.service.MortgageResultsService
import com.galterix.rewandroid.ui.HubActivity
import com.uber.autodispose.LifecycleScopeProvider
import com.uber.autodispose.ObservableScoper
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.apache.commons.lang3.math.NumberUtils

@EFragment
open class MortgageForm : FormFragment() {

  private var secondaryTextColor : Int = 0
  private var secondaryBackgroundColor : Int = 0
  override val formType: FormType = FormType.EDIT
  override val titleOfForm: String = ""
  init {
    // The base state starts as a fresh FormState from construction; getDefaultState also hands out
    // a new, empty one.
    state = FormState()
  }
  private val eventFilter = 0b000001000000000
  private var mortgageFormPresenter: MortgageFormPresenter? = null
  lateinit var UIEventAutoDispose: ObservableScoper<UIEvent>
  lateinit var scope: LifecycleScopeProvider<Lifecycle.Event>
  lateinit var feed: Feed
  lateinit var style: Style
  /**
   * Parsed with NumberUtils.toInt, which returns 0 rather than throwing for non-numeric text, so
   * "450,000" reaches the presenter as 0.
   */
  @FragmentArg lateinit var listingPrice: String
  @FragmentArg lateinit var params: Map<String, String>

  override val showToolbar = false
  override val toolbarButtonString: String? = null

  override fun getDefaultState(): FormState {
    return FormState()
  }

  override fun onAttach(context: Context?) {
    (activity!!.application as MyApplication).getFormComponent().inject(this)
    super.onAttach(context)
    // The scope follows this fragment's lifecycle, and the same scope is later given to the
    // presenter.
    scope = AndroidLifecycleScopeProvider.from(this)
    UIEventAutoDispose = ObservableScoper(scope)

    style = REWContext.getInstance().style
    // A style with no button section leaves both colors 0, a fully transparent color int.
    secondaryTextColor = style.button?.secondaryForegroundColor ?: 0
    secondaryBackgroundColor = style.button?.secondaryBackgroundColor ?: 0
    feed = REWContext.getInstance().feed
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Runs before super.onViewCreated, so the scheme is already on formColorSchemeModule when the
    // base class builds its view.
    setFormColorScheme()
    super.onViewCreated(view, savedInstanceState)
    val inflater: LayoutInflater = LayoutInflater.from(view.context)
    // The host activity must be a HubActivity, or this cast throws.
    val accountSearchService = (activity as HubActivity).accountSearchService
    if(mortgageFormPresenter == null) {
      presenter = MortgageFormPresenter(this,
          state as FormState,
          bus,
          state.uuid,
          accountSearchService,
          MortgageResultsService.getService(context!!),
          scope,
          NumberUtils.toInt(listingPrice),
          params)
    }else{
      presenter = mortgageFormPresenter!!
    }
    // With attachToRoot true the button layout goes straight into form_footer.
    inflater.inflate(com.galterix.fpolsinello.R.layout.item_mortgage_button,
        this.view!!.findViewById<LinearLayout>(R.id.form_footer), true)
    // The button can be found only because the inflate above has already added it to form_footer.
    val submitButton = this.view!!.findViewById<Button>(R.id.submitMortgageButton)

    // Submission goes through the presenter assigned above, which holds the form state and the
    // parsed price.
    submitButton.setOnClickListener { presenter.submitForm() }
    this.view!!.findViewById<LinearLayout>(R.id.form_footer).visibility = View.VISIBLE

    applyStyle()
  }

  override fun getFragmentTag(): String {
    return "mortgage_form"
  }

  override fun getStateKey(): String {
    return "rewidx.mortgageform"
  }

  private fun applyStyle() {
    // These colors come from onAttach and stay 0 when the style had no button section.
    view!!.findViewById<Button>(R.id.submitMortgageButton).setBackgroundColor(secondaryBackgroundColor)
    view!!.findViewById<Button>(R.id.submitMortgageButton).setTextColor(secondaryTextColor)
  }

  private fun setFormColorScheme() {
    val styleTable = style.table
    // cell_primary_color supplies three ColorStateLists plus one plain color, and background_color
    // is passed twice.
    val formColorScheme = FormColorScheme(context!!,
        styleTable.background_color,
        styleTable.cell_primary_color.toColorStateList(),
        styleTable.cell_primary_color.toColorStateList(),
        styleTable.cell_primary_color.toColorStateList(),
        styleTable.cell_primary_color,
        styleTable.cell_separator_color,
        styleTable.background_color,
        styleTable.section_text_color.toColorStateList())
    formColorSchemeModule.formColorScheme = formColorScheme
  }
}
