package com.obvavo.unityplayer.listen

/** Implemented by the Unity side: hears how a reward video ended. */
interface RewardListener {
    fun CallBack(result: String)
}
