/*
 * Represents one selectable intention option: an id and name paired with a selected flag. All
 * three are parceled, so the selection travels with the option between components. writeToParcel
 * writes the id, the name, then the flag as a byte, and the Parcel constructor reads them in that
 * order.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * “意向”model
 */

public class IntentionModel implements Parcelable{

    private int intentionalityid;
    private String intentionalityname;

    /**
     * Stored on the model and written to the parcel, so a restored instance keeps its value
     * instead of resetting to false.
     */
    private boolean selected;

    public int getIntentionalityid() {
        return intentionalityid;
    }

    public void setIntentionalityid(int intentionalityid) {
        this.intentionalityid = intentionalityid;
    }

    public String getIntentionalityname() {
        return intentionalityname;
    }

    public void setIntentionalityname(String intentionalityname) {
        this.intentionalityname = intentionalityname;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.intentionalityid);
        dest.writeString(this.intentionalityname);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public IntentionModel() {
    }

    protected IntentionModel(Parcel in) {
        this.intentionalityid = in.readInt();
        this.intentionalityname = in.readString();
        // Byte 0 gives false, and 1 or any other non-zero value gives true.
        this.selected = in.readByte() != 0;
    }

    public static final Creator<IntentionModel> CREATOR = new Creator<IntentionModel>() {
        @Override
        public IntentionModel createFromParcel(Parcel source) {
            return new IntentionModel(source);
        }

        @Override
        public IntentionModel[] newArray(int size) {
            return new IntentionModel[size];
        }
    };
}
