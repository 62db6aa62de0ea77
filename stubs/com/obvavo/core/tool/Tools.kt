// Small working replacements for the core library's tools that the game activity calls.
package com.obvavo.core.tool

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import com.obvavo.core.AndroidApplication
import java.util.WeakHashMap

object LogTool {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}

object Enhance {
    /** Runs the block; what it throws is logged, not passed on. */
    fun tryCatchRun(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            Log.e("Enhance", "tryCatchRun", e)
        }
    }
}

object ThreadTool {
    fun executeOnUiThreadDelay(task: () -> Unit, delayMillis: Long) {
        Handler(Looper.getMainLooper()).postDelayed(task, delayMillis)
    }
}

object ObvavoPreferences {
    private const val COLLECTION_GAME_SWITCH = "collection_game_switch"

    private val preferences
        get() = AndroidApplication.instance.getSharedPreferences("obvavo", Context.MODE_PRIVATE)

    fun updateCollectionGameSwitch(value: Int) {
        preferences.edit().putInt(COLLECTION_GAME_SWITCH, value).apply()
    }

    /** -1 until a switch value is stored. */
    fun readCollectionGameSwitch(): Int = preferences.getInt(COLLECTION_GAME_SWITCH, -1)
}

class MapWrapper<K, V> private constructor() {
    val map = LinkedHashMap<K, V>()

    fun put(key: K, value: V): MapWrapper<K, V> {
        map[key] = value
        return this
    }

    companion object {
        fun <K, V> create() = MapWrapper<K, V>()
    }
}

class ObjEmptySafety<T> private constructor(private val value: T?) {

    /** Runs the action only for a value that is neither null nor empty. */
    fun ifPresent(action: (T) -> Unit) {
        val value = value ?: return
        if ((value as? Collection<*>)?.isEmpty() != true) action(value)
    }

    companion object {
        fun <T> ofNullable(value: T?) = ObjEmptySafety(value)
    }
}

/** Tasks handed to it wait for notifyRun(); those handed on after it run at once. */
class WaitRunHost {
    private var released = false
    private val waiting = ArrayList<() -> Unit>()

    fun waitRun(task: () -> Unit) {
        if (released) task() else waiting.add(task)
    }

    fun notifyRun() {
        released = true
        val tasks = ArrayList(waiting)
        waiting.clear()
        tasks.forEach { it() }
    }
}

/** Runs tasks when their activity is visible: now when it is resumed, else at its next resume. */
class ActivityLifecycleTask private constructor() : Application.ActivityLifecycleCallbacks {
    private var resumed: Activity? = null
    private val pending = WeakHashMap<Activity, MutableList<() -> Unit>>()

    fun runWhenTheActivityIsVisible(activity: Activity, task: () -> Unit) {
        if (resumed === activity) task() else pending.getOrPut(activity) { ArrayList() }.add(task)
    }

    override fun onActivityResumed(activity: Activity) {
        resumed = activity
        pending.remove(activity)?.forEach { it() }
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumed === activity) resumed = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        pending.remove(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityLifecycleTask()

        fun getInstance() = instance
    }
}

object AndroidTool {
    /** One shot of the given amplitude (0-255) for duration ms; amplitude 0 does not vibrate. */
    fun vibration(context: Context, amplitude: Int, duration: Int) {
        if (amplitude <= 0) return
        context.getSystemService(Vibrator::class.java)
            ?.vibrate(VibrationEffect.createOneShot(duration.toLong(), amplitude))
    }
}
