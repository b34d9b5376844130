/*
 * Defines the notification type codes for team membership, head image, meeting and app notices as
 * one enum implementing protobuf's EnumLite. The constructor fixes each number and getNumber
 * returns it. forNumber and the shared EnumLiteMap map a number back to its constant, and any
 * unlisted number, including UNRECOGNIZED's -1, yields null.
 */
package release;

public final class ImNotify {
  private ImNotify() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * 通知类型定义
   */
  public enum IM_NOTIFY_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * Numbers fall in the bands 0 to 3, 50, 100 to 103, and 110 and 111. forNumber returns null
     * for the gaps, such as 4 or 104.
     */
    JOIN_TEAM(0),

    ADD_TEAM_MEMBER(1),

    DEL_TEAM_MEMBER(2),

    TEAM_MASTER_CHANGE(3),

    UPDATE_HEAD_IMG(50),

    INVIT_MEETING(100),

    JOIN_MEETING(101),

    LEAVE_MEETING(102),

    FINISH_MEETING(103),

    APP_NOTIFY(110),

    INVITE_MULTI_MEETING(111),
    UNRECOGNIZED(-1),
    ;


    /**
     * Must match the constructor arguments, because forNumber's switch repeats these numbers as
     * literals.
     */
    public static final int JOIN_TEAM_VALUE = 0;


    public static final int ADD_TEAM_MEMBER_VALUE = 1;


    public static final int DEL_TEAM_MEMBER_VALUE = 2;


    public static final int TEAM_MASTER_CHANGE_VALUE = 3;


    public static final int UPDATE_HEAD_IMG_VALUE = 50;


    public static final int INVIT_MEETING_VALUE = 100;


    public static final int JOIN_MEETING_VALUE = 101;


    public static final int LEAVE_MEETING_VALUE = 102;


    public static final int FINISH_MEETING_VALUE = 103;


    public static final int APP_NOTIFY_VALUE = 110;


    public static final int INVITE_MULTI_MEETING_VALUE = 111;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_NOTIFY_TYPE valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Traced: forNumber(111) returns INVITE_MULTI_MEETING and forNumber(50) returns
     * UPDATE_HEAD_IMG, while forNumber(51) reaches default and returns null.
     */
    public static IM_NOTIFY_TYPE forNumber(int value) {
      switch (value) {
        case 0: return JOIN_TEAM;
        case 1: return ADD_TEAM_MEMBER;
        case 2: return DEL_TEAM_MEMBER;
        case 3: return TEAM_MASTER_CHANGE;
        case 50: return UPDATE_HEAD_IMG;
        case 100: return INVIT_MEETING;
        case 101: return JOIN_MEETING;
        case 102: return LEAVE_MEETING;
        case 103: return FINISH_MEETING;
        case 110: return APP_NOTIFY;
        case 111: return INVITE_MULTI_MEETING;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<IM_NOTIFY_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * A single shared instance that forwards to forNumber, so it returns null for the same
     * unlisted numbers.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_NOTIFY_TYPE> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_NOTIFY_TYPE>() {
            public IM_NOTIFY_TYPE findValueByNumber(int number) {
              return IM_NOTIFY_TYPE.forNumber(number);
            }
          };


    private final int value;

    IM_NOTIFY_TYPE(int value) {
      this.value = value;
    }
  }
}
