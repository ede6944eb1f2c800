/*
 * Shows the configured start page full screen in the platform WebView, in the orientation set by
 * the config. initUi applies the settings, loads the page and enables cookies, then attaches a
 * client. The client sends WeChat, Alipay, mail and phone links to other apps and reloads every
 * other link in place with the configured Referer header. Back presses first step back through the
 * page history; once no history is left, two presses within 1500 ms close the activity.
 */
package com.tellerel.webapp

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.gushenge.atools.util.AView
import kotlinx.android.synthetic.main.activity_main.*
import java.util.HashMap

class MainActivity : AppCompatActivity() {
    /**
     * Starts at creation time, so with no page history a back press within 1500 ms of opening
     * already closes the activity.
     */
    private var backPressedTime = System.currentTimeMillis()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        AView.fullScreen(this)
        window.setFormat(PixelFormat.TRANSLUCENT)
        // Both arguments are the same flag, so setFlags turns hardware acceleration on for this
        // window.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        requestedOrientation = if (hengping()) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        initUi(getUrl())
    }

    @SuppressLint("SetJavaScriptEnabled")
    internal fun initUi(urlString: String) {
        val webSettings = webview.settings
        webSettings.allowFileAccess = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.setGeolocationEnabled(true)
        // Long.MAX_VALUE sets no practical cap on the app cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE)
        // getDir creates the "app_"-prefixed folder if it is absent.
        val appCachePath = getDir("appcache", Context.MODE_PRIVATE).path
        webSettings.setAppCachePath(appCachePath)
        val databasePath = getDir("databases", Context.MODE_PRIVATE).path
        webSettings.setDatabasePath(databasePath)
        val geolocationDatabasePath = getDir("geolocation", Context.MODE_PRIVATE).path
        webSettings.setGeolocationDatabasePath(geolocationDatabasePath)
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        // LOAD_NO_CACHE sends every load to the network instead of reusing cached responses, even
        // though the app cache is enabled above.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // The first request carries no Referer header, since loadUrl gets no extra headers here.
        webview.loadUrl(urlString)

        // 开启cookie并允许第三方cookie
        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // createInstance above has to run before getInstance, which otherwise throws.
        CookieSyncManager.getInstance().sync()
        cookieManager.setAcceptThirdPartyCookies(webview, true)
        webview.webViewClient=(object : WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Handles navigations on API 24 and up, where the request-based overload exists.
                val url = request.url.toString()
                try {
                    // 微信、支付宝、mailto和tel协议交给系统处理
                    if (url.startsWith("weixin://")
                            || url.startsWith("alipays://")
                            || url.startsWith("mailto:")
                            || url.startsWith("tel:")) {
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the scheme.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // Reached when no app handles the scheme. Returning true keeps the current page,
                    // as the WebView can't load the scheme itself.
                    return true
                }
                // 其他url带上Referer在当前页面加载
                val extraHeaders = HashMap<String, String>()
                // getRefer parses config.json again on each navigation; its String is never null,
                // so the header is always added.
                getRefer().let { extraHeaders.put("Referer", it) }
                view.loadUrl(url, extraHeaders)
                // Returning true stops the WebView's own load, so the loadUrl call above is the
                // only request made for this link.
                return true
            }
            /*下面是安卓7.0以下的*/
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // A null url loads nothing, and true still cancels the navigation.
                if (url != null) {
                    try {
                        if (url.startsWith("weixin://")
                                || url.startsWith("alipays://")
                                || url.startsWith("mailto:")
                                || url.startsWith("tel:")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                            return true
                        }
                    } catch (e: Exception) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                        return true
                    }
                    val extraHeaders = HashMap<String, String>()
                    getRefer().let { extraHeaders.put("Referer", it) }
                    view.loadUrl(url,extraHeaders)
                }
                return true
            }

        })
    }

    override fun onDestroy() {
        if (webview != null) {
            webview!!.destroy()
        }
        super.onDestroy()
    }

    override fun onBackPressed() { //改写物理按键——返回的逻辑
        if (webview!!.canGoBack()) { //确保有上一个页面，然后在网页内返回上一页
            webview!!.goBack() //调用网页自身携带的返回上一页方法
        } else {
            exitByDoubleClick()
        }
    }

    private fun exitByDoubleClick() {
        val nowTime = System.currentTimeMillis()
        // Example: presses at 10000 ms and 11200 ms are 1200 apart, under 1500, so the second one
        // closes the screen. Presses at 10000 and 12000 are 2000 apart, so only the timestamp is
        // reset and the hint shows again.
        if (nowTime - backPressedTime < 1500) {
            finish()
        } else {
            backPressedTime = nowTime
            Toast.makeText(this, "再按一次退出游戏", Toast.LENGTH_SHORT).show()
        }
    }
}
