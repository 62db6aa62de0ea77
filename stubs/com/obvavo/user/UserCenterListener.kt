// Stand-in for the user centre's listener (the sign-in service is not here).
package com.obvavo.user

import com.obvavo.user.result.Result

interface UserCenterListener {
    fun onSuccess(action: Int, result: Result)

    fun onFailed(action: Int, result: Result)

    fun onSkip(action: Int, result: Result) {}
}
