/*
 * Carries a room id and a video-or-voice flag between Android components as a Parcelable.
 * writeToParcel writes the long and then one byte, and the Parcel constructor must read them in
 * that same order. The flag is written as 1 or 0, and any nonzero byte reads back as true.
 */
package sun.recover.ali.conference;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanRoom implements Parcelable {
    long roomId;
    boolean isVideo;//是否为视频通话

    protected BeanRoom(Parcel in) {
        roomId = in.readLong();
        isVideo = in.readByte() != 0;
    }

    public BeanRoom() {


    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }
    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest,int flags) {
        dest.writeLong(roomId);
        dest.writeByte((byte) (isVideo ? 1 : 0));
    }

    public static final Creator<BeanRoom> CREATOR = new Creator<BeanRoom>() {
        @Override
        public BeanRoom createFromParcel(Parcel in) {
            return new BeanRoom(in);
        }

        @Override
        public BeanRoom[] newArray(int size) {
            return new BeanRoom[size];
        }
    };
}
