package com.galterix.formlibrary.ui.common.views.autocomplete

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.email.EmailItem
import com.tokenautocomplete.TokenCompleteTextView

class EmailAutoComplete @JvmOverloads protected constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : TokenCompleteTextView<Any>(context, attrs, defStyleAttr) {

    /**
     * Objects that are not an EmailItem are shown as a blank EmailItem. The label is the name
     * unless it is blank, then the address.
     */
    override fun getViewForObject(obj: Any): View {
        val emailItem: EmailItem = when (obj) {
            is EmailItem -> obj
            else -> EmailItem()
        }
        val l: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val text: TextView = l.inflate(R.layout.item_email_token, parent as ViewGroup, false) as TextView
        text.text = when {
            emailItem.name.isNotBlank() -> emailItem.name
            else -> emailItem.emailAddress
        }

        return text
    }

    override fun defaultObject(completionText: String): EmailItem =
            EmailItem(emailAddress = completionText)

    /**
     * Only a valid item is checked for duplicates, by exact address match against valid items
     * already present. Invalid items are always added.
     */
    override fun addObject(obj: Any) {
        val new: EmailItem = when (obj) {
            is EmailItem -> obj
            else -> EmailItem()
        }
        if (new.isValid) {
            objects.forEach{ item ->
                (item as? EmailItem)?.also { email ->
                    if (email.isValid) {
                        // This non-local return leaves addObject itself, so super.addObject is
                        // skipped for the duplicate.
                        if (email.emailAddress == new.emailAddress) return
                    }
                }
            }
        }
        super.addObject(obj)
    }

    enum class AutoCompleteField {
        TO, CC, BCC, UNKNOWN
    }
}
