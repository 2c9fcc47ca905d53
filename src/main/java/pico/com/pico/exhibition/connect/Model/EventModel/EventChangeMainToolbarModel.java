/*
 * Event carrying a main toolbar position as an int fixed at construction; the package-private
 * field is also reachable from the same package.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

//更改主界面toolbar
public class EventChangeMainToolbarModel {

    int position;

    public EventChangeMainToolbarModel(int position) {

        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
