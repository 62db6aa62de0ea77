// Stand-in for the ad SDK's splash activity (no ad network): whether a splash shows, and the
// filter that a jump out of the game activates.
package com.obvavo.ads.component

import android.app.Activity
import java.util.concurrent.atomic.AtomicBoolean

class ObvavoSplashActivity : Activity() {

    class ShowSplashFilter {
        var isActivated = false

        fun activation() {
            isActivated = true
        }
    }

    companion object {
        val isShowFlag = AtomicBoolean(false)
        val showSplashFilter = ShowSplashFilter()
    }
}
