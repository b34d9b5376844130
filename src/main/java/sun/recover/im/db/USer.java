/*
 * Local store of colleagues: the static methods look rows up or write them back through
 * SQLiteUtils, always keyed by a column name, while the Parcelable part lets one user travel
 * between screens. writeToParcel and the Parcel constructor must keep the same field order,
 * because the parcel carries no names, only values in sequence. The screen-state fields
 * (checkStatus, audio, talking) go through the parcel too, so a ticked or talking state survives
 * being handed to another screen.
 */
package sun.recover.im.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import sun.subaux.sqlite.SQLiteUtils;

/**
 * A colleague, as the server's employee list gives it and as stored through SQLiteUtils (the field
 * names are both the JSON keys and the column names). Rows are matched on "userId". checkStatus
 * (0 unticked, 1 ticked, -1 already a member), audio and talking are screen state.
 */
public class USer implements Parcelable {

    /**
     * Each of these strings goes into the parcel in exactly this order, followed by checkStatus
     * and the two flags.
     */
    String userId, realName, avatar, departmentId, departMenaname, cellphone, email, jobNumber, employeeId, companyId, signature;
    int checkStatus;
    boolean audio, talking;

    /**
     * Empty constructor for building a user field by field with the setters; the Parcel
     * constructor below is the only other way one is made here.
     */
    public USer() {
    }

    /** The stored user with this id, or null when there is none. */
    public static USer getUSer(String userId) {
        // An exact match on userId; if several rows share one id, the list may hold more than one.
        List<USer> l = SQLiteUtils.qureyData(USer.class, "userId", userId);
        // Only the first match is returned, so any duplicate rows for the same id are ignored
        // here.
        if (l != null && l.size() > 0) return l.get(0);
        else return null;
    }

    /** Users whose column contains the value. */
    public static List<USer> getUserByFiled(String filed, String value) {
        // The column name is passed through unchanged, so it has to be one of this class's field
        // names to match a column.
        return SQLiteUtils.qureyDataLike(USer.class, filed, value);
    }

    public static List<USer> departmentIdQureyUser(String departmentId) {
        // An exact match on departmentId, unlike the contains-match of getUserByFiled.
        return SQLiteUtils.qureyData(USer.class, "departmentId", departmentId);
    }

    public static List<USer> getAllUser() {
        return SQLiteUtils.qureyData(USer.class);
    }

    /** Users whose id is in a list written as "(1,2,3)". */
    public static List<USer> getUSerIn(String ids) {
        // Every parenthesis is stripped, not only the outer pair, e.g. "(1,2,3)" becomes "1,2,3"
        // before getInCond builds the condition from it.
        String list = ids.replace("(", "").replace(")", "");
        return SQLiteUtils.qureyDataTableIds(USer.class, "userId", SQLiteUtils.getInCond(list));
    }

    public static void upDataUser(USer uSer) {
        // Updates the row whose userId equals this user's, so userId must be set before calling.
        SQLiteUtils.updateItem(uSer, "userId", uSer.getUserId());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartMenaname() {
        return departMenaname;
    }

    public void setDepartMenaname(String departMenaname) {
        this.departMenaname = departMenaname;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    /**
     * Must read in the same order writeToParcel writes: eleven strings, one int, then two bytes;
     * reordering either side shifts every later value.
     */
    protected USer(Parcel in) {
        userId = in.readString();
        realName = in.readString();
        avatar = in.readString();
        departmentId = in.readString();
        departMenaname = in.readString();
        cellphone = in.readString();
        email = in.readString();
        jobNumber = in.readString();
        employeeId = in.readString();
        companyId = in.readString();
        signature = in.readString();
        checkStatus = in.readInt();
        // Booleans travel as one byte each; any non-zero byte reads back as true.
        audio = in.readByte() != 0;
        talking = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(realName);
        dest.writeString(avatar);
        dest.writeString(departmentId);
        dest.writeString(departMenaname);
        dest.writeString(cellphone);
        dest.writeString(email);
        dest.writeString(jobNumber);
        dest.writeString(employeeId);
        dest.writeString(companyId);
        dest.writeString(signature);
        // checkStatus crosses the parcel, so -1 (already a member) and ticked states stay as they
        // were on the receiving screen.
        dest.writeInt(checkStatus);
        dest.writeByte((byte) (audio ? 1 : 0));
        dest.writeByte((byte) (talking ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    /**
     * The Parcelable contract needs this static CREATOR to rebuild users, e.g. from intent extras.
     */
    public static final Creator<USer> CREATOR = new Creator<USer>() {
        @Override
        public USer createFromParcel(Parcel in) {
            return new USer(in);
        }

        @Override
        public USer[] newArray(int size) {
            // Lets the platform build typed arrays when a parcel holds several users.
            return new USer[size];
        }
    };
}
