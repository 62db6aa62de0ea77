package com.obvavo.unityplayer.bridge

/** The ad control values that the Unity side reads. */
interface AdControlBridge {
    fun obtainGameControlConf(key: String, defValue: String): String
}
