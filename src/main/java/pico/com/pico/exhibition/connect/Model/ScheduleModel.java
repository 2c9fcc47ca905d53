/*
 * Describes one agenda day: the date and weekday as text, a flag for today, and the list of
 * ScheduleEventTimeapModel time blocks for that day. The selected flag starts false and changes
 * only through setSelected, and currentdate likewise stays false unless its setter runs.
 */
package pico.com.pico.exhibition.connect.Model;

import java.util.ArrayList;

/**
 * An agenda day (schedule/list, schedule/mycollection) with its time blocks.
 */
public class ScheduleModel {
    private String scheduledate;
    private String scheduleweek;
    private boolean currentdate; // today
    /**
     * Null until setTimeaps; returned by reference, so every caller shares the same list.
     */
    private ArrayList<ScheduleEventTimeapModel> timeaps;
    private boolean selected; // set by the app

    public String getScheduledate() {
        return scheduledate;
    }

    public void setScheduledate(String scheduledate) {
        this.scheduledate = scheduledate;
    }

    public String getScheduleweek() {
        return scheduleweek;
    }

    public void setScheduleweek(String scheduleweek) {
        this.scheduleweek = scheduleweek;
    }

    public boolean isCurrentdate() {
        return currentdate;
    }

    public void setCurrentdate(boolean currentdate) {
        this.currentdate = currentdate;
    }

    public ArrayList<ScheduleEventTimeapModel> getTimeaps() {
        return timeaps;
    }

    public void setTimeaps(ArrayList<ScheduleEventTimeapModel> timeaps) {
        this.timeaps = timeaps;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
