/*
 * Holds one private-message entry: the sender id, nickname, photo, send time, last message text,
 * read flag, unread count and the u value. It is passed between Android components as a
 * Parcelable. Values come either from the setters or from the protected Parcel constructor, which
 * CREATOR calls. writeToParcel and that constructor must go through the fields in the same order,
 * because a Parcel stores values by position and keeps no field names.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 私信消息model
 */
public class MessageModel implements Parcelable{
    public static final String TAG = "MessageModel";
    private int fromid;//来源用户ID
    private String nickname;
    private String photo;
    private String sendtime;
    private String lastmsg;//消息主体
    private boolean isread;
    /**
     * The unread count is kept apart from isread, and each is parcelled on its own, so nothing in
     * this class keeps the two consistent.
     */
    private int unread;
    private int u;//是否已关注


    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public static Creator<MessageModel> getCREATOR(){
        return CREATOR;
    }

    public static String getTAG(){
        return TAG;
    }

    public int getFromid() {
        return fromid;
    }

    public void setFromid(int fromid) {
        this.fromid = fromid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getLastmsg() {
        return lastmsg;
    }

    public void setLastmsg(String lastmsg) {
        this.lastmsg = lastmsg;
    }

    public int getU() {
        return u;
    }

    public void setU(int u) {
        this.u = u;
    }

    public MessageModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order: fromid, then four strings, then the read flag as one
     * byte, then unread and u. A null string is written so that it reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fromid);
        dest.writeString(this.nickname);
        dest.writeString(this.photo);
        dest.writeString(this.sendtime);
        dest.writeString(this.lastmsg);
        // A boolean is stored through writeByte, so true is written as 1 and false as 0.
        dest.writeByte(this.isread ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unread);
        dest.writeInt(this.u);
    }

    /**
     * Reads the values back in exactly the write order. Swapping two reads of the same type, such
     * as two strings, would silently move values between fields instead of failing.
     */
    protected MessageModel(Parcel in) {
        this.fromid = in.readInt();
        this.nickname = in.readString();
        this.photo = in.readString();
        this.sendtime = in.readString();
        this.lastmsg = in.readString();
        // Any nonzero byte becomes true, so the 1 written for a read message restores isread as
        // true.
        this.isread = in.readByte() != 0;
        this.unread = in.readInt();
        this.u = in.readInt();

    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild MessageModel objects
     * and arrays from a Parcel.
     */
    public static final Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel source) {
            return new MessageModel(source);
        }

        @Override
        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };
}
