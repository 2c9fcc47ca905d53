/*
 * Carries the logout text as an EventBus payload that can also travel in a Parcel. writeToParcel
 * and the Parcel constructor each handle only content. Any new field must be added to both, in the
 * same order.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A logout pushed by the server (the account signed in elsewhere); content is the text shown.
 */
public class EventPushLogoutModel implements Parcelable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public EventPushLogoutModel() {
    }

    protected EventPushLogoutModel(Parcel in) {
        // The read order must match the write order in writeToParcel.
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so 0 is the right flag set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel, so it must stay public
     * static final and be called CREATOR.
     */
    public static final Creator<EventPushLogoutModel> CREATOR = new Creator<EventPushLogoutModel>() {
        @Override
        public EventPushLogoutModel createFromParcel(Parcel source) {
            return new EventPushLogoutModel(source);
        }

        @Override
        public EventPushLogoutModel[] newArray(int size) {
            return new EventPushLogoutModel[size];
        }
    };
}
