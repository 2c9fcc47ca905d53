/*
 * Immutable event carrying one int type; the field is declared after the accessors that use it.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventFragmentBackModel {
    public EventFragmentBackModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private int type;

}
