/*
 * Holds one gallery entry and moves it between screens as a Parcelable. The parcel order is flag,
 * filePath, vTime, videoTime, check, fileSize, identical for write and read. Equality and hashing
 * use only the file path, so the same file found twice counts as one item regardless of its check
 * state.
 */
package sun.recover.im.chat.choose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image (flag 0) or video (flag 1) of the device for the gallery picker. vTime is the video
 * length in ms, videoTime its display text, fileSize in bytes. Equal by file path.
 */
public class Material implements Parcelable {

    int flag, vTime;
    String filePath, videoTime;
    boolean check;
    long fileSize;

    public Material() {
    }

    protected Material(Parcel in) {
        flag = in.readInt();
        filePath = in.readString();
        vTime = in.readInt();
        videoTime = in.readString();
        // The boolean travels as a byte: written as 1 or 0, and any nonzero byte reads back as
        // true.
        check = in.readByte() != 0;
        fileSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(flag);
        dest.writeString(filePath);
        dest.writeInt(vTime);
        dest.writeString(videoTime);
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeLong(fileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Material> CREATOR = new Creator<Material>() {
        @Override
        public Material createFromParcel(Parcel in) {
            return new Material(in);
        }

        @Override
        public Material[] newArray(int size) {
            return new Material[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Material)) return false;
        // Items with the same path are equal whatever their flag, size or check state; a null path
        // matches only the same instance.
        return filePath != null && filePath.equals(((Material) o).filePath);
    }

    @Override
    public int hashCode() {
        // Hashes the path alone, consistent with equals; a null path hashes to 0.
        return filePath != null ? filePath.hashCode() : 0;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getvTime() {
        return vTime;
    }

    public void setvTime(int vTime) {
        this.vTime = vTime;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
