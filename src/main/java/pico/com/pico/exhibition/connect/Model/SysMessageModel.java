/*
 * Holds one notice row: numeric id, title, content, photo and a read flag, each with a plain
 * accessor. The read flag's getter is named isIsread after the field, and the flag is false on a
 * new instance.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * A row of the system notices (sysmessage/list).
 */
public class SysMessageModel {
    private int id;
    private String title;
    private String content;
    private String photo;
    private boolean isread;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }
}
