/*
 * Shows an in-layout toast with an optional title and a message, fading it in and then fading it
 * out after a delay chosen by DurationType. The delay is a delayed FADEOUT_MESSAGE on a Handler
 * that calls back into handleMessage, which starts the fade-out. A repeated showToast cancels the
 * pending message and any running animation, so the timer restarts. hideToast fades out quickly.
 * Both fade-outs make the container INVISIBLE in onAnimationEnd.
 */
package com.galterix.formlibrary.ui.common

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import com.galterix.formlibrary.R

import kotlinx.android.synthetic.main.view_toast.view.*

class REWToast @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), Handler.Callback, Animation.AnimationListener {

    // Built with this view as its callback and bound to the looper of the thread that creates the
    // view.
    private val animationHandler: Handler
    var fadeIn : Animation
    var fadeOut : Animation
    var fastFadeOut : Animation

    init {
        LayoutInflater.from(context).inflate(R.layout.view_toast, this, true)
        animationHandler = Handler(this)
        fadeIn = AnimationUtils.loadAnimation(context, R.anim.toast_fade_in)
        fadeOut = AnimationUtils.loadAnimation(context, R.anim.toast_fade_out)
        fastFadeOut = AnimationUtils.loadAnimation(context, R.anim.toast_fade_out_fast)
    }

    fun showToast(title: String?, message: String, durationType : DurationType) {
        // Dropping the pending fade-out restarts the timer from this call.
        animationHandler.removeCallbacksAndMessages(null)

        if (toastContainer.animation != null) {
            // Detaching the listener keeps an interrupted fade-out's onAnimationEnd from hiding
            // the new toast.
            toastContainer.animation.setAnimationListener(null)
            toastContainer.clearAnimation()
            toastContainer.animate().cancel()
        }

        // A null or empty title hides the title row entirely.
        if (title == null || title.isEmpty()) {
            toastTitle.visibility = View.GONE
        } else {
            toastTitle.visibility = View.VISIBLE
            toastTitle.text = title
        }

        toastMessage.text = message

        // An already visible toast only has its text replaced, without fading in again.
        if (toastContainer.visibility != View.VISIBLE) {
            toastContainer.startAnimation(fadeIn)
            toastContainer.visibility = View.VISIBLE
        }

        // For example, LONG waits 5000 ms before FADEOUT_MESSAGE arrives.
        val delay = when (durationType) {
            DurationType.SHORT -> DURATION_SHORT
            DurationType.LONG -> DURATION_LONG
            DurationType.EXTRA_LONG -> DURATION_EXTRA_LONG
        }

        animationHandler.sendEmptyMessageDelayed(FADEOUT_MESSAGE, delay.toLong())
    }

    fun hideToast() {
        if (toastContainer.visibility == View.VISIBLE) {
            // Clearing messages keeps the delayed fade-out from starting a second animation over
            // this one.
            animationHandler.removeCallbacksAndMessages(null)
            fastFadeOut.setAnimationListener(this)
            toastContainer.startAnimation(fastFadeOut)
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        // The fade-out is skipped if another FADEOUT_MESSAGE is still queued, and returning true
        // marks the message as handled.
        if (toastContainer != null && toastContainer.visibility == View.VISIBLE &&
                !animationHandler.hasMessages(FADEOUT_MESSAGE)) {
            fadeOut.setAnimationListener(this)
            toastContainer.startAnimation(fadeOut)
        }
        return true
    }

    override fun onAnimationEnd(animation: Animation) {
        // fadeIn never gets this listener, so only the fade-outs hide the container. INVISIBLE
        // keeps the layout space and makes the next showToast fade in.
        toastContainer.visibility = View.INVISIBLE
    }

    override fun onAnimationStart(animation: Animation) { }
    override fun onAnimationRepeat(animation: Animation) { }

    enum class DurationType {SHORT, LONG, EXTRA_LONG}

    companion object {
        private val FADEOUT_MESSAGE = 1
        private val DURATION_SHORT = 2500
        private val DURATION_LONG = 5000
        private val DURATION_EXTRA_LONG = 10000
    }
}
