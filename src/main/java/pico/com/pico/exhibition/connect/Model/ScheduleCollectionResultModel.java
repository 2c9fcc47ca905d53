/*
 * Holds the collected flag, event id, advance reminder time as an int, event time string and an
 * expired flag for a schedule event. It passes through a Parcel as byte, int, int, string, byte.
 * The protected constructor reads those five values back in that same order, and CREATOR calls it.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日程加入收藏后返回值实体类
 */
public class ScheduleCollectionResultModel implements Parcelable{
    private boolean collection;//是否收藏
    private int eventid;//日程ID
    private int remindtime;//提前提醒时间
    private String eventtime;//日程时间
    private boolean expired;//是否过期


    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getEventtime() {
        return eventtime;
    }

    public void setEventtime(String eventtime) {
        this.eventtime = eventtime;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public int getRemindtime() {
        return remindtime;
    }

    public void setRemindtime(int remindtime) {
        this.remindtime = remindtime;
    }

    public ScheduleCollectionResultModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans as one byte each, read back as true when nonzero.
        dest.writeByte(this.collection ? (byte) 1 : (byte) 0);
        dest.writeInt(this.eventid);
        dest.writeInt(this.remindtime);
        dest.writeString(this.eventtime);
        // expired is written last, after the event time string, so it must also be read last.
        dest.writeByte(this.expired ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel. The layout starts and ends with a byte, so reading an int first would
     * shift every value after it.
     */
    protected ScheduleCollectionResultModel(Parcel in) {
        this.collection = in.readByte() != 0;
        this.eventid = in.readInt();
        this.remindtime = in.readInt();
        this.eventtime = in.readString();
        // A nonzero byte means the event has expired, so a stored 1 gives back true.
        this.expired = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ScheduleCollectionResultModel> CREATOR = new Creator<ScheduleCollectionResultModel>() {
        @Override
        public ScheduleCollectionResultModel createFromParcel(Parcel source) {
            return new ScheduleCollectionResultModel(source);
        }

        @Override
        public ScheduleCollectionResultModel[] newArray(int size) {
            return new ScheduleCollectionResultModel[size];
        }
    };
}
