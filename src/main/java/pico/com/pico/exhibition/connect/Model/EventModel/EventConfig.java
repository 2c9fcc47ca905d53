/*
 * Event wrapping a LinkedList of byte arrays that starts with the constructor's array; getList
 * returns that same list, not a copy.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

import java.util.LinkedList;

public class EventConfig {

    private LinkedList<byte[]> list = new LinkedList<>();

    public EventConfig(byte[] v) {
        list.add(v);
    }

    public LinkedList<byte[]> getList() {
        return list;
    }
}
