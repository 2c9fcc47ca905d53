/*
 * Holds a single poster image URL as a string, read and written through a plain getter and setter
 * pair.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * A first-run poster of the welcome screen (ad/list).
 */
public class PosterModel {
    private String poster; // image URL

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
