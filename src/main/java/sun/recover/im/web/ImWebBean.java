/*
 * A web app's title and address, passed to ImWebView as an intent extra through Parcelable.
 */
package sun.recover.im.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A web app to open in ImWebView: its title and address.
 */
public class ImWebBean implements Parcelable {

    String name, url;

    public ImWebBean() {
    }

    /**
     * Reads name then url, the same order writeToParcel writes them; swapping either side would
     * swap the two values.
     */
    protected ImWebBean(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract needs this CREATOR to rebuild the bean from an intent extra.
     */
    public static final Creator<ImWebBean> CREATOR = new Creator<ImWebBean>() {
        @Override
        public ImWebBean createFromParcel(Parcel in) {
            return new ImWebBean(in);
        }

        @Override
        public ImWebBean[] newArray(int size) {
            return new ImWebBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
