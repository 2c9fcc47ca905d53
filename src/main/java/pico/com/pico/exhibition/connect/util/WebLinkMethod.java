/*
 * Replaces a TextView's default link handling: on a finger lift it finds the character under the
 * touch, and if a URLSpan covers it, starts WebViewActivity with the link in the URL extra. Every
 * other touch goes to LinkMovementMethod as usual.
 */
package pico.com.pico.exhibition.connect.util;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import pico.com.pico.exhibition.connect.Activity.WebViewActivity;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;

/**
 * Opens the links of a text (the terms and privacy notice) in the app's own web page screen; a
 * link without a host is a path on the API server.
 */
public class WebLinkMethod extends LinkMovementMethod {

    private Context context;

    private WebLinkMethod(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on each call, since each one holds the context it uses to start the
     * activity.
     */
    public static MovementMethod getInstance(Context context) {
        return new WebLinkMethod(context);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Layout layout = widget.getLayout();
            // Touch coordinates are in view space, so padding is subtracted and scroll added to
            // reach layout coordinates.
            int line = layout.getLineForVertical((int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY());
            int offset = layout.getOffsetForHorizontal(line, event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX());
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length > 0) {
                String url = links[0].getURL();
                Intent intent = new Intent(context, WebViewActivity.class);
                // A link with a scheme passes as is; a path such as /terms is appended to the base
                // URL, so the two must agree on the joining slash.
                intent.putExtra("URL", url.contains("://") ? url : PICOUrlAddressManager.getInstance().getBaseUrl() + url);
                context.startActivity(intent);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
