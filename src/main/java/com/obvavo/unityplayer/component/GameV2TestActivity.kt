/*
 * Hosts a Unity game on Android and answers the game's bridge calls for ads, the user center,
 * event reporting and device features. Startup runs in stages. onCreate reads the notch height and
 * queries the game switch. A permission result then calls startLogin, which after a delay creates
 * the hot-start control, initialises the ad factories once from the cached config and hides the
 * logo page. Hiding the logo page in turn releases the waiting tasks. Ad calls from Unity go
 * either to the factory singletons or, through overloads, to the protected open show methods at
 * the end of the class. User-center calls wrap UserCenterManager callbacks and forward them to a
 * UserCenterApiListener. State shared across methods is the init flag, the hot-start control, the
 * feedback dialog and the notch height.
 */
package com.obvavo.unityplayer.component

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.location.Address
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Toast

import com.obvavo.ad.AdPlatformType
import com.obvavo.ads.AdType
import com.obvavo.ads.component.ObvavoSplashActivity
import com.obvavo.ads.core.conf.AdControlDTO
import com.obvavo.ads.factory3.BannerAdFactory
import com.obvavo.ads.factory3.FloatIconAdFactory
import com.obvavo.ads.factory3.HotStartStrategyControl
import com.obvavo.ads.factory3.IntersAdFactory
import com.obvavo.ads.factory3.NativeAdExFactory
import com.obvavo.ads.factory3.NativeAdFactory
import com.obvavo.ads.factory3.NativeIconAdFactory
import com.obvavo.ads.factory3.RewardAdFactory
import com.obvavo.ads.manager.ObvavoAdConfSyncManager
import com.obvavo.core.AndroidApplication
import com.obvavo.core.component.GameCoreActivity
import com.obvavo.core.dialog.FeedbackDialog
import com.obvavo.core.notchlib.NotchScreenManager
import com.obvavo.core.statistics.ReportEventFactory
import com.obvavo.core.tool.ActivityLifecycleTask
import com.obvavo.core.tool.AndroidTool
import com.obvavo.core.tool.Enhance
import com.obvavo.core.tool.ObvavoPreferences
import com.obvavo.core.tool.LogTool
import com.obvavo.core.tool.MapWrapper
import com.obvavo.core.tool.ObjEmptySafety
import com.obvavo.core.tool.ThreadTool
import com.obvavo.unityplayer.bridge.AdBridge
import com.obvavo.unityplayer.bridge.AdControlBridge
import com.obvavo.unityplayer.bridge.ObvavoBridge
import com.obvavo.unityplayer.bridge.PrimitiveBridge
import com.obvavo.unityplayer.bridge.UserCenterBridge
import com.obvavo.unityplayer.listen.RewardListener
import com.obvavo.unityplayer.listen.UserCenterApiListener
import com.obvavo.user.UserCenterListener
import com.obvavo.user.UserCenterManager
import com.obvavo.user.result.Result
import com.unity3d.player.UnityPlayerActivity

import kotlinx.coroutines.launch

/**
 * Implements all five bridge interfaces in one activity, so the Unity side reaches every ad, user,
 * control and primitive call through this instance.
 */
open class GameV2TestActivity : UnityPlayerActivity(), AdBridge, UserCenterBridge, PrimitiveBridge, AdControlBridge,
    ObvavoBridge {

    //反馈窗
    private var mFeedbackDialog: FeedbackDialog? = null

    //需要区分的广告接口
    private var initFlag = false             //广告初始化标识
    /**
     * Created lazily in startLogin and released by onDestroy; it stays null if startLogin never
     * ran.
     */
    private var control: HotStartStrategyControl? = null
    /**
     * Holds the last listener passed to ShowRewardVideoAd; each call replaces it.
     */
    private var mUnityBridgeRewardListener: RewardListener? = null

    private var notchHeight = 1          // 默认高度至少为1， 以防侦测不到回传安全去边高度为0.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Enhance.tryCatchRun {
            val notchScreenManager = NotchScreenManager.getInstance()
            // The callback only overwrites notchHeight when a notch with at least one rect is
            // reported, and then takes the first rect's height; otherwise the default of 1 stays.
            notchScreenManager.getNotchInfo(this) { notchScreenInfo ->
                if (notchScreenInfo.hasNotch && notchScreenInfo.notchRects != null && notchScreenInfo.notchRects.size > 0) {
                    notchHeight = notchScreenInfo.notchRects[0].height()
                    LogTool.d("ZTag", "notchHeight = $notchHeight")
                }
            }
        }

        // Runs on every creation, so the stored game switch is refreshed each time the activity is
        // built.
        queryGameSwitchStatus()      // 查询游戏总开关状态
    }

    override fun requestPermissionsResult(isNecessary: Boolean) {
        startLogin()
    }

    protected fun startLogin() {
        // Runs on the UI thread after 500 ms. The strategy control is created once and reused on
        // later calls. onDestroy releases it with unAttach. The ads are then initialised from the
        // cached config, before the logo page hides.
        ThreadTool.executeOnUiThreadDelay(
            {
                if (control == null) {
                    control = HotStartStrategyControl(this@GameV2TestActivity)
                }
                initAd()

                hideObvavoLogoPage(true)
            }, 500
        )

    }

    /****
     * 隐藏 Logo 界面后，展示冷启动开屏广告，并放行等待执行的任务
     */
    override fun hideObvavoLogoPage(needAnim: Boolean) {
        // Order matters: the logo is hidden first, then the cold-start splash ad is requested, and
        // only then are queued tasks released. If getMWaitRunHost returns null, nothing is
        // notified.
        super.hideObvavoLogoPage(needAnim)
        showColdStartSplashAd()

        getMWaitRunHost()?.notifyRun()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe-call because control exists only after startLogin's delayed block has run.
        control?.unAttach()

        // Dismisses the dialog reused by showFeedback; it is null if feedback was never opened.
        mFeedbackDialog?.dismiss()
    }

    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent): Boolean {
        // While the splash screen flag is set, Back and Home are consumed so the splash cannot be
        // left by keys.
        if (ObvavoSplashActivity.isShowFlag.get() && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back starts the exit flow with no listener, so doExit's success callback is never
            // delivered for this path; returning true keeps the default Back handling from
            // running.
            doExit(null)
            return true
        }
        return super.onKeyDown(keyCode, keyEvent)
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /** 验证是否已初始化广告 */
    fun checkInit(): Boolean {
        return initFlag
    }

    private fun initAd() {
        // The flag is set before the cached config is read, so init happens at most once. If the
        // cache is empty, ifPresent skips the body, yet later calls still return early.
        if (checkInit()) {
            return
        }
        initFlag = true

        ObjEmptySafety.ofNullable(ObvavoAdConfSyncManager.s_INSTANCE.readCacheAdConfList()).ifPresent {
            BannerAdFactory.s_INSTANCE.initFactory(it)
            BannerAdFactory.s_INSTANCE.isShow(this)        // 预加载下    首页横幅
            IntersAdFactory.s_INSTANCE.initFactory(it)
            NativeAdFactory.s_INSTANCE.initFactory(it)
            RewardAdFactory.s_INSTANCE.initFactory(it)
            FloatIconAdFactory.s_INSTANCE.initFactory(it)
            NativeIconAdFactory.s_INSTANCE.initFactory(it)

            // 开始启动横幅刷新 (默认间隔时间)
            if (!ObvavoAdConfSyncManager.s_INSTANCE.obtainControlShowBannerSwitch()) {
                val nextRefreshBannerIntervalTime = ObvavoAdConfSyncManager.s_INSTANCE.obtainNextRefreshBannerIntervalTime(10000)
                BannerAdFactory.s_INSTANCE.startAutoRefresh(nextRefreshBannerIntervalTime, this@GameV2TestActivity)
            }

            IntersAdFactory.s_INSTANCE.startAutoRefresh(this)         // 开始启动插屏广告的轮询
            FloatIconAdFactory.s_INSTANCE.startAutoRefresh(60000, this)     // 开始启动悬浮广告的轮询
            NativeIconAdFactory.s_INSTANCE.startAutoRefreshClickNativeAd(this)         // 开始启动icon信息流广告的轮询
            NativeIconAdFactory.s_INSTANCE.startRefreshFirstClickNativeIconAd(this)         // 开始启动 第一次点击 信息流icon广告轮询
            // The preloads run in the listed order inside one launched block, after every factory
            // has been initialised and the refresh loops started.
            launch {
                NativeAdFactory.s_INSTANCE.preLoadNativeAd(this@GameV2TestActivity)       // 预加载信息流广告
                IntersAdFactory.s_INSTANCE.preloadIntersAd(this@GameV2TestActivity)           // 预加载插屏广告
                RewardAdFactory.s_INSTANCE.preloadRewardAd(this@GameV2TestActivity)        //  预加载奖励广告
                FloatIconAdFactory.s_INSTANCE.preloadFloatIconAd(this@GameV2TestActivity)        //  预加载 悬浮广告
                NativeIconAdFactory.s_INSTANCE.preLoadNativeIconAd(this@GameV2TestActivity)        //  预加载 中部信息流icon广告
            }
        }
    }

    /**
     * 加载信息流广告
     * unity -> aos
     */
    override fun ShowNativeAd(percentTop: Int, percentLeft: Int, percentWidth: Int, percentHeight: Int) {
        // Fills in ctaDirection 1 and full opacity 1f before delegating to the six-argument
        // overload; the alpha overload below differs only in passing the caller's alpha.
        ShowNativeAd(percentTop, percentLeft, percentWidth, percentHeight, 1, 1f)
    }

    override fun ShowNativeAd(percentTop: Int, percentLeft: Int, percentWidth: Int, percentHeight: Int, alpha: Float) {
        ShowNativeAd(percentTop, percentLeft, percentWidth, percentHeight, 1, alpha)
    }

    override fun ShowNativeIconAd(
        percentTop: Int, percentLeft: Int, percentWidth: Int, percentHeight: Int,
        isMisTouch: Boolean, alpha: Float
    ) {
        // Adds ctaDirection 1 and forwards the mis-touch flag and alpha unchanged to the protected
        // overload.
        ShowNativeIconAd(
            percentTop,
            percentLeft,
            percentWidth,
            percentHeight,
            1,
            isMisTouch,
            alpha
        )
    }

    /*** 加载信息流自渲染广告 */
    override fun ShowNativeAdV2(percentTop: Int, percentLeft: Int, percentWidth: Int, percentHeight: Int) {
        // The self-rendered variant and the video variant on the next method both reuse the plain
        // four-argument path, so they end up with ctaDirection 1 and alpha 1f.
        ShowNativeAd(percentTop, percentLeft, percentWidth, percentHeight)
    }

    override fun ShowNativeVideoAd(percentTop: Int, percentLeft: Int, percentWidth: Int, percentHeight: Int) {
        ShowNativeAd(percentTop, percentLeft, percentWidth, percentHeight)
    }

    override fun ShowNativeAdEx(percentTop: Int, percentLeft: Int, percentWidth: Int, percentHeight: Int) {
    }

    override fun ShowInterstitialAd() {
        showIntersAd(0)
    }

    /**
     * 检测是否有可用的插屏广告
     */
    fun interstitialIsReady(adType: Int): Boolean {
        // Converts the numeric id with AdType.positionById, passing null as its second argument,
        // then asks the interstitial factory whether that position is ready.
        val type = AdType.positionById(adType, null)
        return IntersAdFactory.s_INSTANCE.intersAdIsReady(this, type)
    }

    override fun ShowBannerAd() {
        ShowNativeBannerAd(200)
    }

    override fun ShowRewardVideoAd(listener: RewardListener) {
        // Stores the listener, then reports "success" through it once ActivityLifecycleTask sees
        // the activity visible.
        mUnityBridgeRewardListener = listener
        ActivityLifecycleTask.getInstance().runWhenTheActivityIsVisible(this) {
            listener.CallBack("success")
        }
    }

    override fun isReady(): Boolean {
        return NativeAdFactory.s_INSTANCE.nativeIsShow(this)
    }

    override fun nativeAdExIsShow(): Boolean {
        return NativeAdExFactory.s_INSTANCE.nativeIsShow(this)
    }

    override fun closeNativeAd() {
        NativeAdFactory.s_INSTANCE.closeNativeAd(this)
    }

    override fun closeNativeAdEx() {
        NativeAdExFactory.s_INSTANCE.closeNativeAd(this)
    }

    override fun bannerStatus(): Boolean {
        return BannerAdFactory.s_INSTANCE.isShow(this)
    }

    override fun closeBannerAd() {
    }

    // 显示隐私政策
    override fun showPrivacyPolicy() {
        showPrivacyPolicyPage()
    }

    override fun showUserAgreement() {
        //显示用户协议页面
        showUserAgreementPage()
    }

    override fun queryPlatform(): String {
        return AndroidApplication.queryAdPlatform().flag
    }

    override fun queryGameSwitchStatus(): Boolean {
        // The request callback writes the new switch value to preferences. The return value is
        // read right after the request is started, so it reflects whatever is stored at that
        // moment. It is true only when that stored value equals 0.
        ObvavoAdConfSyncManager.sApiService.obtainCollectionGameSwitch(packageName, versionName) {
            ObvavoPreferences.updateCollectionGameSwitch(it)
        }

        return ObvavoPreferences.readCollectionGameSwitch() == 0
    }

    override fun getAddress(): List<Address>? {
        return null
    }

    override fun obtainBangsHeight(): Int {
        return notchHeight
    }

    override fun startNoOperatorTimer() {
    }

    override fun stopNoOperatorTimer() {
    }

    override fun gameLevelEvent(gameLevelKey: String, gameStatus: Int, gameDuration: Long, userLevel: String) {
        LogTool.d(
            "gameLevelEvent",
            "gameLevelKey = " + gameLevelKey + "\tgameStatus = " + gameStatus
                    + "\tgameDuration = " + gameDuration + "\tuserLevel = " + userLevel
        )

        // Reports one event with four fields taken directly from the arguments; the debug log
        // above prints the same values tab-separated.
        ReportEventFactory.make()
            .onEventObject(
                "um_plus_game_level",
                MapWrapper.create<String, Any>().put("game_level", gameLevelKey)
                    .put("game_status", gameStatus)
                    .put("game_duration", gameDuration)
                    .put("game_user_level", userLevel)
            )
    }

    override fun ordinaryEvent(eventKey: String) {
        ReportEventFactory.make().onEvent(eventKey)
    }

    override fun ordinaryEvent(eventKey: String, eventValue: String) {
        ReportEventFactory.make().onEvent(eventKey, eventValue)
    }

    override fun showToast(toastMessage: String) {
        runOnUiThread { Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show() }
    }

    override fun shock(force: Int, duration: Int) {
        // Maps a force of 0–100 onto a 0–255 amplitude by multiplying and truncating: 100 gives
        // 255, 50 gives 127, 0 gives 0.
        val amplitude = (force.toFloat() * 2.55f).toInt()     // 幅度参考unity端计算：[0,255] -- 强度范围： 0 - 100
        AndroidTool.vibration(this, amplitude, duration)
    }

    override fun showFeedback() {
        // 米家平台不提供反馈功能
        if (AndroidApplication.queryAdPlatform() == AdPlatformType.XIAOMI) {
            return
        }
        if (AndroidApplication.queryAdPlatform() == AdPlatformType.XIAOMIMIG) {
            return
        }
        // One dialog instance is created on first use and shown again on later calls.
        if (mFeedbackDialog == null) {
            mFeedbackDialog = FeedbackDialog(this)
        }
        mFeedbackDialog!!.show()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 登陆
     */
    override fun doLogin(listener: UserCenterApiListener?) {
        // All three outcomes are reported as events. A skipped login reaches the listener through
        // onSuccess, so the caller can only tell it from a real success by the result JSON.
        UserCenterManager.getInstance().doLogin(this, object : UserCenterListener {
            override fun onSuccess(action: Int, result: Result) {
                ReportEventFactory.make().onEvent("loginSuccess")
                listener?.onSuccess(action, result.toJson())
            }

            override fun onFailed(action: Int, result: Result) {
                ReportEventFactory.make().onEvent("loginFailed", result.toJson())
                listener?.onFailed(action, result.toJson(), result.code)
            }

            override fun onSkip(action: Int, result: Result) {
                ReportEventFactory.make().onEvent("loginSkip")
                listener?.onSuccess(action, result.toJson())
            }
        })
    }

    /**
     * 获取 ssoId signature
     */
    override fun doGetTokenAndSsoid(listener: UserCenterApiListener?) {
        UserCenterManager.getInstance().getUserSignature(this, object : UserCenterListener {
            override fun onSuccess(action: Int, result: Result) {
                // Success forwards result.data rather than the full JSON that doLogin sends;
                // failure still sends the JSON with the result code.
                listener?.onSuccess(action, result.data)
            }

            override fun onFailed(action: Int, result: Result) {
                listener?.onFailed(action, result.toJson(), result.code)
            }
        })
    }

    /**
     * 获取用户信息
     */
    override fun doGetUserInfo(listener: UserCenterApiListener?) {
        UserCenterManager.getInstance().getUserInfo(this, object : UserCenterListener {
            override fun onSuccess(action: Int, result: Result) {
                // Same shape as doGetTokenAndSsoid: data on success, JSON plus code on failure.
                listener?.onSuccess(action, result.data)
            }

            override fun onFailed(action: Int, result: Result) {
                listener?.onFailed(action, result.toJson(), result.code)
            }
        })
    }

    override fun doExit(listener: UserCenterApiListener?) {
        // The listener hears back only when the manager reports an overridden exit and a listener
        // was given, and then with action 1003 and an empty string.
        UserCenterManager.getInstance().exitGame(this) { isOverrideExit ->
            if (isOverrideExit && listener != null) {
                listener.onSuccess(1003, "")
            }
        }
    }

    override fun jumpLeisureSubject() {
        UserCenterManager.getInstance().jumpLeisureSubject(this)
        // Activates the splash filter on ObvavoSplashActivity after the jump is requested.
        ObvavoSplashActivity.showSplashFilter.activation()
    }

    override fun doMiPay(type: Int, productCode: String?, count: Int, listener: UserCenterApiListener?) {

    }

    /**
     * 下发AdControl值
     *
     * @param key       广告控制code
     * @param defValue  未配置时返回的默认值
     * @return value
     */
    override fun obtainGameControlConf(key: String, defValue: String): String {
        // An empty key skips the lookup. A missing control entry or a null value also falls back,
        // so for an unconfigured key "k" the caller gets defValue unchanged.
        if (!TextUtils.isEmpty(key)) {
            val controlByCode: AdControlDTO? = ObvavoAdConfSyncManager.s_INSTANCE.readAdControlByCode(key)
            val value = controlByCode?.value
            if (value != null) {
                return value
            }
        }
        return defValue
    }

    /**
     * 商店好评
     */
    override fun openStoreReviewPage(): Boolean {
        return UserCenterManager.getInstance().openStoreReviewPage(this)
    }

    override fun getOaid(): String {
        return GameCoreActivity.oaid
    }

    override fun copy(text: String) {
        // Uses the application context for both the clipboard service and the toast, with a null
        // clip label.
        val clipboardManager = this.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(null, text)
        clipboardManager.setPrimaryClip(clip)
        Toast.makeText(this.applicationContext, "\u5df2\u590d\u5236\u5230\u526a\u5207\u677f", Toast.LENGTH_SHORT).show()
    }

    override fun pasteClicks(): String {
        val clipboardManager = this.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData? = clipboardManager.primaryClip
        // Returns an empty string when there is no clip, it has no items, or the first item's text
        // is null; only the first item is read.
        return if (null == clip || clip.itemCount <= 0) {
            ""
        } else clip.getItemAt(0).text?.toString() ?: ""
    }

    //#####################################仓库分割线##########################################################
    open fun loadInterstitialAd() {}       //插屏广告

    open fun loadRewardVideoAd() {}       //奖励广告

    private fun loadNativeAdEx() {}       //信息流广告

    private fun loadNativeAd() {}

    private fun showIntersAd(adType: Int) {}

    private fun showColdStartSplashAd() {}

    override fun ShowSplashAd() {}

    override fun ShowSplashAd(isHotStart: Boolean) {}

    protected open fun ShowNativeAd(
        percentTop: Int,
        percentLeft: Int,
        percentWidth: Int,
        percentHeight: Int,
        ctaDirection: Int,
        alpha: Float
    ) {}

    protected open fun ShowNativeIconAd(
        percentTop: Int,
        percentLeft: Int,
        percentWidth: Int,
        percentHeight: Int,
        ctaDirection: Int,
        isMisTouch: Boolean,
        alpha: Float
    ) {}

    override fun ShowNativeBannerAd(percentHeight: Int) {}
}
