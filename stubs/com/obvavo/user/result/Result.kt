// Stand-in for the user centre's answer: a code and its data.
package com.obvavo.user.result

import org.json.JSONObject

class Result(val code: Int, val data: String?) {
    fun toJson(): String = JSONObject().put("code", code).put("data", data ?: JSONObject.NULL).toString()
}
