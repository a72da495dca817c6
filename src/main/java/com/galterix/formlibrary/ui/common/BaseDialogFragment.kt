/*
 * Shows a dialog whose size, background, position, window animation and back behaviour come from
 * arguments that FragmentArgs injects, and hosts BaseFragment pages in the dialogFragmentContainer
 * through the child fragment manager. onCreate injects the arguments first, so later steps see
 * them: cancelability in onCreate, animation and dim in onCreateDialog, and size, shape and
 * position in onResume. Pages are swapped with setView, and animated swaps go on the child back
 * stack. Both hardware and toolbar back presses pop that stack before they dismiss anything. On
 * dismiss the current page is removed at once, without animation.
 */
package com.galterix.formlibrary.ui.common

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.hannesdorfmann.fragmentargs.FragmentArgs
import com.hannesdorfmann.fragmentargs.annotation.Arg
import com.galterix.formlibrary.R
import com.galterix.formlibrary.utils.DialogUtil

import org.apache.commons.lang3.StringUtils

class BaseDialogFragment : DialogFragment() {

    /**
     * These fields keep the defaults shown here until FragmentArgs.inject runs in onCreate.
     */
    @Arg var useDefault: Boolean = false
    @Arg var dpLimit: Int = 0
    /**
     * Each accepts "WRAP_CONTENT", "MATCH_PARENT", null (which uses the dialog_width or
     * dialog_height dimension) or a numeric pixel string; any other text throws
     * NumberFormatException from toInt.
     */
    @Arg var customWidth: String? = null
    @Arg var customHeight: String? = null
    /**
     * These are applied only when both are non-null and positioning is eligible; xStartingReverse
     * anchors the dialog to the top right and forces x to 0.
     */
    @Arg var xStarting: String? = null
    @Arg var yStarting: String? = null
    @Arg var xStartingReverse: Boolean = false
    /**
     * Holds a color resource id as a decimal string, which is parsed with Integer.parseInt and
     * resolved through ContextCompat.getColor.
     */
    @Arg var backgroundColor: String? = null
    @Arg var disableDim: Boolean = false
    @Arg var canCancelFragment: Boolean = false
    @Arg var backPressedDismissal: Boolean = false
    @Arg var fadeAnimation: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before canCancelFragment is read, otherwise isCancelable would always get the
        // default false.
        FragmentArgs.inject(this)
        isCancelable = canCancelFragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_dialog, container)

    /**
     * Hardware back first pops a child page if one is stacked, then dismisses if
     * backPressedDismissal is set, and otherwise hands the press to the activity.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = object : Dialog(activity!!, R.style.DialogTheme) {
        override fun onBackPressed() {
            when {
                childFragmentManager.backStackEntryCount > 0 -> childFragmentManager.popBackStackImmediate()
                backPressedDismissal -> dismiss()
                else -> activity!!.onBackPressed()
            }
        }
    }.apply {
        window!!.setWindowAnimations(if (fadeAnimation) R.style.DialogAnimationFade else R.style.DialogAnimationNorm)
        // This runs inside onCreateDialog, before DialogFragment sets the fragment view as the
        // dialog content, which requestWindowFeature needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (disableDim) window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onResume() {
        // Runs on every resume because it needs both the dialog window and the inflated view, and
        // it reapplies size, background and position each time.
        setDialogFragmentShapeSize(useDefault, dpLimit, customWidth, customHeight, backgroundColor)
        super.onResume()
    }

    override fun onDismiss(di: DialogInterface?) {
        // When the fragment is not added, neither the page removal nor super.onDismiss runs.
        if (isAdded) {
            val currentFormPageFragment: BaseFragment? =
                (childFragmentManager.findFragmentById(R.id.dialogFragmentContainer)) as? BaseFragment

            // The zero animations and executePendingTransactions make the page leave
            // synchronously, before the dialog finishes dismissing.
            currentFormPageFragment?.apply {
                this@BaseDialogFragment.childFragmentManager.beginTransaction()
                    .setCustomAnimations(0, 0, 0, 0)
                    .remove(this)
                    .commit()
                this@BaseDialogFragment.childFragmentManager.executePendingTransactions()
            }
            super.onDismiss(di)
        }
    }

    /**
     * With animate true the swap slides in and gets a back stack entry named by fragmentTag, so
     * back returns to the previous page; with false it replaces without an entry. commit is
     * asynchronous.
     */
    fun setView(baseFragment: BaseFragment, animate: Boolean) {
        childFragmentManager.apply {
            beginTransaction()
                .also { transaction ->
                    if (animate)
                        transaction
                            .setCustomAnimations(
                                R.anim.enter_from_right,
                                R.anim.exit_to_left,
                                R.anim.enter_from_left,
                                R.anim.exit_to_right
                            )
                            .addToBackStack(baseFragment.fragmentTag)
                }
                .replace(R.id.dialogFragmentContainer, baseFragment, baseFragment.fragmentTag)
                .commit()
        }
    }

    /**
     * Unlike hardware back, this ignores backPressedDismissal and never forwards the press to the
     * activity.
     */
    fun onToolbarBackPressed() {
        when {
            childFragmentManager.backStackEntryCount > 0 -> childFragmentManager.popBackStackImmediate()
            else -> dismiss()
        }
    }

    protected fun setDialogFragmentShapeSize(
        useDefault: Boolean,
        dpLimit: Int,
        customWidth: String?,
        customHeight: String?,
        backgroundColor: String?
    ) {
        // The window's attributes are edited in place and then assigned back to the window on the
        // last line of this block, since the edits take effect only when set again.
        dialog.window!!.attributes.apply {
            // When eligible, the custom sizes apply; otherwise DialogUtil computes both dimensions
            // from the activity, useDefault and dpLimit.
            if (DialogUtil.isPositioningEligible(activity, useDefault, dpLimit)) {
                width = when {
                    StringUtils.equals(customWidth, "WRAP_CONTENT") -> ViewGroup.LayoutParams.WRAP_CONTENT
                    StringUtils.equals(customWidth, "MATCH_PARENT") -> ViewGroup.LayoutParams.MATCH_PARENT
                    // For example, "WRAP_CONTENT" gives WRAP_CONTENT, "640" gives 640 pixels, and
                    // null reads the dimension resource.
                    customWidth == null -> resources.getDimension(R.dimen.dialog_width).toInt()
                    else -> customWidth.toInt()
                }
                height = when {
                    StringUtils.equals(customHeight, "WRAP_CONTENT") -> ViewGroup.LayoutParams.WRAP_CONTENT
                    StringUtils.equals(customHeight, "MATCH_PARENT") -> ViewGroup.LayoutParams.MATCH_PARENT
                    customHeight == null -> resources.getDimension(R.dimen.dialog_height).toInt()
                    else -> customHeight.toInt()
                }
            } else {
                width = DialogUtil.getNewWidth(activity, useDefault, dpLimit)
                height = DialogUtil.getNewHeight(activity, useDefault, dpLimit)
            }
            dialog.window!!.attributes = this
        }
        val matchParentLinLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The corner shape comes from DialogUtil.getCorrectCorners, and when a color is given,
        // SRC_ATOP tints it while keeping the shape's alpha.
        val dialogShape = getBackgroundDrawable(useDefault, dpLimit)
        if (backgroundColor != null) {
            dialogShape!!.setColorFilter(
                ContextCompat.getColor(context!!, Integer.parseInt(backgroundColor)),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        // The container gets the shape and is made to fill the window, so the background covers
        // the whole sized dialog.
        view!!
            .findViewById<FrameLayout>(R.id.dialogFragmentContainer)
            .background = dialogShape
        view!!
            .findViewById<FrameLayout>(R.id.dialogFragmentContainer)
            .layoutParams = matchParentLinLayoutParams

        // Position is set after size, and it reads the injected fields xStarting, yStarting and
        // xStartingReverse rather than parameters.
        setStartingPosition(useDefault, dpLimit)
    }

    protected fun getBackgroundDrawable(useDefault: Boolean, dpLimit: Int) =
        ContextCompat.getDrawable(context!!, DialogUtil.getCorrectCorners(activity, useDefault, dpLimit))

    protected fun setStartingPosition(useDefault: Boolean, dpLimit: Int) {
        // If it is not possible to badge into haves and halves, just don't set the gravity
        if (DialogUtil.isPositioningEligible(activity, useDefault, dpLimit)) {
            if (xStarting != null && yStarting != null)
                dialog.window!!.attributes.apply {
                    // We use top left corner to start positioning from. When we are in landscape
                    // and on the right half of the view, we set the position based on top right so
                    // we need to switch the gravity. Then we will set the x coordinate to be zero
                    // to avoid appearing the left side.
                    gravity = if (xStartingReverse) Gravity.RIGHT or Gravity.TOP else Gravity.LEFT or Gravity.TOP
                    // This assigns the fragment's own xStarting field, not a window attribute, so
                    // after a reversed call the field stays "0". For example, xStarting "120" with
                    // reverse gives gravity RIGHT|TOP and x 0.
                    xStarting = if (xStartingReverse) "0" else xStarting
                    x = xStarting!!.toInt()
                    y = yStarting!!.toInt()
                    dialog.window!!.attributes = this
                }
        }
    }

    companion object {
        public val TAG = "dialogFragment.intro"
    }
}
