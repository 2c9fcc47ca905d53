/*
 * Describes one exhibitor and is the element type inside ExhibitionInfoModel. It holds ids, names,
 * venue and time strings, flags for collection and attendance, and banner size and image fields.
 * Its CREATOR rebuilds instances both for direct parceling and for ExhibitionInfoModel's
 * typed-list reading. The write and read order here must stay in step, or every nested list that
 * contains this class is corrupted.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类说明：基础“参展商”
 */

public class ExhibitionModel implements Parcelable{

    /**
     * Held as an int, unlike MaterialModel, which keeps its exhibitorid as a String.
     */
    private int exhibitorid;
    private String letter;
    private String exhibitorname;
    private String exhibitorintro;
    private String venue;
    private String venueid;
    private String showtime;
    private String content;
    private int sort;
    private boolean collection;
    private int contactid;
    private boolean attended;
    /**
     * Stored as given. Nothing here checks that these values are positive or that they match
     * exhibitorbanner.
     */
    private int bannerwidth;
    private int bannerheight;
    private String exhibitorbanner;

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

    public String getExhibitorbanner() {
        return exhibitorbanner;
    }

    public void setExhibitorbanner(String exhibitorbanner) {
        this.exhibitorbanner = exhibitorbanner;
    }

    public int getContactid() {
        return contactid;
    }

    public void setContactid(int contactid) {
        this.contactid = contactid;
    }

    public String getVenueid() {
        return venueid;
    }

    public void setVenueid(String venueid) {
        this.venueid = venueid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Static accessor for the same CREATOR instance declared below.
     */
    public static Creator<ExhibitionModel> getCREATOR() {
        return CREATOR;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getExhibitorid() {
        return exhibitorid;
    }

    public void setExhibitorid(int exhibitorid) {
        this.exhibitorid = exhibitorid;
    }

    public String getExhibitorname() {
        return exhibitorname;
    }

    public void setExhibitorname(String exhibitorname) {
        this.exhibitorname = exhibitorname;
    }

    public String getExhibitorintro() {
        return exhibitorintro;
    }

    public void setExhibitorintro(String exhibitorintro) {
        this.exhibitorintro = exhibitorintro;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public boolean isAttended() {
        return attended;
    }

    public void setAttended(boolean attended) {
        this.attended = attended;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fifteen values: five ints, eight strings and two booleans as bytes. exhibitorid
        // goes first and exhibitorbanner last, and the Parcel constructor reads them in exactly
        // this order.
        dest.writeInt(this.exhibitorid);
        dest.writeString(this.letter);
        dest.writeString(this.exhibitorname);
        dest.writeString(this.exhibitorintro);
        dest.writeString(this.venue);
        dest.writeString(this.venueid);
        dest.writeString(this.showtime);
        dest.writeString(this.content);
        dest.writeInt(this.sort);
        // true writes byte 1 and false writes 0. The reader turns any non-zero byte into true.
        dest.writeByte(this.collection ? (byte) 1 : (byte) 0);
        dest.writeInt(this.contactid);
        dest.writeByte(this.attended ? (byte) 1 : (byte) 0);
        // The banner fields come last even though their accessors come first in the class, so the
        // read side must also take them last.
        dest.writeInt(this.bannerwidth);
        dest.writeInt(this.bannerheight);
        dest.writeString(this.exhibitorbanner);
    }

    public ExhibitionModel() {
    }

    /**
     * A mismatch with writeToParcel fails silently. Swapping the sort and contactid reads, for
     * example, would give each field the other's number with no error.
     */
    protected ExhibitionModel(Parcel in) {
        this.exhibitorid = in.readInt();
        this.letter = in.readString();
        this.exhibitorname = in.readString();
        this.exhibitorintro = in.readString();
        this.venue = in.readString();
        this.venueid = in.readString();
        this.showtime = in.readString();
        this.content = in.readString();
        this.sort = in.readInt();
        this.collection = in.readByte() != 0;
        this.contactid = in.readInt();
        this.attended = in.readByte() != 0;
        this.bannerwidth = in.readInt();
        this.bannerheight = in.readInt();
        this.exhibitorbanner = in.readString();
    }

    /**
     * ExhibitionInfoModel's createTypedArrayList uses this to build each child. newArray returns
     * an array of the requested size filled with nulls.
     */
    public static final Creator<ExhibitionModel> CREATOR = new Creator<ExhibitionModel>() {
        @Override
        public ExhibitionModel createFromParcel(Parcel source) {
            return new ExhibitionModel(source);
        }

        @Override
        public ExhibitionModel[] newArray(int size) {
            return new ExhibitionModel[size];
        }
    };
}
