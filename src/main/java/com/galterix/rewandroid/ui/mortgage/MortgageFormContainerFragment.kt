/*
 * Hosts the mortgage form in a secondary container and shows results when they arrive. On the
 * first afterViewBinding it resets the activity's MortgageResultsService params. Each time after
 * that, it builds a MortgageForm from the service's current params and the listing price and puts
 * it into mortgage_form_container. A delivered mortgage result becomes a MortgageResultsFragment
 * built with the style and results, added to the quadrary view.
 */
package com.galterix.rewandroid.ui.mortgage

import android.widget.FrameLayout

import com.galterix.rewandroid.R
import com.galterix.rewandroid.model.MortgageResults
import com.galterix.rewandroid.ui.HubActivity
import com.galterix.rewandroid.ui.ObserverFragment

import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg

@EFragment(R.layout.fragment_secondary_container)
open class MortgageFormContainerFragment: ObserverFragment() {

  lateinit var fragContainer :FrameLayout
  @FragmentArg lateinit var listingPrice: String
  /**
   * Limits the params reset to the first binding, so a later rebinding keeps the values the
   * service already holds.
   */
  private var fragmentCreated = false

  override fun afterViewBinding() {
    super.afterViewBinding()
    val service = (activity as HubActivity).mortgageResultsService
    if(!fragmentCreated) {
      service.resetParams()
      fragmentCreated = true
    }
    // A new MortgageForm replaces any earlier one on every afterViewBinding, seeded with the
    // service's current params and the listing price.
    val formFrag = MortgageForm_.builder()
        .listingPrice(listingPrice)
        .params(service.params).build()

    val fragmentManager = fragmentManager!!
    val mortgageFragmentTransaction = fragmentManager.beginTransaction()
    // replace removes whatever fragment is already in the container, so repeated bindings do not
    // stack forms.
    mortgageFragmentTransaction.replace(R.id.mortgage_form_container, formFrag)
    // commit is asynchronous, so the form is attached on a later pass of the main thread, not
    // during this call.
    mortgageFragmentTransaction.commit()
  }

  override fun applyStyle() {

  }

  override fun onMortgageResult(mortgageResults: MortgageResults?) {
    super.onMortgageResult(mortgageResults)
    val resultsFragment = MortgageResultsFragment_.builder()
        .style(style)
        .mortgageResults(mortgageResults).build()
    rewFragmentManager.addToQuadraryView(resultsFragment, true)
  }

  override fun getFragmentTag(): String {
    return "MortgageFormContainerFragment"
  }

  override fun getMaximumContainer(): Int {
    return 2
  }

  override fun getEventFilter(): Int {
    // The same bit pattern that MortgageForm keeps in its eventFilter field.
    return 0b000001000000000
  }

  override fun getToolbarTitle(): String {
    return "Mortgage Calculator"
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }
}
