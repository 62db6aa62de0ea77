// Small working replacement for the core library's base activity: logo page, phone state
// permission, wait-run host and the policy pages (shown as plain dialogs with their titles).
package com.obvavo.core.component

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.obvavo.core.tool.WaitRunHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class GameCoreActivity : Activity(), CoroutineScope by MainScope() {

    private var logoPage: View? = null
    private val mWaitRunHost = WaitRunHost()

    val versionName: String
        get() = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = View(this)
        page.setBackgroundColor(Color.rgb(255, 140, 0))     // placeholder for the logo art
        addContentView(page, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        logoPage = page

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            requestPermissionsResult(true)
        } else {
            requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), PERMISSION_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            requestPermissionsResult(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
        }
    }

    /** Called once the phone state permission is answered, with whether it was granted. */
    abstract fun requestPermissionsResult(isNecessary: Boolean)

    open fun hideObvavoLogoPage(needAnim: Boolean) {
        logoPage?.visibility = View.GONE
    }

    fun getMWaitRunHost(): WaitRunHost? = mWaitRunHost

    fun showPrivacyPolicyPage() = showPage("Privacy Policy")

    fun showUserAgreementPage() = showPage("User Agreement")

    private fun showPage(title: String) {
        AlertDialog.Builder(this).setTitle(title).setPositiveButton(android.R.string.ok, null).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    companion object {
        private const val PERMISSION_REQUEST_CODE = 100

        /** Set by the device-id service, which is not here. */
        var oaid = ""
    }
}
