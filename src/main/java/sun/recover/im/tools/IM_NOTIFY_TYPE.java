/*
 * Maps integer notify codes to named constants; fromTypeName scans every constant and returns the
 * first whose code matches, or null when none does.
 */
package sun.recover.im.tools;

public enum IM_NOTIFY_TYPE {
    JOIN_TEAM(0),
    ADD_TEAM_MEMBER(1),
    DEL_TEAM_MEMBER(2),
    TEAM_MASTER_CHANGE(3),
    /**
     * Codes 4 to 49 are unassigned, so fromTypeName(10) returns null.
     */
    UPDATE_HEAD_IMG(50),;
    ;

    public int getAnInt() {
        return anInt;
    }

    public void setAnInt(int anInt) {
        this.anInt = anInt;
    }

    public static IM_NOTIFY_TYPE fromTypeName(int  typeName) {
        IM_NOTIFY_TYPE[] values = IM_NOTIFY_TYPE.values();
        for (IM_NOTIFY_TYPE type : values) {
            if(type.getAnInt()==typeName){
                return type;
            }
        }
        return null;
    }

    IM_NOTIFY_TYPE(int anInt) {
        this.anInt = anInt;
    }

    int anInt;

}
