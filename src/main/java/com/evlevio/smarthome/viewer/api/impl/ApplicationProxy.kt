/*
 * Holds the process Application in a static lateinit field; reading it before assignment throws.
 */
package com.evlevio.smarthome.viewer.api.impl

import android.app.Application

class ApplicationProxy {
    companion object {
        @get:JvmName("application")
        lateinit var application: Application

        fun getApplication(): Application = application
    }
}
