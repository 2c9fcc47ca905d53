/*
 * Carries an email and a mobile number and is Parcelable, so it can travel inside an Intent or
 * Bundle. writeToParcel writes email then mobile, and the parcel constructor reads them back in
 * that same order, with the CREATOR linking the two.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The identity behind a scanned attendee code (user/scanverification), checked by the
 * verification screen.
 */
public class UserInfoModel implements Parcelable {
    private String email;
    private String mobile;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public UserInfoModel() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping the two reads would put the
     * email into mobile and the mobile into email.
     */
    protected UserInfoModel(Parcel in) {
        this.email = in.readString();
        this.mobile = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.email);
        dest.writeString(this.mobile);
    }

    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel source) {
            return new UserInfoModel(source);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
        }
    };
}
