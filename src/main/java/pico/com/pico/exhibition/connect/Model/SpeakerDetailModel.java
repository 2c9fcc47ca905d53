/*
 * Holds one speaker: id, name, photo, position, company and companyname, intro text, a collection
 * flag and the sessions the speaker takes part in as ScheduleEventModel items. The same type
 * serves list rows, full detail and the speakers of a session. Fields never set stay at Java
 * defaults: null for the strings and the events list, 0 for speakerid and false for collection.
 */
package pico.com.pico.exhibition.connect.Model;

import java.util.ArrayList;

/**
 * A speaker (speakers/list, speakers/detail, and the speakers of a session).
 */
public class SpeakerDetailModel {
    private int speakerid;
    private String speakername;
    private String photo;
    private String position;
    private String company;
    private String companyname;
    private String intro;
    private boolean collection;
    /**
     * Returned by reference from getEvents, so callers share the stored list and any change they
     * make to it.
     */
    private ArrayList<ScheduleEventModel> events;

    public int getSpeakerid() {
        return speakerid;
    }

    public void setSpeakerid(int speakerid) {
        this.speakerid = speakerid;
    }

    public String getSpeakername() {
        return speakername;
    }

    public void setSpeakername(String speakername) {
        this.speakername = speakername;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public ArrayList<ScheduleEventModel> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<ScheduleEventModel> events) {
        this.events = events;
    }
}
