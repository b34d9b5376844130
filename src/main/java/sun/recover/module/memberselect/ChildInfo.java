/*
 * Plain mutable record for one selectable row: a head image id, a nickname and a checked flag,
 * each with a getter and setter.
 */
package sun.recover.module.memberselect;

public class ChildInfo {
    private boolean isChecked;
    public int headID;
    public String NickName;

    public int getHeadID() {
        return headID;
    }

    public void setHeadID(int headID) {
        this.headID = headID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
