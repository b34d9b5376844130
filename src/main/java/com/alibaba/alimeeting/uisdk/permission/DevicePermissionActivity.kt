/*
 * Runs a runtime permission request in its own activity: startPermissionActivity passes the
 * permission list and request code as extras, handleIntent asks the system for them, and the
 * result is forwarded to DevicePermissionCenter before the activity finishes.
 */
package com.alibaba.alimeeting.uisdk.permission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

class DevicePermissionActivity : AppCompatActivity() {

    companion object {
        const val PERMISSIONS = "permissions"
        const val REQUEST_CODE = "request_code"

        fun startPermissionActivity(act: Activity?, permissions: ArrayList<String>, requestCode: Int) {
            // With a null activity nothing is launched, so no result is dispatched for this
            // request.
            if (act == null) return
            Intent(act, DevicePermissionActivity::class.java).apply {
                putStringArrayListExtra(PERMISSIONS, permissions)
                putExtra(REQUEST_CODE, requestCode)
            }.let {
                act.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skipped on recreation, so a request already in flight is not asked again after a
        // configuration change.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // Throws if the intent lacks the permissions extra.
        val permissions = intent.getStringArrayListExtra(PERMISSIONS)!!
        val requestCode = intent.getIntExtra(REQUEST_CODE, -1)
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        DevicePermissionCenter.dispatchRequestPermissionsResult(requestCode, permissions, grantResults)
        finish()
    }
}
