/*
 * Shows a StepperField as a counted title with decrement and increment buttons and reports each
 * step. bind stores the field, writes the title, enables each button from canDecrement and
 * canIncrement, applies the colour scheme, and replaces both click subscriptions. A click that
 * passes its can-step filter computes the new value, rebinds with a copied field carrying it, and
 * then passes the stored field to fieldChangeListener. Because a click rebinds, stepperField
 * always holds the latest value when the next click is filtered.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import com.jakewharton.rxbinding2.view.RxView
import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.toColorStateList
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.StepperField
import com.galterix.formlibrary.ui.common.views.common.RewTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.android.extensions.LayoutContainer

import timber.log.Timber

class StepperVH(override val containerView: View, override val formColorScheme: FormColorScheme) :
    BaseFieldVH(containerView, formColorScheme), LayoutContainer {

    lateinit var stepperField: StepperField
    /**
     * Cleared rather than disposed, since a disposed CompositeDisposable would immediately dispose
     * anything added on the next bind.
     */
    private val clickDisposable = CompositeDisposable()

    override fun bind(item: Any ) {
        if( item is StepperField){

            this.stepperField = item

            // An empty criterion or a value of 0 gives DEFAULT_RESULT_ANY; a value of 3 gives
            // "3+", so a title of "Rooms" shows as "3+ Rooms".
            val title = if ( !item.criterion.isEmpty() ) {
                if ( item.criterion.value == 0) {
                    BaseFormCriterion.DEFAULT_RESULT_ANY
                } else {
                    item.criterion.value.toString() + "+"
                }
            }else {
                BaseFormCriterion.DEFAULT_RESULT_ANY
            }
            containerView.findViewById<RewTextView>(R.id.stepperTitleView).text = "$title " + item.title

            // Buttons are disabled at the limits, and the click filters check the same conditions
            // again before acting.
            containerView.findViewById<ImageButton>(R.id.stepperLess).isEnabled = item.canDecrement()
            containerView.findViewById<ImageButton>(R.id.stepperMore).isEnabled = item.canIncrement()

            containerView.setBackgroundColor( formColorScheme.fieldBackground )
            containerView.findViewById<RewTextView>(R.id.stepperTitleView).setTextColor( formColorScheme.titleColorList )
            containerView.findViewById<ImageButton>(R.id.stepperLess).imageTintList = formColorScheme.iconColor.toColorStateList()
            containerView.findViewById<ImageButton>(R.id.stepperMore).imageTintList =  formColorScheme.iconColor.toColorStateList()
            containerView.findViewById<View>(R.id.verticalSeparator).setBackgroundColor( formColorScheme.iconColor)

            // SRC_IN paints the container's background drawable in iconColor while keeping its
            // shape.
            containerView.findViewById<LinearLayout>(R.id.buttonContainer).background.setColorFilter(formColorScheme.iconColor, PorterDuff.Mode.SRC_IN);


            // Clearing first leaves exactly one click subscription per button after each bind.
            clickDisposable.clear()
            clickDisposable.add(buildMoreDisposable())
            clickDisposable.add(buildLessDisposable())
        }
    }

    private fun  buildMoreDisposable(): Disposable = RxView.clicks(this.containerView.findViewById<ImageButton>(R.id.stepperMore))
        .observeOn(AndroidSchedulers.mainThread())
        .filter {  stepperField.canIncrement() }
        .subscribe(
            {
                // A null value counts as 0, so with a step of 1 the first increment gives 1.
                val newValue =  (stepperField.criterion.value ?: 0) + stepperField.stepValue
                // This bind clears and rebuilds both click subscriptions from inside the handler;
                // the handler still finishes, and stepperField now holds the copy, so the listener
                // receives the new value.
                bind( stepperField.copy(
                    _criterion = stepperField.criterion.copy(value = newValue)) )

                fieldChangeListener?.onFieldChange(stepperField as CriterionFormField<*>)
            },
            {
                // Errors from the click stream are only logged.
                Timber.e(it.message)
                it.printStackTrace()
            }
        )


    private fun  buildLessDisposable(): Disposable = RxView.clicks(this.containerView.findViewById<ImageButton>(R.id.stepperLess))
        .observeOn(AndroidSchedulers.mainThread())
        .filter {  stepperField.canDecrement() }
        .subscribe(
            {
                // With a value of 2 and a step of 1 the new value is 1; a null value counts as 0.
                val newValue =  (stepperField.criterion.value ?: 0) - stepperField.stepValue

                bind( stepperField.copy(
                _criterion = stepperField.criterion.copy(value = newValue)) )

                fieldChangeListener?.onFieldChange(stepperField as CriterionFormField<*>)
            },
            {
                Timber.e(it.message)
                it.printStackTrace()
            }
        )


    /**
     * Clearing stops both button streams so no further clicks are reported.
     */
    override fun onDestroy() {
        clickDisposable.clear()
    }

}
