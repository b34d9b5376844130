/*
 * Meeting permission request that asks for camera and microphone access and gives the base request
 * its rationale string resource.
 */
package com.alibaba.alimeeting.uisdk

import android.Manifest
import android.app.Activity
import com.alibaba.alimeeting.uisdk.permission.DevicePermissionResultListener
import com.alibaba.alimeeting.uisdk.permission.PermissionRequest

class MeetingPermissionRequest(activity: Activity,
                               listener: DevicePermissionResultListener) :
    PermissionRequest(activity, listener, 0xBA) {

    override fun providePermissions(permissions: MutableList<String>) {
        // The defaults are added only when the list arrives empty, so permissions a caller already
        // listed are kept as they are.
        if (permissions.isEmpty()) {
            permissions.add(Manifest.permission.CAMERA)
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
    }

    override fun getRationalText() = R.string.meeting_permission_reason
}
