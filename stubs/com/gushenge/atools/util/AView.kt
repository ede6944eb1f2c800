// Stand-in for com.gushenge.atools, which no registry serves: only the member this app calls.
package com.gushenge.atools.util

import android.app.Activity
import android.view.WindowManager

object AView {
    /** Puts the activity's window in full screen, with the status bar hidden. */
    fun fullScreen(activity: Activity) {
        activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
