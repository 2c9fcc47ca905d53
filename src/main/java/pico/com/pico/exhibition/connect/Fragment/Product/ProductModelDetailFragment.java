/*
 * Loads one product by id and shows its name, description, banner image and favourite state, and
 * lets the user toggle the favourite. newInit stores the product id and the level to report on
 * close. setData calls loadData, whose response fills the views through initData and keeps the
 * model in productsModel. Tapping the favourite icon sends productscollect for that model. On
 * success the local flag is flipped, the icon is redrawn and an EventProductModel is posted so
 * registered product lists reload.
 */
package pico.com.pico.exhibition.connect.Fragment.Product;

import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventProductModel;
import pico.com.pico.exhibition.connect.Model.ProductsModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.ProductsParser;

/**
 * 产品信息详情
 */

public class ProductModelDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Server id of the product to show; it is set only through newInit.
     */
    private int productId;
    /**
     * Level value posted in EventFragmentBackModel when the user goes back, chosen by whoever
     * opened this fragment.
     */
    private int closeType;

    private TextView address;
    private TextView body;
    private ImageView bodyImg;
    private TextView name;
    private ImageView collection;
    /**
     * Null until the detail request succeeds; the favourite toggle depends on it.
     */
    private ProductsModel productsModel;

    /**
     * Use this instead of the constructor, since productId and closeType otherwise stay at 0.
     */
    public static ProductModelDetailFragment newInit(int productId, int closeType) {
        ProductModelDetailFragment fragment = new ProductModelDetailFragment();
        fragment.productId = productId;
        fragment.closeType = closeType;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_product_detail;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        name = (TextView) view.findViewById(R.id.name);
        bodyImg = (ImageView) view.findViewById(R.id.body_image);
        address = (TextView) view.findViewById(R.id.address);
        body = (TextView) view.findViewById(R.id.body);
        collection = (ImageView) view.findViewById(R.id.collection);

        // INVISIBLE keeps the address's space while loading; initData later removes it from the
        // layout with GONE.
        address.setVisibility(View.INVISIBLE);
        // This screen shows no menu.
        view.findViewById(R.id.menu).setVisibility(View.GONE);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        view.findViewById(R.id.collection).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        loadData();
    }

    private void initData(ProductsModel model) {
        name.setText(getString(R.string.title_) + model.getProductname());

        address.setVisibility(View.GONE);

        body.setText(model.getBrief());
        // Sets the icon to match the server's favourite flag.
        reviewCollection(model.isCollection());

        // The banner is laid out only when there is an image and a non-zero width, which also
        // keeps the height division below from dividing by zero.
        if (!model.getProductbanner().isEmpty() && model.getBannerwidth() != 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyImg.getLayoutParams();
            Display display = mainGroup.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            // Leaves a 24dp margin out of the screen width.
            width -= CommonUtil.dip2px(mainGroup, 24.0F);
            params.width = width;
            // Keeps the banner's aspect ratio, and multiplying before dividing keeps integer
            // precision. With a 1080px screen where 24dp is 72px, the width is 1008, and a 750x300
            // banner gives 300*1008/750 = 403 (403.2 truncated).
            params.height = model.getBannerheight() * width / model.getBannerwidth();

            bodyImg.setLayoutParams(params);
            // Glide loads the image after the view's size has been set from the banner's ratio.
            Glide.with(this).load(model.getProductbanner()).into(bodyImg);
        }
    }

    private void reviewCollection(boolean collected) {
        if (collected) {
            collection.setImageResource(R.drawable.ic_s_1);
        } else {
            collection.setImageResource(R.drawable.ic_uns_1);
        }
    }

    private void loadData() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getProductsDetail();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = ProductsParser.getDetailData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    ProductsModel model = (ProductsModel) baseModel.getResult();
                    // Kept so the favourite toggle can read the id and the current flag later.
                    productsModel = model;
                    initData(model);
                } else {
                    // Skipped when the fragment is detached, since the response can arrive after
                    // the user has left.
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(mainGroup, baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read by Volley when the body is built, and sends the productId given to newInit.
                return PICOUrlUtil.getProductDetailParams(getActivity(), productId);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * The request does not carry the new favourite state; the success handler decides the new
     * state by flipping the local flag.
     */
    private void productscollect(int productid) {
        showLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().productscollect();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    // The flag is flipped locally rather than fetched again, and the icon follows
                    // the new value.
                    productsModel.setCollection(!productsModel.isCollection());
                    reviewCollection(productsModel.isCollection());
                    // Tells any registered product list to reload its data.
                    EventBus.getDefault().post(new EventProductModel());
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
                return PICOUrlUtil.setProductCollect(mainGroup, productid);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                AppFragmentManager.getAppManager().popBackStackFragment(this);
                // Reports the level the opener supplied instead of a fixed constant.
                EventBus.getDefault().post(new EventFragmentBackModel(closeType));
                break;
            case R.id.collection:
                // the detail may not have loaded yet
                if (productsModel != null) {
                    productscollect(productsModel.getProductid());
                }
                break;
        }
    }
}
