/*
 * Models one entry in the friend message list: sender name and photo, message text and type, read
 * and direction flags, friend status, send time, a sort value and a process status. Instances pass
 * between components as Parcelables. writeToParcel flattens eleven fields, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类说明：“消息”这一栏中，好友消息列表中的每一个消息的基础模型
 */

public class FriendMessageDetailModel implements Parcelable {

    private int msgid;
    private String attendeename;
    private String msg;
    private String photo;
    /**
     * msgtype and processstatus are plain ints. This class gives their values no meaning and
     * checks no range.
     */
    private int msgtype;
    private boolean read;
    private boolean fromattendee;
    private boolean isfriend;
    private String sendtime;
    private int sort;

    /**
     * Declared apart from the other fields but written to the parcel last, after sort.
     */
    private int processstatus;


    public boolean isIsfriend() {
        return isfriend;
    }

    public void setIsfriend(boolean isfriend) {
        this.isfriend = isfriend;
    }

    /**
     * Static accessor for the same CREATOR instance declared below.
     */
    public static Creator<FriendMessageDetailModel> getCREATOR() {
        return CREATOR;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getProcessstatus() {
        return processstatus;
    }

    public void setProcessstatus(int processstatus) {
        this.processstatus = processstatus;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public String getAttendeename() {
        return attendeename;
    }

    public void setAttendeename(String attendeename) {
        this.attendeename = attendeename;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isFromattendee() {
        return fromattendee;
    }

    public void setFromattendee(boolean fromattendee) {
        this.fromattendee = fromattendee;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is msgid, attendeename, msg, photo, msgtype, the three flags, sendtime, sort,
        // then processstatus. The constructor must match this order exactly.
        dest.writeInt(this.msgid);
        dest.writeString(this.attendeename);
        dest.writeString(this.msg);
        dest.writeString(this.photo);
        dest.writeInt(this.msgtype);
        // Each flag is one byte, 1 for true and 0 for false, and is read back as true for any
        // non-zero byte.
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fromattendee ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isfriend ? (byte) 1 : (byte) 0);
        dest.writeString(this.sendtime);
        dest.writeInt(this.sort);
        dest.writeInt(this.processstatus);
    }

    public FriendMessageDetailModel() {
    }

    /**
     * Reads in the write order. Reading a byte where an int was written, for instance, would shift
     * all later fields and leave the object holding wrong values without raising an error.
     */
    protected FriendMessageDetailModel(Parcel in) {
        this.msgid = in.readInt();
        this.attendeename = in.readString();
        this.msg = in.readString();
        this.photo = in.readString();
        this.msgtype = in.readInt();
        this.read = in.readByte() != 0;
        this.fromattendee = in.readByte() != 0;
        this.isfriend = in.readByte() != 0;
        this.sendtime = in.readString();
        this.sort = in.readInt();
        this.processstatus = in.readInt();
    }

    public static final Creator<FriendMessageDetailModel> CREATOR = new Creator<FriendMessageDetailModel>() {
        @Override
        public FriendMessageDetailModel createFromParcel(Parcel source) {
            return new FriendMessageDetailModel(source);
        }

        @Override
        public FriendMessageDetailModel[] newArray(int size) {
            return new FriendMessageDetailModel[size];
        }
    };
}
