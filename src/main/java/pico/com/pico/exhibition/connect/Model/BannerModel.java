/*
 * Holds one banner as received, with an image, a type code and a link whose use depends on that
 * code.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * A banner of the home screen (indexpage/scrollingbanner).
 */
public class BannerModel {
    private String banner; // image URL
    private int bannertype; // 1: linkuri opens in the web view
    private String linkuri;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getBannertype() {
        return bannertype;
    }

    public void setBannertype(int bannertype) {
        this.bannertype = bannertype;
    }

    public String getLinkuri() {
        return linkuri;
    }

    public void setLinkuri(String linkuri) {
        this.linkuri = linkuri;
    }
}
