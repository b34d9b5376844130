/*
 * Holds one meeting member's profile fields and the devices attached to that member. Two users
 * count as the same when uuid, member type and room type all match, so the same uuid under another
 * room type is a separate user. Extra attributes are read from the raw JSON, which is parsed once
 * and then cached. Device lookup falls back to a type-3 device when the wanted type is absent.
 */
package com.obravex.meeting.impl.member

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.loggor.AMSDKLogger
import java.util.concurrent.CopyOnWriteArrayList

open class AMSDKUser internal constructor(
    val uuid: String,  //成员uuid, 更替因素是成员类型和所属sdk房间
    val name: String?,  //组员显示名
    val userId: String?,  //组员工号
    val memberType: AMSDKMemberType,  //组员成员类型
    val roomType: String,  //成员所属房间类型
    val screenCode: String?,  //成员所属会议会场号
    val roomId: String?,  //成员所属会议房间id
    val extensionPhone: String,   // 成员电话分机
    val cellPhone: String,   // 成员电话号码
    val deptName: String?,
    val deptNameSplit: String?,
    val jobDesc: String?,
    val avatarUrl: String?,
    val originalJsonStr: String?,
    val email: String?
) {
    /**
     * Parsed form of originalJsonStr, filled on the first getAttribute call.
     */
    private var jsonObj: JSONObject? = null
    /**
     * Copy-on-write list: iteration sees a snapshot, so readers don't fail while another thread
     * adds or removes devices.
     */
    internal val deviceList: CopyOnWriteArrayList<AMSDKMeetingDevice> = CopyOnWriteArrayList()
    private val LOG_TAG = "AMSDKUser"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AMSDKUser) return false
        if (memberType != other.memberType) return false
        return if (roomType != other.roomType) false else uuid == other.uuid
    }

    /**
     * Hashes the same three fields that equals compares, so equal users always produce equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + memberType.ordinal
        result = 31 * result + roomType.hashCode()
        return result
    }

    override fun toString(): String {
        return "User(uuid='$uuid', displayName=$name, deviceList=$deviceList)"
    }

    /**
     * 从原始JSON中读取字段，首次调用时解析
     */
    fun getAttribute(key: String): String? {
        if (jsonObj == null && originalJsonStr != null) {
            AMSDKLogger.debug(LOG_TAG, "getAttribute originalJsonStr:$originalJsonStr")
            jsonObj = JSON.parseObject(originalJsonStr)
        }
        if (jsonObj != null) {
            val result = jsonObj!!.getString(key)
            if (result != null) {
                return result
            }
        }
        return null
    }

    internal fun getDeviceByType(deviceType: Int, phoneNum: String?): AMSDKMeetingDevice? {
        var result = deviceList.firstOrNull { it.deviceType == deviceType }
        if (result == null) {
            // 没有对应类型时，取类型为3的设备并改为所需类型
            result = deviceList.firstOrNull { it.deviceType == 3 }
            // Retypes the found device in place, so later lookups for type 3 no longer match it.
            result?.deviceType = deviceType
        }
        return result
    }
}
