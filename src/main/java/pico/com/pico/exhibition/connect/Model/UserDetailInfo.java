/*
 * Mutable user profile record with string fields and three boolean flags, each exposed by a plain
 * getter and setter, that can be passed through an Android Parcel. writeToParcel and the Parcel
 * constructor form a pair: they must handle the same fields in the same order, seven strings
 * followed by three flag bytes. A Parcel is read back purely by position, so any mismatch corrupts
 * every later field.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetailInfo implements Parcelable {
    /**
     * Constant tag string equal to the class name.
     */
    public static final String TAG = "UserDetailInfo";

    private String u;
    private String firstname;
    private String lastname;
    private String deviceId;
    private String exhibitionid;
    private String fullname;
    private String photo;
    private boolean ischange;

    public boolean isIsfirst() {
        return isfirst;
    }

    public void setIsfirst(boolean isfirst) {
        this.isfirst = isfirst;
    }

    private boolean isfirst;

    public boolean isAcceptrecommend() {
        return acceptrecommend;
    }

    public void setAcceptrecommend(boolean acceptrecommend) {
        this.acceptrecommend = acceptrecommend;
    }

    private boolean acceptrecommend;


    public boolean isIschange() {
        return ischange;
    }

    public void setIschange(boolean ischange) {
        this.ischange = ischange;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public UserDetailInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes fixes the layout. A new field must be appended both here and
        // in the Parcel constructor at the same position, or every later field shifts.
        dest.writeString(this.u);
        dest.writeString(this.firstname);
        dest.writeString(this.lastname);
        dest.writeString(this.deviceId);
        dest.writeString(this.exhibitionid);
        dest.writeString(this.fullname);
        dest.writeString(this.photo);
        // Each flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.ischange ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isfirst ? (byte) 1 : (byte) 0);
        dest.writeByte(this.acceptrecommend?(byte)1:(byte)0);
    }

    protected UserDetailInfo(Parcel in) {
        this.u = in.readString();
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.deviceId = in.readString();
        this.exhibitionid = in.readString();
        this.fullname = in.readString();
        this.photo = in.readString();
        // Any nonzero byte reads as true, so the 1 written above round-trips to true and 0 to
        // false.
        this.ischange = in.readByte() != 0;
        this.isfirst=in.readByte()!=0;
        this.acceptrecommend=in.readByte()!=0;
    }

    /**
     * Used by the platform to rebuild instances through the Parcel constructor.
     */
    public static final Creator<UserDetailInfo> CREATOR = new Creator<UserDetailInfo>() {
        @Override
        public UserDetailInfo createFromParcel(Parcel source) {
            return new UserDetailInfo(source);
        }

        @Override
        public UserDetailInfo[] newArray(int size) {
            // The array slots start as null, and the platform fills them.
            return new UserDetailInfo[size];
        }
    };
}
