/*
 * Callback for the outcome of a device permission request, keyed by requestCode.
 */
package com.alibaba.alimeeting.uisdk.permission

interface DevicePermissionResultListener {

    /**
     * 权限已经被用户允许
     */
    fun onRequestPermissionsGranted(requestCode: Int)

    /**
     * 权限已被用户拒绝
     */
    fun onRequestPermissionsRejected(requestCode: Int)
}
