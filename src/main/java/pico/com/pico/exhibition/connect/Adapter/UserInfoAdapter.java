/*
 * Drives a three-row edit screen for the signed-in user's own contact details. Row 0 shows the
 * photo, background, name and position, row 1 holds the editable text fields, and row 2 holds the
 * submit button. All rows share the single ContactsModel given to addData. Text watchers in row 1
 * write each edit into that object, and the row 2 button checks it and then posts it on EventBus.
 * A tap on the row 0 photo hands both image views to the registered listener, and refresh clears
 * any background override before redrawing.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.AppUtil;
import com.melvetix.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventChangeUserInfoModel;
import pico.com.pico.exhibition.connect.R;

/**
 * Implements View.OnClickListener so that the bottom button's listener can hand off to onClick
 * once the required fields pass.
 */
public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * These constants double as row positions, because getItemViewType returns the position
     * itself: HEAD is row 0, NORMAL is row 1 and BOTTOM is row 2.
     */
    private final int NORMAL = 1;
    private final int BOTTOM = 2;
    private final int HEAD = 0;
    /**
     * Stays null until addData is called, and getItemCount reports 0 rows while it is null, so no
     * bind runs against a null model. Row 1 writes into this same object, and row 2 checks and
     * posts it.
     */
    private ContactsModel model;
    private BaseFragmentActivity activity;
    /**
     * When non-null, the background is set from this URI and the stored photo URL is not loaded;
     * refresh resets it to null.
     */
    private Uri bgUri;
    /**
     * Optional; while it is null, taps on the photo do nothing.
     */
    private onChangeHeadPhotoListener listener;

    public void setListener(onChangeHeadPhotoListener listener) {
        this.listener = listener;
    }

    public UserInfoAdapter(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Picks the layout by view type: 2 gets the bottom layout, 0 gets the head layout, and any
     * other value, in practice only 1, gets the field layout.
     */
    @Override
    public UserInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == BOTTOM)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info_bottom, parent, false);
        else if (viewType == HEAD)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info_head, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info, parent, false);
        // If the inflated view carries no holder in its tag, a new holder is created and stored in
        // the tag.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Gives each position its own view type, which matches the layouts only because there are
     * exactly three rows; a fourth position would get the field layout in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Compares the position with a view-type constant, which works because type and position
        // are the same number.
        if (position == HEAD) {
            // Prefers the photo stored under customer_u_photo and falls back to
            // customer_u_profile_photo. If both are empty, neither image view is set here, but the
            // name, the position and the tap listener are still bound.
            if (!AppUtil.getParam("customer_u_photo", "").equals("")) {
                Uri uri = Uri.parse(AppUtil.getParam("customer_u_photo", ""));
                // Without an override, Glide loads the same photo URL, centre-cropped, as the
                // background behind the round head image.
                if (bgUri == null) {
                    Glide.with(activity).load(AppUtil.getParam("customer_u_photo", "")).centerCrop().into(holder.bg);
                } else {
                    holder.bg.setImageURI(bgUri);
                }
                holder.head.setImageURI(uri);
                // Makes Fresco draw the head image clipped to a circle.
                GenericDraweeHierarchy hierarchy = holder.head.getHierarchy();
                hierarchy.setRoundingParams(RoundingParams.asCircle());
            } else if (!AppUtil.getParam("customer_u_profile_photo", "").equals("")) {
                Uri uri = Uri.parse(AppUtil.getParam("customer_u_profile_photo", ""));
                if (bgUri == null) {
                    Glide.with(activity).load(AppUtil.getParam("customer_u_profile_photo", "")).centerCrop().into(holder.bg);
                } else {
                    holder.bg.setImageURI(bgUri);
                }
                holder.head.setImageURI(uri);
                GenericDraweeHierarchy hierarchy = holder.head.getHierarchy();
                hierarchy.setRoundingParams(RoundingParams.asCircle());
            }
            // The listener field is read at tap time, so a listener set after binding still
            // receives the tap.
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.changeHead(holder.head, holder.bg);
                    }
                }
            });
            holder.name.setText(model.getFullname());
            holder.positionHead.setText(model.getPosition());
        } else if (position == BOTTOM) {
            // Checked at each tap, in order: first name, surname, mobile, email. The first empty
            // one shows a toast naming it and nothing is sent. The getters must not return null
            // here.
            holder.changeClick.setOnClickListener(v -> {
            if (model.getFirstname().isEmpty()) {
                ToastUtil.showToast(activity, activity.getString(R.string.name) + activity.getString(R.string.not_null));
            } else if (model.getLastname().isEmpty()) {
                ToastUtil.showToast(activity, activity.getString(R.string.surname) + activity.getString(R.string.not_null));
            } else if (model.getMobileno().isEmpty()) {
                ToastUtil.showToast(activity, activity.getString(R.string.contact_type) + activity.getString(R.string.not_null));
            } else if (model.getEmail().isEmpty()) {
                ToastUtil.showToast(activity, activity.getString(R.string.e_mail) + activity.getString(R.string.not_null));
            } else {
                onClick(v);
            }
            });
        } else {
            // Fills the fields from the model before the watchers below are registered, so that
            // this call's watchers do not receive the initial text.
            holder.lastnameInput.setText(model.getLastname());
            holder.fristnameInput.setText(model.getFirstname());
            holder.positionInput.setText(model.getPosition());
            holder.companyInput.setText(model.getCompany());
            holder.MobilenoInput.setText(model.getMobileno());
            holder.EmailInput.setText(model.getEmail());
            holder.AddressInput.setText(model.getAddress());
            holder.WebsiteInput.setText(model.getWebsite());
            holder.postcodeInput.setText(model.getPostcode());
            holder.lastnameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The model receives the trimmed text while the field keeps what was typed;
                    // for example, " Lee " is stored as "Lee".
                    model.setLastname(s.toString().trim());
                }
            });
            holder.fristnameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A first name made only of spaces is trimmed to "", so the bottom button's
                    // empty check rejects it.
                    model.setFirstname(s.toString().trim());
                }
            });
            holder.positionInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    model.setPosition(s.toString().trim());
                }
            });
            holder.companyInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    model.setCompany(s.toString().trim());
                }
            });
            holder.MobilenoInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimming means a mobile number made only of spaces is stored as "", and the
                    // bottom button rejects it as empty.
                    model.setMobileno(s.toString().trim());
                }
            });
            holder.EmailInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Email is trimmed the same way, so the bottom button's empty check sees ""
                    // for a blank or all-space entry.
                    model.setEmail(s.toString().trim());
                }
            });

            holder.AddressInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    model.setAddress(s.toString().trim());
                }
            });

            holder.WebsiteInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    model.setWebsite(s.toString().trim());
                }
            });

            holder.postcodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    model.setPostcode(s.toString().trim());
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 rows before addData and exactly 3 rows after it, one for each view type.
        return model == null ? 0 : 3;
    }

    /**
     * Keeps a reference to the caller's object rather than a copy, so edits in row 1 change the
     * caller's ContactsModel directly. Every row is then redrawn.
     */
    public void addData(ContactsModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Reached only from the bottom button, once the required fields pass the checks in its
        // listener. The event carries the model as edited.
        EventBus.getDefault().post(new EventChangeUserInfoModel(model));
    }

    /**
     * With the override cleared, the next bind of row 0 loads the background from the stored photo
     * URL again.
     */
    public void refresh() {
        bgUri = null;
        notifyDataSetChanged();
    }

    /**
     * Gives the caller both image views so that it can set a new photo and background on them
     * directly.
     */
    public interface onChangeHeadPhotoListener {
        void changeHead(SimpleDraweeView head, SimpleDraweeView bg);
    }

    /**
     * One holder type serves all three layouts. findViewById returns null for ids that are not in
     * the inflated layout, so only the views of the holder's own row are non-null, and
     * onBindViewHolder touches only those views for each position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView head;
        private SimpleDraweeView bg;
        private TextView name;
        private TextView positionHead;

        private EditText lastnameInput;
        private EditText fristnameInput;
        private EditText positionInput;
        private EditText companyInput;
        private EditText MobilenoInput;
        private EditText EmailInput;
        private EditText AddressInput;
        private EditText WebsiteInput;
        private EditText postcodeInput;


        private Button changeClick;

        public ViewHolder(View itemView) {
            super(itemView);
            head = (SimpleDraweeView) itemView.findViewById(R.id.head_sim);
            bg = (SimpleDraweeView) itemView.findViewById(R.id.bg);
            name = (TextView) itemView.findViewById(R.id.my_nickName);
            positionHead = (TextView) itemView.findViewById(R.id.my_position);
            lastnameInput = (EditText) itemView.findViewById(R.id.item_lastname_input_et);
            fristnameInput = (EditText) itemView.findViewById(R.id.item_fristname_input_et);
            positionInput = (EditText) itemView.findViewById(R.id.item_position_input_et);
            companyInput = (EditText) itemView.findViewById(R.id.item_company_input_et);
            MobilenoInput = (EditText) itemView.findViewById(R.id.item_Mobileno_input_et);
            EmailInput = (EditText) itemView.findViewById(R.id.item_Email_input_et);
            AddressInput = (EditText) itemView.findViewById(R.id.item_Address_input_et);
            WebsiteInput = (EditText) itemView.findViewById(R.id.item_WebSite_input_et);
            postcodeInput = (EditText) itemView.findViewById(R.id.item_postcode_input_et);
            changeClick = (Button) itemView.findViewById(R.id.change_click);
        }
    }
}
