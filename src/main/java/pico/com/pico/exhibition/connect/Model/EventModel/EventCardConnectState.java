/*
 * Immutable event carrying one connection flag, set once in the constructor and read through
 * isConnect.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventCardConnectState {
    private boolean connect;

    public EventCardConnectState(boolean connect) {
        this.connect = connect;
    }

    public boolean isConnect() {
        return connect;
    }
}
