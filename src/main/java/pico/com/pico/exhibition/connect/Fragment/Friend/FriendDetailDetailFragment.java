/*
 * Shows a friend's contact details and opens their website in the app's web view. addData copies
 * five ContactsModel fields into text views. A tap on the website text posts an
 * EventOpenFragmentModel carrying a WebViewFragment for that address.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import android.view.View;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Fragment.WebViewFragment;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.R;

public class FriendDetailDetailFragment extends BaseFragment implements View.OnClickListener {

    private TextView contactPhone;
    private TextView email;
    private TextView address;
    private TextView webSite;
    private TextView postalCode;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_friend_detail_detail_item;
    }

    @Override
    protected void initView(View view) {
        contactPhone = (TextView) view.findViewById(R.id.contact_phone);
        email = (TextView) view.findViewById(R.id.email);
        address = (TextView) view.findViewById(R.id.company_address);
        webSite = (TextView) view.findViewById(R.id.web_site);
        postalCode = (TextView) view.findViewById(R.id.postal_code);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.web_site).setOnClickListener(this);
    }

    @Override
    protected void setData() {
    }

    /**
     * Must run after initView, since it writes into the views found there.
     */
    public void addData(ContactsModel info) {
        contactPhone.setText(info.getMobileno());
        email.setText(info.getEmail());
        address.setText(info.getAddress());
        webSite.setText(info.getWebsite());
        postalCode.setText(info.getPostcode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_site:
                String url = webSite.getText().toString();
                if (!url.startsWith("http"))
                    url = "http://" + url;
                // The web view is opened with CHILD_OTHER_GRADE as its second argument.
                EventBus.getDefault().post(new EventOpenFragmentModel(WebViewFragment.newInit(url, MainActivity.CHILD_OTHER_GRADE)));
                break;
        }
    }
}
