/*
 * Stand-in for lib_zxing's CaptureFragment (com.uuzuche.lib_zxing, not served by any registry). There
 * is no camera here: the fragment shows the custom layout with its preview area and viewfinder, and
 * what is held in front of the "camera" (showToCamera: a picture, or a text printed as a QR code) is
 * decoded by com.google.zxing:core and handed to the AnalyzeCallback, as the camera's decoder would.
 * As in the library, one capture decodes one code.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.R;
import com.uuzuche.lib_zxing.view.ViewfinderView;

public class CaptureFragment extends Fragment {

    private static Bitmap inView;
    private static CaptureFragment scanning;

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private boolean decoded;

    /** Holds a picture in front of the camera: the capture on screen (or the next one shown) reads it. */
    public static void showToCamera(Bitmap picture) {
        inView = picture;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (scanning != null) {
                scanning.scan();
            }
        });
    }

    /** Holds up the text printed as a QR code, as on a badge or a screen. */
    public static void showToCamera(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            int[] pixels = new int[240 * 240];
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    pixels[y * 240 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            showToCamera(Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If no argument Bundle was set, this stub fails here, where lib_zxing's CaptureFragment
        // falls back to inflating its own capture layout.
        View view = inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
        SurfaceView preview = view.findViewById(R.id.preview_view);
        ViewfinderView viewfinder = view.findViewById(R.id.viewfinder_view);
        preview.setBackgroundColor(Color.BLACK);
        viewfinder.bringToFront();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        scanning = this;
        scan();
    }

    @Override
    public void onPause() {
        if (scanning == this) {
            scanning = null;
        }
        super.onPause();
    }

    private void scan() {
        if (decoded || inView == null || analyzeCallback == null) {
            return;
        }
        Bitmap picture = inView;
        inView = null;
        decoded = true;
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            String text = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
            analyzeCallback.onAnalyzeSuccess(picture, text);
        } catch (NotFoundException e) {
            // A picture with no code ends this capture with onAnalyzeFailed; lib_zxing's camera
            // decoder instead keeps reading frames until it finds a code.
            analyzeCallback.onAnalyzeFailed();
        }
    }
}
