/*
 * Immutable event carrying one int id, fixed at construction.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventDeleteTimerModel {
    private int id;

    public EventDeleteTimerModel(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
