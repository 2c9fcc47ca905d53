/*
 * One flat bean serves every kind of hit, and infotype is the value a reader branches on to know
 * which fields apply. All strings are null and the ints are 0 until set, and no setter validates
 * its input.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * One hit of a search or recommendation group; infotype 0 exhibitor, 1 schedule, 2 speaker, 3 product.
 */
public class HomerSearchChildrenModel {
    private int id;
    /**
     * A plain int, so values outside the four listed kinds are stored as given.
     */
    private int infotype;
    private String title;
    private String intro;
    private String icon;
    private String venue;
    /**
     * showtime is kept as text exactly as received, so any date handling must parse it.
     */
    private String showtime;
    private String companyname;
    private String position;
    /**
     * setCollection only assigns the field, so changing it here does not reach the server on its
     * own.
     */
    private boolean collection;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInfotype() {
        return infotype;
    }

    public void setInfotype(int infotype) {
        this.infotype = infotype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }
}
