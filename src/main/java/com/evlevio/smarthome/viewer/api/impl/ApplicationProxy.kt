package com.evlevio.smarthome.viewer.api.impl

import android.app.Application

class ApplicationProxy {
    companion object {
        /**
         * Must be assigned before first read; otherwise lateinit throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: Application
    }
}
