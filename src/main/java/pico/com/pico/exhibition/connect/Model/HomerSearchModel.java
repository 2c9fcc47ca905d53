/*
 * Groups hits of one kind under a title. total is stored separately from childrendata, so it need
 * not equal the list's size, and showAll is tracked apart from both.
 */
package pico.com.pico.exhibition.connect.Model;

import java.util.ArrayList;

/**
 * A group of search, recommendation or collection hits of one kind.
 */
public class HomerSearchModel {
    private String title;
    private int infotype;
    private int total;
    /**
     * Null until set, so callers check it before reading its size.
     */
    private ArrayList<HomerSearchChildrenModel> childrendata;
    private boolean showAll; // set by the app

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getInfotype() {
        return infotype;
    }

    public void setInfotype(int infotype) {
        this.infotype = infotype;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<HomerSearchChildrenModel> getChildrendata() {
        return childrendata;
    }

    public void setChildrendata(ArrayList<HomerSearchChildrenModel> childrendata) {
        this.childrendata = childrendata;
    }

    public boolean isShowAll() {
        // False for every new group until the app sets it.
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }
}
