/*
 * A press-and-hold image view. A touch down starts a repeating coroutine timer. After 800 ms, and
 * then every second, the timer increments a counter on the main thread and passes it to the action
 * callback. Releasing or cancelling the touch stops the timer and resets the counter. If no tick
 * had fired, the callback gets 0, so a short tap and held ticks share one callback.
 */
package com.evlevio.smarthome.viewer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.util.Consumer
import com.hm.utils.startTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LongPressImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    var action: Consumer<Int>? = null
    private var timerJob: Job? = null
    private var timerRunCount = 0
    var canTouch = true
    private val repeatMills = 1000L

    // While pressed, reports the growing tick count on the main thread after an initial delay.
    private fun startTimer() {
        stopTimer()
        var job: Job? = null
        job = CoroutineScope(Dispatchers.IO).startTimer(
            800, repeatMills
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                // This skips ticks posted to the main thread after stopTimer cancelled the job, so
                // a late tick cannot count past a release.
                if (job?.isActive != true) return@launch
                timerRunCount++
                action?.accept(timerRunCount)
            }
        }
        timerJob = job
    }

    private fun stopTimer() {
        timerJob?.cancel()
        timerRunCount = 0
    }


    /**
     * Undoes one tick, never going below zero; if a press ends with the count back at zero, the
     * release delivers 0 as it would for a tap.
     */
    fun noValid() {
        if (timerRunCount == 0) return
        timerRunCount--
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!canTouch) return false
        val action = event!!.action
        return when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                startTimer()
                true
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // The count is read before stopTimer resets it; for example, after a release
                // following one tick, runCount is 1 and no extra callback fires.
                val runCount = timerRunCount
                stopTimer()
                if (runCount == 0) {
                    this.action?.accept(runCount)
                }
                true
            }

            else -> super.onTouchEvent(event)
        }
    }
}
