/*
 * Holds one shared instance whose type, note, blueNmae and mac are set through init and chained
 * setters. init creates the instance on its first call and afterwards reuses it, overwriting only
 * type. As a result, note, blueNmae and mac keep whatever an earlier caller set until they are
 * changed again.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

//名片事件
public class EventInvisibleCardModel {

    /**
     * Named values for the type passed to init.
     */
    public static final int SHOW_DIALOG = 0x01;
    public static final int START_SCAN = 0x02;
    public static final int AGAIN = 0x03;

    private int type;
    private int note;
    private String blueNmae;
    private String mac;

    private static EventInvisibleCardModel model;

    private EventInvisibleCardModel() {

    }

    public static EventInvisibleCardModel init(int type) {

        if (model == null) {
            model = new EventInvisibleCardModel();
        }

        model.setType(type);
        return model;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNote() {
        return note;
    }

    /**
     * Each setter returns the shared instance, which is this object once init has run.
     */
    public EventInvisibleCardModel setNote(int note) {
        this.note = note;
        return model;
    }

    public String getBlueNmae() {
        return blueNmae;
    }

    public EventInvisibleCardModel setBlueNmae(String blueNmae) {
        this.blueNmae = blueNmae;
        return model;
    }

    public String getMac() {
        return mac;
    }

    public EventInvisibleCardModel setMac(String mac) {
        this.mac = mac;
        return model;
    }
}
