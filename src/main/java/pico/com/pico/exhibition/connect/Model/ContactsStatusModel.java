/*
 * Pairs an int contact state with its display name. ContactsModel keeps its status as a string, so
 * comparing the two needs a conversion.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * A contact state (contacts/statuslist).
 */
public class ContactsStatusModel {
    private int status;
    private String statusname;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }
}
