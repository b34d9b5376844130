/*
 * Holds a location as six text fields and moves them two ways: as a Parcelable between screens and
 * as JSON through fastjson. The parcel order is address, street, latitude, longitude, accuracy,
 * direction, identical for write and read. toString returns the JSON form, so logging or
 * concatenating an instance gives message-body text.
 */
package sun.recover.im.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * A shared location: the body of a location message (msgType 5) as JSON, and the result of the map
 * screen. Numbers are kept as text and parsed by the map views.
 */
public class BeanMap implements Parcelable {

    String address, street, latitude, longitude, accuracy, direction;

    public BeanMap() {
    }

    protected BeanMap(Parcel in) {
        // Must mirror writeToParcel's order. Swapping two reads would silently exchange their
        // values, such as latitude with longitude.
        address = in.readString();
        street = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        accuracy = in.readString();
        direction = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(street);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(accuracy);
        dest.writeString(direction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeanMap> CREATOR = new Creator<BeanMap>() {
        @Override
        public BeanMap createFromParcel(Parcel in) {
            return new BeanMap(in);
        }

        @Override
        public BeanMap[] newArray(int size) {
            return new BeanMap[size];
        }
    };

    public static String toJsonString(BeanMap map) {
        // fastjson serializes through the public getters, so each field becomes a key named after
        // its getter; null fields are omitted under fastjson's default settings.
        return JSON.toJSONString(map);
    }

    @Override
    public String toString() {
        return toJsonString(this);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
