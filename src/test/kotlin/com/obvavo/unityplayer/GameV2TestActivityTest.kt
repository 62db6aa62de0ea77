/*
 * Robolectric tests that launch the manifest's launcher activity through UnityHostExample.launch
 * and then drive GameV2TestActivity through its bridge methods. Results are read back from
 * ShadowLog tags (HotStartStrategyControl, ReportEvent), dialogs, toasts, the vibrator shadow and
 * the listeners. The config manager, user centre and splash flag are process-wide singletons that
 * tests mutate, so reset() restores them after each test to keep tests independent. Most tests
 * depend on launch having granted the permission and run the 500 ms login delay before the
 * activity is touched.
 */
package com.obvavo.unityplayer

import android.graphics.Insets
import android.graphics.Rect
import android.os.VibrationEffect
import android.view.DisplayCutout
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import com.obvavo.ads.AdType
import com.obvavo.ads.component.ObvavoSplashActivity
import com.obvavo.ads.core.conf.AdConfDTO
import com.obvavo.ads.core.conf.AdControlDTO
import com.obvavo.ads.manager.ObvavoAdConfSyncManager
import com.obvavo.unityplayer.UnityHostExample.Companion.idle
import com.obvavo.unityplayer.UnityHostExample.Companion.launch
import com.obvavo.unityplayer.component.GameV2TestActivity
import com.obvavo.unityplayer.listen.RewardListener
import com.obvavo.unityplayer.listen.UserCenterApiListener
import com.obvavo.user.UserCenterManager
import com.obvavo.user.result.Result
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVibrator

@RunWith(RobolectricTestRunner::class)
class GameV2TestActivityTest {
    /**
     * Shared singleton: lists set before start() are what the launch reads, lists set after it are
     * not.
     */
    private val conf = ObvavoAdConfSyncManager.s_INSTANCE
    private val users = UserCenterManager.getInstance()
    /**
     * Collects listener and callback output in arrival order; assertions compare the whole list,
     * so both order and count matter.
     */
    private val heard = ArrayList<String>()
    /**
     * Failures are recorded without their action, so the same failure from two different calls
     * gives two identical entries, as in userCentre.
     */
    private val listener = object : UserCenterApiListener {
        override fun onSuccess(action: Int, data: String?) { heard += "ok $action $data" }
        override fun onFailed(action: Int, message: String, code: Int) { heard += "failed $message $code" }
    }

    /**
     * The cast throws if the manifest's launcher is some other activity class.
     */
    private fun start() = launch().get() as GameV2TestActivity

    /**
     * Only the messages written under that one tag, in the order they were written.
     */
    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * The returned Boolean is whether the activity consumed the key.
     */
    private fun back(activity: GameV2TestActivity, keyCode: Int) = activity.onKeyDown(keyCode, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))

    /**
     * Restores every singleton that a test changes; adControlList goes back to an empty list
     * because its type does not allow null.
     */
    @After
    fun reset() {
        conf.adConfList = null
        conf.adControlList = emptyList()
        ObvavoSplashActivity.isShowFlag.set(false)
        users.account = null
        users.isOverrideExit = false
    }

    @Test
    fun launchHidesLogoAfterLoginDelayAndReleasesWaitingTasks() {
        // runLogin = false grants the permission but leaves the 500 ms login delay pending, so the
        // test controls the clock itself.
        val activity = launch(runLogin = false).get() as GameV2TestActivity
        // Assumes the logo page is the first child of the content frame.
        val logo = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        var released = false
        // WaitRunHost holds this task until notifyRun, so released turns true only when the host
        // is released.
        activity.getMWaitRunHost()!!.waitRun { released = true }
        // 499 ms is one short of the 500 ms delay, so nothing may have run yet.
        idle(499)
        assertFalse(released || activity.checkInit())
        // Moves the clock to 1499 ms, well past the delay.
        idle(1000)
        assertTrue(released && activity.checkInit() && activity.queryGameSwitchStatus())
        assertEquals(View.GONE, logo.visibility)
    }

    @Test
    fun emptyAdConfigInitialisesNothingAndLoginRunsOnce() {
        val activity = start()
        // Set only after launch, so the launch itself saw a null config list.
        conf.adConfList = listOf(AdConfDTO(AdType.INTERSTITIAL))
        activity.requestPermissionsResult(true)
        idle(500)
        assertFalse(activity.interstitialIsReady(0))
        // HotStartStrategyControl logs "attach" from its init, so one line means a second
        // permission result did not create another one.
        assertEquals(1, logged("HotStartStrategyControl").count { it.startsWith("attach") })
    }

    @Test
    fun adConfigPreloadsConfiguredPositions() {
        // Every AdType is configured before launch, so each factory's load can mark its own
        // position.
        conf.adConfList = AdType.entries.map { AdConfDTO(it) }
        val activity = start()
        assertTrue(activity.interstitialIsReady(0) && activity.isReady() && activity.bannerStatus())
        // 99 matches no AdType id. NativeAdEx is expected hidden even though NATIVE is configured.
        assertFalse(activity.interstitialIsReady(99) || activity.nativeAdExIsShow())
        activity.closeNativeAd()
        activity.closeNativeAdEx()
        // In the factories, closeNativeAd drops every position that factory had loaded for this
        // activity.
        assertFalse(activity.isReady())
    }

    @Test
    fun backIsConsumedDuringSplashElseExits() {
        val activity = start()
        ObvavoSplashActivity.isShowFlag.set(true)
        // While the splash flag is set, both BACK and HOME are expected to be consumed without
        // finishing.
        assertTrue(back(activity, KeyEvent.KEYCODE_BACK) && back(activity, KeyEvent.KEYCODE_HOME))
        assertFalse(activity.isFinishing)
        ObvavoSplashActivity.isShowFlag.set(false)
        // With no splash, BACK is expected to finish the activity.
        assertTrue(back(activity, KeyEvent.KEYCODE_BACK) && activity.isFinishing)
    }

    @Test
    fun closeUnattachesAndDismissesFeedback() {
        val controller = launch()
        (controller.get() as GameV2TestActivity).showFeedback()
        val dialog = ShadowDialog.getLatestDialog()
        // Destroying must dismiss the open feedback dialog, and unAttach must be the last hot
        // start log.
        controller.pause().stop().destroy()
        assertFalse(dialog.isShowing)
        assertEquals("unAttach", logged("HotStartStrategyControl").last())
    }

    @Test
    fun rewardVideoCallsBackOnceVisible() {
        // Paused first, so ActivityLifecycleTask queues the callback instead of running it.
        val controller = launch().pause()
        (controller.get() as GameV2TestActivity).ShowRewardVideoAd(object : RewardListener {
            override fun CallBack(result: String) { heard += result }
        })
        assertTrue(heard.isEmpty())
        controller.resume()
        // The queued task runs on the next resume, exactly once.
        assertEquals(listOf("success"), heard)
    }

    @Test
    fun gameControlConfFallsBackToDefault() {
        // Three ways to miss: an empty key (despite the entry "" -> "x"), an absent key, and an
        // entry whose value is null.
        conf.adControlList = listOf(AdControlDTO("k", "v"), AdControlDTO("", "x"), AdControlDTO("n", null))
        val activity = start()
        // Each of the three lookups is expected to yield the default "d", giving "v ddd".
        assertEquals("v ddd", "v " + listOf("", "missing", "n").joinToString("") { activity.obtainGameControlConf(it, "d") })
    }

    @Test
    fun platformAndGameSwitch() {
        val activity = start()
        assertEquals("other", activity.queryPlatform())
        ObvavoAdConfSyncManager.sApiService.collectionGameSwitch = 1
        assertTrue(activity.queryGameSwitchStatus())
        // The ApiService posts its answer to the main looper with the value read at call time;
        // idle() delivers that answer before the switch changes.
        idle()
        ObvavoAdConfSyncManager.sApiService.collectionGameSwitch = 0
        assertFalse(activity.queryGameSwitchStatus())
    }

    @Test
    fun pagesAndNoFeedbackOnXiaomi() {
        val activity = start()
        activity.showPrivacyPolicy()
        assertEquals("Privacy Policy", shadowOf(ShadowDialog.getLatestDialog()).title)
        activity.showUserAgreement()
        // queryAdPlatform reads this meta-data on every call, so edits take effect without a
        // relaunch; the strings must match the enum names exactly.
        val metaData = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!.metaData
        for (platform in listOf("XIAOMI", "XIAOMIMIG", "OTHER")) {
            metaData.putString("AdPlatformType", platform)
            activity.showFeedback()
            // Records the latest dialog after each call. On XIAOMI and XIAOMIMIG no new dialog is
            // expected, so the User Agreement title repeats.
            heard += shadowOf(ShadowDialog.getLatestDialog()).title.toString()
        }
        assertEquals(listOf("User Agreement", "User Agreement", "Feedback"), heard)
    }

    @Test
    fun devicePrimitives() {
        val activity = start()
        // Before any insets arrive, the height is expected to be 1.
        assertEquals(1, activity.obtainBangsHeight())
        val cutout = DisplayCutout(Insets.of(0, 80, 0, 0), null, Rect(0, 0, 200, 80), null, null)
        // The insets reach the decor view listener that NotchScreenManager installs, which reports
        // the 80 px tall bounding rect.
        activity.window.decorView.dispatchApplyWindowInsets(WindowInsets.Builder().setDisplayCutout(cutout).build())
        assertEquals(80, activity.obtainBangsHeight())
        activity.shock(50, 200)
        // The shadow keeps the last effect in a private static field, read here by reflection.
        val segments = ShadowVibrator::class.java.getDeclaredField("vibrationEffectSegments").apply { isAccessible = true }.get(null)
        // shock(50, 200) is expected to become a single 200 ms one-shot at amplitude 127.
        assertEquals((VibrationEffect.createOneShot(200, 127) as VibrationEffect.Composed).segments, segments)
        assertEquals("", activity.pasteClicks())
        activity.copy("code 42")
        // The toast shows the pasted text, proving the copy and paste round trip.
        activity.showToast(activity.pasteClicks())
        assertEquals("code 42", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun analyticsEvents() {
        val activity = start()
        activity.gameLevelEvent("level_3", 1, 42000L, "7")
        activity.ordinaryEvent("open")
        activity.ordinaryEvent("shop", "coins")
        // The map is a LinkedHashMap, so its printed field order is insertion order and can be
        // compared as a fixed string.
        val level = "um_plus_game_level {game_level=level_3, game_status=1, game_duration=42000, game_user_level=7}"
        assertEquals(listOf(level, "open", "shop coins"), logged("ReportEvent"))
    }

    @Test
    fun userCentre() {
        val activity = start()
        activity.doLogin(listener)
        // Account code 7 makes both the login and the token call fail with the serialized account
        // as their message.
        users.account = Result(7, null)
        activity.doLogin(listener)
        activity.doGetTokenAndSsoid(listener)
        users.account = Result(0, "id-1")
        activity.doLogin(listener)
        activity.doGetUserInfo(listener)
        users.isOverrideExit = true
        activity.doExit(listener)
        val refused = "{\"code\":7,\"data\":null}"
        assertEquals(listOf("loginSkip", "loginFailed $refused", "loginSuccess"), logged("ReportEvent"))
        // With no account, login succeeds with code -1. Exit with isOverrideExit set gives empty
        // data and leaves the activity running.
        assertEquals(listOf("ok 1001 {\"code\":-1,\"data\":null}", "failed $refused 7", "failed $refused 7",
            "ok 1001 {\"code\":0,\"data\":\"id-1\"}", "ok 1004 id-1", "ok 1003 "), heard)
        assertFalse(activity.isFinishing)
        activity.jumpLeisureSubject()
        assertTrue(ObvavoSplashActivity.showSplashFilter.isActivated)
        assertFalse(activity.openStoreReviewPage())
    }
}
