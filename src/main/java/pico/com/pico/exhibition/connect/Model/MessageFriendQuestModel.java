/*
 * Carries data passed along with a friend request: a maxlimit flag, an int contacttype and its
 * typename string. writeToParcel writes the flag as a byte, then the int, then the string. The
 * Parcel constructor reads them back in that order through CREATOR.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类说明：加好友请求时传递的数据
 */

public class MessageFriendQuestModel implements Parcelable{

    /**
     * Written as byte 1 for true and 0 for false, and read back as true for any non-zero byte.
     */
    private boolean maxlimit;

    private int contacttype;
    private String typename;

    public int getContacttype() {
        return contacttype;
    }

    public void setContacttype(int contacttype) {
        this.contacttype = contacttype;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    /**
     * Static accessor for the same CREATOR instance declared below.
     */
    public static Creator<MessageFriendQuestModel> getCREATOR() {
        return CREATOR;
    }

    public boolean isMaxlimit() {
        return maxlimit;
    }

    public void setMaxlimit(boolean maxlimit) {
        this.maxlimit = maxlimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.maxlimit ? (byte) 1 : (byte) 0);
        dest.writeInt(this.contacttype);
        dest.writeString(this.typename);
    }

    public MessageFriendQuestModel() {
    }

    /**
     * Must read the byte, then the int, then the string. Reading the int first would misalign the
     * parcel and corrupt all three fields.
     */
    protected MessageFriendQuestModel(Parcel in) {
        this.maxlimit = in.readByte() != 0;
        this.contacttype = in.readInt();
        this.typename = in.readString();
    }

    public static final Creator<MessageFriendQuestModel> CREATOR = new Creator<MessageFriendQuestModel>() {
        @Override
        public MessageFriendQuestModel createFromParcel(Parcel source) {
            return new MessageFriendQuestModel(source);
        }

        @Override
        public MessageFriendQuestModel[] newArray(int size) {
            return new MessageFriendQuestModel[size];
        }
    };
}
