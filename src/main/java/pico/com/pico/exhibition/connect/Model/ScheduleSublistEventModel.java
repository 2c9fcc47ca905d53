/*
 * Adds no state of its own to ScheduleEventModel; it exists for its CREATOR, which builds this
 * subclass so that a parcelled sublist session comes back as ScheduleSublistEventModel rather than
 * as the parent type.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;

/**
 * A session of a sub-forum (schedule/sublist), listed under a ScheduleSublistTitleModel. It carries
 * the fields of an agenda session (eventid, eventname, eventdate, starttime, endtime, location,
 * collection).
 */
public class ScheduleSublistEventModel extends ScheduleEventModel {

    public ScheduleSublistEventModel() {
    }

    /**
     * Leaves all reading to the parent's parcel constructor, since this class has no fields to
     * add.
     */
    protected ScheduleSublistEventModel(Parcel in) {
        super(in);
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
