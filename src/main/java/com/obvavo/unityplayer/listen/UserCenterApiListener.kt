package com.obvavo.unityplayer.listen

/** Implemented by the Unity side: hears the answers of the user centre calls. */
interface UserCenterApiListener {
    fun onSuccess(action: Int, data: String?)

    fun onFailed(action: Int, message: String, code: Int)
}
