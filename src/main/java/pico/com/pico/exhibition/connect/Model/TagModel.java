/*
 * Describes one tag by numeric id and name plus two boolean flags, tagtype and selected, each with
 * a plain accessor. Both flags start false on a new instance and change only through their
 * setters, so a freshly built tag counts as neither own nor selected.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * A tag on a contact (tags/list); tagtype is true for the user's own tags.
 */
public class TagModel {
    private int tagid;
    private String tagname;
    private boolean tagtype;
    private boolean selected; // set on this contact

    public int getTagid() {
        return tagid;
    }

    public void setTagid(int tagid) {
        this.tagid = tagid;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public boolean isTagtype() {
        return tagtype;
    }

    public void setTagtype(boolean tagtype) {
        this.tagtype = tagtype;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
