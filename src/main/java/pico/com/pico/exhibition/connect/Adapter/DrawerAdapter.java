/*
 * Builds the side-drawer menu in the constructor as six fixed entries, each a label string and an
 * icon resource. Binding sets each row's icon and label and stores the row position in the tap
 * target's tag. onClick maps that position to a new fragment and hands it to the registered
 * OnAddFragmentListener; without a listener a tap does nothing. The order of entries in the
 * constructor must match the position checks in onClick, or a label would open a different screen.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Fragment.Day.MyCollectionFragment;
import pico.com.pico.exhibition.connect.Fragment.Menu.MyInfoFragment;
import pico.com.pico.exhibition.connect.Fragment.Menu.SurveyQuestionnaireFragment;
import pico.com.pico.exhibition.connect.Fragment.Menu.UserInfoFragment;
import pico.com.pico.exhibition.connect.Fragment.Menu.VoteFragment;
import pico.com.pico.exhibition.connect.Fragment.SetFragment;
import pico.com.pico.exhibition.connect.Interface.OnAddFragmentListener;
import pico.com.pico.exhibition.connect.Model.DrawerModel;
import pico.com.pico.exhibition.connect.R;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> implements View.OnClickListener {
    ArrayList<DrawerModel> dataList;

    Context context;

    public DrawerAdapter(Context context) {
        super();
        this.context = context;
        // The order below fixes positions 0 to 5 used by onClick: mine_center, my_collection,
        // vote, survey_questionnaire, my_information, set.
        dataList = new ArrayList<>();

        // Each entry gets a new DrawerModel. Reusing one object would leave every row holding the
        // last name and icon.
        DrawerModel model = new DrawerModel();
        model.setName(context.getString(R.string.mine_center));
        model.setrId(R.mipmap.me_icon);
        dataList.add(model);

        model = new DrawerModel();
        model.setName(context.getString(R.string.my_collection));
        model.setrId(R.drawable.ic_uns_1_big);
        dataList.add(model);

        model = new DrawerModel();
        model.setName(context.getString(R.string.vote));
        model.setrId(R.mipmap.toupiao_icon);
        dataList.add(model);

        model = new DrawerModel();
        model.setName(context.getString(R.string.survey_questionnaire));
        model.setrId(R.mipmap.wenjuan_icon);
        dataList.add(model);

        model = new DrawerModel();
        model.setName(context.getString(R.string.my_information));
        model.setrId(R.mipmap.ziliao_icon);
        dataList.add(model);

        model = new DrawerModel();
        model.setName(context.getString(R.string.set));
        model.setrId(R.mipmap.set_icon);
        dataList.add(model);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DrawerModel model = dataList.get(position);
        if (model != null) {
            holder.icon.setImageResource(model.getrId());
            holder.name.setText(model.getName());

            // The listener and tag are reset on each bind because holders are recycled.
            holder.click.setOnClickListener(this);
            holder.click.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the Integer tag set at bind time. For example, tapping the third
        // row reads 2 and opens a new VoteFragment.
        int position = (int) v.getTag();
        if (position == 0) {
            if (addFragmentListener != null) {
                // UserInfoFragment is built by its newInit factory with the adapter's context. The
                // other screens use their no-argument constructors.
                addFragmentListener.addFragmentView(UserInfoFragment.newInit(context));
            }
        } else if (position == 1) {
            if (addFragmentListener != null) {
                addFragmentListener.addFragmentView(new MyCollectionFragment());
            }
        } else if (position == 2) {
            if (addFragmentListener != null) {
                addFragmentListener.addFragmentView(new VoteFragment());
            }
        } else if (position == 3) {
            if (addFragmentListener != null) {
                addFragmentListener.addFragmentView(new SurveyQuestionnaireFragment());
            }
        } else if (position == 4) {
            if (addFragmentListener != null) {
                addFragmentListener.addFragmentView(new MyInfoFragment());
            }
        } else if (position == 5) {
            if (addFragmentListener != null) {
                addFragmentListener.addFragmentView(new SetFragment());
            }
        }
    }

    /**
     * click is the row container that receives taps; icon and name show the entry.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private LinearLayout click;
        private ImageView icon;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            click = (LinearLayout) view.findViewById(R.id.click);
            icon = (ImageView) view.findViewById(R.id.drawer_icon);
        }
    }

    /**
     * Receives each fragment chosen in onClick. It is null until setAddFragmentListener is called.
     */
    OnAddFragmentListener addFragmentListener;

    public void setAddFragmentListener(OnAddFragmentListener listener) {
        this.addFragmentListener = listener;
    }
}
