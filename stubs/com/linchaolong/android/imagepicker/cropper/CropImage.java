/*
 * Replacement for the linchaolong image picker's cropper (not served by any registry): the crop
 * settings the app gives, turned into the extras of the system crop intent. Only the members the
 * app calls.
 */
package com.linchaolong.android.imagepicker.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public final class CropImage {

    private CropImage() {
    }

    public static final class ActivityBuilder {
        private int aspectX;
        private int aspectY;
        private int outputX;
        private int outputY;

        /** The system crop has no multi-touch switch. */
        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            return this;
        }

        /** The system crop draws no guidelines. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** The system crop's shape is a rectangle. */
        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            outputX = width;
            outputY = height;
            return this;
        }

        /**
         * Values of zero or less are kept and only leave the crop's aspect free, where the
         * library's builder rejects them when the crop starts.
         */
        public ActivityBuilder setAspectRatio(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        /** The system crop of source, written as JPEG to output. */
        public Intent cropIntent(Uri source, Uri output) {
            Intent intent = new Intent("com.android.camera.action.CROP")
                    .setDataAndType(source, "image/*")
                    .putExtra("crop", "true")
                    .putExtra("scale", true)
                    .putExtra("return-data", false)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (aspectX > 0 && aspectY > 0) {
                intent.putExtra("aspectX", aspectX).putExtra("aspectY", aspectY);
            }
            if (outputX > 0 && outputY > 0) {
                intent.putExtra("outputX", outputX).putExtra("outputY", outputY);
            }
            return intent;
        }
    }
}
