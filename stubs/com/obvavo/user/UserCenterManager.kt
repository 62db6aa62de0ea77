// Stand-in for the user centre (a sign-in service, not rebuilt): it answers from the account that it
// holds, none at first, so login is skipped as a guest and the account calls fail.
package com.obvavo.user

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.obvavo.core.tool.LogTool
import com.obvavo.user.result.Result

class UserCenterManager private constructor() {

    var account: Result? = null          // what a sign-in gives: code 0 signed in, else refused
    var isOverrideExit = false           // whether the game itself handles the exit

    fun doLogin(activity: Activity, listener: UserCenterListener) {
        if (account == null) listener.onSkip(ACTION_LOGIN, Result(CODE_NOT_SIGNED_IN, null)) else answer(ACTION_LOGIN, listener)
    }

    fun getUserSignature(activity: Activity, listener: UserCenterListener) = answer(ACTION_SIGNATURE, listener)

    fun getUserInfo(activity: Activity, listener: UserCenterListener) = answer(ACTION_USER_INFO, listener)

    private fun answer(action: Int, listener: UserCenterListener) {
        val account = account ?: Result(CODE_NOT_SIGNED_IN, null)
        if (account.code == 0) listener.onSuccess(action, account) else listener.onFailed(action, account)
    }

    fun exitGame(activity: Activity, callback: (Boolean) -> Unit) {
        callback(isOverrideExit)
        if (!isOverrideExit) activity.finish()
    }

    /** No channel app is here, so the jump is only logged. */
    fun jumpLeisureSubject(activity: Activity) = LogTool.d("UserCenterManager", "jumpLeisureSubject")

    /** Opens the store page of this package; false when no app takes it. */
    fun openStoreReviewPage(activity: Activity): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivity(intent)
        return true
    }

    companion object {
        private const val ACTION_LOGIN = 1001
        private const val ACTION_SIGNATURE = 1002
        private const val ACTION_USER_INFO = 1004
        private const val CODE_NOT_SIGNED_IN = -1
        private val instance = UserCenterManager()

        fun getInstance() = instance
    }
}
