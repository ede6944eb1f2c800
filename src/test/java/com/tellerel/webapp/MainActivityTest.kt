/*
 * Runs PageTest's shared checks on MainActivity, whose layout holds a plain system WebView.
 */
package com.tellerel.webapp

import android.app.Activity
import android.webkit.WebView

class MainActivityTest : PageTest(MainActivity::class.java) {
    override fun systemWebView(activity: Activity): WebView = activity.requireViewById(R.id.webview)
}
