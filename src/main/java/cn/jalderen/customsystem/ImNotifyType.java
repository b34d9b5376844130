package cn.jalderen.customsystem;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;

/**
 * Holds the generated protobuf-lite enum. No extensions are declared in this file.
 */
public final class ImNotifyType {

    private ImNotifyType() {}

    /**
     * Does nothing because this file declares no extensions; the registry is left unchanged.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Protobuf enum {@code IM_NOTIFY_TYPE}
     */
    public enum IM_NOTIFY_TYPE
            implements Internal.EnumLite {
        /**
         * <pre>
         *加入团队
         * </pre>
         *
         * <code>JOIN_TEAM = 0;</code>
         */
        JOIN_TEAM(0),

        /**
         * <pre>
         *添加团队成员
         * </pre>
         *
         * <code>ADD_TEAM_MEMBER = 1;</code>
         */
        ADD_TEAM_MEMBER(1),

        /**
         * <pre>
         *删除团队成员
         * </pre>
         *
         * <code>DEL_TEAM_MEMBER = 2;</code>
         */
        DEL_TEAM_MEMBER(2),

        /**
         * <pre>
         *团队主持人更改
         * </pre>
         *
         * <code>TEAM_MASTER_CHANGE = 3;</code>
         */
        TEAM_MASTER_CHANGE(3),

        /**
         * <pre>
         *头像更改
         * </pre>
         *
         * <code>UPDATE_HEAD_IMG = 50;</code>
         */
        UPDATE_HEAD_IMG(50),

        /**
         * <pre>
         *邀请用户入会
         * </pre>
         *
         * <code>INVIT_MEETING = 100;</code>
         */
        INVIT_MEETING(100),

        /**
         * <pre>
         *加入会议，当用户进入会议成功时，发送此消息告知需要接收方
         * </pre>
         *
         * <code>JOIN_MEETING = 101;</code>
         */
        JOIN_MEETING(101),

        /**
         * <pre>
         *有用户离开会议
         * </pre>
         *
         * <code>LEAVE_MEETING = 102;</code>
         */
        LEAVE_MEETING(102),

        /**
         * <pre>
         *完成会议
         * </pre>
         *
         * <code>FINISH_MEETING = 103;</code>
         */
        FINISH_MEETING(103),

        /**
         * <pre>
         *通知类消息
         * </pre>
         *
         * <code>APP_NOTIFY = 110;</code>
         */
        APP_NOTIFY(110),

        /**
         * <pre>
         *邀请多人入会
         * </pre>
         *
         * <code>INVITE_MULTI_MEETING = 111;</code>
         */
        INVITE_MULTI_MEETING(111),

        /**
         * forNumber never returns this constant. It gives null for unknown numbers, so callers
         * must check for null rather than for UNRECOGNIZED.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *加入团队
         * </pre>
         *
         * <code>JOIN_TEAM = 0;</code>
         */
        public static final int JOIN_TEAM_VALUE = 0;
        /**
         * <pre>
         *添加团队成员
         * </pre>
         *
         * <code>ADD_TEAM_MEMBER = 1;</code>
         */
        public static final int ADD_TEAM_MEMBER_VALUE = 1;
        /**
         * <pre>
         *删除团队成员
         * </pre>
         *
         * <code>DEL_TEAM_MEMBER = 2;</code>
         */
        public static final int DEL_TEAM_MEMBER_VALUE = 2;
        /**
         * <pre>
         *团队主持人更改
         * </pre>
         *
         * <code>TEAM_MASTER_CHANGE = 3;</code>
         */
        public static final int TEAM_MASTER_CHANGE_VALUE = 3;
        /**
         * <pre>
         *头像更改
         * </pre>
         *
         * <code>UPDATE_HEAD_IMG = 50;</code>
         */
        public static final int UPDATE_HEAD_IMG_VALUE = 50;
        /**
         * <pre>
         *邀请用户入会
         * </pre>
         *
         * <code>INVIT_MEETING = 100;</code>
         */
        public static final int INVIT_MEETING_VALUE = 100;
        /**
         * <pre>
         *加入会议，当用户进入会议成功时，发送此消息告知需要接收方
         * </pre>
         *
         * <code>JOIN_MEETING = 101;</code>
         */
        public static final int JOIN_MEETING_VALUE = 101;
        /**
         * <pre>
         *有用户离开会议
         * </pre>
         *
         * <code>LEAVE_MEETING = 102;</code>
         */
        public static final int LEAVE_MEETING_VALUE = 102;
        /**
         * <pre>
         *完成会议
         * </pre>
         *
         * <code>FINISH_MEETING = 103;</code>
         */
        public static final int FINISH_MEETING_VALUE = 103;
        /**
         * <pre>
         *通知类消息
         * </pre>
         *
         * <code>APP_NOTIFY = 110;</code>
         */
        public static final int APP_NOTIFY_VALUE = 110;
        /**
         * <pre>
         *邀请多人入会
         * </pre>
         *
         * <code>INVITE_MULTI_MEETING = 111;</code>
         */
        public static final int INVITE_MULTI_MEETING_VALUE = 111;


        @Override
        public final int getNumber() {
            // The wire number given at construction. For UNRECOGNIZED this is -1, which no case in
            // forNumber maps back.
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static IM_NOTIFY_TYPE valueOf(int value) {
            // Same lookup as forNumber, including null for unknown numbers.
            return forNumber(value);
        }

        /**
         * The numbers are sparse: 0-3, 50, 100-103, 110 and 111. Any other input, including -1,
         * returns null. A new constant needs a matching case here and a matching _VALUE field.
         */
        public static IM_NOTIFY_TYPE forNumber(
        int value) {
            switch (value) {
                case 0:
                    return JOIN_TEAM;
                case 1:
                    return ADD_TEAM_MEMBER;
                case 2:
                    return DEL_TEAM_MEMBER;
                case 3:
                    return TEAM_MASTER_CHANGE;
                case 50:
                    return UPDATE_HEAD_IMG;
                case 100:
                    return INVIT_MEETING;
                case 101:
                    return JOIN_MEETING;
                case 102:
                    return LEAVE_MEETING;
                case 103:
                    return FINISH_MEETING;
                case 110:
                    return APP_NOTIFY;
                case 111:
                    return INVITE_MULTI_MEETING;
                default:
                    return null;
            }
        }

        /**
         * This map is used by the protobuf runtime while parsing. It inherits forNumber's null
         * result for unknown numbers.
         */
        public static Internal.EnumLiteMap<IM_NOTIFY_TYPE>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * One shared stateless instance that only delegates to forNumber.
         */
        private static final Internal.EnumLiteMap<
                IM_NOTIFY_TYPE> internalValueMap =
                new Internal.EnumLiteMap<IM_NOTIFY_TYPE>() {
                    @Override
                    public IM_NOTIFY_TYPE findValueByNumber(int number) {
                        return IM_NOTIFY_TYPE.forNumber(number);
                    }
                };

        /**
         * Fixed per constant and equal to the matching _VALUE field.
         */
        private final int value;

        private IM_NOTIFY_TYPE(int value) {
            this.value = value;
        }
    }


}
