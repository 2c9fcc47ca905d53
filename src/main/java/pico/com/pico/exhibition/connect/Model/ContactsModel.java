/*
 * A mutable bean for one contact, filled by several sources, so any field can be null when its
 * source did not set it. The three lists nest relation, intention and material models.
 * Numeric-looking values such as stars and status are strings, while relationid is an int. The two
 * local-only fields travel in the same object as the server data.
 */
package pico.com.pico.exhibition.connect.Model;

import java.util.ArrayList;

/**
 * A contact: a row of the contact list, its detail, or the user's own card (user/profile).
 * deviceId and mac are kept only in the local history table.
 */
public class ContactsModel {
    /**
     * A string id, so compare it with equals rather than ==.
     */
    private String attendeeid;
    /**
     * fullname is set on its own beside firstname and lastname, and nothing here keeps the three
     * in step.
     */
    private String fullname;
    private String firstname;
    private String lastname;
    private String company;
    private String position;
    private String mobileno;
    private String email;
    private String address;
    private String website;
    private String postcode;
    private String photo;
    private String status; // null for a contact not yet sent to the server
    /**
     * Display text paired with status; setting one field does not update the other.
     */
    private String statusname;
    private String stars; // "0" to "5"
    private String notecontent;
    /**
     * An int, so an unset value is 0, unlike the string fields, which are null.
     */
    private int relationid;
    private String relationname;
    /**
     * The three lists are null until set, and both getters and setters pass them by reference. A
     * caller that changes a returned list changes this contact's list.
     */
    private ArrayList<RelationModel> relations;
    private ArrayList<IntentionModel> intentionalitys;
    private ArrayList<MaterialModel> materials;
    private String contacttype; // "1": a friend request was sent
    private String typename;
    /**
     * False until set, like sendingstate.
     */
    private boolean maxlimit;
    private boolean sendingstate; // true: the chat opens, false: the first-message screen
    private String deviceId;
    private String mac;

    public String getAttendeeid() {
        return attendeeid;
    }

    public void setAttendeeid(String attendeeid) {
        this.attendeeid = attendeeid;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }

    /**
     * Returned as stored: a string such as "3", or null when never set, so callers parse it before
     * any arithmetic.
     */
    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getNotecontent() {
        return notecontent;
    }

    public void setNotecontent(String notecontent) {
        this.notecontent = notecontent;
    }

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

    /**
     * Returns the held list itself, or null when none was set, so loops must check first.
     */
    public ArrayList<RelationModel> getRelations() {
        return relations;
    }

    public void setRelations(ArrayList<RelationModel> relations) {
        this.relations = relations;
    }

    public ArrayList<IntentionModel> getIntentionalitys() {
        return intentionalitys;
    }

    public void setIntentionalitys(ArrayList<IntentionModel> intentionalitys) {
        this.intentionalitys = intentionalitys;
    }

    public ArrayList<MaterialModel> getMaterials() {
        return materials;
    }

    public void setMaterials(ArrayList<MaterialModel> materials) {
        this.materials = materials;
    }

    public String getContacttype() {
        return contacttype;
    }

    public void setContacttype(String contacttype) {
        this.contacttype = contacttype;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public boolean isMaxlimit() {
        return maxlimit;
    }

    public void setMaxlimit(boolean maxlimit) {
        this.maxlimit = maxlimit;
    }

    public boolean isSendingstate() {
        return sendingstate;
    }

    public void setSendingstate(boolean sendingstate) {
        this.sendingstate = sendingstate;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
