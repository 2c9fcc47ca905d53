/*
 * Event pairing a filter string with a list of ExhibitionFilterModel items. Both references are
 * stored exactly as passed and returned unchanged by the getters, so either is null if the sender
 * passed null, and edits to the list are shared with the sender.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.ExhibitionFilterModel;

public class EventFilterModel {
    private String filter;
    private ArrayList<ExhibitionFilterModel> completeData;

    public EventFilterModel(String filter, ArrayList<ExhibitionFilterModel> completeData) {
        this.filter = filter;
        this.completeData = completeData;
    }

    public String getFilter() {
        return filter;
    }

    public ArrayList<ExhibitionFilterModel> getCompleteData() {
        return completeData;
    }
}
