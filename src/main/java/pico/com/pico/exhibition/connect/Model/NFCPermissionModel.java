/*
 * Carries a permission number with its start and end times, all kept as unparsed strings and
 * written only through the three setters.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * One permission entry of an NFC vCard.
 */
public class NFCPermissionModel {
    private String number;
    private String startTime;
    private String endTime;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
