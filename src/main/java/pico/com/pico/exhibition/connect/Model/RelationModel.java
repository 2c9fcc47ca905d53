/*
 * Pairs a numeric relation id with its display name and a selected flag. Plain accessors read and
 * write all three fields; selected starts false on a new instance, as Java booleans do, until
 * setSelected changes it.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * A business relation a contact can be filed under (contacts/relationlist).
 */
public class RelationModel {
    private int relationid;
    private String relationname;
    private boolean selected;

    public int getRelationid() {
        return relationid;
    }

    public void setRelationid(int relationid) {
        this.relationid = relationid;
    }

    public String getRelationname() {
        return relationname;
    }

    public void setRelationname(String relationname) {
        this.relationname = relationname;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
