/*
 * Reads device facts for telemetry: whether the app is debuggable, the device's IPv4 address and a
 * label for the active network type. getCachedIpAddress puts a one-minute cache in front of
 * getIpAddress and refreshes it on the io scheduler. Its state is curIpAddress and
 * lastIpQueryTime, shared by all callers.
 */
package com.obravex.meeting.impl.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import kotlin.jvm.JvmStatic

object AMSDKSystemUtils {
    @JvmStatic
    fun isDebuggable(context: Context?): Boolean {
        var debuggable = false

        try {
            // A null context leaves the flags at 0, so the result is false.
            val appInfo = context?.applicationInfo
            debuggable = debuggable or ((appInfo?.flags ?: 0) and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0)
        } catch (ignored: Exception) {
        }

        return debuggable
    }

    fun getIpAddress(): String? {
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val enumIpAddr = intf.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    // Returns the first non-loopback IPv4 address in interface enumeration order
                    // and skips IPv6. Null comes back when there is none or enumeration throws
                    // SocketException.
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (e: SocketException) {
        }

        return null
    }

    private var curIpAddress: String? = null
    private var lastIpQueryTime = 0L

    fun getCachedIpAddress(): String? {
        // A null or empty value is fetched synchronously on the caller's thread, so a failed
        // lookup is retried on the next call.
        if (TextUtils.isEmpty(curIpAddress)) {
            lastIpQueryTime = System.currentTimeMillis()
            curIpAddress = AMSDKSystemUtils.getIpAddress()
        } else if (System.currentTimeMillis() - lastIpQueryTime > 60000) {
            lastIpQueryTime = System.currentTimeMillis()
            AMSDKSchedulerUtils.scheduleIo({
                curIpAddress = getIpAddress()
            })
        }
        return curIpAddress
    }

    @SuppressLint("MissingPermission")
    fun getNewtworkStauts(context: Context?): String {
        var result = "NONE"
        try {
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            var info = connectivityManager?.activeNetworkInfo
            // -1 marks "no connected network", so that case falls through to "NONE" rather than
            // "UNKNOWN".
            var netType = -1
            if (info != null && info.isConnected) {
                if (info.type == ConnectivityManager.TYPE_WIFI) {
                    return "WiFi"
                }
                netType = info.subtype
            }
            // Mobile subtypes map to generation labels. A connected non-WiFi network with an
            // unlisted subtype gives "UNKNOWN"; no context or any exception gives "NONE".
            when (netType) {
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_IDEN,
                TelephonyManager.NETWORK_TYPE_GPRS ->
                    result = "2G"
                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_UMTS ->
                    result = "3G"
                TelephonyManager.NETWORK_TYPE_LTE ->
                    result = "4G"
                TelephonyManager.NETWORK_TYPE_NR ->
                    result = "5G"
                else ->
                    if (netType != -1) result = "UNKNOWN"
            }
        } catch (e: Exception) {
        }
        return result
    }
}
