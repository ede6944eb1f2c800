/*
 * Drives LaunchActivity, the splash, for each config case. The tests check the splash's colour,
 * full screen and orientation, then its delayed hand-off and which page activity it starts. They
 * also check that pressing back stops the hand-off. splashOpens holds the shared steps, and every
 * test writes its config before it builds the activity.
 */
package com.tellerel.webapp

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import com.tencent.smtt.sdk.QbSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    private fun splashOpens(hengping: Boolean, qbs: Boolean, orientation: Int, page: Class<out Activity>) {
        writeConfig(hengping, qbs)
        val splash = Robolectric.setupActivity(LaunchActivity::class.java)
        assertEquals(0xFF1565C0.toInt(), (shadowOf(splash).contentView.background as ColorDrawable).color)
        assertTrue(splash.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertEquals(orientation, splash.requestedOrientation)
        // After 2.5 s nothing has started yet, so the hand-off takes longer than that. The loop
        // below then allows up to about 5 s more, polling every 100 ms.
        Thread.sleep(2500)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        var waited = 0
        while (!splash.isFinishing && waited++ < 50) Thread.sleep(100)
        assertTrue(splash.isFinishing)
        assertEquals(page.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun appSetsUpX5AndSplashOpensSystemPagePortrait() {
        // The application is expected to have set up the X5 environment before any activity opens.
        assertTrue(QbSdk.getIsInitX5Environment())
        splashOpens(false, false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, MainActivity::class.java)
    }

    @Test
    fun splashOpensX5PageLandscape() =
            splashOpens(true, true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, QQActivity::class.java)

    @Test
    fun backOnSplashOpensNoPage() {
        writeConfig(hengping = false, qbs = false)
        val controller = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        controller.get().onBackPressed()
        controller.pause().stop().destroy()
        // If back or teardown had left the hand-off pending, a started page would show up here.
        Thread.sleep(3500)
        assertNull(shadowOf(controller.get()).peekNextStartedActivity())
    }
}
