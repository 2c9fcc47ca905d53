/*
 * Prepares photos for upload in two steps. bitmapCompress decodes a content Uri, shrinks it and
 * writes a JPEG named by the current millis into the cache_PICO_C folder. imageToBase64 reads any
 * file back as one unbroken Base64 string.
 */
package com.melvetix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Shrinks a picked photo into the photo cache and encodes files for upload. */
public class Image2Base64 {

    private static final int MAX_SIDE = 960;

    /** The image, scaled to at most 960 px a side and saved as JPEG under {@code <external>/cache_PICO_C}. */
    public static File bitmapCompress(Context context, Uri uri) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/cache_PICO_C");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Only ever downscales: a 3000x2000 image gets scale 0.32 and becomes 960x640, while
            // 800x600 keeps scale 1 and its size.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            // Quality 80 of 100 is applied even when no scaling took place.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException the trace is printed and the same file is still returned.
        return file;
    }

    /** The file's bytes in Base64, without line breaks; empty when it can't be read. */
    public static String imageToBase64(String path) {
        File file = new File(path);
        // The buffer is sized from the file's length; a missing file gives 0 here, then fails to
        // open, and the method returns "".
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends; only the bytes actually read are encoded.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
