/*
 * Event carrying an int type, with refreshHostData and refreshNetData as the named values; the
 * constructor accepts any int unchecked.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventRefreshData {
    public static final int refreshHostData = 101;
    public static final int refreshNetData = 102;

    public int getType() {
        return type;
    }

    private int type;

    public EventRefreshData(int type) {
        this.type = type;
    }
}
