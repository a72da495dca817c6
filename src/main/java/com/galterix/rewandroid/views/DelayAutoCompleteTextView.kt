/*
 * Delays autocomplete filtering until typing pauses. Each text change shows any attached loading
 * indicator and restarts a countdown; when it ends, the handler runs the superclass filtering with
 * the latest text. Only hideLoadingIndicator hides the indicators again, so the owner calls it
 * once results arrive.
 */
package com.galterix.rewandroid.views

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView

class DelayAutoCompleteTextView(context: Context,
                                attrs: AttributeSet) : MaterialAutoCompleteTextView(context, attrs) {

    private var mLoadingIndicator: CircularProgressView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Delay in milliseconds, 750 unless changed with setAutoCompleteDelay.
     */
    private var mAutoCompleteDelay: Int = DEFAULT_AUTOCOMPLETE_DELAY

    // Runs the actual filtering once the delay has passed without new input
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // obtainMessage(what, obj) sets no arg1, so the keyCode passed here is 0.
            super@DelayAutoCompleteTextView.performFiltering(msg.obj as CharSequence, msg.arg1)
        }
    }

    override fun performFiltering(text: CharSequence, keyCode: Int) {
        mLoadingIndicator?.let { it.visibility = View.VISIBLE }
        this.progressBar?.let { it.visibility = View.VISIBLE }
        // Dropping the pending message restarts the wait: three keystrokes 200 ms apart with a 750
        // ms delay trigger a single filter, 750 ms after the last.
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED)
        mHandler.sendMessageDelayed(
                mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, text),
                mAutoCompleteDelay.toLong()
        )
    }

    fun setLoadingIndicator(circularProgressView: CircularProgressView) {
        mLoadingIndicator = circularProgressView
    }

    fun setLoadingIndicator(progressBar: ProgressBar) {
        this.progressBar = progressBar
    }

    fun setAutoCompleteDelay(mAutoCompleteDelay: Int) {
        this.mAutoCompleteDelay = mAutoCompleteDelay
    }

    fun hideLoadingIndicator() {
        mLoadingIndicator?.let { it.visibility = View.GONE }
        this.progressBar?.let { it.visibility = View.GONE }
    }

    companion object {

        private val MESSAGE_TEXT_CHANGED = 100
        private val DEFAULT_AUTOCOMPLETE_DELAY = 750
    }
}
