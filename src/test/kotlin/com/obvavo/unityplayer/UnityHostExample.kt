/*
 * Runnable example that starts the app as Android would and calls a sample of the bridge methods,
 * printing each result and sending logs to stdout. Its companion functions launch and idle are
 * also used by GameV2TestActivityTest, so they set up the shared launch path: manifest launcher,
 * permission grant, then the login delay.
 */
package com.obvavo.unityplayer

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import com.obvavo.unityplayer.component.GameV2TestActivity
import com.obvavo.unityplayer.listen.RewardListener
import com.obvavo.unityplayer.listen.UserCenterApiListener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The start: Android launches the manifest's launcher activity, then the Unity side calls it. */
@RunWith(RobolectricTestRunner::class)
class UnityHostExample {

    @Test
    fun start() {
        ShadowLog.stream = System.out      // the events and tools write to the log
        // setup() has already resumed the activity, so the reward callback below runs at once.
        val activity = launch().get() as GameV2TestActivity
        println("queryPlatform = " + activity.queryPlatform())
        println("obtainBangsHeight = " + activity.obtainBangsHeight())
        println("queryGameSwitchStatus = " + activity.queryGameSwitchStatus())
        println("obtainGameControlConf = " + activity.obtainGameControlConf("banner_refresh_interval", "10000"))
        activity.ShowRewardVideoAd(object : RewardListener {
            override fun CallBack(result: String) = println("ShowRewardVideoAd -> $result")
        })
        activity.doLogin(object : UserCenterApiListener {
            override fun onSuccess(action: Int, data: String?) = println("doLogin -> onSuccess($action, $data)")
            override fun onFailed(action: Int, message: String, code: Int) = println("doLogin -> onFailed($action, $message, $code)")
        })
        activity.copy("level 3")
        println("pasteClicks = " + activity.pasteClicks())
        activity.gameLevelEvent("level_3", 1, 42000L, "7")
    }

    companion object {
        /** Launches as Android does, grants the permission and runs the 500 ms login delay. */
        fun launch(runLogin: Boolean = true): ActivityController<out Activity> {
            val app = RuntimeEnvironment.getApplication()
            // Fails with a null pointer error if the manifest declares no launcher activity.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            // The class is resolved from the intent, so the test follows whatever the manifest
            // names.
            val launcher = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            // setup() drives create, start and resume, the same order Android uses when it
            // launches an activity.
            val controller = Robolectric.buildActivity(launcher, intent).setup()
            // The permission request that the base activity's onCreate made.
            val request = shadowOf(controller.get()).lastRequestedPermission
            // Echoes the request code, so the base activity's code check passes and it receives a
            // grant.
            controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            if (runLogin) idle(500)
            return controller
        }

        /**
         * Advances the main looper clock and runs every task that has become due; 0 runs only
         * tasks that are already due.
         */
        fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }
}
