/*
 * Holds a map point, its reverse-geocoded address and a typed detail line, and flattens all three
 * into an Android Parcel so the object can travel between components; the Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.dorronor.waimai.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;

public class AddressMode implements Parcelable {


    /**
     * 经纬度信息
     */
    private LatLonPoint latLonPoint;

    /**
     * 地址信息
     */
    private RegeocodeAddress regeocodeAddress;


    /**
     * 输入的详细地址
     */
    private String detailAddress;


    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(LatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }

    public void setRegeocodeAddress(RegeocodeAddress regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    /**
     * Leaves detailAddress null until setDetailAddress is called.
     */
    public AddressMode(LatLonPoint latLonPoint, RegeocodeAddress regeocodeAddress) {
        this.latLonPoint = latLonPoint;
        this.regeocodeAddress = regeocodeAddress;
    }

    /**
     * Reads the point, then the address, then the string, in the same order writeToParcel writes
     * them; the class loaders let the platform rebuild the nested Parcelable types.
     */
    protected AddressMode(Parcel in) {
        latLonPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
        regeocodeAddress = in.readParcelable(RegeocodeAddress.class.getClassLoader());
        detailAddress = in.readString();
    }

    /**
     * The Android Parcel framework uses this to rebuild single instances and arrays on the
     * receiving side.
     */
    public static final Creator<AddressMode> CREATOR = new Creator<AddressMode>() {
        @Override
        public AddressMode createFromParcel(Parcel in) {
            return new AddressMode(in);
        }

        @Override
        public AddressMode[] newArray(int size) {
            return new AddressMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changing this write order without changing the Parcel constructor would load values into the
     * wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(latLonPoint, i);
        parcel.writeParcelable(regeocodeAddress, i);
        parcel.writeString(detailAddress);
    }
}
