/*
 * Screen that only sets activity_send_message as its layout; its view, event and data steps are
 * left empty.
 */
package pico.com.pico.exhibition.connect.Activity;

import com.melvetix.activity.BaseFragmentActivity;

import pico.com.pico.exhibition.connect.R;

public class SendMessageActivity extends BaseFragmentActivity {
    @Override
    protected int initLayoutId() {
        return R.layout.activity_send_message;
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
