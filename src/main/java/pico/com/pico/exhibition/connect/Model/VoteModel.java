/*
 * Pairs a page title with the page URI to open, both plain strings read and written through
 * getters and setters.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * A vote or survey page (vote/list, sq/list).
 */
public class VoteModel {
    private String title;
    private String pageuri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageuri() {
        return pageuri;
    }

    public void setPageuri(String pageuri) {
        this.pageuri = pageuri;
    }
}
