/*
 * Immutable event carrying one unread count, num, fixed at construction.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventUnReadMessage {

    public EventUnReadMessage(int num) {
        this.num = num;
    }

    private int num;

    public int getNum() {
        return num;
    }
}
