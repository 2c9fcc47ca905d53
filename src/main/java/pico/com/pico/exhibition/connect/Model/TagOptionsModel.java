/*
 * Describes one second-level filter option: its key, display name, sort value and selected flag.
 * It is passed between components as a Parcelable. Because the selection state travels with the
 * option, a copy restored through CREATOR keeps whether it was chosen.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 二级筛选Model
 */
public class TagOptionsModel implements Parcelable{
    private String optionkey;
    private String optionname;
    private int sort;
    private boolean isSelected;


    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The parameter is named selected, so the bare isSelected refers to the field without needing
     * this.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public static Creator<TagOptionsModel> getCREATOR(){
        return CREATOR;
    }

    public String getOptionkey() {
        return optionkey;
    }

    public void setOptionkey(String optionkey) {
        this.optionkey = optionkey;
    }

    public String getOptionname() {
        return optionname;
    }

    public void setOptionname(String optionname) {
        this.optionname = optionname;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public TagOptionsModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes optionkey, optionname and sort, then isSelected as byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.optionkey);
        dest.writeString(this.optionname);
        dest.writeInt(this.sort);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the values in the same order. The final nonzero check turns a stored 1 back into true
     * and a 0 into false.
     */
    protected TagOptionsModel(Parcel in) {
        this.optionkey = in.readString();
        this.optionname = in.readString();
        this.sort = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<TagOptionsModel> CREATOR = new Creator<TagOptionsModel>() {
        @Override
        public TagOptionsModel createFromParcel(Parcel source) {
            return new TagOptionsModel(source);
        }

        @Override
        public TagOptionsModel[] newArray(int size) {
            return new TagOptionsModel[size];
        }
    };
}
