/*
 * Declares, with no bodies, the ad operations. Native ads are placed by four percent values, with
 * an optional alpha or mis-touch flag. The rest cover interstitial, banner, reward and splash ads,
 * readiness and show queries, and close calls. A reward result comes back only through the
 * RewardListener that is passed in, never as a return value.
 */
package com.obvavo.unityplayer.bridge

import com.obvavo.unityplayer.listen.RewardListener

/** The ad calls that the Unity side makes on the game activity. */
interface AdBridge {
    fun ShowNativeAd(percentTop: Int, percentLeft: Int, percentWidth: Int, percentHeight: Int)

    fun ShowNativeAd(percentTop: Int, percentLeft: Int, percentWidth: Int, percentHeight: Int, alpha: Float)

    fun ShowNativeIconAd(
        percentTop: Int, percentLeft: Int, percentWidth: Int, percentHeight: Int,
        isMisTouch: Boolean, alpha: Float
    )

    fun ShowNativeAdV2(percentTop: Int, percentLeft: Int, percentWidth: Int, percentHeight: Int)

    fun ShowNativeVideoAd(percentTop: Int, percentLeft: Int, percentWidth: Int, percentHeight: Int)

    fun ShowNativeAdEx(percentTop: Int, percentLeft: Int, percentWidth: Int, percentHeight: Int)

    fun ShowInterstitialAd()

    fun ShowBannerAd()

    /**
     * The outcome arrives later through listener.CallBack; the tests expect "success" only once
     * the activity has been resumed, not at the moment of the call.
     */
    fun ShowRewardVideoAd(listener: RewardListener)

    fun ShowSplashAd()

    fun ShowSplashAd(isHotStart: Boolean)

    fun ShowNativeBannerAd(percentHeight: Int)

    fun isReady(): Boolean

    fun nativeAdExIsShow(): Boolean

    fun closeNativeAd()

    fun closeNativeAdEx()

    fun bannerStatus(): Boolean

    fun closeBannerAd()
}
