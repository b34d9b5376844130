/*
 * Shared constants for the IM code: int message-content kinds numbered 0 to 10, the Android app
 * type code 2, short command numbers for chat, group, acknowledgement, notification and
 * heartbeat-reply messages, and two further device-type codes. All are public static values read
 * directly by other classes.
 */
package sun.subaux.im.constants;

public class ImConstants {
    /**
     * 文本消息
     */
    public static final int TEXT_MSG = 0;
    /**
     * 图片消息
     */
    public static final int PIC_MSG = 1;
    /**
     * 语音消息
     */
    public static final int VOICE_MSG = 2;
    /**
     * 视频消息
     */
    public static final int VIDEO_MSG = 3;
    /**
     * 文件消息
     */
    public static final int FILE_MSG = 4;
    /**
     * 地图类消息
     */
    public static final int MAP_MSG = 5;
    /**
     * 撤回消息
     */
    public static final int RECALL_MSG = 6;
    /**
     * 提醒消息
     */
    public static final int TIP_MSG = 7;
    /**
     * 群、讨论组通知消息
     */
    public static final int TEAM_NOTIFY = 8;

    /**
     * 呼叫消息
     */
    public static final int CALL = 9;

    /**
     * 直接拨号消息
     */
    public static final int CALLUSER = 10;


    /**
     * 发送app类型为安卓
     */
    public static final int ANDROID = 2;
    /**
     * apps
     */
    public static final String APPS = "apps";

    /**
     * 0x7fff is 32767, the largest positive short, though it is declared as int.
     */
    public static final int IM_CMD_ERROR = 0x7fff;

    public static final short IM_CHAT_MSG = 1000;

    public static final short IM_CHAT_NOTIFY = 1001;

    public static final short IM_CHAT_ACK = 501; // ACK私人会话

    public static final short IM_CHAT_GROUPMSG = 2000; //群组会话

    public static final short IM_TEAM_NOTIFY = 2001; //群组通知



    public static final short IM_GROUP_ACK = 502; // ACK群组会话

    public static final int HUA_WEI = 4;
    //小米
    public static int XIAO_MI = 3;

    public static final int FLAG = 0x416E4574;

    /**
     * Short command number 7 for the heartbeat reply.
     */
    public static final short IM_PONG=7;//返回心跳包


}
