/*
 * A rounded image view with helpers that test whether another view is showing. isCover asks the
 * framework for the view's global visible rect, then compares the view's x and y with this view's
 * width and height. checkIsVisible and getScreenMetrics make a separate check based on the screen
 * size.
 */
package com.evlevio.smarthome.viewer.ui.timeline

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.View

import com.makeramen.roundedimageview.RoundedImageView

class HMRoundedImageView(context: Context) : RoundedImageView(context) {
    /**
     * Returns true when the view is not visible on screen or lies beyond this view's size.
     */
    fun isCover(view: View): Boolean {
        val globalVisibleRect = view.getGlobalVisibleRect(Rect())
        if (globalVisibleRect) {
            val context = view.context
            val checkIsVisible = checkIsVisible(context, view)
            // Example: with this view at 300x200 and the other view at x=120, y=50, both tests
            // pass and isCover returns false. At x=350 the test fails, and isCover falls through
            // to true.
            if (width >= view.x && height >= view.y) {
                return !globalVisibleRect
            }
        }
        return true
    }

    fun checkIsVisible(context: Context, view: View): Boolean {
        var x = getScreenMetrics(context).x
        var y = getScreenMetrics(context).y
        var screenRect = Rect(0, 0, x, y)
        var viewRect = IntArray(2).also { view.getLocationInWindow(it) }
        return view.getLocalVisibleRect(screenRect) //true:部分可见，false:不可见
    }


    fun getScreenMetrics(context: Context): Point {
        val dm = context.resources.displayMetrics
        val w_screen = dm.widthPixels
        val h_screen = dm.heightPixels
        return Point(w_screen, h_screen)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
    }
}
