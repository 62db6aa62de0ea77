// Stand-in for the core library's analytics reporter: the analytics service is not here, so each
// event is written to the log under the tag ReportEvent.
package com.obvavo.core.statistics

import com.obvavo.core.tool.LogTool
import com.obvavo.core.tool.MapWrapper

class ReportEventFactory private constructor() {

    fun onEvent(key: String) = LogTool.d(TAG, key)

    fun onEvent(key: String, value: String) = LogTool.d(TAG, "$key $value")

    fun onEventObject(key: String, values: MapWrapper<String, Any>) = LogTool.d(TAG, "$key ${values.map}")

    companion object {
        private const val TAG = "ReportEvent"
        private val instance = ReportEventFactory()

        fun make() = instance
    }
}
