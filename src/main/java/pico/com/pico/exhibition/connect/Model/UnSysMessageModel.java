/*
 * Mutable holder for an unread total that Android can pass between components as a Parcelable.
 * writeToParcel writes the single int, and the Parcel constructor reads it back in the same order.
 * CREATOR lets the platform rebuild instances from a Parcel.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class UnSysMessageModel implements Parcelable{

    private int noreadtotal;

    public int getNoreadtotal() {
        return noreadtotal;
    }

    public void setNoreadtotal(int noreadtotal) {
        this.noreadtotal = noreadtotal;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.noreadtotal);
    }

    public UnSysMessageModel() {
    }

    protected UnSysMessageModel(Parcel in) {
        this.noreadtotal = in.readInt();
    }

    public static final Creator<UnSysMessageModel> CREATOR = new Creator<UnSysMessageModel>() {
        @Override
        public UnSysMessageModel createFromParcel(Parcel source) {
            return new UnSysMessageModel(source);
        }

        @Override
        public UnSysMessageModel[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new UnSysMessageModel[size];
        }
    };
}
