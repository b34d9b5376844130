/*
 * Carries the single fromType int between screens as a Parcelable. writeToParcel writes it, the
 * Parcel constructor reads it back, and CREATOR rebuilds instances from that constructor.
 */
package sun.recover.im.act.creatergroup;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How CreaterImOrg was opened: fromType 0 creates a group, 1 returns the picked users.
 */
public class BeanCreaterIm implements Parcelable {

    int fromType;

    public BeanCreaterIm() {
    }

    protected BeanCreaterIm(Parcel in) {
        // Must read in the order writeToParcel writes; a new field needs both sides changed at the
        // same position.
        fromType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fromType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeanCreaterIm> CREATOR = new Creator<BeanCreaterIm>() {
        @Override
        public BeanCreaterIm createFromParcel(Parcel in) {
            return new BeanCreaterIm(in);
        }

        @Override
        public BeanCreaterIm[] newArray(int size) {
            return new BeanCreaterIm[size];
        }
    };

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }
}
