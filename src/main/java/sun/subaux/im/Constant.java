/*
 * Gathers the values shared by the IM code: 16-bit command ids, broadcast action strings, ports,
 * server endpoints and UI text. Every negative command id equals a positive id defined here with
 * bit 0x8000 set, read as a short. Endpoint fields are public and mostly mutable, and the static
 * block fixes their startup values. Static initializers run in textual order, so the block
 * overrides field initializers written above it, and fields declared below it see its results.
 */
package sun.subaux.im;

/**
 * 常量相关
 */
public class Constant {

    /**
     * Equals 12, the version byte that ChatMsgManager writes as a literal into each header it
     * builds.
     */
    public static final byte SERVER_UCVER = 0x0C;

    public static final int IM_ADD_FRIEND = 0x0103;

    /**
     * -32507 as a short is 0x8105, which is IM_ADD_FRIEND_RSP with the IM_MASK_ACK bit set.
     */
    public static final int IM_ADD_FRIEND＿RSP_ACK = -32507;

    public static final int IM_HEARTBEAT_TIMEOUT_WAKE = 0x16; //22

    public static final int IM_ADD_FRIEND_REQ_STR = 0x0104;  // 添加好友字串请求报文

    public static final int IM_ADD_FRIEND_RSP = 0x0105;  // 添加好友应答报文

    public static final int IM_ADD_FRIEND_ACK = -32509;

    public static final int IM_ADD_FRIEND_RSP_STR = 0x0106;  // 添加好友类型(字串应答报文)

    /**
     * Has the same value as IM_ADD_FRIEND_RSP_STR, so the two cannot both be case labels in one
     * switch.
     */
    public static final int IM_ADD_FRIEND_RSP_RTS_ACK = 0x0106;  // 添加好友确认报文

    public static final int IM_DEL_FRIEND_STR = 0x0108;  // 删除好友字串请求报文

    public static final int IM_DEL_FRIEND = 0x0107;  // 删除好友请求报文

    /**
     * Has the same value as IM_DEL_FRIEND_STR, so they cannot share a switch.
     */
    public static final int IM_DEL_FRIEND_STR_ACK = 0x0108;  // 删除好友类型(字串应答报文)
    public static final int IM_DEL_FRIEND_ACK = -32505;

    public static final int IM_JOIN_TEAM = 0x0209;

    public static final int IM_JOIN_TEAM_REQ = 0x0201; //邀请好友，其实就是直接加入群

    public static final int IM_JOIN_TEAM_REQUEST = 0x0203;//加入群申请命令字

    public static final int IM_JOIN_TEAM_REQ_STS_ACK = -32255;// 加群命令字成功

    public static final int IM_JOIN_TEAM_RSP_STS_ACK = 0x0204;//516 加群命令字成功 -Y

    public static final int IM_JOIN_TEAM_RSP_REJECT = -32252; // 加群命令字拒绝加群回执

    public static final int IM_JOIN_TEAM_SEND_REJECT = 0x0205;//517

    /**
     * Read as a short this is 0x8205, IM_JOIN_TEAM_SEND_REJECT with the ack bit set;
     * ChatMsgManager matches it against the header command id.
     */
    public static final int IM_REJECT_ACK = -32251;// 被拒绝加群

    public static final int IM_QUIT_TEAM_ACK = -32239;//群退出回执

    public static final int IM_QUIT_TEAM = 0x0211;

    public static final int IM_TEAM_CHAT = 0x0206;

    public static final int IM_TEAM_CHAT_STR = 0x0207;

    public static final int IM_TEAM_CHAT_STS_ACK = -32250;

    /**
     * Command id that ChatMsgManager.sendMessage writes into the header of every outgoing private
     * message.
     */
    public static final int IM_NORMAL_CHAT = 0x0101;

    public static final int IM_NORMAL_CHAT_STR = 0x0102;

    /**
     * Has the same value as IM_NORMAL_CHAT_STR. ChatMsgManager treats this id as an incoming
     * private chat and parses its body.
     */
    public static final int IM_NORMAL_CHAT_RTS_ACK = 0x0102;//258

    /**
     * 0x8101 as a short: 32768 + 257 = 33025, and 33025 - 65536 = -32511. This is IM_NORMAL_CHAT
     * with the ack bit set.
     */
    public static final int IM_NORMAL_CHAT_STS_ACK = -32511;

    public static final int IM_LOGIN_OUT = 0x02;

    public static final int IM_LOG_OUT = 0x03;

    public static final int IM_UPDATE_TOKEN = 0x04;

    /**
     * Equals the literal command id 1 that ChatMsgManager.sendLogin writes.
     */
    public static final int IM_LOG_IN = 0x01;

    public static final int IM_BEGIN_TEAMTALK = 0x18;

    public static final int IM_END_TEAMTALK = 0x19;

    public static final int IM_DOWN_ONLINE = 0x24;

    /**
     * Matched in ChatMsgManager's receive switch.
     */
    public static final int IM_KEEPALIVE_CMD = 0x15;

    /**
     * Has the same value as IM_JOIN_TEAM_SEND_REJECT, so the two cannot both be case labels in one
     * switch.
     */
    public static final int IM_NOT_JOIN_TEAM_ACK = 0x0205;//517

    public static final int IM_TEAM_ALTER_USER_ACK = -32248;

    public static final int IM_TEAM_DISMISS_ACK = -32242;

    public static final int IM_TEAM_DISMISS = 0x020e;//526

    public static final int IM_TEAM_ALTER_USER = 0x0208;//520

    /**
     * Casting 0x8000 to short gives -32768, the sign bit. OR-ing it with a request id gives the
     * negative ack ids above; for example, IM_MASK_ACK | 0x0103 is -32509, which is
     * IM_ADD_FRIEND_ACK.
     */
    public static final short IM_MASK_ACK = (short) 0x8000;
    /**
     * Non-final. The static block copies its value into IMAGE_HOST once, so assigning it later
     * does not change IMAGE_HOST.
     */
    public static String MESSAGE_HOST = "192.168.2.80";
    public static final String tempImages = "com.property.palmtop/chat/images/";
    public static final String IMG_SIZE = "!350x350";

    public static final String IMG_SIZE_WELCOME = "!1000x1000";
    public static final String IMG_WELCOME_JPG = "http://files.example/images//a745697d6082420c82afceaf89f59a76/da19a04ece55418a9b8e42c4f79deb7f.jpg";//开屏图片
    public static final String ENCODE = "UTF-8";
    public static final String IMAGE_DOWNLOAD_PAHT = "images/coolCube/";//用于存储
    public static final String CUSTOM_PATH = "com.property.palmtop/custom/";//用于存储

    /**
     * Number of bytes that ChatMsgManager.chatDataResponse removes from an incoming frame. A
     * ChatData frame of msgLen + 77 bytes leaves msgLen + 10, which matches the header length
     * ChatData writes.
     */
    public static final int HEADLENGTH = 67;
    public static final int REQUESTCAMERA = 0x213;
    public static final String ADD_FRIEND = "ADD_FRIEND";
    public static final String DEL_FRIEND = "DEL_FRIEND";

    public static final String IM_LOGIN_SUCCESS = "IM_LOGIN_SUCCESS";

    public static final String IM_LOGIN_FAIL = "IM_LOGIN_FAIL";

    public static final String ADD_FRIEND_RESULT = "com.property.palmtop.ADD_FRIEND_RESULT_ACTION";//加好友结果成功

    public static final String HEART_BEAT_ACTION = "com.property.palmtop.heart_beat_ACTION";

    public static final String RECONNECTANDLOGIN = "com.property.palmtop.RECONNECTANDLOGIN";

    public static final String REJECT_IN_TEAM_ACK = "REJECT_IN_TEAM_ACK";

    public static final String ADD_FRIEND_REQUEST_ACK = "com.property.palmtop.ADD_FRIEND_REQUEST_ACK";//添加好友申请应答

    public static final String PRIVATE_CHAT_ACK = "PRIVATE_CHAT_ACK";//接收到私聊回执

    public static final String TEAM_CHAT_ACK = "TEAM_CHAT_ACK";//接收到群发回执

    public static final String MY_CREATE_TEAM_ACK = "MY_CREATE_TEAM_ACK";//群聊回执

    public static final String JOIN_TEAM_ACK = "MY_JOIN_TEAM_ACK";//加群的回执

    public static final String TEAM_DISMISS_ACK = "TEAM_DISMISS_ACK";//解散群的回执

    public static final String TEAM_QUIT_ACK = "TEAM_QUIT_ACK";//退群的回执

    public static final String TEAM_QUIT_USER_ACK = "TEAM_QUIT_USER_ACK";//群中踢出用户时候发送的广播

    public static final String MESSAGE_ACTION = "com.property.palmtop.message_ACTION";//发送广播

    public static final String MESSAGE_TEAM_ACTION = "com.property.palmtop.message_team_ACTION";//发送广播

    public static final String MESSAGE_IS_NOTIFICATION = "com.property.palmtop.MESSAGE_IS_NOTIFICATION";//私聊群聊是否需要提示消息通知

    public static final String FRIEND_REQUEST_ACTION = "com.property.palmtop.FRIEND_REQUEST_ACTION";//发送广播

    public static final String ADD_FRIEND_CHECK_ACTION = "com.property.palmtop.ADD_FRIEND_CHECK_ACTION";//加好友验证信息的修改

    public static final String TEAM_REQUEST_ACTION = "com.property.palmtop.TEAM_REQUEST_ACTION";

    public static final String REQUEST_TEAM_SUCCESS_ACTION = "com.property.palmtop.REQUEST_TEAM_SUCCESS_ACTION";

    public static final String VOICE_CALL_STATUS = "com.property.palmtop.VOICE_CALL_STATUS";

    public static final String MY_CREATE_TEAM_SUCCESS = "MY_CREATE_TEAM_SUCCESS";

    public static final String UPDATA_GROUP_ACTION = "com.property.palmtop.GROUPSACTIVITY_ACTION";

    public static final String MESSAGE_FORWARD_ACTION = "com.property.palmtop.MESSAGE_FORWARD_ACTION";//聊天消息转发的广播

    public static final String TEAM_ALERT_USER_ACTION = "com.property.palmtop.TEAM_ALERT_USER_ACTION";

    public static final String DELETE_TEAM_ACTION = "com.property.palmtop.`DELETE_TEAM_ACTION";

    public static final String TEAM_DISMISS_ACTION = "com.property.palmtop.TEAM_DISMISS_ACTION";

    public static final String CONNECT_STATUS_RECIVER = "com.property.palmtop.CONNECT_STATUS_RECIVER";

    public static final String DELETE_PUBLIC_NUMBER = "DELETE_PUBLIC_NUMBER";

    public static final String ADD_FRIEND＿RSP_ACK = "IM_ADD_FRIEND＿RSP_ACK";

    public static final String APP_BACKGROUND = "APP_BACKGROUND";

    public static final String CLEAR_MESSAGE_ACTION = "CLEAR_MESSAGE_ACTION";

    public static final String APPLICATION_DESTROY_ACTION = "com.property.palmtop.APPLICATION_DESTROY_ACTION";

    public static final String APPLICATION_DOWNLOAD_GETUSER = "com.property.palmtop.APPLICATION_DOWNLOAD_GETUSER";

    public static final String TEAM_UPDATE_INFO = "TEAM_UPDATE_INFO";

    public static final String APPLICATION_NET_WORK_OPEN = "com.property.palmtop.APPLICATION_NET_WORK_OPEN";

    public static final String APPLICATION_NET_WORK_CLOSE = "APPLICATION_NET_WORK_CLOSE";

    public static final String RELOAD_VIEW_ACTION = "com.property.palmtop.RELOAD_VIEW_ACTION";

    public static final String PACKAGE_NAME = "com.property.palmtop";

    public static final String CHAT_EMP_ACTIVITY = "com.property.palmtop.activity.chat.ChatEmpActivity";

    public static final int IM_SERVIE_NOTICE = 0x32;

    public static final int IM_SERVIE_NOTICE_CHECK = 0x33;

    public static final int IM_BE_TAKE_OVER = 0x30;

    public static final int MESSAGE_PORT = 8851;
    public static final int IMAGE_PORT = 11111;
    public static final String REFRESH_FRIENDSTATUS_ACTION = "com.property.palmtop.REFRESH_FRIENDSTATUS_ACTION";
    public static final String SET_FONT_SIZE_ACTION = "com.property.palmtop.SET_FONT_SIZE";
    public static final String RESEND_MESSAGE_ACTION = "RESEND_MESSAGE_ACTION";

    public static final String RESEND_EMP_MSG = "com.property.palmtop.RESEND_EMP_MSG";
    public static final String RESEND_TEAM_MSG = "com.property.palmtop.RESEND_TEAM_MSG";
    public static final String MEETING_RECV = "com.property.palmtop.MEETING_RECV";
    public static final int IM_MEET_REQ_SEND = 0x34;
    public static final int IM_MEET_RECV = 0x36;
    public static final int IM_MEET_LOGIC = 0x35;
    public static final int IM_MEET_INFO_GET = 0x37;
    public static final int IM_MEET_BUSY_GET = 0x38;
    public static final String MESSAGE_WARNING = "com.property.palmtop.MESSAGE_WARNING";

    public static final String REFRESH_RECEIVER = "com.property.palmtop.REFRESH_RECEIVER";

    public static final String RECALL_MESSAGE_ACTION = "com.property.palmtop.RECALL_MESSAGE_ACTION";

    public static final String SERVER_GROUP_STRING = "服务号";
    //默认分组
    public static final String DEFAULT_GROUP_STRING = "我的好友";
    public static final String TEAM_MSG_NOTICE_TYPE_0 = "接收并提醒";
    public static final String TEAM_MSG_NOTICE_TYPE_1 = "不提醒只接收";
    public static final String TEAM_MSG_NOTICE_TYPE_2 = "始终不提醒";

    public static final String NOTIFICATION_UPDATE_ACTION = "com.property.palmtop.NOTIFICATION_UPDATE_ACTION";

    public static final String NOTIFICATION_DELETE_ACTION = "com.property.palmtop.NOTIFICATION_DELETE_ACTION";

    public static final String NOTIFICATION_CLICK_ACTION = "com.property.palmtop.NOTIFICATION_CLICK_ACTION";

    public static final String PENDING_MESSAGE_NUMBER = "com.property.palmtop.PENDING_MESSAGE_NUMBER";

    public static final String PENDING_MESSAGE_NUMBER_NOTIFICATION_DELETE = "com.property.palmtop.PENDING_MESSAGE_NUMBER_NOTIFICATION_DELETE";

    public static final String PENDING_MESSAGE_NUMBER_NOTIFICATION_CLICK = "com.property.palmtop.PENDING_MESSAGE_NUMBER_NOTIFICATION_CLICK";

    /**
     * The static block replaces this empty value before NEW_SERVER_URL and SERVER_URL are built
     * from it.
     */
    public static String SERVER_HOST = "";
    static String url;

    public static String IMAGE_URL = "http://203.0.113.10:80";// 图片服务器地址
    public static String UPDATA_VERSION = "";// 版本更新地址

    public static String LDAP_IP = "pwd.company.example";
    public static String UPDATE_PASSWORD_URL = "https://pwd.company.example/iisadmpwd/";// 修改密码
    public static String CAS_URL_STR = "http://cas.vendor.example/cas/v1/tickets";// cas地址;
    public static String IMAGE_HOST = "";
    public static String COMMENT_URL = "";
    public static String FILE_URL = "http://203.0.113.20:1101";// 文件服务器地址
    public static String Custom_URL = "http://203.0.113.20:1101";// 自定义菜单文件服务器地址
    /**
     * Boxed Boolean fields that the static block assigns again.
     */
    public static Boolean MYLOG_SWITCH = true;
    public static Boolean MYLOG_WRITE_TO_FILE = true;
    public static String CURRENT_ACTIVITY = "";
    /**
     * Blank finals: each must be assigned exactly once in the static block below, and reading one
     * before that assignment would not compile.
     */
    public static final String NEW_SERVER_URL;
    public static final String SERVER_URL;
    public static final String IMG_URL;

    static {
        // Runs after every field initializer above it, so the values set here replace those
        // initializers. IMAGE_URL and FILE_URL end up equal, and MYLOG_WRITE_TO_FILE ends false
        // even though it is declared true.
        SERVER_HOST = "192.168.2.121:80";
        IMAGE_HOST = MESSAGE_HOST;
        IMAGE_URL = "http://203.0.113.10:80";
        FILE_URL = "http://203.0.113.10:80";
        // Reads FILE_URL after its reassignment on the line above, so both hold the same value.
        Custom_URL = FILE_URL;
        UPDATA_VERSION = "http://10.154.30.191";
        // Takes UPDATA_VERSION as it was set on the previous line.
        COMMENT_URL = UPDATA_VERSION;
        MYLOG_SWITCH = true;
        MYLOG_WRITE_TO_FILE = false;
        // SERVER_HOST was assigned at the top of this block, so the host used here is that value,
        // not the empty initializer.
        NEW_SERVER_URL = "http://" + SERVER_HOST;
        url = "192.168.5.160:8080";
        // Wraps the host in an http scheme and a fixed path segment. IMG_URL then appends to this
        // value, so SERVER_URL must be assigned before IMG_URL.
        SERVER_URL = "http://" + SERVER_HOST
                + "/LETV_EPA_IM/";
        IMG_URL = SERVER_URL + "heads/custom/";
    }

    /**
     * Declared after the static block, so SERVER_URL is already assigned when this runs. Moving
     * this field above the block would be a compile error.
     */
    public static final String APK_VERSION_URL = SERVER_URL
            + "download/version.xml";//更新获取版本号
    public static String UPDATE_MSGCOUNT_ACTION = "com.property.palmtop.UPDATE_MSGCOUNT_ACTION";

    //闹钟延时时间
    public static  int ALARM_DELAY_TIME = 270;

    public static int EMOTICON_CLICK_TEXT = 1;

    public static int EMOTICON_CLICK_BIGIMAGE = 2;


}
