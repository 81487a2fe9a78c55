/*
 * Holds one cinema's ids, name, address, telephone and coordinates, and parcels them for passing
 * between Android components. The Parcel constructor reads six strings and then two doubles in
 * exactly the order writeToParcel writes them. Adding a field means adding it at the same place in
 * both.
 */
package cc.obvalor.movietogether.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cinema with its ticketing ids and position.
 */
public class CinemaBean implements Parcelable {
    public CinemaBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected CinemaBean(Parcel in) {
        id = in.readString();
        weipiaoId = in.readString();
        wepiaoCityId = in.readString();
        name = in.readString();
        address = in.readString();
        telephone = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Android calls createFromParcel when unparceling, and newArray when it needs an array of this
     * type.
     */
    public static final Creator<CinemaBean> CREATOR = new Creator<CinemaBean>() {
        @Override
        public CinemaBean createFromParcel(Parcel in) {
            return new CinemaBean(in);
        }

        @Override
        public CinemaBean[] newArray(int size) {
            return new CinemaBean[size];
        }
    };

    private String id;
    private String weipiaoId;
    private String wepiaoCityId;
    private String name;
    private String address;
    private String telephone;
    /**
     * Latitude and longitude are plain doubles, so an unset position reads as 0.0 rather than
     * null.
     */
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWeipiaoId() {
        return weipiaoId;
    }

    public void setWeipiaoId(String weipiaoId) {
        this.weipiaoId = weipiaoId;
    }

    public String getWepiaoCityId() {
        return wepiaoCityId;
    }

    public void setWepiaoCityId(String wepiaoCityId) {
        this.wepiaoCityId = wepiaoCityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Zero: no file descriptors are parceled.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor: id, weipiaoId, wepiaoCityId,
     * name, address, telephone, latitude, longitude. Swapping two strings would silently exchange
     * their values on the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(weipiaoId);
        dest.writeString(wepiaoCityId);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(telephone);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
