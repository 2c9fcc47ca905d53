/*
 * Event pairing a ScheduleCollectionResultModel with an int position. The one-argument constructor
 * leaves position at its initial 0, so receivers cannot tell that case from an explicit position
 * of 0. Both values are fixed after construction.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

import pico.com.pico.exhibition.connect.Model.ScheduleCollectionResultModel;

public class EventCollectionDataUpDataModel {
    private ScheduleCollectionResultModel resultModel;
    private int position=0;

    public EventCollectionDataUpDataModel(ScheduleCollectionResultModel resultModel) {
        this.resultModel = resultModel;
    }

    public EventCollectionDataUpDataModel(ScheduleCollectionResultModel resultModel, int position) {
        this.resultModel = resultModel;
        this.position = position;
    }

    public ScheduleCollectionResultModel getResultModel() {
        return resultModel;
    }

    public int getPosition() {
        return position;
    }
}
