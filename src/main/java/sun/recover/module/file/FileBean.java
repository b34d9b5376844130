/*
 * Carries one chat file between screens as a Parcelable. dbMsgToFileBean builds it from a stored
 * file message, and the getters feed the file history and download views.
 */
package sun.recover.module.file;

import android.os.Parcel;
import android.os.Parcelable;

import sun.recover.im.bean.DbMsg;
import sun.recover.im.db.USer;

/**
 * A file sent in a chat, for the file history and the download screen: the file name, the chat's
 * name, the size in bytes, the sender's avatar, the local copy (if any) and the URL.
 */
public class FileBean implements Parcelable {

    String fileName, name, icon, fileLocal, fileUrl;
    long size;

    public FileBean() {
    }

    /**
     * Reads the Parcel in exactly the order writeToParcel writes it, with size as a long between
     * name and icon. The Parcel stores no field names, so a change to one method's order must be
     * made in the other too, or every later field shifts.
     */
    protected FileBean(Parcel in) {
        fileName = in.readString();
        name = in.readString();
        size = in.readLong();
        icon = in.readString();
        fileLocal = in.readString();
        fileUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(icon);
        dest.writeString(fileLocal);
        dest.writeString(fileUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static CREATOR field to rebuild a FileBean from a Parcel, for example
     * from an Intent extra.
     */
    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };

    /** A file message (msgType 4) keeps the name in msg and the size in mediaTime. */
    public static FileBean dbMsgToFileBean(DbMsg dbMsg) {
        // The chat name is not set here and stays null unless the caller fills it in.
        FileBean fileBean = new FileBean();
        fileBean.setFileName(dbMsg.getMsg());
        fileBean.setSize(dbMsg.getMediaTime());
        fileBean.setFileUrl(dbMsg.getSourceUrl());
        fileBean.setFileLocal(dbMsg.getLocalUrl());
        // The sender is looked up by the message's send id turned into a string. If no local user
        // matches, icon stays null and the view has no avatar URL.
        USer sender = USer.getUSer(String.valueOf(dbMsg.getSendId()));
        if (sender != null) {
            fileBean.setIcon(sender.getAvatar());
        }
        return fileBean;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFileLocal() {
        return fileLocal;
    }

    public void setFileLocal(String fileLocal) {
        this.fileLocal = fileLocal;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
