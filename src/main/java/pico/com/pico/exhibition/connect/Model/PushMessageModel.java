/*
 * Holds a message received by push: a header tab key, the message body, and the sender's id and
 * nickname, all kept as strings. Because every field is a String, writeToParcel and the protected
 * constructor pass four strings in a fixed order. Getting that order wrong would silently swap
 * values rather than fail. CREATOR rebuilds instances from the Parcel through that constructor.
 */
package pico.com.pico.exhibition.connect.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送获取的消息model
 */
public class PushMessageModel implements Parcelable{

    private String tabkey;//头部标签
    private String msgbody;//消息内容
    /**
     * The sender id is a String here, unlike the int fromid in MessageModel, so moving it between
     * the two classes needs a conversion.
     */
    private String fromid;//推送来源ID
    private String nickname;//推送来源昵称


    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public static Creator<PushMessageModel> getCREATOR(){
        return CREATOR;
    }

    public String getTabkey() {
        return tabkey;
    }

    public void setTabkey(String tabkey) {
        this.tabkey = tabkey;
    }

    public String getMsgbody() {
        return msgbody;
    }

    public void setMsgbody(String msgbody) {
        this.msgbody = msgbody;
    }

    public PushMessageModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tabkey);
        dest.writeString(this.msgbody);
        dest.writeString(this.fromid);
        dest.writeString(this.nickname);
    }

    /**
     * Reads tabkey, msgbody, fromid and nickname in the write order. A string written as null
     * comes back as null.
     */
    protected PushMessageModel(Parcel in) {
        this.tabkey = in.readString();
        this.msgbody = in.readString();
        this.fromid = in.readString();
        this.nickname = in.readString();
    }

    public static final Creator<PushMessageModel> CREATOR = new Creator<PushMessageModel>() {
        @Override
        public PushMessageModel createFromParcel(Parcel source) {
            return new PushMessageModel(source);
        }

        @Override
        public PushMessageModel[] newArray(int size) {
            return new PushMessageModel[size];
        }
    };
}
