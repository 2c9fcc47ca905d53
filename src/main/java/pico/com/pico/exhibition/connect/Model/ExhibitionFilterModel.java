/*
 * One node of a category tree: childrendata nests nodes of the same type to any depth. selected is
 * a flag on this node alone; setting it does not change its children or its parent.
 */
package pico.com.pico.exhibition.connect.Model;

import java.util.ArrayList;

/**
 * A node of the exhibitor category tree (exhibitors/filter).
 */
public class ExhibitionFilterModel {
    private int categoryid;
    /**
     * categoryid and categorycode are set separately, and neither is derived from the other.
     */
    private String categorycode;
    private String categoryname;
    /**
     * A node whose list is null or empty has no children, so recursive walks must handle both
     * cases.
     */
    private ArrayList<ExhibitionFilterModel> childrendata;
    private boolean selected;

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getCategorycode() {
        return categorycode;
    }

    public void setCategorycode(String categorycode) {
        this.categorycode = categorycode;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public ArrayList<ExhibitionFilterModel> getChildrendata() {
        return childrendata;
    }

    public void setChildrendata(ArrayList<ExhibitionFilterModel> childrendata) {
        this.childrendata = childrendata;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
