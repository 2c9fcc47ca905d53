/*
 * Event carrying an unread total as an int; the field is package-private, so same-package code can
 * change it.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventUnReadSysMessageNumModel {
    public EventUnReadSysMessageNumModel(int noreadtotal) {
        this.noreadtotal = noreadtotal;
    }

    public int getNoreadtotal() {
        return noreadtotal;
    }

    int noreadtotal;
}
