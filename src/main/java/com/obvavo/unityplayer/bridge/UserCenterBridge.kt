package com.obvavo.unityplayer.bridge

import com.obvavo.unityplayer.listen.UserCenterApiListener

/** The user centre calls that the Unity side makes on the game activity. */
interface UserCenterBridge {
    fun doLogin(listener: UserCenterApiListener?)

    fun doGetTokenAndSsoid(listener: UserCenterApiListener?)

    fun doGetUserInfo(listener: UserCenterApiListener?)

    fun doExit(listener: UserCenterApiListener?)

    fun jumpLeisureSubject()

    fun doMiPay(type: Int, productCode: String?, count: Int, listener: UserCenterApiListener?)

    fun openStoreReviewPage(): Boolean
}
