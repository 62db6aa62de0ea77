package com.obvavo.unityplayer.bridge

import android.location.Address

/** The device primitives and events that the Unity side calls on the game activity. */
interface PrimitiveBridge {
    fun getAddress(): List<Address>?

    fun obtainBangsHeight(): Int

    fun startNoOperatorTimer()

    fun stopNoOperatorTimer()

    fun gameLevelEvent(gameLevelKey: String, gameStatus: Int, gameDuration: Long, userLevel: String)

    fun ordinaryEvent(eventKey: String)

    fun ordinaryEvent(eventKey: String, eventValue: String)

    fun showToast(toastMessage: String)

    fun shock(force: Int, duration: Int)

    fun copy(text: String)

    fun pasteClicks(): String
}
