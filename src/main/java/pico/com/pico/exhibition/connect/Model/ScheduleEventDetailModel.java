/*
 * Holds one session's name, venue, description, a collection flag and the SpeakerDetailModel
 * entries attached to it. The speakers list is stored and returned by reference, so changes made
 * to it after setSpeakers are seen by every later reader.
 */
package pico.com.pico.exhibition.connect.Model;

import java.util.ArrayList;

/**
 * A session in full (schedule/detail).
 */
public class ScheduleEventDetailModel {
    private String eventname;
    private String venue;
    private boolean collection;
    private String description;
    /**
     * Null until setSpeakers is called; the getter returns it as is, so callers must be ready for
     * null.
     */
    private ArrayList<SpeakerDetailModel> speakers;

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<SpeakerDetailModel> getSpeakers() {
        return speakers;
    }

    public void setSpeakers(ArrayList<SpeakerDetailModel> speakers) {
        this.speakers = speakers;
    }
}
