/*
 * Describes one tile by a background id, an icon id and a title, all set by the code that builds
 * the tile list. The ints start at 0 and the title starts at null.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * A tile of the home screen, built locally.
 */
public class HomeFunctionModel {
    private int bgColorId;
    private int iconId;
    private String title;

    public int getBgColorId() {
        return bgColorId;
    }

    public void setBgColorId(int bgColorId) {
        this.bgColorId = bgColorId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
