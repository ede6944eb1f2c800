/*
 * Initialises the Tencent X5 web environment once per process, with no completion callback.
 */
package com.tellerel.webapp

import android.app.Application
import com.tencent.smtt.sdk.QbSdk

class App : Application(){
    override fun onCreate() {
        super.onCreate()
        QbSdk.initX5Environment(this,null)

    }
}
