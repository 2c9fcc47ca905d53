/*
 * Immutable event carrying one int position, fixed at construction and read through getPosition.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventRefreshAddFriendModel {

    public EventRefreshAddFriendModel(int position) {
        this.position = position;
    }

    private int position;

    public int getPosition() {
        return position;
    }
}
