/*
 * Pairs an event id with a reminder time string and carries the pair through a Parcel, eventid
 * first and then remindtime.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提醒时间的Model
 */
public class RemindTimeModel implements Parcelable{
    private int eventid;
    /**
     * This is a String, while ScheduleCollectionResultModel holds its remindtime as an int, so the
     * two cannot be swapped without a conversion.
     */
    private String remindtime;


    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public String getRemindtime() {
        return remindtime;
    }

    public void setRemindtime(String remindtime) {
        this.remindtime = remindtime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.eventid);
        dest.writeString(this.remindtime);
    }

    public RemindTimeModel(){}

    /**
     * Reads eventid and then remindtime, matching writeToParcel. Reversing them would read the
     * string's stored data as the int.
     */
    protected RemindTimeModel(Parcel in) {
        this.eventid = in.readInt();
        this.remindtime = in.readString();
    }

    public static final Creator<RemindTimeModel> CREATOR = new Creator<RemindTimeModel>() {
        @Override
        public RemindTimeModel createFromParcel(Parcel source) {
            return new RemindTimeModel(source);
        }

        @Override
        public RemindTimeModel[] newArray(int size) {
            return new RemindTimeModel[size];
        }
    };
}
