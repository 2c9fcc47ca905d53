/*
 * Holds the map page URL returned by the server; it is null until set.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * The exhibition map page (map/get).
 */
public class MapUrlModel {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
