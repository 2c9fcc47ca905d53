/*
 * Groups the products that share one first letter, holding the letter and its list of
 * ProductsModel entries. It flattens both into a Parcel and restores them through CREATOR and the
 * protected constructor, in letter-then-list order.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 展品的model
 */
public class ProductsInfoModel implements Parcelable{
    private String letter;//首字母
    private ArrayList<ProductsModel> childdata;//展品列表


    public ArrayList<ProductsModel> getChilddata() {
        return childdata;
    }

    public void setChilddata(ArrayList<ProductsModel> childdata) {
        this.childdata = childdata;
    }


    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList stores each element together with its type information, so each ProductsModel is
     * written through its own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.letter);
        dest.writeList(this.childdata);
    }

    public ProductsInfoModel(){}
    /**
     * The list is created first and then filled by readList, which uses ProductsModel's class
     * loader to resolve the stored types. A list written as null comes back as an empty ArrayList,
     * not null.
     */
    protected ProductsInfoModel(Parcel in) {
        this.letter = in.readString();
        this.childdata = new ArrayList<ProductsModel>();
        in.readList(this.childdata, ProductsModel.class.getClassLoader());
    }

    public static final Creator<ProductsInfoModel> CREATOR = new Creator<ProductsInfoModel>() {
        @Override
        public ProductsInfoModel createFromParcel(Parcel source) {
            return new ProductsInfoModel(source);
        }

        @Override
        public ProductsInfoModel[] newArray(int size) {
            return new ProductsInfoModel[size];
        }
    };
}
