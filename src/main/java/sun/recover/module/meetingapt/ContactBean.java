/*
 * Adds a flag to USer marking whether this contact is the last in its list.
 */
package sun.recover.module.meetingapt;

import sun.recover.im.db.USer;

public class ContactBean extends USer {
    //是否是最后一个
    public boolean last;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
