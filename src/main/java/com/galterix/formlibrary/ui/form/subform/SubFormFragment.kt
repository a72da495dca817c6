/*
 * Shows the sub-form of a DetailField as a form screen, reusing FormFragment and putting a
 * SubFormPresenter behind it. The caller must set invokingDetailField before the view is created,
 * because onCreateView reads its title and getDefaultState builds the starting FormState from it;
 * reading the lateinit field earlier throws. The lifecycle steps run in order: onAttach injects
 * the EventBus, onViewCreated adds top padding to the form list, and onActivityCreated builds the
 * presenter from the state and the bus.
 */
package com.galterix.formlibrary.ui.form.subform

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galterix.formlibrary.FormApplication
import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import com.galterix.formlibrary.presenter.form.subform.SubFormPresenter
import com.galterix.formlibrary.state.form.FormState
import com.galterix.formlibrary.state.form.subform.SubFormState
import com.galterix.formlibrary.ui.common.views.common.RewRecyclerView
import com.galterix.formlibrary.ui.form.FormFragment
import com.galterix.formlibrary.utils.DimenUtil

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

class SubFormFragment : FormFragment(), SubFormView {

    companion object {
        private const val TAG = "fragment.form.sub"
    }

    @Inject override lateinit var bus: EventBus
    override lateinit var formType: FormType
    override lateinit var titleOfForm: String
    lateinit var invokingDetailField: DetailField
    override val toolbarButtonString: String? = null


    override fun getFragmentTag() = TAG
    /**
     * This is the starting state when nothing is restored. Field values come from the detail
     * field's sub-form state, and SubFormState keeps a reference to the field itself.
     */
    override fun getDefaultState() =
            FormState(formFieldState =  invokingDetailField.subFormFieldState,
                    subFormState = SubFormState(invokingDetailField))


    /**
     * Injection runs before super.onAttach so bus is already assigned when the base attach logic
     * runs. activity!! throws if the fragment has no activity yet.
     */
    override fun onAttach(context: Context?) {
        (activity!!.application as FormApplication)
                .getFormComponent()
                .inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Assigned before the base view is built, so titleOfForm is initialized by the time
        // super.onCreateView runs.
        titleOfForm = invokingDetailField.title
        return super.onCreateView(inflater, parent, savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = this.view!!.findViewById<RewRecyclerView>(R.id.formRecyclerView)
        recyclerView.setPadding(0, DimenUtil.convertDpToPx(12), 0, 0)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Created after super.onActivityCreated, so the presenter gets the state the base class
        // holds at that point. The cast throws if that state is not a FormState.
        presenter = SubFormPresenter(this, state as FormState, bus, state.uuid)
    }

    override fun getStateKey() = "state.form.sub.fragment"

}
