/*
 * Groups schedule events under one time-slot label and passes the label and its ScheduleEventModel
 * list through a Parcel, label first.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 展会活动时间对象
 */
public class ScheduleEventTimeapModel implements Parcelable{
    private String timeap;//时间段
    private ArrayList<ScheduleEventModel> events;//主题

    public String getTimeap() {
        return timeap;
    }

    public void setTimeap(String timeap) {
        this.timeap = timeap;
    }

    public ArrayList<ScheduleEventModel> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<ScheduleEventModel> events) {
        this.events = events;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes the list length, then each event through its own writeToParcel. A null
     * list is written as length -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timeap);
        dest.writeTypedList(this.events);
    }

    public ScheduleEventTimeapModel(){}

    /**
     * createTypedArrayList reads that length and calls ScheduleEventModel.CREATOR once per entry.
     * It returns null when the list was written as null, so events can be null after reading.
     */
    protected ScheduleEventTimeapModel(Parcel in) {
        this.timeap = in.readString();
        this.events = in.createTypedArrayList(ScheduleEventModel.CREATOR);
    }

    public static final Creator<ScheduleEventTimeapModel> CREATOR = new Creator<ScheduleEventTimeapModel>() {
        @Override
        public ScheduleEventTimeapModel createFromParcel(Parcel source) {
            return new ScheduleEventTimeapModel(source);
        }

        @Override
        public ScheduleEventTimeapModel[] newArray(int size) {
            return new ScheduleEventTimeapModel[size];
        }
    };
}
