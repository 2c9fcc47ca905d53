/*
 * Notice list screen built on a RecyclerView. initView finds the list, then setData attaches a
 * vertical LinearLayoutManager and a new NoticeAdapter before calling loadData.
 */
package pico.com.pico.exhibition.connect.Activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvetix.activity.BaseFragmentActivity;

import pico.com.pico.exhibition.connect.Adapter.NoticeAdapter;
import pico.com.pico.exhibition.connect.R;

/**
 * 通知列表
 */

public class NoticeListActivity extends BaseFragmentActivity {


    private RecyclerView show;

    private NoticeAdapter adapter;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void initView() {
        show = (RecyclerView)findViewById(R.id.show_content);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void setData() {
        // The layout manager and adapter are attached before loadData so the list has something to
        // render into.
        show.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeAdapter();
        show.setAdapter(adapter);

        loadData();
    }

    private void loadData(){

    }
}
