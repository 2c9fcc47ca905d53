/*
 * Describes a device found over Bluetooth. It pairs the card type and card id with the Bluetooth
 * name and MAC address, and passes them between components as a Parcelable. The protected Parcel
 * constructor, reached through CREATOR, must read the two ints and the two strings in the same
 * order that writeToParcel writes them.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发现蓝牙后的model
 */
public class PickBlueModel implements Parcelable{
    private int cardtype;//名片类型
    private int infoid;//名片卡ID
    private String blename;//蓝牙名称
    private String mac;//MAC地址


    public String getBlename() {
        return blename;
    }

    public void setBlename(String blename) {
        this.blename = blename;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public static Creator<PickBlueModel> getCREATOR(){
        return CREATOR;
    }

    public int getCardtype() {
        return cardtype;
    }

    public void setCardtype(int cardtype) {
        this.cardtype = cardtype;
    }

    public int getInfoid() {
        return infoid;
    }

    public void setInfoid(int infoid) {
        this.infoid = infoid;
    }

    public PickBlueModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout: cardtype, infoid, blename, then mac.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cardtype);
        dest.writeInt(this.infoid);
        dest.writeString(this.blename);
        dest.writeString(this.mac);
    }

    /**
     * Mirrors writeToParcel. The two ints come first, so reversing their reads would swap cardtype
     * and infoid without raising any error.
     */
    protected PickBlueModel(Parcel in) {
        this.cardtype = in.readInt();
        this.infoid = in.readInt();
        this.blename = in.readString();
        this.mac = in.readString();
    }

    public static final Creator<PickBlueModel> CREATOR = new Creator<PickBlueModel>() {
        @Override
        public PickBlueModel createFromParcel(Parcel source) {
            return new PickBlueModel(source);
        }

        @Override
        public PickBlueModel[] newArray(int size) {
            return new PickBlueModel[size];
        }
    };
}
