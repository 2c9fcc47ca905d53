/*
 * Shows a vertical RecyclerView filled by UserInfoAdapter, which receives only this activity and
 * no data from it.
 */
package pico.com.pico.exhibition.connect.Activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvetix.activity.BaseFragmentActivity;

import pico.com.pico.exhibition.connect.Adapter.UserInfoAdapter;
import pico.com.pico.exhibition.connect.R;

public class UserInfoActivity extends BaseFragmentActivity {

    private RecyclerView showC;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void initView() {
        showC = (RecyclerView) findViewById(R.id.show_content);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void setData() {
        showC.setLayoutManager(new LinearLayoutManager(this));
        showC.setAdapter(new UserInfoAdapter(this));
    }

}
