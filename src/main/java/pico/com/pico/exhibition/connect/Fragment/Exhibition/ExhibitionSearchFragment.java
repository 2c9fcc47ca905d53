/*
 * Runs a keyword search over the exhibitor list and shows the results in the same letter-grouped
 * list, with the same A–Z side bar, as the main exhibitor screen. newInit sets the key, setData
 * writes it into the search box, and loadData sends it as the keyword of a POST to the exhibitor
 * list endpoint. Pressing search on the keyboard replaces the key and reloads, while the clear
 * button only empties the box. Refresh events reload with the current key, and cancel pops this
 * fragment and posts a back event.
 */
package pico.com.pico.exhibition.connect.Fragment.Exhibition;

import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;
import com.melvetix.view.AZSidebar;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.ExhibitionManAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventExhibitionRefreshManModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.ExhibitionInfoModel;
import pico.com.pico.exhibition.connect.Model.ExhibitionListInfoModel;
import pico.com.pico.exhibition.connect.Model.ExhibitionModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.ExhibitorsParser;

public class ExhibitionSearchFragment extends BaseFragment implements View.OnClickListener{
    private EditText input;
    private RecyclerView showDataRv;
    private ExhibitionManAdapter adapter;
    //A-Z列表
    private AZSidebar sBar;
    private LinearSmoothScroller mSmoothScroller;
    private TextView txtShowCurrentLetter;
    private ImageView clean;
    /**
     * Current search keyword. newInit sets it before the view exists, each keyboard search
     * replaces it, and getParams reads it when a request is sent.
     */
    private String key;

    /**
     * Stores the key directly on the instance; it must be set before initView, because the adapter
     * is created with it.
     */
    public static ExhibitionSearchFragment newInit(String text){
        ExhibitionSearchFragment fragment = new ExhibitionSearchFragment();
        fragment.key = text;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_exhibition_search;
    }

    @Override
    protected void initView(View root) {
        fitStatusBar(root);
        sBar = (AZSidebar)root.findViewById(R.id.side_bar);
        input = (EditText) root.findViewById(R.id.input_view);
        showDataRv = (RecyclerView) root.findViewById(R.id.show_content);
        clean = (ImageView)root.findViewById(R.id.clean_title);
        txtShowCurrentLetter = (TextView) root.findViewById(R.id.txt_show_current_letter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        showDataRv.setLayoutManager(mLayoutManager);
        // Reused for every side-bar jump; SNAP_TO_START brings the first row of the chosen letter
        // to the top of the list.
        mSmoothScroller = new LinearSmoothScroller(getContext()){
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return mLayoutManager.computeScrollVectorForPosition(targetPosition);
            }
        };
        // The adapter gets the key as it stands when the view is created; later searches update
        // the field but not this argument.
        adapter = new ExhibitionManAdapter(this,key);
        showDataRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View root) {
        root.findViewById(R.id.title_cancel).setOnClickListener(this);
        setCurrentLetterListener();
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // The search action hides the keyboard, adopts the box text as the new key and
                // reloads; true is returned only for this action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.setHideInputMethod(mainGroup);
                    key = v.getText().toString();
                    showPICOLoading(true);
                    loadData();
                    flag = true;
                }
                return flag;
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box has text, which includes right
                // after setData writes a non-empty initial key.
                if (s.length() > 0) {
                    clean.setVisibility(View.VISIBLE);
                } else {
                    clean.setVisibility(View.GONE);
                }
            }
        });
        clean.setOnClickListener(this);
    }

    private void setCurrentLetterListener(){
        sBar.setOnCurrentLetterListener(new AZSidebar.OnCurrentLetterListener() {
            @Override
            public void showCurrentLetter(String currentLetter) {
                txtShowCurrentLetter.setVisibility(View.VISIBLE);
                txtShowCurrentLetter.setText(currentLetter);
                // -1 means no exhibitor starts with that letter, so no scroll happens while the
                // letter bubble still shows.
                int position = adapter.getCurrentLetterPosition(currentLetter);
                if(position != -1){
                    mSmoothScroller.setTargetPosition(position);
                    showDataRv.getLayoutManager().startSmoothScroll(mSmoothScroller);
                }
            }

            @Override
            public void hideCurrentLetter() {
                txtShowCurrentLetter.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void setData() {
        // Registers before loading so refresh events reach refreshData; writing the key into the
        // box fires the text watcher, so the clear button appears when the key is not empty.
        EventBus.getDefault().register(this);
        input.setText(key);
        loadData();
    }

    @Subscribe
    public void refreshData(EventExhibitionRefreshManModel event){
        loadData();
    }

    private void initSideBar(ExhibitionListInfoModel model){
        sBar.setLetter(model.getLetters());
        RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams)sBar.getLayoutParams();
        // 17 dp per letter, e.g. 10 letters give 170 dp converted to pixels.
        params.height = CommonUtil.dip2px(mainGroup,model.getLetters().size() * 17);
        sBar.setLayoutParams(params);
        sBar.requestLayout();
    }

    /**
     * Flattens the letter groups, stamping each exhibitor with its group letter so the adapter can
     * find a letter's first row; e.g. A[a1] and C[c1,c2] give a1(A), c1(C), c2(C).
     */
    private ArrayList<ExhibitionModel> mergeData(ArrayList<ExhibitionInfoModel> models){
        ArrayList<ExhibitionModel> arrayList = new ArrayList<>();

        for (ExhibitionInfoModel model : models){
            for(ExhibitionModel exhibitor: model.getChilddata()){
                exhibitor.setLetter(model.getLetter());
                arrayList.add(exhibitor);
            }
        }

        return arrayList;
    }

    private void loadData(){
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().getExhibitorsList();
        StringRequest request = new StringRequest(Request.Method.POST,urlData, response -> {
            // The spinner is hidden before parsing so it clears on both success and failure codes.
            hideLoading();
            PICOBaseModel picoBaseModel = ExhibitorsParser.getListData(response);
            if(picoBaseModel.getCode() == BaseParser.SUCCESS_CODE){
                ExhibitionListInfoModel model = (ExhibitionListInfoModel)picoBaseModel.getResult();
                initSideBar(model);
                adapter.addData(mergeData(model.getExhibitors()));
            }else {
                // Toasts only while attached, since the response may arrive after the fragment has
                // been popped.
                if(isAdded()) {
                    ToastUtil.showToast(mainGroup, picoBaseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + picoBaseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            // getString needs an attached fragment, hence the isAdded check before the
            // server-error toast.
            if(isAdded())
            ToastUtil.showToast(mainGroup,getString(R.string.server_error));
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read when Volley builds the body, so it sends the key current at send time; the
                // filter argument is empty, so the search ignores any category filter.
                return PICOUrlUtil.getExhibitorsParams(mainGroup,key,"");
            }
        };
        // 30-second timeout and one retry with the same timeout (multiplier 1.0).
        request.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                // Cancel pops this fragment, then posts a back event carrying CHILD_OTHER_GRADE.
                AppFragmentManager.getAppManager().popBackStackFragment(ExhibitionSearchFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                break;
            case R.id.clean_title:
                // Only empties the box, and the text watcher then hides this button; key and the
                // listed results stay as they are until the next search.
                input.setText("");
                break;
        }
    }
}
