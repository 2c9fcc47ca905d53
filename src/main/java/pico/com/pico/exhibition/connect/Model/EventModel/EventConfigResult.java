/*
 * Event exposing one byte array through a public final field.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventConfigResult {

    public final byte[] byteArrayExtra;

    public EventConfigResult(byte[] byteArrayExtra) {
        this.byteArrayExtra = byteArrayExtra;
    }
}
