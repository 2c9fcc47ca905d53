/*
 * Carries the whole exhibitor directory: a list of index letters and a list of ExhibitionInfoModel
 * groups. Parceling nests two levels deep, because each group in turn parcels its ExhibitionModel
 * children. Changing either inner class's field order therefore changes this object's parcel
 * layout too.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 整体参展商列表，包括字母列表和所有相关的参展商列表
 */

public class ExhibitionListInfoModel implements Parcelable{

    private ArrayList<String> letters;
    private ArrayList<ExhibitionInfoModel> exhibitors;

    public ArrayList<String> getLetters() {
        return letters;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getLetters.
     */
    public void setLetters(ArrayList<String> letters) {
        this.letters = letters;
    }

    public ArrayList<ExhibitionInfoModel> getExhibitors() {
        return exhibitors;
    }

    public void setExhibitors(ArrayList<ExhibitionInfoModel> exhibitors) {
        this.exhibitors = exhibitors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Letters are written first and must be read first. A null list in either field
        // round-trips as null.
        dest.writeStringList(this.letters);
        dest.writeTypedList(this.exhibitors);
    }

    public ExhibitionListInfoModel() {
    }

    protected ExhibitionListInfoModel(Parcel in) {
        this.letters = in.createStringArrayList();
        this.exhibitors = in.createTypedArrayList(ExhibitionInfoModel.CREATOR);
    }

    public static final Creator<ExhibitionListInfoModel> CREATOR = new Creator<ExhibitionListInfoModel>() {
        @Override
        public ExhibitionListInfoModel createFromParcel(Parcel source) {
            return new ExhibitionListInfoModel(source);
        }

        @Override
        public ExhibitionListInfoModel[] newArray(int size) {
            return new ExhibitionListInfoModel[size];
        }
    };
}
