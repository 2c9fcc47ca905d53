/*
 * One tag with an int id used for filtering and a display name; an unset id is 0, and an unset
 * name is null.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * A tag that filters the contact list (contacts/taglist).
 */
public class ContactsLabelModel {
    private int tagid;
    private String tagname;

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
}
