/*
 * Single-method callback that receives a View together with a MotionEvent.
 */
package pico.com.pico.exhibition.connect.Interface;

import android.view.MotionEvent;
import android.view.View;

public interface OnTouchOutsideViewListener {
    void onTouchOutside(View view, MotionEvent event);
}
