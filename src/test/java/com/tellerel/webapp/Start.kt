/*
 * Runs the app end to end in one test. open builds each activity from an intent's component and
 * takes it through the full setup. The intent the splash starts is fed back into open to show the
 * page, and the WebView's last loaded URL is printed.
 */
package com.tellerel.webapp

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: Robolectric stands in for the device. Like Android's launcher, it opens the manifest's
 * launcher activity, waits out the splash, opens the page it asks for and prints what is showing.
 * Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // Polls until the splash finishes on its own, with no upper bound on the wait.
        while (!splash.isFinishing) Thread.sleep(100)
        val page = open(shadowOf(splash).nextStartedActivity)
        val view = page.requireViewById<View>(R.id.webview)
        // QQActivity's layout holds the X5 WebView, whose view is the system WebView that the
        // shadow tracks. MainActivity's layout holds a system WebView directly.
        val webView = (if (view is com.tencent.smtt.sdk.WebView) view.view else view) as WebView
        val orientation = if (page.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) "landscape" else "portrait"
        println("${page.javaClass.simpleName} is showing, $orientation, loaded ${shadowOf(webView).lastLoadedUrl}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
}
