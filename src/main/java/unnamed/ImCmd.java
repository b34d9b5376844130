/*
 * Defines five enums of int codes that the protobuf lite runtime can use: command codes, message
 * types, login methods, device types and error codes. Each enum follows the same pattern. The
 * constructor stores a fixed number, getNumber returns it, forNumber maps a number back to a
 * constant through a switch, and a shared EnumLiteMap delegates to forNumber. The public _VALUE
 * int constants repeat each number so it can be used where a compile-time constant is required. No
 * enum holds mutable state, so the lookups can be called in any order and from any thread.
 */
package unnamed;

/**
 * The class is final and its constructor is private, so it is never instantiated or subclassed; it
 * only groups the nested enums and the static registration hook.
 */
public  final class ImCmd {
    private ImCmd() {}
    /**
     * The body is empty, so calling this leaves the given registry unchanged; none of the enums
     * below declares extensions that would need registering.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }
    /**
     * Protobuf enum {@code IM_MSG_CMD}
     *
     */
    public enum IM_MSG_CMD
            implements com.google.protobuf.Internal.EnumLite {
        /**
         * <code>IM_CMD_BEGIN = 0;</code>
         */
        IM_CMD_BEGIN(0),
        /**
         * <pre>
         * 登陆命令
         * </pre>
         *
         * <code>IM_REQ_LOGIN = 1;</code>
         */
        IM_REQ_LOGIN(1),
        /**
         * <code>IM_RSP_LOGIN = 2;</code>
         */
        IM_RSP_LOGIN(2),
        /**
         * <code>IM_REQ_LOGOUT = 3;</code>
         */
        IM_REQ_LOGOUT(3),
        /**
         * <code>IM_RSP_LOGOUT = 4;</code>
         */
        IM_RSP_LOGOUT(4),
        /**
         * <code>IM_BE_TAKE_OVER = 5;</code>
         */
        IM_BE_TAKE_OVER(5),
        /**
         * <code>IM_PING = 6;</code>
         */
        IM_PING(6),
        /**
         * <code>IM_PONG = 7;</code>
         */
        IM_PONG(7),
        /**
         * <pre>
         * 消息清分ACk
         * </pre>
         *
         * <code>IM_PERSONAGE_MSG_ACK = 501;</code>
         */
        IM_PERSONAGE_MSG_ACK(501),
        /**
         * <code>IM_TEAM_MSG_ACK = 502;</code>
         */
        IM_TEAM_MSG_ACK(502),
        /**
         * <code>IM_NOTIFY_PERSONAGE_MSG_ACK = 503;</code>
         */
        IM_NOTIFY_PERSONAGE_MSG_ACK(503),
        /**
         * <code>IM_NOTIFY_TEAM_MSG_ACK = 504;</code>
         */
        IM_NOTIFY_TEAM_MSG_ACK(504),
        /**
         * <pre>
         * 消息清分
         * </pre>
         *
         * <code>IM_PERSONAGE_MSG = 1000;</code>
         */
        IM_PERSONAGE_MSG(1000),
        /**
         * <code>IM_NOTIFY_PERSONAGE_MSG = 1001;</code>
         */
        IM_NOTIFY_PERSONAGE_MSG(1001),
        /**
         * <code>IM_TEAM_MSG = 2000;</code>
         */
        IM_TEAM_MSG(2000),
        /**
         * <code>IM_NOTIFY_TEAM_MSG = 2001;</code>
         */
        IM_NOTIFY_TEAM_MSG(2001),
        /**
         * <pre>
         * Server push
         * </pre>
         *
         * <code>IM_PUSH_CMD = 3000;</code>
         */
        IM_PUSH_CMD(3000),
        /**
         * <pre>
         * 网页消息转发
         * </pre>
         *
         * <code>IM_NOTIFY_WEB_MSG_PERSONAGE = 3001;</code>
         */
        IM_NOTIFY_WEB_MSG_PERSONAGE(3001),
        /**
         * <code>IM_NOTIFY_WEB_MSG_TEAM = 3002;</code>
         */
        IM_NOTIFY_WEB_MSG_TEAM(3002),
        /**
         * <pre>
         * 错误返回
         * </pre>
         *
         * <code>IM_CMD_ERROR = 3200;</code>
         */
        IM_CMD_ERROR(3200),
        /**
         * <code>IM_CMD_END = 65535;</code>
         */
        IM_CMD_END(65535),
        /**
         * UNRECOGNIZED stores -1, so getNumber on it returns -1. forNumber has no case for -1 and
         * returns null, so a number lookup never yields this constant, and it has no matching
         * _VALUE field.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>IM_CMD_BEGIN = 0;</code>
         */
        public static final int IM_CMD_BEGIN_VALUE = 0;
        /**
         * <pre>
         * 登陆命令
         * </pre>
         *
         * <code>IM_REQ_LOGIN = 1;</code>
         */
        public static final int IM_REQ_LOGIN_VALUE = 1;
        /**
         * <code>IM_RSP_LOGIN = 2;</code>
         */
        public static final int IM_RSP_LOGIN_VALUE = 2;
        /**
         * <code>IM_REQ_LOGOUT = 3;</code>
         */
        public static final int IM_REQ_LOGOUT_VALUE = 3;
        /**
         * <code>IM_RSP_LOGOUT = 4;</code>
         */
        public static final int IM_RSP_LOGOUT_VALUE = 4;
        /**
         * <code>IM_BE_TAKE_OVER = 5;</code>
         */
        public static final int IM_BE_TAKE_OVER_VALUE = 5;
        /**
         * <code>IM_PING = 6;</code>
         */
        public static final int IM_PING_VALUE = 6;
        /**
         * <code>IM_PONG = 7;</code>
         */
        public static final int IM_PONG_VALUE = 7;
        /**
         * <pre>
         * 消息清分ACk
         * </pre>
         *
         * <code>IM_PERSONAGE_MSG_ACK = 501;</code>
         */
        public static final int IM_PERSONAGE_MSG_ACK_VALUE = 501;
        /**
         * <code>IM_TEAM_MSG_ACK = 502;</code>
         */
        public static final int IM_TEAM_MSG_ACK_VALUE = 502;
        /**
         * <code>IM_NOTIFY_PERSONAGE_MSG_ACK = 503;</code>
         */
        public static final int IM_NOTIFY_PERSONAGE_MSG_ACK_VALUE = 503;
        /**
         * <code>IM_NOTIFY_TEAM_MSG_ACK = 504;</code>
         */
        public static final int IM_NOTIFY_TEAM_MSG_ACK_VALUE = 504;
        /**
         * <pre>
         * 消息清分
         * </pre>
         *
         * <code>IM_PERSONAGE_MSG = 1000;</code>
         */
        public static final int IM_PERSONAGE_MSG_VALUE = 1000;
        /**
         * <code>IM_NOTIFY_PERSONAGE_MSG = 1001;</code>
         */
        public static final int IM_NOTIFY_PERSONAGE_MSG_VALUE = 1001;
        /**
         * <code>IM_TEAM_MSG = 2000;</code>
         */
        public static final int IM_TEAM_MSG_VALUE = 2000;
        /**
         * <code>IM_NOTIFY_TEAM_MSG = 2001;</code>
         */
        public static final int IM_NOTIFY_TEAM_MSG_VALUE = 2001;
        /**
         * <pre>
         * Server push
         * </pre>
         *
         * <code>IM_PUSH_CMD = 3000;</code>
         */
        public static final int IM_PUSH_CMD_VALUE = 3000;
        /**
         * <pre>
         * 网页消息转发
         * </pre>
         *
         * <code>IM_NOTIFY_WEB_MSG_PERSONAGE = 3001;</code>
         */
        public static final int IM_NOTIFY_WEB_MSG_PERSONAGE_VALUE = 3001;
        /**
         * <code>IM_NOTIFY_WEB_MSG_TEAM = 3002;</code>
         */
        public static final int IM_NOTIFY_WEB_MSG_TEAM_VALUE = 3002;
        /**
         * <pre>
         * 错误返回
         * </pre>
         *
         * <code>IM_CMD_ERROR = 3200;</code>
         */
        public static final int IM_CMD_ERROR_VALUE = 3200;
        /**
         * <code>IM_CMD_END = 65535;</code>
         */
        public static final int IM_CMD_END_VALUE = 65535;


        /**
         * This returns the constructor argument, or -1 for UNRECOGNIZED. It is a runtime call, so
         * switch labels must use the _VALUE ints instead. Nothing in the code ties those ints to
         * the constructor arguments, so changing a number in one place means changing it in the
         * other as well.
         */
        public final int getNumber() {
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static IM_MSG_CMD valueOf(int value) {
            // This overloads the enum's built-in valueOf(String) and only delegates, so it returns
            // exactly what forNumber returns, including null for unknown numbers.
            return forNumber(value);
        }

        /**
         * Numbers are sparse here (0 to 7, 501 to 504, 1000 and 1001, 2000 and 2001, 3000 to 3002,
         * 3200 and 65535). For example, 2001 gives IM_NOTIFY_TEAM_MSG, while a gap such as 8 or
         * 500 falls to the default and returns null. Callers must check for null before using the
         * result. A number of 0, which is also Java's default for an unset int, maps to
         * IM_CMD_BEGIN instead of null.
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
                case 3200: return IM_CMD_ERROR;
                case 65535: return IM_CMD_END;
                // A null result covers every number without a case, including -1 and any negative
                // value.
                default: return null;
            }
        }

        /**
         * This hands out the single static lookup object instead of building a new one on each
         * call, so repeated lookups allocate nothing.
         */
        public static com.google.protobuf.Internal.EnumLiteMap<IM_MSG_CMD>
        internalGetValueMap() {
            return internalValueMap;
        }
        /**
         * This field is initialised during class loading, after the enum constants exist. Its
         * findValueByNumber calls forNumber at lookup time, so it needs no table of its own and
         * returns the same null for unknown numbers.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<
                IM_MSG_CMD> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<IM_MSG_CMD>() {
                    public IM_MSG_CMD findValueByNumber(int number) {
                        return IM_MSG_CMD.forNumber(number);
                    }
                };


        /**
         * Each constant's number is set once by the constructor and cannot change afterwards,
         * which keeps getNumber and forNumber consistent for the life of the class.
         */
        private final int value;

        /**
         * Enum constructors can only be called from the constant declarations above, so the set of
         * numbers is fixed at compile time.
         */
        private IM_MSG_CMD(int value) {
            this.value = value;
        }


    }
    /**
     * Protobuf enum {@code IM_MSG_TYPE}
     */
    public enum IM_MSG_TYPE
            implements com.google.protobuf.Internal.EnumLite {
        /**
         * <code>TEXT_MSG = 0;</code>
         */
        TEXT_MSG(0),
        /**
         * <code>PIC_MSG = 1;</code>
         */
        PIC_MSG(1),
        /**
         * <code>VOICE_MSG = 2;</code>
         */
        VOICE_MSG(2),
        /**
         * <code>VIDEO_MSG = 3;</code>
         */
        VIDEO_MSG(3),
        /**
         * <code>FILE_MSG = 4;</code>
         */
        FILE_MSG(4),
        /**
         * <code>MAP_MSG = 5;</code>
         */
        MAP_MSG(5),
        /**
         * <code>RECALL_MSG = 6;</code>
         */
        RECALL_MSG(6),
        /**
         * <code>TIP_MSG = 7;</code>
         */
        TIP_MSG(7),
        /**
         * The real numbers here are contiguous from 0 to 7, and UNRECOGNIZED again carries -1.
         * forNumber still returns null for -1, so this constant never comes out of a lookup.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>TEXT_MSG = 0;</code>
         */
        public static final int TEXT_MSG_VALUE = 0;
        /**
         * <code>PIC_MSG = 1;</code>
         */
        public static final int PIC_MSG_VALUE = 1;
        /**
         * <code>VOICE_MSG = 2;</code>
         */
        public static final int VOICE_MSG_VALUE = 2;
        /**
         * <code>VIDEO_MSG = 3;</code>
         */
        public static final int VIDEO_MSG_VALUE = 3;
        /**
         * <code>FILE_MSG = 4;</code>
         */
        public static final int FILE_MSG_VALUE = 4;
        /**
         * <code>MAP_MSG = 5;</code>
         */
        public static final int MAP_MSG_VALUE = 5;
        /**
         * <code>RECALL_MSG = 6;</code>
         */
        public static final int RECALL_MSG_VALUE = 6;
        /**
         * <code>TIP_MSG = 7;</code>
         */
        public static final int TIP_MSG_VALUE = 7;


        /**
         * This returns the stored number: TEXT_MSG gives 0 and UNRECOGNIZED gives -1.
         */
        public final int getNumber() {
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static IM_MSG_TYPE valueOf(int value) {
            // This only delegates, so its results match forNumber exactly, including null for
            // out-of-range numbers.
            return forNumber(value);
        }

        /**
         * The numbers form the contiguous range 0 to 7; for example, 6 gives RECALL_MSG. Any
         * number outside that range, such as 8 or -1, hits the default and returns null. A number
         * of 0 maps to TEXT_MSG, so an int left at its default reads as a text message.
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
        /**
         * This lookup object delegates to forNumber at call time, so adding a constant only needs
         * a new case in that switch.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<
                IM_MSG_TYPE> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<IM_MSG_TYPE>() {
                    public IM_MSG_TYPE findValueByNumber(int number) {
                        return IM_MSG_TYPE.forNumber(number);
                    }
                };


        private final int value;

        private IM_MSG_TYPE(int value) {
            this.value = value;
        }





    }
    /**
     * Protobuf enum {@code LOGIN_METHOD}
     */
    public enum LOGIN_METHOD
            implements com.google.protobuf.Internal.EnumLite {
        /**
         * <code>USER_PWD = 0;</code>
         */
        USER_PWD(0),
        /**
         * <code>PHONE_CODE = 1;</code>
         */
        PHONE_CODE(1),
        /**
         * <code>SSO_TOKEN = 2;</code>
         */
        SSO_TOKEN(2),
        /**
         * UNRECOGNIZED keeps -1, which lies outside the 0 to 2 range that forNumber accepts.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>USER_PWD = 0;</code>
         */
        public static final int USER_PWD_VALUE = 0;
        /**
         * <code>PHONE_CODE = 1;</code>
         */
        public static final int PHONE_CODE_VALUE = 1;
        /**
         * <code>SSO_TOKEN = 2;</code>
         */
        public static final int SSO_TOKEN_VALUE = 2;


        /**
         * This returns the stored number, 0 to 2 for the three login methods, or -1 for
         * UNRECOGNIZED.
         */
        public final int getNumber() {
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static LOGIN_METHOD valueOf(int value) {
            // This delegates to forNumber, so 3 or any negative number also gives null here.
            return forNumber(value);
        }

        /**
         * Numbers 0 to 2 map to constants; for example, 1 gives PHONE_CODE, while 3 returns null.
         * Because 0 maps to USER_PWD, a login method left at Java's int default cannot be told
         * apart from an explicit USER_PWD using this method alone.
         */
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
        /**
         * The lookup shares forNumber's switch, so there is one definition of the
         * number-to-constant mapping per enum.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<
                LOGIN_METHOD> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<LOGIN_METHOD>() {
                    public LOGIN_METHOD findValueByNumber(int number) {
                        return LOGIN_METHOD.forNumber(number);
                    }
                };


        private final int value;

        /**
         * The constructor is called only by the declarations above, which fix the numbers 0, 1, 2
         * and -1.
         */
        private LOGIN_METHOD(int value) {
            this.value = value;
        }

    }
    /**
     * Protobuf enum {@code IM_DEV_TYPE}
     */
    public enum IM_DEV_TYPE
            implements com.google.protobuf.Internal.EnumLite {
        /**
         * <code>PC = 0;</code>
         */
        PC(0),
        /**
         * <code>IOS = 1;</code>
         */
        IOS(1),
        /**
         * <code>ANDROID = 2;</code>
         */
        ANDROID(2),
        /**
         * <code>XIAO_MI = 3;</code>
         */
        XIAO_MI(3),
        /**
         * <code>HUA_WEI = 4;</code>
         */
        HUA_WEI(4),
        /**
         * <code>OPPO = 5;</code>
         */
        OPPO(5),
        /**
         * <code>VIVO = 6;</code>
         */
        VIVO(6),
        /**
         * UNRECOGNIZED carries -1 here as well and has no case in forNumber.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>PC = 0;</code>
         */
        public static final int PC_VALUE = 0;
        /**
         * <code>IOS = 1;</code>
         */
        public static final int IOS_VALUE = 1;
        /**
         * <code>ANDROID = 2;</code>
         */
        public static final int ANDROID_VALUE = 2;
        /**
         * <code>XIAO_MI = 3;</code>
         */
        public static final int XIAO_MI_VALUE = 3;
        /**
         * <code>HUA_WEI = 4;</code>
         */
        public static final int HUA_WEI_VALUE = 4;
        /**
         * <code>OPPO = 5;</code>
         */
        public static final int OPPO_VALUE = 5;
        /**
         * <code>VIVO = 6;</code>
         */
        public static final int VIVO_VALUE = 6;


        /**
         * This returns the stored number, 0 to 6 for the device constants, or -1 for UNRECOGNIZED.
         */
        public final int getNumber() {
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static IM_DEV_TYPE valueOf(int value) {
            // This is a thin delegate to forNumber, returning the same constant or null.
            return forNumber(value);
        }

        /**
         * Numbers 0 to 6 are contiguous; for example, 4 gives HUA_WEI, while 7 or -1 returns null.
         * A number of 0 maps to PC, so an int device type left at its default is read as PC.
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
         * This lookup forwards every number to forNumber and adds no behaviour of its own.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<
                IM_DEV_TYPE> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<IM_DEV_TYPE>() {
                    public IM_DEV_TYPE findValueByNumber(int number) {
                        return IM_DEV_TYPE.forNumber(number);
                    }
                };


        /**
         * Each device constant's number is held here and returned unchanged by getNumber.
         */
        private final int value;

        /**
         * Only the constant declarations call this constructor, so no device number can be created
         * at run time.
         */
        private IM_DEV_TYPE(int value) {
            this.value = value;
        }
    }
    /**
     * Protobuf enum {@code IM_ERROR_CODE}
     */
    public enum IM_ERROR_CODE
            implements com.google.protobuf.Internal.EnumLite {
        /**
         * <pre>
         * 请求成功
         * </pre>
         *
         * <code>IM_NO_ERROR = 0;</code>
         */
        IM_NO_ERROR(0),
        /**
         * <pre>
         * 错误码，接口没找到
         * </pre>
         *
         * <code>NOT_FIND_INTERFACE = 1;</code>
         */
        NOT_FIND_INTERFACE(1),
        /**
         * <pre>
         * 未登陆
         * </pre>
         *
         * <code>NOT_LOGIN = 2;</code>
         */
        NOT_LOGIN(2),
        /**
         * UNRECOGNIZED carries -1, outside the 0 to 2 range of real error codes.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         * 请求成功
         * </pre>
         *
         * <code>IM_NO_ERROR = 0;</code>
         */
        public static final int IM_NO_ERROR_VALUE = 0;
        /**
         * <pre>
         * 错误码，接口没找到
         * </pre>
         *
         * <code>NOT_FIND_INTERFACE = 1;</code>
         */
        public static final int NOT_FIND_INTERFACE_VALUE = 1;
        /**
         * <pre>
         * 未登陆
         * </pre>
         *
         * <code>NOT_LOGIN = 2;</code>
         */
        public static final int NOT_LOGIN_VALUE = 2;


        /**
         * This returns the stored code: IM_NO_ERROR gives 0 and UNRECOGNIZED gives -1.
         */
        public final int getNumber() {
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static IM_ERROR_CODE valueOf(int value) {
            // This only delegates to forNumber, so it also returns null for codes without a case.
            return forNumber(value);
        }

        /**
         * Codes 0 to 2 map to constants; for example, 2 gives NOT_LOGIN, while 3 returns null, so
         * callers must handle null. Because 0 maps to IM_NO_ERROR, a code left at Java's int
         * default is read as success.
         */
        public static IM_ERROR_CODE forNumber(int value) {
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
         * This lookup delegates to forNumber, so it accepts and rejects the same codes that method
         * does.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<
                IM_ERROR_CODE> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<IM_ERROR_CODE>() {
                    public IM_ERROR_CODE findValueByNumber(int number) {
                        return IM_ERROR_CODE.forNumber(number);
                    }
                };


        /**
         * The stored code is final, so the code carried by each constant stays fixed.
         */
        private final int value;

        /**
         * Only the four constant declarations above call this constructor.
         */
        private IM_ERROR_CODE(int value) {
            this.value = value;
        }

    }

}
