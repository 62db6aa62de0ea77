// Small working replacement for the core library's Application: reads the ad platform from the
// manifest and registers the activity lifecycle tasks.
package com.obvavo.core

import android.app.Application
import android.content.pm.PackageManager
import com.obvavo.ad.AdPlatformType
import com.obvavo.core.tool.ActivityLifecycleTask

class AndroidApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(ActivityLifecycleTask.getInstance())
    }

    companion object {
        lateinit var instance: AndroidApplication
            private set

        /** The manifest's meta-data AdPlatformType, read on each call. */
        fun queryAdPlatform(): AdPlatformType {
            val metaData = instance.packageManager
                .getApplicationInfo(instance.packageName, PackageManager.GET_META_DATA).metaData
            return AdPlatformType.valueOf(metaData.getString("AdPlatformType")!!)
        }
    }
}
