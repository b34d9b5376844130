/*
 * Defines the integer codes of an IM protocol: login error results, device types, login methods,
 * message content types and command identifiers. Each is an enum implementing protobuf's EnumLite,
 * and all five follow one pattern. The constructor stores a number and getNumber returns it.
 * forNumber maps a number back to its constant through a switch and returns null for any number it
 * does not list. A shared static EnumLiteMap forwards its lookups to forNumber. The public _VALUE
 * ints repeat the same numbers as compile-time constants, so they can serve as switch labels.
 */
package release;

public final class ImCmd {
  /**
   * The private constructor and the final class keep ImCmd from being created or extended; it only
   * holds the nested enums and the static method below.
   */
  private ImCmd() {}
  /**
   * Adds nothing to the registry it receives, because the body never touches the argument; any
   * registry, even null, passes through unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * 定义IM登录返回的错误码
   */
  public enum IM_ERROR_CODE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * Zero means no error; a code of 1 or 2 maps through forNumber to NOT_FIND_INTERFACE or
     * NOT_LOGIN.
     */
    IM_NO_ERROR(0),
    NOT_FIND_INTERFACE(1),
    NOT_LOGIN(2),
    /**
     * UNRECOGNIZED carries -1 but has no case in forNumber, so forNumber(-1) returns null rather
     * than this constant, while getNumber on it still returns -1; the same holds in every enum
     * here.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * Each _VALUE int must equal its constant's constructor argument; forNumber's switch uses
     * literal numbers, so renumbering one place without the others breaks the round trip.
     */
    public static final int IM_NO_ERROR_VALUE = 0;
    public static final int NOT_FIND_INTERFACE_VALUE = 1;
    public static final int NOT_LOGIN_VALUE = 2;


    /**
     * Returns the number fixed at construction; for example, NOT_LOGIN gives 2.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_ERROR_CODE valueOf(int value) {
      // Gives the same result as forNumber, including null for unknown numbers; it sits beside the
      // enum's built-in valueOf(String), which looks constants up by name instead.
      return forNumber(value);
    }

    public static IM_ERROR_CODE forNumber(int value) {
      // Traced: forNumber(1) hits case 1 and yields NOT_FIND_INTERFACE, while forNumber(3) falls
      // to default and yields null. Callers must check for null before calling getNumber on the
      // result.
      switch (value) {
        case 0: return IM_NO_ERROR;
        case 1: return NOT_FIND_INTERFACE;
        case 2: return NOT_LOGIN;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<IM_ERROR_CODE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * A single stateless instance serves the enum for its whole lifetime; findValueByNumber
     * forwards to forNumber, so it returns null for exactly the numbers forNumber rejects.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_ERROR_CODE> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_ERROR_CODE>() {
            public IM_ERROR_CODE findValueByNumber(int number) {
              return IM_ERROR_CODE.forNumber(number);
            }
          };


    /**
     * Wire number of the constant, set once by the constructor and never changed.
     */
    private final int value;

    IM_ERROR_CODE(int value) {
      this.value = value;
    }
  }

  /**
   * 定义IM登录设备类型
   */
  public enum IM_DEV_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * Device numbers run from 0 to 6 without gaps, so forNumber accepts exactly that range and
     * returns null for 7 or any negative number.
     */
    PC(0),
    IOS(1),
    ANDROID(2),
    XIAO_MI(3),
    HUA_WEI(4),
    OPPO(5),
    VIVO(6),
    UNRECOGNIZED(-1),
    ;

    public static final int PC_VALUE = 0;
    public static final int IOS_VALUE = 1;
    public static final int ANDROID_VALUE = 2;
    public static final int XIAO_MI_VALUE = 3;
    public static final int HUA_WEI_VALUE = 4;
    public static final int OPPO_VALUE = 5;
    public static final int VIVO_VALUE = 6;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_DEV_TYPE valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Traced: forNumber(4) yields HUA_WEI and forNumber(6) yields VIVO; any number outside 0 to 6
     * reaches default and gives null.
     */
    public static IM_DEV_TYPE forNumber(int value) {
      switch (value) {
        case 0: return PC;
        case 1: return IOS;
        case 2: return ANDROID;
        case 3: return XIAO_MI;
        case 4: return HUA_WEI;
        case 5: return OPPO;
        case 6: return VIVO;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<IM_DEV_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * A shared lookup map that forwards to forNumber, with the same null result for unlisted
     * numbers.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_DEV_TYPE> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_DEV_TYPE>() {
            public IM_DEV_TYPE findValueByNumber(int number) {
              return IM_DEV_TYPE.forNumber(number);
            }
          };


    private final int value;

    IM_DEV_TYPE(int value) {
      this.value = value;
    }
  }

  /**
   * 定义登录方式；用密码登录、用验证码登录和用第三方token登录
   */
  public enum LOGIN_METHOD
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * forNumber maps 0, 1 and 2 to these three methods; any other number, including -1, gives
     * null.
     */
    USER_PWD(0),

    PHONE_CODE(1),

    SSO_TOKEN(2),
    UNRECOGNIZED(-1),
    ;


    /**
     * Keep these ints equal to the constructor arguments above, because forNumber's switch repeats
     * the numbers as literals.
     */
    public static final int USER_PWD_VALUE = 0;


    public static final int PHONE_CODE_VALUE = 1;


    public static final int SSO_TOKEN_VALUE = 2;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static LOGIN_METHOD valueOf(int value) {
      return forNumber(value);
    }

    public static LOGIN_METHOD forNumber(int value) {
      switch (value) {
        case 0: return USER_PWD;
        case 1: return PHONE_CODE;
        case 2: return SSO_TOKEN;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<LOGIN_METHOD>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        LOGIN_METHOD> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<LOGIN_METHOD>() {
            public LOGIN_METHOD findValueByNumber(int number) {
              return LOGIN_METHOD.forNumber(number);
            }
          };


    private final int value;

    LOGIN_METHOD(int value) {
      this.value = value;
    }
  }

  /**
   * --消息格式类别
   * ────────────────
   */
  public enum IM_MSG_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * Content types are numbered 0 to 7 without gaps; forNumber returns null for 8 and above and
     * for any negative number.
     */
    TEXT_MSG(0),
    PIC_MSG(1),
    VOICE_MSG(2),
    VIDEO_MSG(3),
    FILE_MSG(4),
    MAP_MSG(5),
    RECALL_MSG(6),

    TIP_MSG(7),
    UNRECOGNIZED(-1),
    ;


    public static final int TEXT_MSG_VALUE = 0;


    public static final int PIC_MSG_VALUE = 1;


    public static final int VOICE_MSG_VALUE = 2;


    public static final int VIDEO_MSG_VALUE = 3;


    public static final int FILE_MSG_VALUE = 4;


    public static final int MAP_MSG_VALUE = 5;


    public static final int RECALL_MSG_VALUE = 6;


    public static final int TIP_MSG_VALUE = 7;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_MSG_TYPE valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Traced: forNumber(6) yields RECALL_MSG and forNumber(7) yields TIP_MSG, while forNumber(8)
     * reaches default and returns null.
     */
    public static IM_MSG_TYPE forNumber(int value) {
      switch (value) {
        case 0: return TEXT_MSG;
        case 1: return PIC_MSG;
        case 2: return VOICE_MSG;
        case 3: return VIDEO_MSG;
        case 4: return FILE_MSG;
        case 5: return MAP_MSG;
        case 6: return RECALL_MSG;
        case 7: return TIP_MSG;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<IM_MSG_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_MSG_TYPE> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_MSG_TYPE>() {
            public IM_MSG_TYPE findValueByNumber(int number) {
              return IM_MSG_TYPE.forNumber(number);
            }
          };


    private final int value;

    IM_MSG_TYPE(int value) {
      this.value = value;
    }
  }

  /**
   * --分类
   * ────────────────
   */
  public enum IM_MSG_CMD
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * Commands sit in numeric bands: 0 to 7, 501 to 504, 1000 and 1001, 2000 and 2001, 3000 to
     * 3002, then 65534 and 65535. Numbers between the bands, such as 8 or 500, have no constant,
     * so forNumber returns null for them.
     */
    IM_CMD_BEGIN(0),
    IM_REQ_LOGIN(1),
    IM_RSP_LOGIN(2),
    IM_REQ_LOGOUT(3),
    IM_RSP_LOGOUT(4),
    IM_BE_TAKE_OVER(5),

    IM_PING(6),

    IM_PONG(7),

    IM_PERSONAGE_MSG_ACK(501),

    IM_TEAM_MSG_ACK(502),

    IM_NOTIFY_PERSONAGE_MSG_ACK(503),

    IM_NOTIFY_TEAM_MSG_ACK(504),

    IM_PERSONAGE_MSG(1000),

    IM_NOTIFY_PERSONAGE_MSG(1001),

    IM_TEAM_MSG(2000),

    IM_NOTIFY_TEAM_MSG(2001),

    IM_PUSH_CMD(3000),

    IM_NOTIFY_WEB_MSG_PERSONAGE(3001),
    IM_NOTIFY_WEB_MSG_TEAM(3002),

    /**
     * 65535 is the largest value of an unsigned 16-bit number, and 65534 sits just below it.
     */
    IM_CMD_ERROR(65534),
    IM_CMD_END(65535),
    UNRECOGNIZED(-1),
    ;


    /**
     * Each _VALUE int mirrors a constructor argument; adding a command means adding the constant,
     * this int and a forNumber case with the same number.
     */
    public static final int IM_CMD_BEGIN_VALUE = 0;


    public static final int IM_REQ_LOGIN_VALUE = 1;


    public static final int IM_RSP_LOGIN_VALUE = 2;


    public static final int IM_REQ_LOGOUT_VALUE = 3;


    public static final int IM_RSP_LOGOUT_VALUE = 4;


    public static final int IM_BE_TAKE_OVER_VALUE = 5;


    public static final int IM_PING_VALUE = 6;


    public static final int IM_PONG_VALUE = 7;


    public static final int IM_PERSONAGE_MSG_ACK_VALUE = 501;


    public static final int IM_TEAM_MSG_ACK_VALUE = 502;


    public static final int IM_NOTIFY_PERSONAGE_MSG_ACK_VALUE = 503;


    public static final int IM_NOTIFY_TEAM_MSG_ACK_VALUE = 504;


    public static final int IM_PERSONAGE_MSG_VALUE = 1000;


    public static final int IM_NOTIFY_PERSONAGE_MSG_VALUE = 1001;


    public static final int IM_TEAM_MSG_VALUE = 2000;


    public static final int IM_NOTIFY_TEAM_MSG_VALUE = 2001;


    public static final int IM_PUSH_CMD_VALUE = 3000;


    public static final int IM_NOTIFY_WEB_MSG_PERSONAGE_VALUE = 3001;
    public static final int IM_NOTIFY_WEB_MSG_TEAM_VALUE = 3002;


    public static final int IM_CMD_ERROR_VALUE = 65534;


    public static final int IM_CMD_END_VALUE = 65535;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_MSG_CMD valueOf(int value) {
      return forNumber(value);
    }

    /**
     * The switch lists every constant except UNRECOGNIZED, 21 cases in all. For example,
     * forNumber(1001) returns IM_NOTIFY_PERSONAGE_MSG, while forNumber(1002) falls to default and
     * returns null.
     */
    public static IM_MSG_CMD forNumber(int value) {
      switch (value) {
        case 0: return IM_CMD_BEGIN;
        case 1: return IM_REQ_LOGIN;
        case 2: return IM_RSP_LOGIN;
        case 3: return IM_REQ_LOGOUT;
        case 4: return IM_RSP_LOGOUT;
        case 5: return IM_BE_TAKE_OVER;
        case 6: return IM_PING;
        case 7: return IM_PONG;
        case 501: return IM_PERSONAGE_MSG_ACK;
        case 502: return IM_TEAM_MSG_ACK;
        case 503: return IM_NOTIFY_PERSONAGE_MSG_ACK;
        case 504: return IM_NOTIFY_TEAM_MSG_ACK;
        case 1000: return IM_PERSONAGE_MSG;
        case 1001: return IM_NOTIFY_PERSONAGE_MSG;
        case 2000: return IM_TEAM_MSG;
        case 2001: return IM_NOTIFY_TEAM_MSG;
        case 3000: return IM_PUSH_CMD;
        case 3001: return IM_NOTIFY_WEB_MSG_PERSONAGE;
        case 3002: return IM_NOTIFY_WEB_MSG_TEAM;
        case 65534: return IM_CMD_ERROR;
        case 65535: return IM_CMD_END;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<IM_MSG_CMD>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * A stateless map shared by all callers; it forwards to forNumber and so rejects the same gaps
     * between bands.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_MSG_CMD> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_MSG_CMD>() {
            public IM_MSG_CMD findValueByNumber(int number) {
              return IM_MSG_CMD.forNumber(number);
            }
          };


    private final int value;

    IM_MSG_CMD(int value) {
      this.value = value;
    }
  }
}
