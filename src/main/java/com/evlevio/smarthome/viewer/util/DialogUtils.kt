/*
 * Shows a modal loading dialog that holds only a progress spinner and cannot be closed by tapping
 * outside it. createLoadingDialog inflates the layout, picks one of two spinner drawables, and
 * replaces any dialog this instance is still showing. It then shows the dialog and afterwards
 * resizes its window. The instance keeps the dialog in alertDialog, so dismissDialog and
 * setCanceledOnTouchOutside act only on the dialog created last.
 */
package com.evlevio.smarthome.viewer.util

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.evlevio.smarthome.viewer.R

class DialogUtils {
    private var alertDialog: AlertDialog? = null
    private var view: View? = null

    fun createLoadingDialog(activity: Activity, type: Int): DialogUtils {
        val inflater = LayoutInflater.from(activity)
        view = inflater.inflate(R.layout.w, null, false)
        val pbLoadProgressBar = view?.findViewById(R.id.F2) as ProgressBar?
        if (type == 1) {
            pbLoadProgressBar?.indeterminateDrawable =
                ContextCompat.getDrawable(activity, R.drawable.N0)
        } else {
            pbLoadProgressBar?.indeterminateDrawable =
                ContextCompat.getDrawable(activity, R.drawable.O0)
        }
        // Only one dialog per instance is tracked, so a dialog that is still showing is dismissed
        // before it is overwritten.
        if (null != alertDialog && alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
        alertDialog = AlertDialog.Builder(activity, R.style.c).create()
        alertDialog?.setCanceledOnTouchOutside(false)
        // The window's content and size are set after show(), because AlertDialog installs its own
        // content when it is first shown and would replace a view set earlier.
        alertDialog?.show()
        val window = alertDialog?.window
        if (null != window) {
            window.setContentView(view)
            val params = window.attributes
            // The window becomes a square of 96 dp on each side, converted to pixels by
            // ZJUtil.dp2px.
            params.width = ZJUtil.dp2px(activity, 96f)
            params.height = ZJUtil.dp2px(activity, 96f)
            window.setAttributes(params)
            window.setGravity(Gravity.CENTER)
        }
        // Returns the same instance so the caller can keep it and dismiss the dialog later.
        return this
    }

    fun dismissDialog() {
        try {
            if (null != this.alertDialog && this.alertDialog?.isShowing == true) {
                this.alertDialog?.dismiss()
                // The reference is cleared only when the dialog was showing; a dialog that is
                // already hidden stays referenced.
                alertDialog = null
            }
        } catch (e: Exception){

        }

    }

    fun setCanceledOnTouchOutside(isCanCancel: Boolean) {
        try {
            alertDialog?.setCanceledOnTouchOutside(isCanCancel)
        } catch (e: Exception){

        }

    }
}
