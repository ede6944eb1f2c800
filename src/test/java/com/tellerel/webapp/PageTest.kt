/*
 * Each test writes a config and opens the page activity through Robolectric. It then inspects the
 * WebView's settings, the loads that Robolectric's shadow records, the intents the activity starts
 * and the toasts it shows. Subclasses supply only the way to reach the system WebView, so the same
 * checks cover both page types. Tests that need lifecycle steps after setup use a controller
 * instead of setupActivity.
 */
package com.tellerel.webapp

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The jobs that MainActivity and QQActivity share, each run through the system WebView that shows the page. */
@RunWith(RobolectricTestRunner::class)
abstract class PageTest(private val page: Class<out Activity>) {
    /** The layout's own WebView, or the one that X5's WebView falls back to. */
    abstract fun systemWebView(activity: Activity): WebView

    /**
     * A minimal main-frame GET request, so that the request-based shouldOverrideUrlLoading
     * overload can be called directly alongside the String one.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun pageLoadsConfigUrlWithSettings() {
        // hengping true is expected to give landscape.
        writeConfig(hengping = true, qbs = false, url = "https://example.com/game")
        val activity = Robolectric.setupActivity(page)
        val flags = activity.window.attributes.flags
        assertTrue(flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertTrue(flags and WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED != 0)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        val webView = systemWebView(activity)
        with(webView.settings) {
            assertTrue(javaScriptEnabled && domStorageEnabled && javaScriptCanOpenWindowsAutomatically && allowFileAccess)
            assertTrue(supportZoom() && builtInZoomControls && useWideViewPort && supportMultipleWindows())
            assertEquals(WebSettings.LayoutAlgorithm.NARROW_COLUMNS, layoutAlgorithm)
            assertEquals(WebSettings.LOAD_NO_CACHE, cacheMode)
        }
        assertTrue(CookieManager.getInstance().acceptCookie())
        assertEquals("https://example.com/game", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun appLinksOpenInOtherApps() {
        writeConfig(hengping = false, qbs = false, url = "https://example.com/game")
        val activity = Robolectric.setupActivity(page)
        val webView = systemWebView(activity)
        val client = shadowOf(webView).webViewClient
        // Each scheme goes through both overloads, so two ACTION_VIEW intents carrying that URL
        // are expected, read back in order by the repeat below. None of them changes the loaded
        // page.
        for (url in listOf("weixin://dl/chat", "alipays://platformapi/startapp", "mailto:a@example.com", "tel:10086")) {
            assertTrue(client.shouldOverrideUrlLoading(webView, request(url)))
            assertTrue(client.shouldOverrideUrlLoading(webView, url))
            repeat(2) {
                val intent = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, intent.action)
                assertEquals(url, intent.dataString)
            }
        }
        assertEquals("https://example.com/game", shadowOf(webView).lastLoadedUrl)
        // With no app to take it, starting the intent throws and the page stays.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, request("weixin://dl/chat")))
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"))
    }

    @Test
    fun otherLinksLoadWithReferer() {
        writeConfig(hengping = false, qbs = false, refer = "https://example.com/from")
        val webView = systemWebView(Robolectric.setupActivity(page))
        val client = shadowOf(webView).webViewClient
        val referer = mapOf("Referer" to "https://example.com/from")
        // The client loads ordinary https links itself, adding a Referer header taken from the
        // config's refer. It still returns true, so the WebView does not load them a second time.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.com/a")))
        assertEquals("https://example.com/a", shadowOf(webView).lastLoadedUrl)
        assertEquals(referer, shadowOf(webView).lastAdditionalHttpHeaders)
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/b"))
        assertEquals("https://example.com/b", shadowOf(webView).lastLoadedUrl)
        assertEquals(referer, shadowOf(webView).lastAdditionalHttpHeaders)
        // A null URL is reported as handled but loads nothing, so the last load stays at b.
        assertTrue(client.shouldOverrideUrlLoading(webView, null as String?))
        assertEquals("https://example.com/b", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun backWalksHistoryThenExitsOnSecondPress() {
        writeConfig(hengping = false, qbs = false)
        val controller = Robolectric.buildActivity(page).setup()
        val activity = controller.get()
        // hengping false gives portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        val webView = systemWebView(activity)
        // Robolectric loads no page, so the history that the WebView would keep is laid by hand.
        shadowOf(webView).pushEntryToHistory("https://example.com/page")
        shadowOf(webView).pushEntryToHistory("https://example.com/next")
        // With an earlier entry in the history, back calls goBack and shows no toast.
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertNull(ShadowToast.getLatestToast())
        // After that one goBack the laid history has no earlier entry, so the next press shows the
        // exit toast instead of going back.
        Thread.sleep(1500)
        activity.onBackPressed()
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast())
        Thread.sleep(1500)
        activity.onBackPressed()
        // A press 1.5 s after the last toast counts as a new first press: it shows the toast again
        // rather than exiting.
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(activity.isFinishing)
        // A press right after a toast finishes the activity, so the exit window covers an
        // immediate press but is shorter than 1.5 s.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // Destroying the activity is expected to destroy its WebView too.
        controller.destroy()
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }
}
