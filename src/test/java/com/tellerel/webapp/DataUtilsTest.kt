/*
 * Checks that the getBean, getUrl, getRefer, hengping and qbs extensions on an Activity return the
 * fields of the config.json that writeConfig lays.
 */
package com.tellerel.webapp

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataUtilsTest {
    @Test
    fun getBeanReadsConfigJson() {
        // These values differ from writeConfig's defaults, so a match shows that they came from
        // this call.
        writeConfig(hengping = true, qbs = false, url = "https://example.org/game", refer = "https://example.org/")
        val activity = Robolectric.setupActivity(Activity::class.java)
        assertEquals(Data(true, false, "https://example.org/game", "https://example.org/"), activity.getBean())
        assertEquals("https://example.org/game", activity.getUrl())
        assertEquals("https://example.org/", activity.getRefer())
        assertTrue(activity.hengping())
        assertEquals(false, activity.qbs())
    }
}
