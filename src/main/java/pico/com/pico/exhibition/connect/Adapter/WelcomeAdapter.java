/*
 * Builds one image view per poster for a ViewPager and hands page taps back to the owning
 * WelcomeActivity. Pages are made on demand in instantiateItem, added to the container and
 * returned as their own key. isViewFromObject matches that key by identity, and destroyItem
 * removes the same view.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Activity.WelcomeActivity;
import pico.com.pico.exhibition.connect.Model.PosterModel;

/**
 * The first-run posters, one a page. A tap shows the next poster; on the last one it leaves the
 * welcome screen.
 */
public class WelcomeAdapter extends PagerAdapter {

    private WelcomeActivity activity;
    private ArrayList<PosterModel> data;

    public WelcomeAdapter(WelcomeActivity activity, ArrayList<PosterModel> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SimpleDraweeView poster = new SimpleDraweeView(activity);
        // The poster string is parsed as a URI, and the image view loads it.
        poster.setImageURI(Uri.parse(data.get(position).getPoster()));
        poster.setOnClickListener(v -> {
            // With three posters the last index is 2: a tap on page 2 calls next, and a tap on
            // page 0 or 1 calls nextPage with that position.
            if (position == getCount() - 1) {
                activity.next();
            } else {
                activity.nextPage(position);
            }
        });
        container.addView(poster);
        return poster;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
