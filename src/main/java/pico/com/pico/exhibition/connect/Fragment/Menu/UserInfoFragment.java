/*
 * Shows the user's profile, lets the user replace the head photo, and sends profile edits to the
 * server. newInit registers the fragment on the EventBus at creation, and onDestroy unregisters
 * it. While it is registered, each EventChangeUserInfoModel becomes an update request; success
 * closes the screen and posts EventChangeUserInfoSuccessModel. A photo change has two stages: the
 * cropped file is shown and saved locally at once, then its Base64 form is uploaded, and on
 * success the server's photo value is stored. Profile data is fetched in setData and handed to
 * UserInfoAdapter.
 */
package pico.com.pico.exhibition.connect.Fragment.Menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.AppUtil;
import com.melvetix.util.Image2Base64;
import com.melvetix.util.ToastUtil;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.UserInfoAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventChangeUserInfoModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventChangeUserInfoSuccessModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPhotoHeadModel;
import pico.com.pico.exhibition.connect.Model.PhotoModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.PhotoParser;
import pico.com.pico.exhibition.connect.net.parser.UserParser;

/**
 * 个人资料
 */

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView showC;
    private UserInfoAdapter adapter;
    /**
     * Kept in a field so onActivityResult can hand chooser and crop results back to the picker. It
     * stays null until the head photo is first tapped.
     */
    private ImagePicker imagePicker;

    /**
     * Registration happens here, before the fragment is shown, so eventChangeInfo receives events
     * for as long as the fragment lives.
     */
    public static UserInfoFragment newInit(Context activity) {
        UserInfoFragment fragment = new UserInfoFragment();
        EventBus.getDefault().register(fragment);
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        showC = (RecyclerView) view.findViewById(R.id.show_content);
        ((TextView) view.findViewById(R.id.title_name_str)).setText(getString(R.string.mine_center));
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        // initEvent and setData each create the adapter only while it is still null. Whichever
        // runs first makes it, and both then use the same instance.
        if (adapter == null) {
            adapter = new UserInfoAdapter(mainGroup);
        }
        // changeHead receives two views from the adapter. Both get the new image, and only photo
        // is rounded to a circle.
        adapter.setListener(new UserInfoAdapter.onChangeHeadPhotoListener() {
            @Override
            public void changeHead(SimpleDraweeView photo, SimpleDraweeView me_bg) {
                // A new picker is made on every tap and replaces the old one in the field, so
                // results go to the picker of the latest chooser.
                imagePicker = new ImagePicker();
                imagePicker.setTitle(getString(R.string.head_portrait));
                imagePicker.setCropImage(true);
                imagePicker.startChooser(UserInfoFragment.this, new ImagePicker.Callback() {
                    // The uncropped pick is not used; cropping is on, and the image is handled in
                    // onCropImage.
                    @Override
                    public void onPickImage(Uri imageUri) {
                    }

                    @Override
                    public void onCropImage(Uri imageUri) {
                        // The cropped image is compressed into a file. That one file is shown in
                        // both views, saved as a file URI under customer_u_profile_photo, and
                        // encoded to Base64 for the upload.
                        File file = Image2Base64.bitmapCompress(mainGroup, imageUri);
                        me_bg.setImageURI(Uri.fromFile(file));
                        photo.setImageURI(Uri.fromFile(file));
                        photo.getHierarchy().setRoundingParams(RoundingParams.asCircle());
                        AppUtil.saveParam("customer_u_profile_photo", Uri.fromFile(file).toString());
                        // The server photo value is cleared while the local file is in use;
                        // uploadImage writes the server's value back once the upload succeeds.
                        AppUtil.saveParam("customer_u_photo", "");
                        // Listeners hear of the photo change twice: here after the local save, and
                        // again after a successful upload.
                        EventBus.getDefault().post(new EventPhotoHeadModel(null));
                        uploadImage(Image2Base64.imageToBase64(file.getPath()));
                        // The adapter redraws at once, without waiting for the upload reply.
                        adapter.refresh();
                    }

                    @Override
                    public void cropConfig(CropImage.ActivityBuilder builder) {
                        // Crops to a 1:1 rectangle at a requested 960 by 960 pixels, with
                        // guidelines and multi-touch off.
                        builder
                                .setMultiTouchEnabled(false)
                                .setGuidelines(CropImageView.Guidelines.OFF)
                                .setCropShape(CropImageView.CropShape.RECTANGLE)
                                .setRequestedSize(960, 960)
                                .setAspectRatio(1, 1);
                    }

                    // A refused permission leaves the views and the stored photo values as they
                    // were.
                    @Override
                    public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                    }
                });
            }
        });
    }

    @Override
    protected void setData() {
        if (adapter == null) {
            adapter = new UserInfoAdapter(mainGroup);
        }
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        showC.setLayoutManager(manager);
        // Tells RecyclerView that changes in the adapter's contents do not change the list's own
        // size.
        showC.setHasFixedSize(true);
        showC.setAdapter(adapter);
        showC.setFocusable(false);
        // The request is queued only after the adapter is attached, so addData in the reply has an
        // adapter to fill.
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the chooser and crop activities started in changeHead are routed back
        // through imagePicker, which exists once the head photo has been tapped.
        if (imagePicker != null) {
            imagePicker.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in newInit.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the profile and hands the parsed ContactsModel to the adapter. A failure only shows
     * a toast and leaves the adapter as it was.
     */
    private void loadData() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().profile();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = UserParser.getUserInfoParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    ContactsModel model = (ContactsModel) baseModel.getResult();
                    adapter.addData(model);
                } else {
                    if (isAdded()) {
                        ToastUtil.showToast(mainGroup, baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (isAdded()) {
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(getActivity());
            }
        };
        // Same timing as the other requests here: a 30 s first timeout and one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Sends the edited model as the POST body built by upDataUserInfo. On success it closes this
     * screen the same way the back button does. It then posts EventChangeUserInfoSuccessModel with
     * the model that was sent, not one parsed from the reply.
     */
    private void updateUserInfo(final ContactsModel model) {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().updateUserInfo();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                // The generic BaseParser is enough here, since only the reply's code and message
                // are read.
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    if (isAdded()) {
                        ToastUtil.showToast(getContext(), getString(R.string.success));
                    }
                    AppFragmentManager.getAppManager().popBackStackFragment(UserInfoFragment.class);
                    EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                    EventBus.getDefault().post(new EventChangeUserInfoSuccessModel(model));
                } else {
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.upDataUserInfo(getActivity(), model);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Despite its name, path holds the Base64 text made by imageToBase64, not a file path, and it
     * is sent through getuploadphotoParams. The PhotoModel in a successful reply supplies the
     * server photo value stored under customer_u_photo.
     */
    public void uploadImage(final String path) {
        final String urlData = PICOUrlAddressManager.getInstance().uploadphoto();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = PhotoParser.getPhotoData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    PhotoModel model = (PhotoModel) baseModel.getResult();
                    AppUtil.saveParam("customer_u_photo", model.getPhoto());
                    // Posted again so listeners pick up the server photo value saved just above.
                    EventBus.getDefault().post(new EventPhotoHeadModel(null));
                } else {
                    ToastUtil.showToast(mainGroup, baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (isAdded()) {
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getuploadphotoParams(mainGroup, path);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                // Leaves the screen the same way a successful update does: the fragment is popped
                // and the back event is posted.
                AppFragmentManager.getAppManager().popBackStackFragment(UserInfoFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
        }
    }

    /**
     * Called by EventBus for each EventChangeUserInfoModel while the fragment is registered; the
     * model it carries is sent as the profile update.
     */
    @Subscribe
    public void eventChangeInfo(EventChangeUserInfoModel model) {
        updateUserInfo(model.getModel());
    }
}
