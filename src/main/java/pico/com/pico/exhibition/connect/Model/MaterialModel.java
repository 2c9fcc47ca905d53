/*
 * Describes one item in the material folder: numeric id, name, get-time string, exhibitor name and
 * id, attendee id, description and file path. It is a Parcelable whose writeToParcel writes the
 * int id, then seven strings. Its Parcel constructor, reached through CREATOR, reads them in the
 * same order, and the accessors only store and return fields.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类说明：“资料夹”model
 */

public class MaterialModel implements Parcelable {

    private int materialid;
    private String materialname;
    private String gettime;
    private String exhibitor;
    /**
     * Kept as a String here, while ExhibitionModel holds exhibitorid as an int, so comparing the
     * two needs a conversion.
     */
    private String exhibitorid;
    private String attendeeid;
    private String description;
    /**
     * Stored as given. The class does not check that the path exists or can be opened.
     */
    private String filepath;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttendeeid() {
        return attendeeid;
    }

    public void setAttendeeid(String attendeeid) {
        this.attendeeid = attendeeid;
    }

    /**
     * Static accessor for the same CREATOR instance declared below.
     */
    public static Creator<MaterialModel> getCREATOR() {
        return CREATOR;
    }

    public int getMaterialid() {
        return materialid;
    }

    public void setMaterialid(int materialid) {
        this.materialid = materialid;
    }

    public String getMaterialname() {
        return materialname;
    }

    public void setMaterialname(String materialname) {
        this.materialname = materialname;
    }

    public String getGettime() {
        return gettime;
    }

    public void setGettime(String gettime) {
        this.gettime = gettime;
    }

    public String getExhibitor() {
        return exhibitor;
    }

    public void setExhibitor(String exhibitor) {
        this.exhibitor = exhibitor;
    }

    public String getExhibitorid() {
        return exhibitorid;
    }

    public void setExhibitorid(String exhibitorid) {
        this.exhibitorid = exhibitorid;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is an int. writeString accepts null, so any string field may be null, and it
        // round-trips as null.
        dest.writeInt(this.materialid);
        dest.writeString(this.materialname);
        dest.writeString(this.gettime);
        dest.writeString(this.exhibitor);
        dest.writeString(this.exhibitorid);
        dest.writeString(this.attendeeid);
        dest.writeString(this.description);
        dest.writeString(this.filepath);
    }

    public MaterialModel() {
    }

    /**
     * Reads must follow the write order. Swapping the exhibitor and exhibitorid reads, for
     * example, would silently exchange their values, because both are strings and nothing would
     * fail.
     */
    protected MaterialModel(Parcel in) {
        this.materialid = in.readInt();
        this.materialname = in.readString();
        this.gettime = in.readString();
        this.exhibitor = in.readString();
        this.exhibitorid = in.readString();
        this.attendeeid = in.readString();
        this.description = in.readString();
        this.filepath = in.readString();
    }

    public static final Creator<MaterialModel> CREATOR = new Creator<MaterialModel>() {
        @Override
        public MaterialModel createFromParcel(Parcel source) {
            return new MaterialModel(source);
        }

        @Override
        public MaterialModel[] newArray(int size) {
            return new MaterialModel[size];
        }
    };
}
