/*
 * Carries one member event's user data: identity fields, contact and department details, a ringing
 * flag and an optional replacement uuid, along with integer codes that name the event kinds.
 */
package com.obravex.meeting.impl.member

import com.obravex.meeting.impl.AMSDKMemberType

class AMSDKUserMsg(
    val uuid: String,  //成员uuid, 更替因素是成员类型和所属sdk房间
    val displayName: String? = "",  //组员显示名
    val memberType: AMSDKMemberType,  //组员成员类型
    val roomType: String,   //成员所属房间类型
    val screenCode: String? = "",   //成员所属会议会场号
    val empId: String? = "",        //员工id
    val extensionPhone: String = "",    //电话分机
    val cellPhone: String = "",    //电话号码
    val email: String? = "", //邮箱
    val roomId: String? = "",   // 如果是子会议，则为子会议id
    val ringing: Boolean = false,
    val deptName: String? = null,
    val deptNameSplit: String? = null,
    val avatarUrl: String? = null,
    val jobDesc: String? = null,
    val originalJsonStr: String? = null,
    val newUUID: String? = ""
) {
    /**
     * Event kind codes 0 to 7, passed around as plain ints.
     */
    companion object {
        const val INIT = 0   //初始化信息
        const val KICK = 1   //用户被踢出
        const val ADD_MEMBER = 2
        const val REMOVE_MEMBER = 3
        const val MAIN_SPEAKER_CHANGE = 4
        const val RINGING = 5;
        const val INIT_NOTIFY = 6;   //通知业务方初始化完成
        const val CHECK_MEMBER_LIST = 7
        /**
         * Maps a code to its name; codes with no branch here, including INIT_NOTIFY (6) and
         * CHECK_MEMBER_LIST (7), print as INVALID_TYPE(n).
         */
        fun msgToString(type: Int): String {
            return when (type) {
                0 -> "INIT"
                1 -> "KICK"
                2 -> "ADD_MEMBER"
                3 -> "REMOVE_MEMBER"
                4 -> "MAIN_SPEAKER_CHANGE"
                5 -> "RINGING"
                else -> "INVALID_TYPE($type)"
            }
        }
    }

    /**
     * Prints only identity fields, leaving out contact and department data.
     */
    override fun toString(): String {
        return "AMSDKUserMsg(uuid='$uuid', displayName=$displayName, memberType=$memberType, roomType=$roomType)"
    }

}
