/*
 * Describes one schedule event: its id, name, date, start and end times, time-slot label,
 * location, sort value and collected flag. ScheduleEventTimeapModel groups these events under a
 * timeap label and restores its list through this class's CREATOR. Each event is written to and
 * read from a Parcel field by field, in one fixed order shared by writeToParcel and the protected
 * constructor.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 展会活动话题的model
 */
public class ScheduleEventModel implements Parcelable{
    private int eventid;//日程ID
    private String eventname;//日程名称
    private String eventdate;//日程日期 dd
    private String starttime;//日程开始时间
    private String endtime;//日程结束时间
    /**
     * This is the same kind of label that ScheduleEventTimeapModel uses to group events, but
     * nothing in this class keeps the two in step.
     */
    private String timeap;//日程时间段
    private String location;//日程地点
    /**
     * The value is carried as it is, and this class does no sorting on it.
     */
    private int eventsort;//日程排序
    private boolean collection;//是否收藏



    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTimeap() {
        return timeap;
    }

    public void setTimeap(String timeap) {
        this.timeap = timeap;
    }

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

    public int getEventsort() {
        return eventsort;
    }

    public void setEventsort(int eventsort) {
        this.eventsort = eventsort;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public ScheduleEventModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is eventid, then six strings (eventname, eventdate, starttime, endtime,
     * timeap, location), then eventsort, then the collection byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.eventid);
        dest.writeString(this.eventname);
        dest.writeString(this.eventdate);
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);
        dest.writeString(this.timeap);
        dest.writeString(this.location);
        dest.writeInt(this.eventsort);
        // true becomes byte 1 and false becomes byte 0.
        dest.writeByte(this.collection ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the same nine values in the write order. With six strings in a row, swapping two reads
     * would exchange fields such as starttime and endtime without any error.
     */
    protected ScheduleEventModel(Parcel in) {
        this.eventid = in.readInt();
        this.eventname = in.readString();
        this.eventdate = in.readString();
        this.starttime = in.readString();
        this.endtime = in.readString();
        this.timeap = in.readString();
        this.location = in.readString();
        this.eventsort = in.readInt();
        // The 1 written for a collected event is nonzero, so it reads back as true.
        this.collection = in.readByte() != 0;
    }

    /**
     * ScheduleEventTimeapModel passes this CREATOR to createTypedArrayList to rebuild its events
     * list.
     */
    public static final Creator<ScheduleEventModel> CREATOR = new Creator<ScheduleEventModel>() {
        @Override
        public ScheduleEventModel createFromParcel(Parcel source) {
            return new ScheduleEventModel(source);
        }

        @Override
        public ScheduleEventModel[] newArray(int size) {
            return new ScheduleEventModel[size];
        }
    };
}
