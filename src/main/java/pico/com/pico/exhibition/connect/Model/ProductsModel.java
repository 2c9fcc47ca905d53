/*
 * Describes one exhibited product. It holds an id, first letter, name, description, brief, image,
 * collected flag, the exhibition, exhibitor and contact ids, and a banner image with its width and
 * height. Instances are filled through the setters or rebuilt from a Parcel, and ProductsInfoModel
 * keeps lists of them per letter. All thirteen fields travel in one fixed order that writeToParcel
 * and the protected constructor share.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 展品的
 */
public class ProductsModel implements Parcelable{
    private int productid;//展品ID
    private String letter;//首字母
    private String productname;//展品名称
    private String description;//展品描述
    private String brief;
    private String productimg;//照片
    private boolean collection;//是否已收藏
    private int exhibitionid;//展会ID
    private int exhibitorid;//展商ID
    private int contactsid;//名片ID
    private String productbanner;//大图
    /**
     * Width and height are plain ints with no checks in this class, so zero or negative values
     * pass through the Parcel unchanged.
     */
    private int bannerwidth;//大图的宽度
    private int bannerheight;//大图的高度


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getExhibitionid() {
        return exhibitionid;
    }

    public void setExhibitionid(int exhibitionid) {
        this.exhibitionid = exhibitionid;
    }

    public int getExhibitorid() {
        return exhibitorid;
    }

    public void setExhibitorid(int exhibitorid) {
        this.exhibitorid = exhibitorid;
    }

    public int getContactsid() {
        return contactsid;
    }

    public void setContactsid(int contactsid) {
        this.contactsid = contactsid;
    }

    public String getProductbanner() {
        return productbanner;
    }

    public void setProductbanner(String productbanner) {
        this.productbanner = productbanner;
    }

    public int getBannerwidth() {
        return bannerwidth;
    }

    public void setBannerwidth(int bannerwidth) {
        this.bannerwidth = bannerwidth;
    }

    public int getBannerheight() {
        return bannerheight;
    }

    public void setBannerheight(int bannerheight) {
        this.bannerheight = bannerheight;
    }

    public static Creator<ProductsModel> getCREATOR(){
        return CREATOR;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getProductimg() {
        return productimg;
    }

    public void setProductimg(String productimg) {
        this.productimg = productimg;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public ProductsModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is productid, then five strings (letter, productname, description, brief,
     * productimg), then the collection byte, then the three ids, then productbanner, then
     * bannerwidth and bannerheight.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.productid);
        dest.writeString(this.letter);
        dest.writeString(this.productname);
        dest.writeString(this.description);
        dest.writeString(this.brief);
        dest.writeString(this.productimg);
        // collection is stored as one byte: true writes 1 and false writes 0.
        dest.writeByte(this.collection ? (byte) 1 : (byte) 0);
        dest.writeInt(this.exhibitionid);
        dest.writeInt(this.exhibitorid);
        dest.writeInt(this.contactsid);
        dest.writeString(this.productbanner);
        dest.writeInt(this.bannerwidth);
        dest.writeInt(this.bannerheight);
    }

    /**
     * Each read matches the write at the same position. A new field has to be added at the same
     * spot in both methods, or every field after it is read from the wrong place.
     */
    protected ProductsModel(Parcel in) {
        this.productid = in.readInt();
        this.letter = in.readString();
        this.productname = in.readString();
        this.description = in.readString();
        this.brief = in.readString();
        this.productimg = in.readString();
        // A nonzero byte means the product is collected, so the stored 1 gives back true.
        this.collection = in.readByte() != 0;
        this.exhibitionid = in.readInt();
        this.exhibitorid = in.readInt();
        this.contactsid = in.readInt();
        this.productbanner = in.readString();
        this.bannerwidth = in.readInt();
        this.bannerheight = in.readInt();
    }

    /**
     * Android looks this field up by name whenever a ProductsModel is read from a Parcel,
     * including the entries that readList restores inside ProductsInfoModel.
     */
    public static final Creator<ProductsModel> CREATOR = new Creator<ProductsModel>() {
        @Override
        public ProductsModel createFromParcel(Parcel source) {
            return new ProductsModel(source);
        }

        @Override
        public ProductsModel[] newArray(int size) {
            return new ProductsModel[size];
        }
    };
}
