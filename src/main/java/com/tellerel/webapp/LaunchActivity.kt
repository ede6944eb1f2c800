/*
 * Splash screen that goes full screen and sets its orientation from the config, then waits a fixed
 * delay and hands off to one of the two web screens before closing itself. The coroutine job is
 * kept so that onDestroy can stop a pending hand-off if the splash closes before the delay ends.
 */
package com.tellerel.webapp

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gushenge.atools.util.AView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LaunchActivity : AppCompatActivity() {
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        AView.fullScreen(this)
        // When hengping is true the screen locks to landscape, otherwise to portrait; both web
        // screens repeat this rule.
        requestedOrientation = if (hengping()) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // GlobalScope ties this to no lifecycle, so onDestroy cancels it. After 3000 ms it opens
        // QQActivity when qbs is true, else MainActivity.
        job = GlobalScope.launch {
            delay(3000)
            if (qbs()) {
                startActivity(Intent(this@LaunchActivity, QQActivity::class.java))
            } else {
                startActivity(Intent(this@LaunchActivity, MainActivity::class.java))
            }
            // Marks the job cancelled; no suspension point follows, so finish still runs.
            cancel()
            finish()
        }

    }

    override fun onDestroy() {
        job?.cancel()
        super.onDestroy()
    }
}
