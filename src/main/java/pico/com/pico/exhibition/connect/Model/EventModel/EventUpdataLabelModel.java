/*
 * Event wrapping a list of TagModel items; getSelfLabel returns the same list that was passed in,
 * so edits on either side are shared.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.TagModel;

public class EventUpdataLabelModel {
    public EventUpdataLabelModel(ArrayList<TagModel> selfLabel) {
        this.selfLabel = selfLabel;
    }

    private ArrayList<TagModel> selfLabel;

    public ArrayList<TagModel> getSelfLabel() {
        return selfLabel;
    }


}
