// Stand-ins for the ad SDK's ad factories (no ad network): a preload or refresh marks an ad loaded
// for the activity, only at the positions that the config list given to initFactory configures.
package com.obvavo.ads.factory3

import android.app.Activity
import com.obvavo.ads.AdType
import com.obvavo.ads.core.conf.AdConfDTO
import com.obvavo.core.tool.LogTool
import java.util.WeakHashMap

abstract class AdFactory(private vararg val positions: AdType) {
    private var confList: List<AdConfDTO> = emptyList()
    private val loaded = WeakHashMap<Activity, MutableSet<AdType>>()

    fun initFactory(confList: List<AdConfDTO>) {
        this.confList = confList
    }

    protected fun load(activity: Activity) {
        val configured = confList.map { it.adType }.filter { it in positions }
        loaded.getOrPut(activity) { HashSet() }.addAll(configured)
    }

    protected fun isLoaded(activity: Activity, type: AdType?) = loaded[activity]?.contains(type) == true

    protected fun clear(activity: Activity) {
        loaded.remove(activity)
    }
}

class BannerAdFactory : AdFactory(AdType.BANNER) {
    fun isShow(activity: Activity) = isLoaded(activity, AdType.BANNER)

    fun startAutoRefresh(intervalMillis: Long, activity: Activity) = load(activity)

    companion object { val s_INSTANCE = BannerAdFactory() }
}

class IntersAdFactory : AdFactory(AdType.INTERSTITIAL) {
    fun startAutoRefresh(activity: Activity) = load(activity)

    fun preloadIntersAd(activity: Activity) = load(activity)

    fun intersAdIsReady(activity: Activity, type: AdType?) = isLoaded(activity, type)

    companion object { val s_INSTANCE = IntersAdFactory() }
}

open class NativeFactory : AdFactory(AdType.NATIVE) {
    fun preLoadNativeAd(activity: Activity) = load(activity)

    fun nativeIsShow(activity: Activity) = isLoaded(activity, AdType.NATIVE)

    fun closeNativeAd(activity: Activity) = clear(activity)
}

class NativeAdFactory : NativeFactory() {
    companion object { val s_INSTANCE = NativeAdFactory() }
}

class NativeAdExFactory : NativeFactory() {
    companion object { val s_INSTANCE = NativeAdExFactory() }
}

class RewardAdFactory : AdFactory(AdType.REWARD) {
    fun preloadRewardAd(activity: Activity) = load(activity)

    companion object { val s_INSTANCE = RewardAdFactory() }
}

class FloatIconAdFactory : AdFactory(AdType.FLOAT_ICON) {
    fun startAutoRefresh(intervalMillis: Long, activity: Activity) = load(activity)

    fun preloadFloatIconAd(activity: Activity) = load(activity)

    companion object { val s_INSTANCE = FloatIconAdFactory() }
}

class NativeIconAdFactory : AdFactory(AdType.NATIVE_ICON) {
    fun startAutoRefreshClickNativeAd(activity: Activity) = load(activity)

    fun startRefreshFirstClickNativeIconAd(activity: Activity) = load(activity)

    fun preLoadNativeIconAd(activity: Activity) = load(activity)

    companion object { val s_INSTANCE = NativeIconAdFactory() }
}

/** Stand-in for the hot start splash strategy: it logs when it is attached and unattached. */
class HotStartStrategyControl(activity: Activity) {
    init {
        LogTool.d("HotStartStrategyControl", "attach " + activity.localClassName)
    }

    fun unAttach() = LogTool.d("HotStartStrategyControl", "unAttach")
}
