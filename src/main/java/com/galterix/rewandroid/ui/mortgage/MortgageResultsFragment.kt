/*
 * Displays a mortgage calculation summary. afterViewBinding turns the MortgageResults in
 * mortgageResults into a list of single-entry label-to-value maps. When that list is empty, it
 * shows a styled no-results view. Otherwise it gives the list to MortgageAdapter in a vertical
 * RecyclerView and loads the result's HTML info into a WebView. The adapter bolds, enlarges and
 * borders the rows whose label is a highlighted title. mortgageResults and the view fields are
 * lateinit, so they must be assigned before afterViewBinding runs.
 */
package com.galterix.rewandroid.ui.mortgage

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import com.galterix.rewandroid.R
import com.galterix.rewandroid.model.MortgageResults
import com.galterix.rewandroid.rew.style.Style
import com.galterix.rewandroid.ui.ObserverFragment

open class MortgageResultsFragment : ObserverFragment() {
    override fun getFragmentTag(): String {
        return "MortgageResultsFragment"
    }

    override fun getMaximumContainer(): Int {
        return 3
    }

    override fun getToolbarTitle(): String {
        return "Summary"
    }

    /**
     * Must be set before the view is bound, because afterViewBinding reads it at once.
     */
    lateinit var mortgageResults: MortgageResults

    lateinit var noResultsView: View
    lateinit var noResultsHeader: TextView
    lateinit var noResultsBody: TextView
    lateinit var mortgageRecycler: RecyclerView
    lateinit var webviewContainer: WebView


    /**
     * The size of the converted list decides between the empty view and the populated view. Every
     * style color is read with !!, so a null color in the active style throws here.
     */
    override fun afterViewBinding() {
        super.afterViewBinding()
        val list = convertMortgageResultsToList()

        if (list.size == 0) {
            webviewContainer.visibility = View.GONE
            mortgageRecycler.visibility = View.GONE
            noResultsView.visibility = View.VISIBLE
            // The empty state takes its colors from the dashboard section of style, while the
            // populated state uses listingDetails.
            noResultsView.setBackgroundColor(style.dashboard.backgroundColor!!)
            view!!.findViewById<TextView>(R.id.noResultsViewHeader).setTextColor(style.dashboard.badgeTextColor!!)
            view!!.findViewById<TextView>(R.id.noResultsViewText).setTextColor(style.dashboard.badgeTextColor!!)
        } else {
            // Applying the style first lets the recycler background show while the adapter fills
            // in.
            applyStyle()
            mortgageRecycler.adapter = MortgageAdapter(list, context!!, style)
            mortgageRecycler.layoutManager = LinearLayoutManager(activity as Context)

            // DOM storage is turned on before the load so that scripts in the info HTML can use it
            // from the first render.
            val webSettings = webviewContainer.settings
            webSettings.domStorageEnabled = true
            // No base URL and no history URL are given, and the string is read as UTF-8 HTML.
            webviewContainer.loadDataWithBaseURL(null, mortgageResults.info, "text/html; charset=UTF-8", null, null)
        }
    }

    /**
     * Adds one single-entry map for each non-null field, in a fixed display order. For example,
     * with only salePrice and monthlyPayment set, the result is [{Sale Price=…}, {Monthly
     * Payment=…}]. When every field is null, the list is empty.
     */
    fun convertMortgageResultsToList(): List<HashMap<String,String>> {
        val mortgageList = ArrayList<HashMap<String,String>>()

        if (mortgageResults.salePrice != null) mortgageList.add(hashMapOf("Sale Price" to mortgageResults.salePrice!!))
        if (mortgageResults.percentDown != null) mortgageList.add(hashMapOf("Percent Down" to mortgageResults.percentDown!!))
        if (mortgageResults.amountFinanced != null) mortgageList.add(hashMapOf("Financed" to mortgageResults.amountFinanced!!))
        if (mortgageResults.yearTerm != null) mortgageList.add(hashMapOf("Year Term" to mortgageResults.yearTerm!!))
        if (mortgageResults.interestRate != null) mortgageList.add(hashMapOf("Interest Rate" to mortgageResults.interestRate!!))
        // These labels must match the strings in highlightedTitles exactly, or the row is not
        // emphasized.
        if (mortgageResults.monthlyPayment != null) mortgageList.add(hashMapOf("Monthly Payment" to mortgageResults.monthlyPayment!!))
        if (mortgageResults.pmiMonthlyPayment != null) mortgageList.add(hashMapOf("PMI" to mortgageResults.pmiMonthlyPayment!!))
        if (mortgageResults.monthlyTaxPayment != null) mortgageList.add(hashMapOf("Estimated Tax" to mortgageResults.monthlyTaxPayment!!))
        if (mortgageResults.totalMonthlyPayment != null) mortgageList.add(hashMapOf("Total Monthly Payment" to mortgageResults.totalMonthlyPayment!!))


        return mortgageList
    }

    /**
     * Colors only the recycler. afterViewBinding calls this only when there are results.
     */
    override fun applyStyle() {
        mortgageRecycler.setBackgroundColor(style.listingDetails.backgroundColor!!)
    }

    // Adapter for data
    class MortgageAdapter(private val mortgageResultsList: List<HashMap<String, String>>, private val context: Context, private val style: Style) : RecyclerView.Adapter<MortgageAdapter.ViewHolder>() {

        class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
            val summaryTitle: TextView = view.findViewById(R.id.summaryTitle)
            val summaryValue: TextView = view.findViewById(R.id.summaryValue)
            val topBorder: View = view.findViewById(R.id.top_border)
            val bottomBorder: View = view.findViewById(R.id.bottom_border)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Both view types inflate this same layout. Emphasis is applied only at bind time.
            val view = LayoutInflater.from(context).inflate(com.galterix.fpolsinello.R.layout.item_mortgage_summary, parent, false)
            return ViewHolder(view)
        }

        /**
         * Returns 1 for highlighted rows and 0 for all others. RecyclerView recycles holders
         * within a type, so a bolded, bordered holder is never reused for a plain row, which
         * onBindViewHolder never resets.
         */
        override fun getItemViewType(position: Int): Int {
            val resultsMap = mortgageResultsList[position]
            // Each map holds exactly one entry, so its first key is the row label.
            return if (highlightedTitles.contains(resultsMap.keys.elementAt(0))) 1 else 0
        }

        override fun getItemCount(): Int {
            return mortgageResultsList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val resultsMap = mortgageResultsList[position]
            val title = resultsMap.keys.elementAt(0)
            // The key was just read from this map, so the lookup finds its value.
            val value = resultsMap[title]!!
            holder.summaryTitle.text = title
            holder.summaryTitle.setTextColor(style.listingDetails.keyColor!!)
            holder.summaryValue.text = value
            holder.summaryValue.setTextColor(style.listingDetails.valueColor!!)
            // There is no else branch. Plain rows keep the layout's default size and border
            // visibility only because of the type split in getItemViewType.
            if (highlightedTitles.contains(title)) {
                val bold = SpannableString(value)
                // Spans the whole value, from 0 to its length, in bold.
                bold.setSpan(StyleSpan(Typeface.BOLD), 0, bold.length, 0)
                holder.summaryValue.text = bold
                // The size is given in pixels, because getDimension already converts the dimension
                // resource to pixels.
                holder.summaryValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(com.galterix.formlibrary.R.dimen.app_text_size_xlarge))
                holder.topBorder.visibility = View.VISIBLE
                holder.topBorder.setBackgroundColor(style.table.header_border_color!!)
                // Both borders are drawn at 20% opacity over the table header border color.
                holder.topBorder.alpha = "0.2".toFloat()
                holder.bottomBorder.visibility = View.VISIBLE
                holder.bottomBorder.setBackgroundColor(style.table.header_border_color!!)
                holder.bottomBorder.alpha = "0.2".toFloat()
            }


        }
        companion object {
            /**
             * Read by getItemViewType and onBindViewHolder. It must list the same labels used in
             * convertMortgageResultsToList.
             */
            private val highlightedTitles = listOf("Monthly Payment", "Total Monthly Payment")
        }

    }

    companion object {
        private val highlightedTitles = listOf("Monthly Payment", "Total Monthly Payment")

    }
}
