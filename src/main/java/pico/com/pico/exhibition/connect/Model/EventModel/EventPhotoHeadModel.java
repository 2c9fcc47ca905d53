/*
 * Immutable event carrying one Android Uri, set in the constructor and returned unchanged by
 * getImageUri.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

import android.net.Uri;

public class EventPhotoHeadModel {

    public EventPhotoHeadModel(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    private Uri imageUri;
}
