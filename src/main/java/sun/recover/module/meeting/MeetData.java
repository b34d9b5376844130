/*
 * Adds to the meeting bean the display flags the meeting list reads: the row layout type, and
 * whether a row shows its month label and its status label.
 */
package sun.recover.module.meeting;

import sun.recover.module.meetingapt.MeetAptBean;

public class MeetData extends MeetAptBean {
    /**
     * item类型
     */
    private int viewType;
    /**
     * Set true for the first row of a section and for each row whose start day differs from the
     * row before it.
     */
    private boolean isShowMonthIcon;
    private boolean isShowStatus;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isShowMonthIcon() {
        return isShowMonthIcon;
    }

    public void setShowMonthIcon(boolean showMonthIcon) {
        isShowMonthIcon = showMonthIcon;
    }

    public boolean isShowStatus() {
        return isShowStatus;
    }

    public void setShowStatus(boolean showStatus) {
        isShowStatus = showStatus;
    }

    public MeetData() {

    }

    @Override
    public String toString() {
        return super.toString() + "MeetData{" +
                "viewType=" + viewType +
                ", isShowMonthIcon=" + isShowMonthIcon +
                ", isShowStatus=" + isShowStatus +
                '}';
    }
}
