/*
 * Base for a permission request: it holds the listener, request code, a weakly held activity and a
 * rationale string resource, while subclasses supply the permissions.
 */
package com.alibaba.alimeeting.uisdk.permission

import android.app.Activity
import androidx.annotation.StringRes
import java.lang.ref.WeakReference

abstract class PermissionRequest(
    activity: Activity,
    val listener: DevicePermissionResultListener,
    val requestCode: Int
) {

    /**
     * Held weakly so the request does not keep the activity alive; activity returns null once it
     * is collected.
     */
    private val activityRef = WeakReference(activity)

    @StringRes
    abstract fun getRationalText(): Int

    protected abstract fun providePermissions(permissions: MutableList<String>)

    // Subclasses fill the list on every access
    val permissions: ArrayList<String> = arrayListOf()
        get() {
            providePermissions(field)
            return field
        }

    val activity: Activity?
        get(): Activity? {
            return activityRef.get()
        }
}
