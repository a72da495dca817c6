/*
 * Backs a location search box with a list whose first row is always a "use current location"
 * entry, followed by category header rows and selectable result rows fetched from the account
 * search service. Typing triggers the filter, which calls the service off the main thread; each
 * reply rebuilds the row list and the header positions on the main thread, then refreshes the
 * list. Header positions map each header's row index to its field, so a clicked result can be
 * matched to the nearest header above it. A click clears the text box and passes either the map
 * shape or the chosen item with its field to the category container.
 */
package com.galterix.rewandroid.ui.refine_search

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.RelativeLayout
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.galterix.fpolsinello.R
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteItem
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteResult
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService
import com.galterix.rewandroid.rew.feed.LocationField
import com.galterix.rewandroid.rew.style.StyleSearch
import com.galterix.rewandroid.views.DelayAutoCompleteTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import timber.log.Timber
import java.io.IOException

/**
 * Autocomplete adapter for location search, with a "use current location" entry at the top.
 */
class LocationAutocompleteAdapter(
        context: Context,
        resource: Int,
        private val delayAutoCompleteTextView: DelayAutoCompleteTextView,
        private val styleSearch: StyleSearch?,
        private val searchService: AccountSearchService)
    : ArrayAdapter<LocationItem>(context, resource), AdapterView.OnItemClickListener, Filterable {

    /**
     * Set only when the current-location row is inflated; styling reuses this reference rather
     * than the view passed in.
     */
    private var currentLocationItem: RelativeLayout? = null
    private var locationCategoryContainer: LocationCategoryContainer? = null
    private var searchShape: SearchShape? = null
    /**
     * Backing rows: index 0 is the current-location entry, then headers and results in reply
     * order.
     */
    private val mData: MutableList<LocationItem> = ArrayList()
    /**
     * First view seen for each header position; an entry is added only when the position is not
     * yet present.
     */
    private val autocompleteHeaders: HashMap<Int, TextView>
    private val autocompleteItems: HashMap<Int, TextView>
    private val inflater: LayoutInflater
    /**
     * Header row index to its field. SparseArray keeps keys in ascending order, which
     * getLocationField relies on when it walks them by index.
     */
    private val categoryTitlePositions: SparseArray<LocationField>
    /**
     * Sent with every autocomplete request; it holds the single entry "types[]" to
     * "search_location", set in init.
     */
    private val types: HashMap<String, String>
    /**
     * The in-flight request, disposed before each new one so a reply for older text cannot
     * overwrite newer rows.
     */
    private var autocompleteDisposable: Disposable? = null

    fun addCategoryTitlePosition(index: Int?, locationField: LocationField) {
        // The index is force-unwrapped, so a null index throws here.
        categoryTitlePositions.put(index!!, locationField)
    }

    fun setLocationCategoryContainer(_locationCategoryContainer: LocationCategoryContainer) {
        this.locationCategoryContainer = _locationCategoryContainer
    }

    /**
     * Add the cell for the location in question
     *
     * @param position Position of the Selected item
     */
    fun addLocationCell(position: Int) {
        // Does nothing until a container is set, and ignores header rows, which carry no search
        // value.
        if ((locationCategoryContainer != null) && (categoryTitlePositions.get(position) == null)) {
            // Clears the typed text before handing the choice on.
            delayAutoCompleteTextView.setText(null)
            val locationItem = getItem(position)
            if (position == CURRENT_LOCATION_ITEM_POSITION) {
                // Row 0 adds a map category rather than a search parameter.
                locationCategoryContainer!!.addMapCategory(searchShape)
            } else {
                try {
                    locationCategoryContainer!!.addSearchParameter(
                            locationItem,
                            getLocationField(position))
                } catch (exception: JSONException) {
                    // JSON and I/O failures while adding the parameter are logged rather than
                    // thrown, so the click never crashes the list.
                    Crashlytics.logException(exception)
                } catch (exception: IOException) {
                    Crashlytics.logException(exception)
                }
            }
        }
    }

    /**
     * Get the Location field coming from the searchtype item
     * @param position postion on the item pressed
     * @return the type of location search
     */
    fun getLocationField(position: Int): LocationField {
        // Finds the closest header at or above the position. With headers at 1 (Cities) and 5
        // (Neighborhoods), position 3 stops at i=1 because 3 < 5 and returns Cities; position 7
        // finishes the loop with i=2 and falls back to key 1, Neighborhoods.
        var locationField: LocationField? = null
        var i = 1
        while (i < categoryTitlePositions.size()) {
            if (position < categoryTitlePositions.keyAt(i)) {
                locationField = categoryTitlePositions.get(categoryTitlePositions.keyAt(i - 1))
                break
            }
            i++
        }
        // No later header was found, so the last header checked owns the position. With a single
        // header the loop never runs and i stays 1, giving key 0.
        if (locationField == null) {
            locationField = categoryTitlePositions.get(categoryTitlePositions.keyAt(i - 1))
        }
        return locationField!!
    }

    override fun getCount(): Int {
        // The list shown is mData, not the ArrayAdapter's own storage.
        return mData.size
    }

    override fun getItem(position: Int): LocationItem? {
        return mData[position]
    }

    /**
     * Row 0 is the current-location row; any position recorded in categoryTitlePositions is a
     * header; everything else is a result.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == CURRENT_LOCATION_ITEM_POSITION) {
            CURRENT_LOCATION_ITEM_TYPE
        } else {
            if (categoryTitlePositions.get(position) != null) {
                HEADER_ITEM_TYPE
            } else {
                ITEM_TYPE
            }
        }
    }

    override fun getViewTypeCount(): Int {
        // Must exceed the highest type value (2) so that recycled views stay matched to their
        // layouts.
        return MAX_TYPES
    }

    override fun isEnabled(position: Int): Boolean {
        val type = getItemViewType(position)
        // Header rows are not clickable; only results and the current-location row are.
        return type == ITEM_TYPE || type == CURRENT_LOCATION_ITEM_TYPE
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val type = getItemViewType(position)
        // A recycled view is reused as is; otherwise the layout for the row's type is inflated and
        // tagged with that type.
        val view = convertView ?: when {
            type == CURRENT_LOCATION_ITEM_TYPE -> {
                val res = inflater.inflate(R.layout.autocomplete_current_location, parent, false)
                res.tag = CURRENT_LOCATION_ITEM_TYPE
                currentLocationItem = res as RelativeLayout
                res
            }
            type == HEADER_ITEM_TYPE -> {
                val res = inflater.inflate(R.layout.autocomplete_title, parent, false)
                res.tag = HEADER_ITEM_TYPE
                res
            }
            type == ITEM_TYPE -> {
                val res = inflater.inflate(R.layout.autocomplete_item, parent, false)
                res.tag = ITEM_TYPE
                res
            }
            else -> null
        }

        // The tag, not the position, decides how the view is styled and which text view is filled.
        val viewTag = view!!.tag as Int
        var textView: TextView? = null
        if (viewTag == CURRENT_LOCATION_ITEM_TYPE) {
            // Styles the stored current-location layout, which is the one inflated for row 0.
            setCurrentLocationStyle(styleSearch, currentLocationItem)
            textView = view.findViewById<View>(com.galterix.rewandroid.R.id.autocomplete_current_location_text) as TextView
        } else if (viewTag == HEADER_ITEM_TYPE) {
            if (!autocompleteHeaders.containsKey(position)) {
                autocompleteHeaders.put(position, view as TextView)
            }
            setAutocompleteHeaderStyle(styleSearch, view as TextView)
            textView = view.findViewById<View>(com.galterix.rewandroid.R.id.autocomplete_title) as TextView
        } else if (viewTag == ITEM_TYPE) {
            if (!autocompleteItems.containsKey(position)) {
                autocompleteItems.put(position, view as TextView)
            }
            setAutocompleteItemStyle(styleSearch, view as TextView)
            textView = view.findViewById<View>(com.galterix.rewandroid.R.id.autocomplete_item) as TextView
        }

        if (textView != null) {
            val item = getItem(position)
            // Rows with a null title keep whatever text the view already had.
            if (item != null && item.title != null) {
                textView.text = item.title
            }
        }
        // Hide the soft keyboard as soon as a row is touched
        view.setOnTouchListener(object : View.OnTouchListener {
            // Returns false so the touch still reaches normal click handling after the keyboard is
            // hidden.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputManager.hideSoftInputFromWindow(delayAutoCompleteTextView.windowToken, 0)
                    }
                }
                return false
            }
        })

        return view
    }

    private fun setCurrentLocationStyle(styleSearch: StyleSearch?, currentLocationItem: RelativeLayout?) {
        if (currentLocationItem != null) {
            // Each color is applied only when set; the text view gets the text color as well as
            // the shared background.
            val currentLocationBackgroundColor = styleSearch!!.currentLocationCellBackgroundColor
            val currentLocationTextColor = styleSearch.currentLocationCellTextColor

            if (currentLocationBackgroundColor != null) {
                currentLocationItem.findViewById<View>(com.galterix.rewandroid.R.id.autocomplete_current_location_icon)
                        .setBackgroundColor(currentLocationBackgroundColor)
                currentLocationItem.findViewById<View>(com.galterix.rewandroid.R.id.autocomplete_current_location_text)
                        .setBackgroundColor(currentLocationBackgroundColor)
                currentLocationItem.setBackgroundColor(currentLocationBackgroundColor)
            }

            if (currentLocationTextColor != null) {
                (currentLocationItem.findViewById<View>(com.galterix.rewandroid.R.id.autocomplete_current_location_text) as TextView)
                        .setTextColor(currentLocationTextColor)
            }
        }
    }

    private fun setAutocompleteHeaderStyle(styleSearch: StyleSearch?, view: TextView) {
        // Checks the adapter's field but reads the parameter; getView passes the same field, so
        // both refer to one object.
        if (this.styleSearch != null) {
            val textColor = styleSearch!!.autocompleteHeaderTextColor
            val backgroundColor = styleSearch.autocompleteHeaderBackgroundColor
            if (backgroundColor != null) {
                view.setBackgroundColor(backgroundColor)
            }
            if (textColor != null) {
                view.setTextColor(textColor)
            }
        }
    }

    private fun setAutocompleteItemStyle(styleSearch: StyleSearch?, view: TextView) {
        // A null style leaves the layout's default colors in place.
        if (styleSearch != null) {
            val textColor = styleSearch.autocompleteItemTextColor
            val backgroundColor = styleSearch.autocompleteItemBackgroundColor
            if (backgroundColor != null) {
                view.setBackgroundColor(backgroundColor)
            }
            if (textColor != null) {
                view.setTextColor(textColor)
            }
        }
    }

    override fun onItemClick(av: AdapterView<*>, view: View, position: Int, id: Long) {
        // Selection goes through addLocationCell, so header rows are ignored there as well.
        addLocationCell(position)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * One result object shared by every call to this filter, so its count carries over
             * between calls.
             */
            internal val filterResults: FilterResults = FilterResults()

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Check empty set to add currentlocationItem...
                if (filterResults.count == 0) {
                    filterResults.values = context.getString(R.string.use_current_location)
                    filterResults.count = 1
                }

                // The returned results only cover the current rows; the new rows arrive later in
                // the subscription, which publishes them itself.
                if (constraint != null) {
                    autocompleteDisposable?.dispose()
                    autocompleteDisposable = searchService.autocomplete(constraint.toString(), types, "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { r -> r.result }
                            .subscribe({ result ->
                                mData.clear()
                                // Header positions are rebuilt together with the rows so the
                                // indices stay in step.
                                categoryTitlePositions.clear()
                                mData.add(getCurrentLocationItem())
                                val max = result.count
                                for (i in 0 until max) {
                                    // Header items are strings and result items are
                                    // AutoCompleteItem; any other type is logged and skipped.
                                    if (result.getType(i) == AutoCompleteResult.HEADER_TYPE) {
                                        val headerTitle = result.getItem(i) as String
                                        val locationType: String
                                        // Only a header titled "cities" (any case) maps to
                                        // "search_city"; every other header maps to
                                        // "search_location".
                                        locationType = if (headerTitle.toLowerCase() == "cities") {
                                            "search_city"
                                        } else {
                                            "search_location"
                                        }
                                        // count equals mData.size before the header is added, so
                                        // the key is the header's own row index; the first header
                                        // after row 0 gets key 1.
                                        addCategoryTitlePosition(count, LocationField(locationType, headerTitle))
                                        mData.add(LocationItem(headerTitle, headerTitle))
                                    } else if (result.getType(i) == AutoCompleteResult.ITEM_TYPE) {
                                        val autoCompleteItem = result.getItem(i) as AutoCompleteItem


                                        mData.add(LocationItem(autoCompleteItem.title, autoCompleteItem.value))
                                    } else {
                                        Timber.e("Unknown Type? " + result.getType(i))
                                    }
                                }
                                filterResults.values = mData
                                filterResults.count = mData.size
                                // Called directly on the main thread because the reply arrives
                                // after performFiltering has already returned.
                                publishResults(constraint, filterResults)
                                delayAutoCompleteTextView.hideLoadingIndicator()
                            },
                                    { e ->
                                        Timber.e(e.message)
                                        // On error the rows and loading indicator are left
                                        // unchanged.
                                        e.printStackTrace()
                                    })
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A non-empty result refreshes the rows; otherwise the list is marked invalid.
                if ((results != null) && (results.count > 0)) {
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    fun getCurrentLocationItem(): LocationItem {
        // Title and value are both the localized "use current location" string.
        return LocationItem(context.getString(R.string.use_current_location),
                context.getString(R.string.use_current_location))
    }

    init {
        autocompleteHeaders = HashMap()
        autocompleteItems = HashMap()
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        categoryTitlePositions = SparseArray()
        types = HashMap()
        types.put("types[]", "search_location")
        // Fills row 0 before the first search so the current-location entry shows at once.
        mData.add(getCurrentLocationItem())
    }

    companion object {
        private val TAG = "LocAutoAdapter"
        /**
         * Three view types: current location (0), header (1) and item (2).
         */
        private val MAX_TYPES = 3
        private val CURRENT_LOCATION_ITEM_POSITION = 0
        private val CURRENT_LOCATION_ITEM_TYPE = 0
        private val HEADER_ITEM_TYPE = 1
        internal val ITEM_TYPE = 2
        private val CLICK_ACTION_THRESHOLD = 5f
    }
}
