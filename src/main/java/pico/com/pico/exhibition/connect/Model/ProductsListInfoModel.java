/*
 * Holds a full product listing: a list of first letters plus the per-letter ProductsInfoModel
 * groups. Both lists are passed through a Parcel, letters first and then products.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 展品列表Model
 */
public class ProductsListInfoModel implements Parcelable{
    private ArrayList<String> letters;//首字母
    private ArrayList<ProductsInfoModel> products;//产品实体类


    public ArrayList<String> getLetters() {
        return letters;
    }

    public void setLetters(ArrayList<String> letters) {
        this.letters = letters;
    }

    public ArrayList<ProductsInfoModel> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProductsInfoModel> products) {
        this.products = products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeStringList and writeTypedList each write a length first, with -1 marking a null list,
     * so a null list reads back as null. writeTypedList stores no class names, only each group's
     * own fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.letters);
        dest.writeTypedList(this.products);
    }

    public ProductsListInfoModel(){}

    /**
     * createTypedArrayList builds each group with ProductsInfoModel.CREATOR directly. The reads
     * must follow the same letters-then-products order as the writes.
     */
    protected ProductsListInfoModel(Parcel in) {
        this.letters = in.createStringArrayList();
        this.products = in.createTypedArrayList(ProductsInfoModel.CREATOR);
    }

    public static final Creator<ProductsListInfoModel> CREATOR = new Creator<ProductsListInfoModel>() {
        @Override
        public ProductsListInfoModel createFromParcel(Parcel source) {
            return new ProductsListInfoModel(source);
        }

        @Override
        public ProductsListInfoModel[] newArray(int size) {
            return new ProductsListInfoModel[size];
        }
    };
}
