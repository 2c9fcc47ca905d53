/*
 * Builds an event holding an attendee id and name through a static factory and chained setters.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

public class EventSendMessage {

    private String attendeeId;
    private String attendeeName;

    static EventSendMessage model;

    private EventSendMessage() {

    }

    /**
     * Each call replaces the static model with a fresh instance. The setters return that static
     * instance rather than this, so chain them straight after this call, before any other
     * newInitialize call.
     */
    public static EventSendMessage newInitialize() {
        model = new EventSendMessage();
        return model;
    }

    public String getAttendeeId() {
        return attendeeId;
    }

    public EventSendMessage setAttendeeId(String attendeeId) {
        this.attendeeId = attendeeId;
        return model;
    }

    public String getAttendeeName() {
        return attendeeName;
    }

    public EventSendMessage setAttendeeName(String attendeeName) {
        this.attendeeName = attendeeName;
        return model;
    }
}
