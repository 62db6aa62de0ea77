// Small working replacement for the core library's notch detection: reads the display cutout from
// the window insets that reach the decor view, so the answer may come after onCreate.
package com.obvavo.core.notchlib

import android.app.Activity
import android.graphics.Rect

class NotchScreenInfo(val hasNotch: Boolean, val notchRects: List<Rect>?)

class NotchScreenManager private constructor() {

    fun getNotchInfo(activity: Activity, listener: (NotchScreenInfo) -> Unit) {
        activity.window.decorView.setOnApplyWindowInsetsListener { view, insets ->
            val cutout = insets.displayCutout
            listener(NotchScreenInfo(cutout != null, cutout?.boundingRects))
            view.onApplyWindowInsets(insets)
        }
    }

    companion object {
        private val instance = NotchScreenManager()

        fun getInstance() = instance
    }
}
