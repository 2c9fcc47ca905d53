/*
 * Shows the exhibitor list grouped by initial letter, with an A–Z side bar that smooth-scrolls the
 * list and a row of removable chips for the active category filters. loadData POSTs to the
 * exhibitor list endpoint with the current filter string, then resizes the side bar and passes the
 * flattened letter groups to the adapter. Filter changes arrive on the EventBus as
 * EventFilterModel: setFilter collects the selected leaf categories into filterModel, draws one
 * chip per leaf, and reloads only when the filter string changed. Tapping a chip deselects that
 * leaf in the shared tree and posts a new EventFilterModel, so the same setFilter path redraws the
 * chips and reloads.
 */
package pico.com.pico.exhibition.connect.Fragment.Exhibition;

import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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
import com.melvetix.view.FlowGroupView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.ExhibitionManAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventExhibitionRefreshManModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFilterModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.ExhibitionFilterModel;
import pico.com.pico.exhibition.connect.Model.ExhibitionInfoModel;
import pico.com.pico.exhibition.connect.Model.ExhibitionListInfoModel;
import pico.com.pico.exhibition.connect.Model.ExhibitionModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.ExhibitorsParser;

public class ExhibitionManFragment extends BaseFragment implements View.OnClickListener{

    private EditText input;
    private RecyclerView showDataRv;
    private ExhibitionManAdapter adapter;
    //A-Z列表
    private AZSidebar sBar;
    private LinearSmoothScroller mSmoothScroller;
    private TextView txtShowCurrentLetter;
    /**
     * Filter string sent with every list request; setFilter compares against it so that a repeated
     * event carrying the same string does not send another request.
     */
    String filter = "";
    /**
     * Accumulator that getSelected appends to recursively; it must be replaced with an empty
     * buffer before each getSelected call, or earlier selections would be written again.
     */
    StringBuffer buffer = new StringBuffer();
    /**
     * Category tree from the last filter event; chip clicks deselect leaves in this same tree
     * object before it is posted back.
     */
    ArrayList<ExhibitionFilterModel> completeModel;
    //筛选
    private FlowGroupView filterView;
    /**
     * Selected leaf categories in the order getFilterModel finds them; each chip's tag is its
     * index here, so this list must stay in step with the chips in filterView. It is null until
     * the first filter event arrives.
     */
    LinkedList<ExhibitionFilterModel> filterModel ;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_exhibition_man_main;
    }

    @Override
    protected void initView(View root) {
        fitStatusBar(root);
        sBar = (AZSidebar)root.findViewById(R.id.side_bar);
        input = (EditText) root.findViewById(R.id.input_search);
        showDataRv = (RecyclerView) root.findViewById(R.id.show_content);
        filterView = (FlowGroupView)root.findViewById(R.id.filter_layout);
        txtShowCurrentLetter = (TextView) root.findViewById(R.id.txt_show_current_letter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        showDataRv.setLayoutManager(mLayoutManager);
        // One scroller is reused for every side-bar jump; SNAP_TO_START puts the first row of the
        // chosen letter at the top of the list instead of just bringing it into view.
        mSmoothScroller = new LinearSmoothScroller(getContext()){
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates to the layout manager so the scroller knows whether to move up or down
                // toward the target row.
                return mLayoutManager.computeScrollVectorForPosition(targetPosition);
            }
        };
        // Built with an empty key; the search screen passes its keyword here instead.
        adapter = new ExhibitionManAdapter(this,"");
        showDataRv.setAdapter(adapter);
        ((TextView)root.findViewById(R.id.title_name_str)).setText(mainGroup.getString(R.string.businessman));
    }

    @Override
    protected void initEvent(View root) {
        root.findViewById(R.id.title_back_function).setOnClickListener(this);
        ((ImageView)root.findViewById(R.id.custom_function)).setImageResource(R.mipmap.filter_icon);
        root.findViewById(R.id.custom_function).setOnClickListener(this);
        setCurrentLetterListener();
        // The keyboard search key hands the typed text to a new ExhibitionSearchFragment through
        // an open-fragment event and empties the box; returning true only for that action leaves
        // other editor actions to default handling.
        input.setOnEditorActionListener((v, actionId, event) -> {
            boolean flag = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.setHideInputMethod(mainGroup);
                EventBus.getDefault().post(new EventOpenFragmentModel(ExhibitionSearchFragment.newInit(v.getText().toString())));
                input.setText("");
                flag = true;
            }
            return flag;
        });
    }

    private void setCurrentLetterListener(){
        sBar.setOnCurrentLetterListener(new AZSidebar.OnCurrentLetterListener() {
            @Override
            public void showCurrentLetter(String currentLetter) {
                txtShowCurrentLetter.setVisibility(View.VISIBLE);
                txtShowCurrentLetter.setText(currentLetter);
                // The adapter maps a letter to its first row; -1 means no exhibitor starts with
                // that letter, so the list stays put while the letter bubble still shows.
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
        // Registers before the first load so that filter and refresh events posted afterwards
        // reach setFilter and refreshData.
        EventBus.getDefault().register(this);
        loadData();
    }

    @Subscribe
    public void setFilter(EventFilterModel eventFilterModel){
        completeModel = eventFilterModel.getCompleteData();
        // A fresh list is needed because getFilterModel appends to this field instead of returning
        // a result.
        filterModel = new LinkedList<>();
        filterView.removeAllViews();
        getFilterModel(eventFilterModel.getCompleteData());//获取选中的对象
        // Chip tag i matches filterModel index i, which the chip click handler relies on to find
        // the category to remove.
        for (int i = 0;i<filterModel.size();i++) {
            ExhibitionFilterModel filterModel = this.filterModel.get(i);
            addTextView(filterView, filterModel.getCategoryname(),i);
        }
        // Chips are redrawn on every event, but the list reloads only when the filter string
        // differs.
        if(!filter.equals(eventFilterModel.getFilter())){
            filter = eventFilterModel.getFilter();
            loadData();
        }
    }

    @Subscribe
    public void refreshData(EventExhibitionRefreshManModel event){
        loadData();
    }

    /**
     * Walks the tree depth first; only leaves (null or empty children) are checked for selection,
     * and parents are only descended into. Example: a parent with children X (selected) and Y
     * (unselected) adds only X.
     */
    public void getFilterModel(ArrayList<ExhibitionFilterModel> models){
        for (ExhibitionFilterModel model : models){
            if (model.getChildrendata()==null || model.getChildrendata().size() == 0){
               if(model.isSelected()){
                   filterModel.add(model);
               }
            }else {
                getFilterModel(model.getChildrendata());
            }
        }
    }

    /**
     * 初始化A-Z侧边栏的位置
     * @param model
     */
    private void initSideBar(ExhibitionListInfoModel model){
        sBar.setLetter(model.getLetters());
        RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams)sBar.getLayoutParams();
        // Height is 17 dp per letter, e.g. 26 letters give 442 dp converted to pixels, so each
        // letter gets the same slot on the bar.
        params.height = CommonUtil.dip2px(mainGroup,model.getLetters().size() * 17);
        sBar.setLayoutParams(params);
        sBar.requestLayout();
    }

    /**
     * Builds one filter chip with a delete icon on its right; the tag is the chip's index into
     * filterModel.
     */
    private void addTextView(ViewGroup root, String text,Object tag){
        TextView textView = new TextView(mainGroup);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20,20,20,20);
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.drawable.shape_f0_5_talker);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        textView.setTextColor(mainGroup.getResources().getColor(R.color.gray_6));
        textView.setPadding(CommonUtil.dpToPx(10,mainGroup),CommonUtil.dpToPx(5,mainGroup),CommonUtil.dpToPx(10,mainGroup),CommonUtil.dpToPx(5,mainGroup));
        textView.setCompoundDrawablesWithIntrinsicBounds(null,null,mainGroup.getResources().getDrawable(R.mipmap.delete_tag_icon_red),null);//左上右下
        textView.setCompoundDrawablePadding(CommonUtil.dpToPx(10,mainGroup));
        initFlowViewEvents(textView);
        textView.setTag(tag);
        root.addView(textView);
        root.requestLayout();
    }

    private void initFlowViewEvents(TextView view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the leaf this chip stands for through its index tag.
                int index = (int)v.getTag();
                ExhibitionFilterModel removeModel = filterModel.get(index);
                // Deselects it in the shared tree, then rebuilds the selection string from the
                // leaves still selected.
                deleteFlowItem(completeModel,removeModel);
                buffer = new StringBuffer();
                buffer = getSelected(completeModel);
                if(buffer.length() > 0){
                    // Drops the trailing comma left by getSelected, e.g. "A|3,B|7," becomes
                    // "A|3,B|7"; when the last chip is removed the buffer is empty and stays the
                    // empty string.
                    buffer.deleteCharAt(buffer.length()-1);
                }
                // Posting the event instead of updating directly sends the change through
                // setFilter, which redraws the chips and reloads when the string changed.
                EventBus.getDefault().post(new EventFilterModel(buffer.toString(),completeModel));
            }
        });
    }

    /**
     * Appends "code|id," for each selected leaf, depth first, to the shared buffer and returns
     * that same buffer; the recursive calls write to the same object, so their return value is not
     * needed.
     */
    public StringBuffer getSelected(ArrayList<ExhibitionFilterModel> list) {
        for (ExhibitionFilterModel model : list) {
            if (model.getChildrendata()==null || model.getChildrendata().size() == 0){
                if (model.isSelected()) {
                    buffer.append(model.getCategorycode()+"|"+model.getCategoryid()+",");
                }
            }else {
                getSelected(model.getChildrendata());
            }
        }
        return buffer;
    }

    /**
     * Matches on both category id and code, so a leaf with the same id under another code stays
     * selected; every matching leaf in the tree is cleared, not only the first.
     */
    private void deleteFlowItem(ArrayList<ExhibitionFilterModel> list,ExhibitionFilterModel deleteModel){
        for (ExhibitionFilterModel filterModel : list){
         if (filterModel.getChildrendata()==null || filterModel.getChildrendata().size() == 0){
             if(filterModel.getCategoryid() == deleteModel.getCategoryid() && filterModel.getCategorycode().equals(deleteModel.getCategorycode())){
                filterModel.setSelected(false);
             }
         }else{
             deleteFlowItem(filterModel.getChildrendata(),deleteModel);
         }
        }
    }

    /**
     * 加载数据
     */
    private void loadData(){
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().getExhibitorsList();
        StringRequest request = new StringRequest(Request.Method.POST,urlData, response -> {
            // The spinner is hidden first so it clears both on success and on a failure code from
            // the server.
            hideLoading();
            PICOBaseModel picoBaseModel = ExhibitorsParser.getListData(response);
            if(picoBaseModel.getCode() == BaseParser.SUCCESS_CODE){
                ExhibitionListInfoModel model = (ExhibitionListInfoModel)picoBaseModel.getResult();
                initSideBar(model);
                adapter.addData(mergeData(model.getExhibitors()));
            }else {
                // Toasts only while attached, since the response can arrive after the fragment has
                // left the screen and getString needs an attached fragment.
                if(isAdded()) {
                    ToastUtil.showToast(mainGroup, picoBaseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + picoBaseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if(isAdded())
            ToastUtil.showToast(mainGroup,getString(R.string.server_error));
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so it sends the filter value
                // current at that moment; the keyword argument is empty because this screen lists
                // without a search term.
                return PICOUrlUtil.getExhibitorsParams(mainGroup,"",filter);
            }
        };
        // 30-second timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
        // 30 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Flattens the letter groups into one list and stamps each exhibitor with its group letter so
     * the adapter can find a letter's first row. Example: groups A[a1,a2] and B[b1] give a1(A),
     * a2(A), b1(B). The exhibitor objects are modified in place.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.custom_function:
                // Opens the filter screen with the current selections in filterModel.
                EventBus.getDefault().post(new EventOpenFragmentModel(FilterFragment.newInit(filterModel),true));
                break;
            case R.id.title_back_function:
                // Back pops this fragment, then posts a back event carrying CHILD_BASE_GRADE.
                AppFragmentManager.getAppManager().popBackStackFragment(ExhibitionManFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
        }
    }
}
