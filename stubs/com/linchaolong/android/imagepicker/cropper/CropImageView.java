/*
 * Replacement for the linchaolong image picker's cropper (not served by any registry): the
 * settings' values the app passes to CropImage.ActivityBuilder. The system crop shows the view,
 * so there is none here.
 */
package com.linchaolong.android.imagepicker.cropper;

/**
 * Here it is not a View and cannot be constructed; the cropper library's CropImageView is the crop
 * view itself, and its enums hold further values.
 */
public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        OFF
    }

    public enum CropShape {
        RECTANGLE
    }
}
