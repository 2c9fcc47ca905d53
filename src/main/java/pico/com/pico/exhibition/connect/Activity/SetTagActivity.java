/*
 * Shows a list of tag questionnaire questions and posts the user's selected answers back to the
 * server. setData fetches the questions with a POST request and feeds the parsed list into a
 * SetTagAdapter, which holds the data and selection state. The adapter is given this activity and
 * can call qasubmit, which encodes the selections through getanswers. On a successful submit the
 * activity records has_set_tag as "true" and opens MainActivity. Both requests share the same
 * loading indicator, error toast and retry policy.
 */
package pico.com.pico.exhibition.connect.Activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.AppUtil;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import pico.com.pico.exhibition.connect.Adapter.SetTagAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.QuestionnaireModel;
import pico.com.pico.exhibition.connect.Model.TagOptionsModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.TagParser;

public class SetTagActivity extends BaseFragmentActivity {

    private RecyclerView show;
    /**
     * Created in setData and shared by the questionnaire response handler, which fills it, and by
     * getanswers, which reads its selection state.
     */
    private SetTagAdapter adapter;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_set_tag;
    }

    @Override
    protected void initView() {
        show = (RecyclerView) findViewById(R.id.show_content);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void setData() {
        fitStatusBar();
        // The request completes asynchronously and Volley delivers the response on the main thread
        // after setData returns, so the adapter created just below exists before onResponse calls
        // addData.
        loadData();
        adapter = new SetTagAdapter(this, this);
        show.setAdapter(adapter);
        show.setLayoutManager(new LinearLayoutManager(this));
    }

    // Builds "key,key|key|..." from the selected options of each question
    public String getanswers(){
        // Each selected key is followed by a comma, and each question's group ends with "|"; the
        // two trailing separators are then trimmed. Example: question 1 has keys a1 and a2
        // selected and question 2 has b1, which gives "a1,a2,|b1,|" before trimming and "a1,a2|b1"
        // after.
        StringBuffer buf = new StringBuffer();
        for (QuestionnaireModel model : adapter.getDataList()){
            for (TagOptionsModel m : model.getOptions()){
                if(m.isSelected()){
                    buf.append(m.getOptionkey());
                    buf.append(",");
                }
            }
            // Replaces the comma after this question's last selected key with the "|" separator.
            buf.deleteCharAt(buf.length()-1);
            buf.append("|");
        }
        // With no questions the buffer is empty, so this guard skips removing the final "|" and an
        // empty string is returned.
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length()-1);
        }
        return buf.toString();
    }

    private void loadData() {
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().questionnaire();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urlData, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                // TagParser turns the raw response into a PICOBaseModel whose result is cast below
                // to a list of QuestionnaireModel.
                PICOBaseModel baseModel = TagParser.getQuestionnaire(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    ArrayList<QuestionnaireModel> model = (ArrayList<QuestionnaireModel>) baseModel.getResult();
                    adapter.addData(model);
                } else {
                    ToastUtil.showToast(getBaseContext(), baseModel.getMessage());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
                ToastUtil.showToast(SetTagActivity.this, getString(R.string.server_error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The questionnaire request sends only the common parameters built from the
                // context.
                return PICOUrlUtil.getDataNullParams(getBaseContext());
            }
        };

        // Sets a 30 s timeout with one retry. Volley grows the timeout by the 1.0 multiplier on
        // retry, so the second attempt waits up to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    public void qasubmit(){
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().qasubmit();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urlData, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    // Saving the flag makes WelcomeActivity send later launches straight to
                    // MainActivity instead of back to this screen.
                    AppUtil.saveParam("has_set_tag","true");
                    startActivity(new Intent(SetTagActivity.this,MainActivity.class));
                    // Finishing removes this screen from the back stack, so Back from MainActivity
                    // does not return to the questionnaire.
                    finish();
                } else {
                    ToastUtil.showToast(getBaseContext(), baseModel.getMessage());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
                ToastUtil.showToast(SetTagActivity.this, getString(R.string.server_error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the answers are read
                // at send time rather than when qasubmit was called.
                return PICOUrlUtil.getqasubmitParams(getBaseContext(),getanswers());
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

}
