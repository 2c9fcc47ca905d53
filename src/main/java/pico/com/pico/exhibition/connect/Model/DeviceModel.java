/*
 * Holds the user's full profile returned after device verification and moves it between Android
 * components as a Parcelable. writeToParcel flattens the fields into a Parcel, and the protected
 * Parcel constructor, called by CREATOR.createFromParcel, rebuilds them. A Parcel carries no field
 * names, so both sides must handle the same fields in the same order. The getters and setters only
 * read and store fields, with no checks.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类说明：设备证件成功后返回的用户全部信息
 */

public class DeviceModel implements Parcelable {

    private String deviceid;
    private String u;
    private String firstname;
    private String lastname;
    private String exhibitionid;
    private String fullname;
    private String photo;
    private boolean ischange;
    private boolean acceptrecommend;
    private boolean isfirst;


    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getExhibitionid() {
        return exhibitionid;
    }

    public void setExhibitionid(String exhibitionid) {
        this.exhibitionid = exhibitionid;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isIschange() {
        return ischange;
    }

    public void setIschange(boolean ischange) {
        this.ischange = ischange;
    }

    public boolean isAcceptrecommend() {
        return acceptrecommend;
    }

    public void setAcceptrecommend(boolean acceptrecommend) {
        this.acceptrecommend = acceptrecommend;
    }

    public boolean isIsfirst() {
        return isfirst;
    }

    public void setIsfirst(boolean isfirst) {
        this.isfirst = isfirst;
    }

    /**
     * Static accessor for the same CREATOR instance declared below.
     */
    public static Parcelable.Creator<DeviceModel> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is u, firstname, lastname, deviceid, then the rest, which is not the
        // declaration order. The Parcel constructor mirrors this order exactly, so a new field
        // must go in the same slot in both methods.
        dest.writeString(this.u);
        dest.writeString(this.firstname);
        dest.writeString(this.lastname);
        dest.writeString(this.deviceid);
        dest.writeString(this.exhibitionid);
        dest.writeString(this.fullname);
        dest.writeString(this.photo);
        // Each boolean becomes one byte, 1 for true and 0 for false, and is read back with != 0.
        dest.writeByte(this.ischange ? (byte) 1 : (byte) 0);
        dest.writeByte(this.acceptrecommend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isfirst ? (byte) 1 : (byte) 0);
    }

    public DeviceModel() {
    }

    /**
     * This constructor must consume values in the write order. Reading deviceid first, for
     * example, would put the u value into deviceid and shift every later string into the wrong
     * field, with no error raised.
     */
    protected DeviceModel(Parcel in) {
        this.u = in.readString();
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.deviceid = in.readString();
        this.exhibitionid = in.readString();
        this.fullname = in.readString();
        this.photo = in.readString();
        this.ischange = in.readByte() != 0;
        this.acceptrecommend = in.readByte() != 0;
        this.isfirst = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DeviceModel> CREATOR = new Parcelable.Creator<DeviceModel>() {
        @Override
        public DeviceModel createFromParcel(Parcel source) {
            return new DeviceModel(source);
        }

        @Override
        public DeviceModel[] newArray(int size) {
            return new DeviceModel[size];
        }
    };
}
