/*
 * Shows a list of agenda meeting results passed in by the caller through addData, with no loading
 * of its own. setData sets a 10dp top margin on the list, attaches a LinearLayoutManager and
 * creates a SearchAgendaAdapter that holds this fragment.
 */
package pico.com.pico.exhibition.connect.Fragment.Day;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.CommonUtil;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Adapter.SearchAgendaAdapter;
import pico.com.pico.exhibition.connect.Model.ScheduleEventModel;
import pico.com.pico.exhibition.connect.R;

public class SearchAgendaMeetingFragment extends BaseFragment {

    private RecyclerView show;

    private SearchAgendaAdapter adapter;

    @Override
    protected int initLayoutId() {
        return R.layout.only_recycle;
    }

    @Override
    protected void initView(View mainView) {
        show = (RecyclerView) mainView.findViewById(R.id.only_recycler);
    }

    @Override
    protected void initEvent(View mainView) {

    }

    @Override
    protected void setData() {
        // The cast requires the RecyclerView's parent in only_recycle to be a FrameLayout; any
        // other parent would throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) show.getLayoutParams();
        // dip2px converts 10dp to pixels for the current screen density.
        layoutParams.setMargins(0, CommonUtil.dip2px(getContext(), 10.0F), 0,0);
        show.setLayoutParams(layoutParams);
        show.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchAgendaAdapter(this);
        show.setAdapter(adapter);
    }

    /**
     * The adapter is created in setData, so calling this before setData has run throws
     * NullPointerException.
     */
    public void addData(ArrayList<ScheduleEventModel> meeting) {
        adapter.addData(meeting);
    }
}
