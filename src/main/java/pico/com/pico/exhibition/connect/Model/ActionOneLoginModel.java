/*
 * Holds the single xtra_token string returned by login and carries it between Android components
 * as a Parcelable. writeToParcel writes the token, and the Parcel constructor, reached through
 * CREATOR, reads it back.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登陆返回
 */

public class ActionOneLoginModel implements Parcelable{

    private String xtra_token;

    public String getXtra_token() {
        return xtra_token;
    }

    public void setXtra_token(String xtra_token) {
        this.xtra_token = xtra_token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.xtra_token);
    }

    public ActionOneLoginModel() {
    }

    /**
     * Reads exactly one string, matching writeToParcel. A null token written by writeString comes
     * back as null.
     */
    protected ActionOneLoginModel(Parcel in) {
        this.xtra_token = in.readString();
    }

    public static final Creator<ActionOneLoginModel> CREATOR = new Creator<ActionOneLoginModel>() {
        @Override
        public ActionOneLoginModel createFromParcel(Parcel source) {
            return new ActionOneLoginModel(source);
        }

        @Override
        public ActionOneLoginModel[] newArray(int size) {
            return new ActionOneLoginModel[size];
        }
    };
}
