/*
 * Carries one business card as a mutable bean. Each field is a String that stays null until its
 * setter runs, and no setter checks or changes what it is given. custom1 and custom2 carry ids as
 * text, so any numeric use must parse them first.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * A business card read from the e-paper card over BLE (custom1: the attendee id, custom2: a material id).
 */
public class CardModel {
    /**
     * The fields from name to url are free text copied in as given, with no format checks.
     */
    private String name;
    private String phone;
    private String email;
    private String address;
    private String company;
    private String job;
    private String url;
    /**
     * Stored as given; nothing here normalizes its case or separators.
     */
    private String mac;
    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }
}
