/*
 * Immutable event carrying one boolean, locationPosition, fixed at construction and read through
 * isLocationPosition.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventDataIndicatorPositionModel {

    private boolean locationPosition;

    public EventDataIndicatorPositionModel(boolean locationPosition) {
        this.locationPosition = locationPosition;
    }

    public boolean isLocationPosition() {
        return locationPosition;
    }
}
