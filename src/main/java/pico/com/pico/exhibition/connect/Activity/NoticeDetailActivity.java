/*
 * Notice detail screen that only inflates activity_notice_detail. Its view setup, event wiring and
 * data hooks do nothing, so it shows the layout unchanged.
 */
package pico.com.pico.exhibition.connect.Activity;

import com.melvetix.activity.BaseFragmentActivity;

import pico.com.pico.exhibition.connect.R;

public class NoticeDetailActivity extends BaseFragmentActivity{
    @Override
    protected int initLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void setData() {

    }
}
