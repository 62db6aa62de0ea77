// Stand-in for the ad SDK's config sync: holds the cache that the maker's config server would fill
// (nothing fills it here but a test), and the collection game switch that its API would answer.
package com.obvavo.ads.manager

import android.os.Handler
import android.os.Looper
import com.obvavo.ads.core.conf.AdConfDTO
import com.obvavo.ads.core.conf.AdControlDTO

class ObvavoAdConfSyncManager private constructor() {
    var adConfList: List<AdConfDTO>? = null
    var adControlList: List<AdControlDTO> = emptyList()

    fun readCacheAdConfList(): List<AdConfDTO>? = adConfList

    fun readAdControlByCode(code: String): AdControlDTO? = adControlList.firstOrNull { it.code == code }

    /** True when the control show_banner_switch is "1". */
    fun obtainControlShowBannerSwitch(): Boolean = readAdControlByCode("show_banner_switch")?.value == "1"

    fun obtainNextRefreshBannerIntervalTime(defaultMillis: Long): Long =
        readAdControlByCode("banner_refresh_interval")?.value?.toLongOrNull() ?: defaultMillis

    class ApiService {
        var collectionGameSwitch = 0

        /** Answers later on the main looper with the switch value that it holds. */
        fun obtainCollectionGameSwitch(packageName: String, versionName: String, callback: (Int) -> Unit) {
            val value = collectionGameSwitch
            Handler(Looper.getMainLooper()).post { callback(value) }
        }
    }

    companion object {
        val s_INSTANCE = ObvavoAdConfSyncManager()
        val sApiService = ApiService()
    }
}
