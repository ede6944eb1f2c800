/*
 * Runs PageTest's checks on QQActivity, reaching the system WebView through the X5 WebView's view.
 * It also checks that opening the activity with qbs set puts both loader options into QbSdk's
 * settings map.
 */
package com.tellerel.webapp

import android.app.Activity
import android.webkit.WebView
import com.tencent.smtt.sdk.QbSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class QQActivityTest : PageTest(QQActivity::class.java) {
    override fun systemWebView(activity: Activity): WebView =
            activity.requireViewById<com.tencent.smtt.sdk.WebView>(R.id.webview).view as WebView

    @Test
    fun tbsSettingsGetLoaderOptions() {
        writeConfig(hengping = false, qbs = true)
        Robolectric.setupActivity(QQActivity::class.java)
        assertEquals(true, QbSdk.getSettings()["use_speedy_classloader"])
        assertEquals(true, QbSdk.getSettings()["use_dexloader_service"])
    }
}
