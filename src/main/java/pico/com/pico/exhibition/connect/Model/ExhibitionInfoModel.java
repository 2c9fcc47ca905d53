/*
 * Groups one initial letter with the exhibitors listed under it and parcels the group as a unit.
 * writeToParcel writes the letter, then the whole ExhibitionModel list through writeTypedList. The
 * Parcel constructor reads them back in that order, using ExhibitionModel.CREATOR to rebuild each
 * element.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 首字母及以该首字母开头的参展商列表
 */

public class ExhibitionInfoModel implements Parcelable{

    private String letter;
    private ArrayList<ExhibitionModel> childdata;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public ArrayList<ExhibitionModel> getChilddata() {
        return childdata;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getChilddata.
     */
    public void setChilddata(ArrayList<ExhibitionModel> childdata) {
        this.childdata = childdata;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.letter);
        dest.writeTypedList(this.childdata);
    }

    public ExhibitionInfoModel() {
    }

    protected ExhibitionInfoModel(Parcel in) {
        this.letter = in.readString();
        // A null childdata is written as a -1 length and comes back as null, not as an empty list.
        this.childdata = in.createTypedArrayList(ExhibitionModel.CREATOR);
    }

    public static final Creator<ExhibitionInfoModel> CREATOR = new Creator<ExhibitionInfoModel>() {
        @Override
        public ExhibitionInfoModel createFromParcel(Parcel source) {
            return new ExhibitionInfoModel(source);
        }

        @Override
        public ExhibitionInfoModel[] newArray(int size) {
            return new ExhibitionInfoModel[size];
        }
    };
}
