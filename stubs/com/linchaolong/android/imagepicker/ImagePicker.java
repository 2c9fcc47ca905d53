/*
 * Replacement for the linchaolong image picker (com.linchaolong.android:imagepicker, not served by
 * any registry), on the system's own intents: the chooser of ACTION_GET_CONTENT picks an image and
 * the system crop activity (com.android.camera.action.CROP) crops it into a file of the app's
 * cache, handed out through the support FileProvider. Only the members the app calls.
 */
package com.linchaolong.android.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.linchaolong.android.imagepicker.cropper.CropImage;

import java.io.File;

public class ImagePicker {

    public static final int PICK_IMAGE_REQUEST_CODE = 0x1201;
    public static final int CROP_IMAGE_REQUEST_CODE = 0x1202;

    public interface Callback {
        void onPickImage(Uri imageUri);

        void onCropImage(Uri imageUri);

        void cropConfig(CropImage.ActivityBuilder builder);

        void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults);
    }

    private String title;
    private boolean cropImage;
    private Callback callback;
    private File cropFile;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        activity.startActivityForResult(chooser(), PICK_IMAGE_REQUEST_CODE);
    }

    public void startChooser(Fragment fragment, Callback callback) {
        this.callback = callback;
        fragment.startActivityForResult(chooser(), PICK_IMAGE_REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Intent crop = handle(activity, requestCode, resultCode, data);
        if (crop != null) {
            activity.startActivityForResult(crop, CROP_IMAGE_REQUEST_CODE);
        }
    }

    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        Intent crop = handle(fragment.getContext(), requestCode, resultCode, data);
        if (crop != null) {
            fragment.startActivityForResult(crop, CROP_IMAGE_REQUEST_CODE);
        }
    }

    private Intent chooser() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        return Intent.createChooser(pick, title);
    }

    /** Hands a result to the callback; returns the crop intent to start next, if any. */
    private Intent handle(Context context, int requestCode, int resultCode, Intent data) {
        // This picker never asks for a permission, so onPermissionDenied is never called. The
        // library's picker does request camera and storage access and reports a refusal there. A
        // canceled result, or any other request code, ends here with nothing handed over.
        if (callback == null || resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == PICK_IMAGE_REQUEST_CODE && data != null && data.getData() != null) {
            callback.onPickImage(data.getData());
            if (!cropImage) {
                return null;
            }
            CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder();
            callback.cropConfig(builder);
            File dir = new File(context.getCacheDir(), "imagepicker");
            dir.mkdirs();
            cropFile = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".imagepicker", cropFile);
            return builder.cropIntent(data.getData(), output);
        }
        if (requestCode == CROP_IMAGE_REQUEST_CODE && cropFile != null) {
            callback.onCropImage(Uri.fromFile(cropFile));
        }
        return null;
    }
}
