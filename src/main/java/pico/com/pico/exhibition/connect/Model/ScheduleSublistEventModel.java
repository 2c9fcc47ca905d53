package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A session of a sub-forum (schedule/sublist), listed under a ScheduleSublistTitleModel.
 */
public class ScheduleSublistEventModel implements Parcelable {
    private int eventid;
    private String eventname;
    private String eventdate;
    private String starttime;
    private String endtime;
    private String location;
    private boolean collection;

    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getEventdate() {
        return eventdate;
    }

    public void setEventdate(String eventdate) {
        this.eventdate = eventdate;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public ScheduleSublistEventModel() {
    }

    protected ScheduleSublistEventModel(Parcel in) {
        this.eventid = in.readInt();
        this.eventname = in.readString();
        this.eventdate = in.readString();
        this.starttime = in.readString();
        this.endtime = in.readString();
        this.location = in.readString();
        this.collection = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.eventid);
        dest.writeString(this.eventname);
        dest.writeString(this.eventdate);
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);
        dest.writeString(this.location);
        dest.writeByte(this.collection ? (byte) 1 : (byte) 0);
    }

    public static final Creator<ScheduleSublistEventModel> CREATOR = new Creator<ScheduleSublistEventModel>() {
        @Override
        public ScheduleSublistEventModel createFromParcel(Parcel source) {
            return new ScheduleSublistEventModel(source);
        }

        @Override
        public ScheduleSublistEventModel[] newArray(int size) {
            return new ScheduleSublistEventModel[size];
        }
    };
}
