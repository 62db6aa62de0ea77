package com.obvavo.unityplayer.bridge

/** The platform pages and queries that the Unity side asks of the game activity. */
interface ObvavoBridge {
    fun hideObvavoLogoPage(needAnim: Boolean)

    fun showPrivacyPolicy()

    fun showUserAgreement()

    fun queryPlatform(): String

    fun queryGameSwitchStatus(): Boolean

    fun getOaid(): String

    fun showFeedback()
}
