package com.alibaba.alimeeting.uisdk.permission

import android.content.pm.PackageManager
import android.util.SparseArray
import androidx.core.content.ContextCompat
import com.alibaba.alimeeting.uisdk.util.showToastMsg

/**
 * 设备权限申请中心：权限都已授予时直接回调，否则由DevicePermissionActivity申请，结果按requestCode分发给等待中的请求。
 */
object DevicePermissionCenter {

    // Requests waiting for DevicePermissionActivity's result, keyed by request code
    private val pendingRequests = SparseArray<PermissionRequest>()

    fun request(request: PermissionRequest) {
        // Without a live activity there is nothing to ask from, so the request is dropped.
        val activity = request.activity ?: return
        val permissions = request.permissions
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            request.listener.onRequestPermissionsGranted(request.requestCode)
            return
        }
        pendingRequests.put(request.requestCode, request)
        DevicePermissionActivity.startPermissionActivity(activity, permissions, request.requestCode)
    }

    /**
     * Granted only when every asked permission is granted. An empty result (the dialog was
     * cancelled) counts as rejected, and the request's rationale is shown.
     */
    fun dispatchRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val request = pendingRequests.get(requestCode) ?: return
        pendingRequests.remove(requestCode)
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            request.listener.onRequestPermissionsGranted(requestCode)
        } else {
            request.activity?.let { showToastMsg(request.getRationalText(), it) }
            request.listener.onRequestPermissionsRejected(requestCode)
        }
    }
}
