/*
 * Holds a subtitle and its list of ScheduleSublistEventModel entries, passing both through a
 * Parcel, subtitle first and then the list.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 日程二级列表的标题Model
 */
public class ScheduleSublistTitleModel implements Parcelable{
    private String subtitle;
    private ArrayList<ScheduleSublistEventModel> events;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ArrayList<ScheduleSublistEventModel> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<ScheduleSublistEventModel> events) {
        this.events = events;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList writes each element with its type information, so every element must be a type
     * that Parcel can write, or the write throws.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subtitle);
        dest.writeList(this.events);
    }

    public ScheduleSublistTitleModel(){}

    /**
     * The list is created first and filled by readList, which resolves the stored types with
     * ScheduleSublistEventModel's class loader. A list written as null is read back empty, not
     * null.
     */
    protected ScheduleSublistTitleModel(Parcel in) {
        this.subtitle = in.readString();
        this.events = new ArrayList<ScheduleSublistEventModel>();
        in.readList(this.events, ScheduleSublistEventModel.class.getClassLoader());
    }

    public static final Creator<ScheduleSublistTitleModel> CREATOR = new Creator<ScheduleSublistTitleModel>() {
        @Override
        public ScheduleSublistTitleModel createFromParcel(Parcel source) {
            return new ScheduleSublistTitleModel(source);
        }

        @Override
        public ScheduleSublistTitleModel[] newArray(int size) {
            return new ScheduleSublistTitleModel[size];
        }
    };
}
