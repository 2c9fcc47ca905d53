/*
 * Builds one page per ScheduleModel. Each page is a new vertical RecyclerView backed by an
 * AgendaDayListAdapter, which is given the fragment and that day's getTimeaps() list. The page
 * count comes from days while the titles come from titles by the same index, so titles needs at
 * least as many entries as days.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.fragment.BaseFragment;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.ScheduleModel;

/**
 * The agenda's pages, one a day, titled by its date: each lists the day's sessions by time block.
 */
public class AgendaMeetingPagerAdapter extends PagerAdapter {

    private BaseFragmentActivity activity;
    private BaseFragment fragment;
    private ArrayList<String> titles;
    private ArrayList<ScheduleModel> days;

    public AgendaMeetingPagerAdapter(BaseFragmentActivity activity, BaseFragment fragment, ArrayList<String> titles, ArrayList<ScheduleModel> days) {
        this.activity = activity;
        this.fragment = fragment;
        this.titles = titles;
        this.days = days;
    }

    @Override
    public int getCount() {
        // A null days list shows no pages.
        return days == null ? 0 : days.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a match is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView page = new RecyclerView(activity);
        page.setLayoutManager(new LinearLayoutManager(activity));
        page.setAdapter(new AgendaDayListAdapter(fragment, days.get(position).getTimeaps()));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused: a page scrolled away is removed and built again when it returns.
        container.removeView((View) object);
    }
}
