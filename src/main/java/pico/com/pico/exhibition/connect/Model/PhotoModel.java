/*
 * Holds the one photo URL field of the upload reply, with a plain getter and setter.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * The uploaded photo (user/uploadphoto).
 */
public class PhotoModel {
    private String photo; // URL

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
