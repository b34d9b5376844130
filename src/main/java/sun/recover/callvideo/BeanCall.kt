/*
 * Parcelable call data whose parceling code comes from @Parcelize, hence the suppressed
 * ParcelCreator warning.
 */
package sun.recover.callvideo

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class BeanCall(var meetingId: String, val objName: Long, val callType: Int,var meetingCode: String,var meetingpass: String) : Parcelable
