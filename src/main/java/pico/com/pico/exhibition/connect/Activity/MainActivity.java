/*
 * Runs the app's main screen: a five-tab TabHost with a left drawer, an overlay area
 * (loadOtherView) that stacks fragments pushed over the current tab, and the Bluetooth LE link to
 * the user's bound card device. A scan matches advertisements against the stored card address,
 * connects through the bound UARTService, and that service's local broadcasts feed
 * resolveNotifyData, which parses framed replies, reassembles multi-packet business cards and
 * keeps reminder timers and the user's own card in step. Volley requests sync contacts, photos and
 * reminders with the server, and EventBus events from fragments open or close overlays, switch
 * tabs and route each update either to the connected card or to local tables for the next
 * connection. The overlay stack, isBusinessCardConnect, measureIntensity and the reassembly
 * counters are shared by the handlers.
 */
package pico.com.pico.exhibition.connect.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.AppFragmentManager;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.net.NetBroadcastReceiver;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.AppUtil;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.Image2Base64;
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pico.com.pico.exhibition.connect.Adapter.DrawerAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.DB.CardInfoUtil;
import pico.com.pico.exhibition.connect.DB.ContactsHistoryUtil;
import pico.com.pico.exhibition.connect.DB.KAAPAUtil;
import pico.com.pico.exhibition.connect.DB.RemindActivityUtil;
import pico.com.pico.exhibition.connect.Fragment.Day.DayFragment;
import pico.com.pico.exhibition.connect.Fragment.Friend.FriendDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Friend.FriendFragment;
import pico.com.pico.exhibition.connect.Fragment.Friend.FriendMailListFragment;
import pico.com.pico.exhibition.connect.Fragment.Friend.FriendRecommendFragment;
import pico.com.pico.exhibition.connect.Fragment.Menu.MyInfoFragment;
import pico.com.pico.exhibition.connect.Fragment.Menu.QRcodeInFragment;
import pico.com.pico.exhibition.connect.Fragment.Menu.SysMessageFragment;
import pico.com.pico.exhibition.connect.Fragment.Search.SearchFragment;
import pico.com.pico.exhibition.connect.Fragment.WebViewFragment;
import pico.com.pico.exhibition.connect.Interface.OnAddFragmentListener;
import pico.com.pico.exhibition.connect.Interface.OnTouchOutsideViewListener;
import pico.com.pico.exhibition.connect.Model.CardModel;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.DeviceModel;
import pico.com.pico.exhibition.connect.Model.EventModel.BaseEvent;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCardConnectState;
import pico.com.pico.exhibition.connect.Model.EventModel.EventChangeMainToolbarModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventChangeUserInfoSuccessModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventConfig;
import pico.com.pico.exhibition.connect.Model.EventModel.EventConfigResult;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventGoToFriendMessageModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventInvisibleCardModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventLogoutModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPhotoHeadModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPushLogoutModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPushModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventReLoadUrlModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshData;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUnReadSysMessageNumModel;
import pico.com.pico.exhibition.connect.Model.MessageFriendQuestModel;
import pico.com.pico.exhibition.connect.Model.MyPICOModel;
import pico.com.pico.exhibition.connect.Model.PhotoModel;
import pico.com.pico.exhibition.connect.Model.PickBlueModel;
import pico.com.pico.exhibition.connect.Model.ScheduleCollectionResultModel;
import pico.com.pico.exhibition.connect.Model.UnSysMessageModel;
import pico.com.pico.exhibition.connect.Model.VoteModel;
import pico.com.pico.exhibition.connect.Notify.NotificationUtil;
import pico.com.pico.exhibition.connect.Notify.NotifyObject;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.Service.UARTService;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.BlueParser;
import pico.com.pico.exhibition.connect.net.parser.DayParser;
import pico.com.pico.exhibition.connect.net.parser.DeviceParser;
import pico.com.pico.exhibition.connect.net.parser.MessageParser;
import pico.com.pico.exhibition.connect.net.parser.PhotoParser;
import pico.com.pico.exhibition.connect.net.parser.SystemParser;
import pico.com.pico.exhibition.connect.net.parser.UserParser;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;
import pico.com.pico.exhibition.connect.util.MACUtil;
import pico.com.pico.exhibition.connect.util.OrderUtil;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Grade values sent with EventFragmentBackModel and given to child fragments. onKeyDown posts
     * CHILD_OTHER_GRADE while overlay fragments remain and CHILD_BASE_GRADE once the stack is
     * empty, and eventCloseFragment branches on them.
     */
    public static final int CHILD_BASE_GRADE = -1;
    public static final int CHILD_OTHER_GRADE = -2;
    /**
     * RSSI threshold in dBm for proximity detection: onScanResult only considers results with
     * getRssi() above it, so -50 passes while -70 is ignored.
     */
    private static final int SIGNAL_INTENSITY = -58;
    /**
     * Static, so the double-back window set in onKeyDown lives as long as the process, not one
     * activity instance.
     */
    private static long DOUBLE_CLICK_TIME = 0;
    /**
     * Request codes: 1101 marks the QR scan result in onActivityResult, 1102 the location
     * permission request, and 1201 is matched against the low 16 bits of permission results.
     */
    public static int REQUEST_CODE_QR_CODE = 1101;
    public static int REQUEST_PICO_LOCA_PERMISSION = 1102;
    public static int CALL_PHONE_PERMISSION = 1201;

    private BluetoothAdapter blueAdapter;
    private BluetoothLeScannerCompat scanner;
    private ScanSettings settings;
    /**
     * Stays empty, so the scanner reports every advertisement and the callback does all filtering
     * by name and address.
     */
    private ArrayList filters;
    private UARTService mService;
    private BluetoothDevice mDevice;
    /**
     * When true, onScanResult reports nearby devices of the two known names above SIGNAL_INTENSITY
     * and the scan is kept running after the card is found. It is set on tab 2, by bossCommand
     * type 2 and by eventCloseFragment, and cleared after a first new sighting or when another tab
     * is picked.
     */
    private boolean measureIntensity = false;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar toolbar;
    private Dialog blueDialog;
    private Dialog logoutDialog;
    private DrawerLayout mDrawerLayout;
    public TabHost tabHost;
    public TabWidget tabWidget;
    private RecyclerView drawerRv;
    private LinearLayout invisible_card_layout;
    private View invisible_card_click;
    private View loadOtherView;
    /**
     * Stack of fragments shown over the current tab. Every opener appends, onKeyDown pops the last
     * one, and a full close pops all of them. loadOtherView stays visible only while this list is
     * non-empty and the visible tab matches loadOtherView's tag.
     */
    private LinkedList<BaseFragment> newShowOtherFragment;
    private BlueServiceConnection mServiceConnection;
    private DrawerAdapter drawerAdapter;
    private boolean isScanning = false;
    /**
     * Set once a remote logout arrives so the disconnect handler no longer restarts scanning for
     * the card.
     */
    boolean noConnection = false;
    private ImagePicker imagePicker;
    private ImageView connect_state;
    private SimpleDraweeView headView;
    private View mTouchOutsideView;
    private OnTouchOutsideViewListener mOnTouchOutsideViewListener;
    private Dialog powerDialog;
    private Dialog unbindDialog;
    private ImageView iCardImg;
    private TextView iCardText;
    private Dialog privacyDialog;
    private MyPICOModel myPico;
    /**
     * Card address in colon form, produced by MACUtil.addressAddColon from the stored value. It is
     * compared with scan result addresses and written into the vCard MAC field.
     */
    private String cardAddress;
    private BlueScanCallBack blueScanCallBack = new BlueScanCallBack();
    private BlueBroadcastReceiver receiver = new BlueBroadcastReceiver();
    private LogoutReceiver logoutReceiver = new LogoutReceiver();
    private NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();

    /**
     * Layout inflated by the base activity; every id looked up below must exist in it.
     */
    @Override
    protected int initLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.tl_custom);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_left);
        invisible_card_layout = (LinearLayout) findViewById(R.id.invisible_card_layout);
        invisible_card_click = findViewById(R.id.invisible_card_click);
        loadOtherView = findViewById(R.id.load_other_view);
        drawerRv = (RecyclerView) findViewById(R.id.drawer_rv);
        connect_state = (ImageView) findViewById(R.id.connect_state_drawer);
        headView = (SimpleDraweeView) findViewById(R.id.draweeView);
        iCardImg = (ImageView) findViewById(R.id.invisible_card_img);
        iCardText = (TextView) findViewById(R.id.invisible_card_text);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void initEvent() {

        // Registration makes every @Subscribe method below receive events; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);

        // The tab fragments are looked up by container id in the inflated layout, so these casts
        // depend on the layout placing those exact fragment classes there.
        FriendFragment fragment = (FriendFragment) getSupportFragmentManager().findFragmentById(R.id.tab2_FriendFragment);
        final FriendRecommendFragment friendRecommendFragment = (FriendRecommendFragment) fragment.getChildFragmentManager().findFragmentById(R.id.tab1_FriendRecommendFragment);
        // A friend request is sent only while the contact has not hit its limit; sendMessage later
        // updates the model's limit flag from the server reply and refreshes the list.
        friendRecommendFragment.getAdapter().setAddFriendInterface((model, position) -> {
            if (!model.isMaxlimit()) {
                sendMessage(model, friendRecommendFragment);
            }
        });

        FriendMailListFragment mailListFragment = (FriendMailListFragment) fragment.getChildFragmentManager().findFragmentById(R.id.tab2_MailListFragment);
        // Opening a contact's detail pushes it onto the overlay stack and tags the overlay with
        // the current tab, so switching away hides it and switching back shows it again.
        mailListFragment.getMailListAdapter().setSeeContactsDetailInterface(model -> {
            FriendDetailFragment friendDetailFragment = FriendDetailFragment.newInitialize(model.getAttendeeid(), CHILD_BASE_GRADE);
            addFragment(friendDetailFragment);
            loadOtherView.setVisibility(View.VISIBLE);
            loadOtherView.setTag(tabHost.getCurrentTabTag());
            newShowOtherFragment.add(friendDetailFragment);
        });

        // The adapter may already have been created by initDrawer; the null check keeps a single
        // instance so the listener set here is the one the drawer list uses.
        if (drawerAdapter == null) {
            drawerAdapter = new DrawerAdapter(this);
        }
        drawerAdapter.setAddFragmentListener(new OnAddFragmentListener() {
            @Override
            public void addFragmentView(BaseFragment fragment) {
                addFragment(fragment);
                loadOtherView.setVisibility(View.VISIBLE);
                loadOtherView.setTag(tabHost.getCurrentTabTag());
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                newShowOtherFragment.add(fragment);
            }
        });

        // When connectivity comes back as true, locally saved contacts are uploaded in one batch
        // and each contact's first material is submitted separately. batchSubmit clears the local
        // table only after a successful reply.
        netReceiver.setListener(status -> {
            if (status) {
                ArrayList<ContactsModel> list = ContactsHistoryUtil.queryData(this);
                if (list.size() > 0) {
                    batchSubmit(makeIds(list));
                    for (ContactsModel model : list) {
                        // The guard needs a materials list, a first element and a non-zero id; a
                        // contact 42 with material 7 is sent as "[42|7]".
                        if (model.getMaterials() != null && model.getMaterials().get(0) != null && model.getMaterials().get(0).getMaterialid() != 0) {
                            materialSubmit("[" + model.getAttendeeid() + "|" + model.getMaterials().get(0).getMaterialid() + "]");
                        }
                    }
                }
            }
        });

        findViewById(R.id.show_qrcode_in).setOnClickListener(this);
        findViewById(R.id.show_bell_message).setOnClickListener(this);
        findViewById(R.id.invisible_card_click).setOnClickListener(this);
        headView.setOnClickListener(this);
    }

    /**
     * Coming back to the activity rescans for the stored card only while no card link is up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!isBusinessCardConnect) {
            startScanByAddress(AppUtil.getParam("customer_card_mac", ""));
        }
    }

    /**
     * Without a stored card address, each resume asks the server for the bound device; getdeviceid
     * saves it and starts scanning when one is returned.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtil.getParam("customer_card_mac", "").equals("")) {
            getdeviceid();
        }
    }

    @Override
    protected void setData() {
        getUnreadMessageNum();

        // The launch intent extra selects a fresh pull of reminders and the user's profile; both
        // results go to the card if connected, otherwise to local tables.
        if (getIntent().getBooleanExtra("login_last_mac", false)) {
            getMyRemindData();
            loadUserInfoData();
        }
        initDialog();

        // A server photo URL takes priority, drawn by Glide with 30 dp rounded corners; a locally
        // picked image Uri is used only when no URL is stored.
        if (!AppUtil.getParam("customer_u_photo", "").equals("")) {
            Glide.with(this)
                    .load(AppUtil.getParam("customer_u_photo", ""))
                    .thumbnail(0.1f)
                    .transform(new GlideRoundTransform(this, CommonUtil.dpToPx(30, this)))
                    .into(headView);
        } else if (!AppUtil.getParam("customer_u_profile_photo", "").equals("")) {
            Uri uri = Uri.parse(AppUtil.getParam("customer_u_profile_photo", ""));
            headView.setImageURI(uri);
            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }

        imagePicker = new ImagePicker();
        imagePicker.setTitle(getString(R.string.head_portrait));
        imagePicker.setCropImage(true);

        // Created here, after the listeners in initEvent were set; those listeners only touch the
        // list when the user acts, by which point it exists.
        newShowOtherFragment = new LinkedList<>();

        // The service is bound before any scan can start, since onScanResult can only connect once
        // onServiceConnected has set mService.
        initService();
        initBluetooth();

        // With no bound card, the unbound-card notice is shown; initDialog is called again in case
        // the dialogs were not built yet.
        if (AppUtil.getParam("customer_card_mac", "").equals("")) {
            if (unbindDialog == null)
                initDialog();
            if (!unbindDialog.isShowing())
                unbindDialog.show();
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // 执行同步操作，跟随DrawerLayout状态同步
        mDrawerToggle.syncState();
        // 将DrawerLayout与DrawerToggle关联起来
        mDrawerLayout.addDrawerListener(mDrawerToggle);


        // setup() must run before addTab because this TabHost is found in the layout rather than
        // hosted by a TabActivity.
        tabHost = (TabHost) findViewById(R.id.root_container);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabHost.setup();

        View lay01 = LayoutInflater.from(this).inflate(R.layout.tab_indicator_main, null);
        View lay02 = LayoutInflater.from(this).inflate(R.layout.tab_indicator_main, null);
        View lay03 = LayoutInflater.from(this).inflate(R.layout.tab_indicator_main, null);
        View lay04 = LayoutInflater.from(this).inflate(R.layout.tab_indicator_main, null);
        View lay05 = LayoutInflater.from(this).inflate(R.layout.tab_indicator_main, null);
        TextView text01 = (TextView) lay01.findViewById(R.id.textView);
        TextView text02 = (TextView) lay02.findViewById(R.id.textView);
        TextView text04 = (TextView) lay04.findViewById(R.id.textView);
        TextView text05 = (TextView) lay05.findViewById(R.id.textView);
        text01.setText(getString(R.string.main_tab_search));
        text02.setText(getString(R.string.main_tab_contact));
        text04.setText(getString(R.string.main_tab_calendar));
        text05.setText(getString(R.string.main_tab_location));

        // The third tab's indicator is hidden and its launcher is also hidden; the tab is reached
        // through invisible_card_click, EventChangeMainToolbarModel or index 2 directly.
        lay03.setVisibility(View.GONE);
        invisible_card_click.setVisibility(View.GONE);

        text01.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_01_selector, 0, 0);
        text02.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_02_selector, 0, 0);
        text04.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_04_selector, 0, 0);
        text05.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_05_selector, 0, 0);

        // Tab order fixes the indices used throughout: 0 search, 1 contacts, 2 invisible card, 3
        // calendar, 4 map.
        tabHost.addTab(tabHost.newTabSpec("tab1_SearchFragment").setIndicator(lay01).setContent(R.id.tab1_SearchFragment));
        tabHost.addTab(tabHost.newTabSpec("tab2_FriendFragment").setIndicator(lay02).setContent(R.id.tab2_FriendFragment));
        tabHost.addTab(tabHost.newTabSpec("tab3_InvisibleCardFragment").setIndicator(lay03).setContent(R.id.tab3_InvisibleCardFragment));
        tabHost.addTab(tabHost.newTabSpec("tab4_DayFragment").setIndicator(lay04).setContent(R.id.tab4_DayFragment));
        tabHost.addTab(tabHost.newTabSpec("tab5_MapFragment").setIndicator(lay05).setContent(R.id.tab5_MapFragment));

        tabHost.setCurrentTab(0);
        // Seeds the overlay tag so the tab-change listener has a value to compare on its first
        // call.
        loadOtherView.setTag(tabHost.getCurrentTabTag());

        // The overlay is shown only on the tab it was opened from and only while the stack holds
        // fragments; on any other tab it is hidden but kept.
        tabHost.setOnTabChangedListener(tabId -> {
            if (tabHost.getCurrentTabTag().equals(loadOtherView.getTag().toString()) && newShowOtherFragment.size() > 0) {
                loadOtherView.setVisibility(View.VISIBLE);
            } else {
                loadOtherView.setVisibility(View.GONE);
            }
            // Tab 2 turns on proximity measuring and starts a scan; tab 4 only asks its page to
            // reload; tabs 0, 1 and 3 upload picked-up devices, end measuring and stop a scan that
            // is no longer needed once the card is connected.
            if (tabHost.getCurrentTab() == 2) {
                measureIntensity = true;
                iCardImg.setImageResource(R.mipmap.table_bar_card);
                iCardText.setTextColor(getResources().getColor(R.color.appColor));
                startScanByAddress(AppUtil.getParam("customer_card_mac", ""));
            } else if (tabHost.getCurrentTab() == 4) {
                EventBus.getDefault().post(new EventReLoadUrlModel());
            } else {
                loadBlueInfo();
                measureIntensity = false;
                iCardImg.setImageResource(R.mipmap.table_bar_def);
                iCardText.setTextColor(getResources().getColor(R.color.gray_6));
                if (isBusinessCardConnect) {
                    stopBlueScan();
                }
            }
        });
        // Below Android M the permission is granted at install time, so only M and later need the
        // runtime request; when already granted the scan starts at once if a card address is
        // stored.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PICO_LOCA_PERMISSION);
            }
        } else {
            if (!AppUtil.getParam("customer_card_mac", "").equals("")) {
                startScanByAddress(AppUtil.getParam("customer_card_mac", ""));
            }
        }
        initDrawer();

        // The logout broadcast is local to the app and carries the message that LogoutReceiver
        // forwards to eventPushLogout.
        IntentFilter outF = new IntentFilter();
        outF.addAction("cpy.logout");
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, outF);

        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration failures are caught and printed so startup continues without network change
        // callbacks.
        try {
            registerReceiver(netReceiver, netFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initDialog() {
        // Each dialog is built once and reused; every builder checks null so initDialog can be
        // called again from startBlueScan, setData or the scan callback.
        if (blueDialog == null) {
            blueDialog = new Dialog(this, R.style.dialog_loaing);
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Dialogs are sized to the full display width and height so the dialog layout covers
            // the screen.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_blue_close, null);
            blueDialog.setContentView(view, layoutParams);
            // Confirming the Bluetooth notice closes the activity if the adapter is still off,
            // since no scan can run without it.
            view.findViewById(R.id.submit).setOnClickListener(v -> {
                if (blueDialog != null) {
                    blueDialog.dismiss();
                    if (!blueAdapter.isEnabled()) {
                        finish();
                    }
                }
            });

            // Not cancelable, so the user must use the submit button, which applies the adapter
            // check above.
            blueDialog.setCancelable(false);
            blueDialog.setCanceledOnTouchOutside(false);
        }


        if (powerDialog == null) {
            powerDialog = new Dialog(this, R.style.dialog_loaing);
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_power_low, null);
            powerDialog.setContentView(view, layoutParams);
            view.findViewById(R.id.submit).setOnClickListener(v -> {
                if (powerDialog != null) {
                    powerDialog.dismiss();
                }
            });

            // The low-battery notice, unlike the Bluetooth one, can be dismissed by Back or by
            // touching outside.
            powerDialog.setCancelable(true);
            powerDialog.setCanceledOnTouchOutside(true);
        }

        if (unbindDialog == null) {
            unbindDialog = new Dialog(this, R.style.dialog_loaing);
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_unbound_card, null);
            unbindDialog.setContentView(view, layoutParams);
            view.findViewById(R.id.submit).setOnClickListener(v -> {
                if (unbindDialog != null) {
                    unbindDialog.dismiss();
                }
            });

            unbindDialog.setCancelable(true);
            unbindDialog.setCanceledOnTouchOutside(true);
        }

        // The privacy dialog loads the help page for the current language and records the user's
        // answer through acceptorreject.
        if (privacyDialog == null) {
            privacyDialog = new Dialog(this, R.style.dialog_loaing);
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
            privacyDialog.setContentView(view, layoutParams);
            WebView webView = (WebView) view.findViewById(R.id.webView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setTextZoom(100);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(false);
            // A value of 0 is WebSettings' mode that always allows mixed content.
            webSettings.setMixedContentMode(0);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setDisplayZoomControls(false);
            //设置可以支持缩放
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportMultipleWindows(true);
            //自适应屏幕
            webSettings.setLoadWithOverviewMode(true);
            //设置js可以直接打开窗口，如window.open()
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//是否允许JS弹出窗口
            // This later call overrides the LOAD_NO_CACHE mode set above, so cached pages are used
            // when present.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//缓存数据
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    webView.loadUrl(s);
                    return true;
                }
            });
            webView.loadUrl(PICOUrlAddressManager.getInstance().getHelp() + PICOUrlUtil.getLan(this));

            // The done button sends 0 to acceptorreject and then closes the activity; go_on sends
            // 1 and keeps it open.
            view.findViewById(R.id.done).setOnClickListener(v -> {
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                    acceptorreject(0);
                    finish();
                }
            });

            view.findViewById(R.id.go_on).setOnClickListener(v -> {
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                    acceptorreject(1);
                }
            });
            privacyDialog.setCancelable(false);
            privacyDialog.setCanceledOnTouchOutside(false);

            // Swallows the first Back press (repeat count 0) so the dialog cannot be dismissed
            // with Back; other keys pass through.
            DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
            privacyDialog.setOnKeyListener(keylistener);
        }
    }

    private void showLogoutDialog(String content) {
        // A new dialog is built on every call, replacing any earlier one in logoutDialog, which
        // onKeyDown checks to block Back.
        logoutDialog = new Dialog(this, R.style.dialog_loaing);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_fix, null);
        logoutDialog.setContentView(view, layoutParams);
        // Only the go_on button is offered, so the sole way out is leaving for ScanActivity.
        view.findViewById(R.id.done).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.text)).setText(content);
        view.findViewById(R.id.go_on).setOnClickListener(v -> {
            if (logoutDialog != null) {
                logoutDialog.dismiss();
                // App state is cleared again before the scan screen opens, then this activity
                // finishes.
                AppUtil.exitApp();
                startActivity(new Intent(this, ScanActivity.class));
                finish();
            }
        });

        logoutDialog.setCancelable(false);
        logoutDialog.setCanceledOnTouchOutside(false);

        // Showing a dialog on a finishing activity would fail with a window error, so the show is
        // skipped in that case.
        if (!isFinishing()) {
            logoutDialog.show();
        }
    }

    private void initDrawer() {
        drawerRv.setLayoutManager(new LinearLayoutManager(this));
        // Shares the null check with initEvent so whichever runs first creates the adapter and the
        // other reuses it.
        if (drawerAdapter == null) {
            drawerAdapter = new DrawerAdapter(this);
        }
        drawerRv.setAdapter(drawerAdapter);
    }

    /**
     * Re-delivered intents refresh the search, contacts and calendar tabs; these casts rely on the
     * layout's fragment classes like initEvent does.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SearchFragment fragment1 = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.tab1_SearchFragment);
        FriendFragment fragment2 = (FriendFragment) getSupportFragmentManager().findFragmentById(R.id.tab2_FriendFragment);
        DayFragment fragment4 = (DayFragment) getSupportFragmentManager().findFragmentById(R.id.tab4_DayFragment);
        fragment1.refreshLoad();
        fragment2.refreshLoad();
        fragment4.refreshLoad();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A fragment's request comes back with the fragment's index above the low 16 bits.
        if ((requestCode & 0xffff) == CALL_PHONE_PERMISSION) {
            // A granted call permission is announced with a plain BaseEvent for whichever
            // subscriber placed the call.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new BaseEvent());
            }
        } else if (requestCode == REQUEST_PICO_LOCA_PERMISSION) {
            if (!AppUtil.getParam("customer_card_mac", "").equals("")) {
                startScanByAddress(AppUtil.getParam("customer_card_mac", ""));
            }
        }
    }

    /**
     * Registers one view whose outside taps are reported by dispatchTouchEvent; a later call
     * replaces the earlier view and listener.
     */
    public void setOnTouchOutsideViewListener(View view, OnTouchOutsideViewListener onTouchOutsideViewListener) {
        mTouchOutsideView = view;
        mOnTouchOutsideViewListener = onTouchOutsideViewListener;
    }

    /**
     * 初始化蓝牙 BluetoothManager/BluetoothAdapter
     */
    private void initBluetooth() {
        // blueAdapter can be null on devices without Bluetooth, which startBlueScan and
        // stopBlueScan check.
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        blueAdapter = manager.getAdapter();
        scanner = BluetoothLeScannerCompat.getScanner();
        // Low-latency mode with zero report delay and no hardware batching makes each
        // advertisement reach onScanResult at once, which the RSSI proximity check needs.
        settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        filters = new ArrayList<>();
    }

    /**
     * 初始化Service以备后需启动绑定service
     */
    private void initService() {
        // BIND_AUTO_CREATE starts the service if needed; mService stays null until
        // onServiceConnected runs.
        mServiceConnection = new BlueServiceConnection();
        Intent intent = new Intent(this, UARTService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // The GATT and notify broadcasts from the service arrive through LocalBroadcastManager,
        // filtered by getFilter.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, getFilter());
    }

    @Override
    public void onDestroy() {
        // Scanning stops and the service is unbound first; receiver removal is wrapped because
        // unregistering a receiver that is not registered throws.
        super.onDestroy();
        stopBlueScan();
        unbindService(mServiceConnection);
        EventBus.getDefault().unregister(this);
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
            unregisterReceiver(netReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Menu key toggles the drawer; its null check keeps the key safe to press before the
        // layout is bound.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            else
                mDrawerLayout.openDrawer(Gravity.LEFT);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back first closes the drawer, then is swallowed while the logout, Bluetooth or
            // privacy dialog is up, then pops the overlay stack, and only at the base level starts
            // the exit sequence.
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                return true;
            } else {
                if (logoutDialog != null && logoutDialog.isShowing()) {
                    return true;
                }

                if (blueDialog != null && blueDialog.isShowing()) {
                    return true;
                }
                if (privacyDialog != null && privacyDialog.isShowing()) {
                    return true;
                }

                if (loadOtherView.getVisibility() == View.VISIBLE) {
                    if (newShowOtherFragment.size() > 0) {
                        // Pops the top overlay fragment and drops it from the stack; if another
                        // remains and it recorded a tab index, that tab is selected again.
                        AppFragmentManager.getAppManager().popBackStackFragment(newShowOtherFragment.getLast());
                        newShowOtherFragment.removeLast();
                        if (newShowOtherFragment.size() == 0) {
                            loadOtherView.setVisibility(View.GONE);
                        } else if (newShowOtherFragment.getLast().hasTagCache()) {
                            tabHost.setCurrentTab((Integer) newShowOtherFragment.getLast().getTagCache());
                        }
                        // This post also reaches eventCloseFragment in this class: with fragments
                        // left it keeps the overlay, and with none it hides it and may restart
                        // card measuring on tab 2.
                        EventBus.getDefault().post(new EventFragmentBackModel(newShowOtherFragment.size() > 0 ? CHILD_OTHER_GRADE : CHILD_BASE_GRADE));
                    }
                } else {
                    // Two Back presses within 2000 ms finish the activity; a first press shows the
                    // hint and records the time.
                    if (System.currentTimeMillis() - DOUBLE_CLICK_TIME > 2000) {
                        ToastUtil.showToast(this, "再按一次退出");
                        DOUBLE_CLICK_TIME = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                }
                return true;
            }
        } else
            return super.onKeyDown(keyCode, event);
    }

    public void menuClick() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invisible_card_click:
                // The hidden third tab is opened from its own button, and the overlay tag is moved
                // so an overlay from another tab stays hidden here.
                tabHost.setCurrentTab(2);
                loadOtherView.setTag(tabHost.getCurrentTabTag());
                break;
            case R.id.draweeView:
                // Picking a head image crops it to a 1:1 square at 960×960, shows it at once, and
                // uploads it as Base64.
                imagePicker.startChooser(this, new ImagePicker.Callback() {
                    @Override
                    public void onPickImage(Uri imageUri) {
                    }

                    @Override
                    public void onCropImage(Uri imageUri) {
                        File file = new File(imageUri.getPath());
                        // Two integer divisions make the test true from 10100 KB up: a 12 MB file
                        // gives 12288/100 = 122 and is compressed first, while a 5 MB file gives
                        // 51 and is used as is.
                        if (file.length() / 1024 / 100 > 100) {
                            File task = Image2Base64.bitmapCompress(MainActivity.this, imageUri);
                            headView.setImageURI(Uri.fromFile(task));
                            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
                            // The local Uri is saved and the server photo cleared, so upDataHead
                            // shows the local image until uploadImage stores the new server URL.
                            AppUtil.saveParam("customer_u_profile_photo", Uri.fromFile(task).toString());
                            AppUtil.saveParam("customer_u_photo", "");
                            EventBus.getDefault().post(new EventPhotoHeadModel(null));
                            uploadImage(Image2Base64.imageToBase64(task.getPath()));
                        } else {
                            headView.setImageURI(imageUri);
                            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
                            AppUtil.saveParam("customer_u_profile_photo", imageUri.toString());
                            AppUtil.saveParam("customer_u_photo", "");
                            EventBus.getDefault().post(new EventPhotoHeadModel(null));
                            uploadImage(Image2Base64.imageToBase64(imageUri.getPath()));
                        }
                    }

                    @Override
                    public void cropConfig(CropImage.ActivityBuilder builder) {
                        builder
                                .setMultiTouchEnabled(false)
                                .setGuidelines(CropImageView.Guidelines.OFF)
                                .setCropShape(CropImageView.CropShape.RECTANGLE)
                                .setRequestedSize(960, 960)
                                .setAspectRatio(1, 1);
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                    }
                });
                break;
            case R.id.show_bell_message:
                EventBus.getDefault().post(new EventOpenFragmentModel(new SysMessageFragment()));
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.show_qrcode_in:
                EventBus.getDefault().post(new EventOpenFragmentModel(new QRcodeInFragment()));
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful QR request only logs its result; every other request code goes to
        // imagePicker, which completes the chooser and crop flow started in onClick.
        if (requestCode == REQUEST_CODE_QR_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                Log.e("DEBUG", "qr_code:" + bundle.getString("result_string"));
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    if (result != null && result.length() == 12) {
                    }
                }
            }
        } else {
            imagePicker.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPush(EventPushModel config) {
        // "CONTACTS" switches to the contacts tab and its second inner tab and clears every
        // overlay fragment; "MATERIAL" pushes the user's info screen onto the overlay.
        if (config.getKey().equals("CONTACTS")) {
            tabHost.setCurrentTab(1);
            loadOtherView.setTag(tabHost.getCurrentTabTag());
            FriendFragment fragment = (FriendFragment) getSupportFragmentManager().findFragmentById(R.id.tab2_FriendFragment);
            fragment.tabHost.setCurrentTab(1);

            // Overlay fragments are popped only when the overlay is visible; a hidden stack from
            // another tab is kept.
            if (loadOtherView.getVisibility() == View.VISIBLE) {
                loadOtherView.setVisibility(View.GONE);
                for (BaseFragment fragment1 : newShowOtherFragment) {
                    AppFragmentManager.getAppManager().popBackStackFragment(fragment1);
                }
                newShowOtherFragment.clear();
            }

        } else if (config.getKey().equals("MATERIAL")) {
            MyInfoFragment fragment = new MyInfoFragment();
            addFragment(fragment);
            loadOtherView.setVisibility(View.VISIBLE);
            loadOtherView.setTag(tabHost.getCurrentTabTag());
            newShowOtherFragment.add(fragment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventConfigResult(EventConfigResult config) {
        // Notify payloads posted from the receiver are parsed here on the main thread, so all card
        // state changes happen on one thread.
        if (config.byteArrayExtra != null)
            resolveNotifyData(config.byteArrayExtra);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventChangeToolbar(EventChangeMainToolbarModel config) {
        // The overlay tag follows the newly selected tab, so any overlay from the previous tab is
        // not shown here.
        tabHost.setCurrentTab(config.getPosition());
        loadOtherView.setTag(tabHost.getCurrentTabTag());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogout(EventLogoutModel config) {
        // Calling the connection callback directly disconnects the card and clears mService; the
        // binding itself stays until onDestroy unbinds it.
        mServiceConnection.onServiceDisconnected(new ComponentName(getPackageName(), this.getClass().getName()));
        Intent intent = new Intent(this, ScanActivity.class);
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOpenVote(VoteModel config) {
        // Opens the vote page as an overlay web fragment; a vote without a page URI is ignored.
        if (config.getPageuri() != null) {
            WebViewFragment webViewFragment = WebViewFragment.newInit(config.getPageuri(), CHILD_OTHER_GRADE);
            addFragment(webViewFragment);
            loadOtherView.setVisibility(View.VISIBLE);
            loadOtherView.setTag(tabHost.getCurrentTabTag());
            newShowOtherFragment.add(webViewFragment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventConfig(EventConfig config) {
        // Requires a bound service; the queue is replaced with the event's commands and only the
        // head is written now, the rest stay in linkedList.
        if (config.getList() != null && mService != null) {
            linkedList.clear();
            linkedList.addAll(config.getList());
            write();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOpenFragment(EventOpenFragmentModel config) {
        // The overlay is shown only when the event asks for it, but every fragment goes on the
        // stack and records the current tab index that onKeyDown restores after a pop.
        addFragment(config.getFragment());
        if (config.isShowOther()) {
            loadOtherView.setVisibility(View.VISIBLE);
            loadOtherView.setTag(tabHost.getCurrentTabTag());
        }
        config.getFragment().setTagCache(tabHost.getCurrentTab());
        newShowOtherFragment.add(config.getFragment());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCloseFragment(EventFragmentBackModel config) {
        KeyboardUtils.setHideInputMethod(this);
        // CHILD_OTHER_GRADE keeps the overlay visible; any other value tears down the whole stack.
        if (config.getType() == CHILD_OTHER_GRADE) {
            loadOtherView.setVisibility(View.VISIBLE);
            // A screen that closed itself leaves the stack too, so that Back then closes the one below.
            getSupportFragmentManager().executePendingTransactions();
            if (newShowOtherFragment.size() > 0 && !newShowOtherFragment.getLast().isAdded()) {
                newShowOtherFragment.removeLast();
            }
        } else {
            // Every stacked fragment is popped and the list cleared, then on tab 2 measuring and
            // scanning resume, since opening the overlay did not stop them by itself.
            loadOtherView.setVisibility(View.GONE);

            for (BaseFragment fragment : newShowOtherFragment) {
                AppFragmentManager.getAppManager().popBackStackFragment(fragment);
            }
            newShowOtherFragment.clear();

            if (tabHost.getCurrentTab() == 2) {
                measureIntensity = true;
                startScanByAddress(AppUtil.getParam("customer_card_mac", ""));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUnReadSysMessage(EventUnReadSysMessageNumModel config) {
        // The badge is hidden at zero, yet its text is always set, so it shows the correct number
        // when it becomes visible again.
        if (config.getNoreadtotal() > 0) {
            findViewById(R.id.unread_num_main).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.unread_num_main).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.unread_num_main)).setText("" + config.getNoreadtotal());
    }

    @Subscribe
    public void eventConnectState(EventCardConnectState state) {
        if (state.isConnect()) {
            connect_state.setImageResource(R.drawable.shape_3af66b_4);
            ((TextView) findViewById(R.id.connect_text)).setText(getString(R.string.connected));
        } else {
            connect_state.setImageResource(R.drawable.shape_df2b2b_4);
            ((TextView) findViewById(R.id.connect_text)).setText(getString(R.string.unconnected));
        }
    }

    //异地登录，或者其它
    @Subscribe
    public void eventPushLogout(EventPushLogoutModel model) {
        // The flag is set before disconnecting so the disconnect broadcast that follows does not
        // trigger a new scan.
        noConnection = true;
        if (mService != null) {
            mService.disconnect();
        }
        AppUtil.exitApp();
        showLogoutDialog(model.getContent());
    }

    //消息界面跳转
    @Subscribe
    public void eventGoToFriendMessage(EventGoToFriendMessageModel model) {
        // Opens the third inner tab of the contacts screen, reloads it, and clears any overlay so
        // the list is visible.
        tabHost.setCurrentTab(1);
        loadOtherView.setTag(tabHost.getCurrentTabTag());
        FriendFragment fragment = (FriendFragment) getSupportFragmentManager().findFragmentById(R.id.tab2_FriendFragment);
        fragment.tabHost.setCurrentTab(2);
        fragment.refreshLoad();
        if (loadOtherView.getVisibility() == View.VISIBLE) {
            loadOtherView.setVisibility(View.GONE);
            for (BaseFragment fragment1 : newShowOtherFragment) {
                AppFragmentManager.getAppManager().popBackStackFragment(fragment1);
            }
            newShowOtherFragment.clear();
        }
    }

    @Subscribe
    public void upDataHead(EventPhotoHeadModel model) {
        if (!AppUtil.getParam("customer_u_photo", "").equals("")) {
            Glide.with(this)
                    .load(AppUtil.getParam("customer_u_photo", ""))
                    .thumbnail(0.1f)
                    .transform(new GlideRoundTransform(this, CommonUtil.dpToPx(30, this)))
                    .into(headView);
        } else if (!AppUtil.getParam("customer_u_profile_photo", "").equals("")) {
            Uri uri = Uri.parse(AppUtil.getParam("customer_u_profile_photo", ""));
            headView.setImageURI(uri);
            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
    }

    @Subscribe
    public void scheduleCollection(EventCollectionDataUpDataModel model) {
        // When connected, the timer is written to or deleted from the card directly. Otherwise the
        // local reminder table is updated for the next connection. A post without a result only
        // asks the lists to reload.
        if (model != null && model.getResultModel() != null) {
            if (isBusinessCardConnect) {
                // The card receives a write or delete command; its reply comes back to
                // resolveNotifyData under command 7 or 8.
                if (model.getResultModel().isCollection() && !model.getResultModel().isExpired()) {
                    config(OrderUtil.writeTimer(model.getResultModel().getEventid(), model.getResultModel().getRemindtime()));
                } else {
                    config(OrderUtil.deleteTimer(model.getResultModel().getEventid()));
                }
            } else {
                if (model.getResultModel().isCollection() && !model.getResultModel().isExpired()) {
                    RemindActivityUtil.addData(this, model.getResultModel());
                } else {
                    // Checking first avoids deleting a reminder the table never held.
                    boolean hasData = RemindActivityUtil.queryHasData(this, model.getResultModel().getEventid());
                    if (hasData) {
                        RemindActivityUtil.deleteDataById(this, model.getResultModel().getEventid());
                    }
                }
            }
        }
    }

    //修改名片
    @Subscribe
    public void changeUserInfo(EventChangeUserInfoSuccessModel model) {
        // When connected, the edited card goes to the device as vCard text; otherwise the single
        // local row is replaced, and DEVICE_READY sends it on the next connection.
        if (isBusinessCardConnect) {
            config(OrderUtil.updateSelfBusinessCard(ContactsModel2byte(model.getModel())));
        } else {
            CardInfoUtil.delete(this);
            CardInfoUtil.addData(this, model.getModel());
        }
    }

    @Subscribe
    public void bossCommand(EventInvisibleCardModel model) {
        // Type 2 turns proximity measuring back on after onScanResult turned it off on a first
        // sighting; other types are ignored here.
        switch (model.getType()) {
            case 2:
                measureIntensity = true;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, in raw screen coordinates against the view's global visible
        // rectangle; the event is always passed on to the normal dispatch afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mOnTouchOutsideViewListener != null && mTouchOutsideView != null) {
            //当这个view被显示出来
            if (mTouchOutsideView.getVisibility() == View.VISIBLE) {
                Rect viewRect = new Rect();
                //获取这个view的显示区域
                mTouchOutsideView.getGlobalVisibleRect(viewRect);
                //当点击的位置在 mTouchOutsideView区域外 执行监听的方法
                if (!viewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    mOnTouchOutsideViewListener.onTouchOutside(mTouchOutsideView, ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 联系人信息转成 vCard 格式的 byte[] 发送
     */
    private byte[] ContactsModel2byte(ContactsModel contactsModel) {
        // Builds vCard 2.1 text, one property per line, with empty TIME, CUSTOM2–4 and PERMISSION
        // fields kept so the device receives a fixed set of keys.
        StringBuffer buffer = new StringBuffer("BEGIN:VCARD" + "\n" + "VERSION:2.1" + "\n");
        buffer.append("FN:" + contactsModel.getFullname() + "\n");
        buffer.append("TEL;CELL:" + contactsModel.getMobileno() + "\n");
        buffer.append("EMAIL;WORK:" + contactsModel.getEmail() + "\n");
        buffer.append("ADR;WORK:;;" + contactsModel.getAddress() + ";;;;\n");
        buffer.append("ORG:" + contactsModel.getCompany() + "\n");
        buffer.append("TITLE:" + contactsModel.getPosition() + "\n");
        buffer.append("URL:" + contactsModel.getWebsite() + "\n");
        buffer.append("TIME:\n");
        // CUSTOM1 carries the stored user id, which resolveCard reads back as custom1 from cards
        // received from other devices.
        buffer.append("CUSTOM1:" + AppUtil.getParam("customer_u_id", "") + "\n");
        buffer.append("CUSTOM2:\n");
        buffer.append("CUSTOM3:\n");
        buffer.append("CUSTOM4:\n");
        buffer.append("PERMISSION:\n");
        // Colons are removed, so 12:34:56:78:9A:BC becomes 123456789ABC; an empty address writes
        // the fixed all-F value instead.
        buffer.append("MAC:" + (cardAddress.equals("") ? "FFFFFFFFFFFF" : cardAddress.replace(":", "")) + "\n");
        buffer.append("END:VCARD" + "\n");
        Log.e("DEBUG", buffer.toString());
        // getBytes uses the platform default charset, so non-ASCII names are encoded in that
        // charset.
        return buffer.toString().getBytes();
    }

    /**
     * Ids come from custom1 for CardModel and attendeeid for ContactsModel; the HashSet drops
     * duplicates, so ids 7, 9, 7 give "[7,9]" or "[9,7]" as set order is not fixed. Callers pass
     * non-empty lists, which the comma trim below relies on.
     */
    private <T> String makeIds(ArrayList<T> cardList) {
        Set<String> set = new HashSet<>();
        for (T model : cardList) {
            if (model instanceof CardModel) {
                set.add(((CardModel) model).getCustom1());
            } else if (model instanceof ContactsModel) {
                set.add(((ContactsModel) model).getAttendeeid());
            }
        }
        StringBuffer buffer = new StringBuffer("[");
        for (String s : set) {
            buffer.append(s + ",");
        }
        // Removes the trailing comma: "[7,9," becomes "[7,9" before the closing bracket.
        buffer.deleteCharAt(buffer.length() - 1);
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Joins each card's custom1 and custom2 with a bar, so two cards give "[a|b,c|d]".
     */
    private String makeMaterials(ArrayList<CardModel> cardList) {
        StringBuffer buffer = new StringBuffer("[");
        for (CardModel s : cardList) {
            buffer.append(s.getCustom1() + "|" + s.getCustom2() + ",");
        }
        buffer.deleteCharAt(buffer.length() - 1);
        buffer.append("]");
        return buffer.toString();
    }

    //添加好友
    private void sendMessage(final ContactsModel contactsModel, final FriendRecommendFragment friendRecommendFragment) {
        // The loading indicator is hidden on both success and failure; a success updates the
        // contact model in place and refreshes the recommend list.
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().sendFrindRequest();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = MessageParser.frindrequestParser(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                ToastUtil.showToast(this, getString(R.string.send_successful));
                MessageFriendQuestModel model = (MessageFriendQuestModel) baseModel.getResult();
                contactsModel.setMaxlimit(model.isMaxlimit());
                contactsModel.setContacttype(String.valueOf(model.getContacttype()));
                contactsModel.setTypename(model.getTypename());
                friendRecommendFragment.getAdapter().notifyDataSetChanged();

            } else {
                ToastUtil.showToast(this, baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(this, getString(R.string.server_error));
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getSendMessageParams(MainActivity.this, contactsModel.getAttendeeid(), "", "1");
            }
        };

        // Volley's policy here waits 30000 ms, retries once, and keeps the timeout the same with a
        // 1.0 backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 3000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    //批量提交
    private void batchSubmit(final String ids) {
        final String urlData = PICOUrlAddressManager.getInstance().batchSubmit();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = BaseParser.PICOParser(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                // All local history rows are deleted only after the server accepts the batch; a
                // failure keeps them for the next connectivity change.
                ContactsHistoryUtil.deleAllData(this);
                EventBus.getDefault().post(new EventRefreshData(102));
            } else {
                ToastUtil.showToast(this, baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(this, getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getBatchSubmitParams(MainActivity.this, ids);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 3000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void getdeviceid() {
        final String urlData = PICOUrlAddressManager.getInstance().getdeviceid();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = DeviceParser.getUserDevice(response);
            DeviceModel model = (DeviceModel) baseModel.getResult();
            // An empty device id leaves the stored address empty, so the next onResume asks again.
            if (model.getDeviceid() != null && !model.getDeviceid().isEmpty()) {
                AppUtil.saveParam("customer_card_mac", model.getDeviceid());
                startScanByAddress(model.getDeviceid());
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(MainActivity.this, getString(R.string.server_error));
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(getBaseContext());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 3000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void materialSubmit(String ids) {
        final String urlData = PICOUrlAddressManager.getInstance().materialSubmit();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = BaseParser.PICOParser(response);
            // Only non-200 codes surface a toast; success changes nothing locally.
            if (baseModel.getCode() != 200) {
                ToastUtil.showToast(this, baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(this, getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getgainmaterialsParams(MainActivity.this, ids);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 3000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    //获取未读消息
    public void getUnreadMessageNum() {
        final String urlData = PICOUrlAddressManager.getInstance().sysMessageGetnoread();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = SystemParser.getUnreadSysMessageNum(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                UnSysMessageModel model = (UnSysMessageModel) baseModel.getResult();
                // The count is delivered through EventBus to eventUnReadSysMessage in this class
                // rather than applied here.
                EventBus.getDefault().post(new EventUnReadSysMessageNumModel(model.getNoreadtotal()));
            } else {
                ToastUtil.showToast(this, baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(this, getString(R.string.server_error));

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(MainActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 3000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void loadUserInfoData() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().profile();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = UserParser.getUserInfoParser(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                ContactsModel model = (ContactsModel) baseModel.getResult();
                // The profile is written to the card when connected, otherwise stored as the
                // single local card row for DEVICE_READY to send later.
                if (isBusinessCardConnect) {
                    config(OrderUtil.updateSelfBusinessCard(ContactsModel2byte(model)));
                } else {
                    CardInfoUtil.delete(this);
                    CardInfoUtil.addData(this, model);
                }
            } else {
                ToastUtil.showToast(this, baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(this, getString(R.string.server_error));
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(MainActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 3000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    public void getMyRemindData() {
        final String urlData = PICOUrlAddressManager.getInstance().getMyRemindData();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = DayParser.getMyRemindData(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                ArrayList<ScheduleCollectionResultModel> model = (ArrayList<ScheduleCollectionResultModel>) baseModel.getResult();
                // When connected the card's timers are cleared, and the ack under command 9
                // empties the local reminder table; otherwise the list is stored locally for the
                // next connection.
                if (isBusinessCardConnect) {
                    config(OrderUtil.clearTimer());
                } else {
                    RemindActivityUtil.addData(MainActivity.this, model);
                }
            } else {
                ToastUtil.showToast(MainActivity.this, baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(MainActivity.this, getString(R.string.server_error));

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(MainActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 3000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    //上传头像
    public void uploadImage(final String path) {
        final String urlData = PICOUrlAddressManager.getInstance().uploadphoto();
        // The argument is the Base64 image text from Image2Base64, sent as the upload parameter.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = PhotoParser.getPhotoData(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                PhotoModel result = (PhotoModel) baseModel.getResult();
                // Storing the returned URL and posting the head event makes upDataHead switch from
                // the local Uri to the server image.
                AppUtil.saveParam("customer_u_photo", result.getPhoto());
                EventBus.getDefault().post(new EventPhotoHeadModel(null));
            } else {
                ToastUtil.showToast(MainActivity.this, baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(this, getString(R.string.server_error));
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getuploadphotoParams(MainActivity.this, path);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 3000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    public void acceptorreject(int accept) {
        // The reply is not checked; only the loading indicator is cleared either way.
        final String urlData = PICOUrlAddressManager.getInstance().acceptorreject();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
        }, error -> {
            hideLoading();
            error.printStackTrace();
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataAcceptorrejectParams(MainActivity.this, accept);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 3000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 上传本地保存的蓝牙拾取信息，成功后同步本地数据
     */
    private void loadBlueInfo() {
        // Every locally recorded pickup is joined as "name|mac" pairs separated by commas; an
        // empty table sends an empty string.
        final ArrayList<PickBlueModel> blueModels = KAAPAUtil.queryData(this);
        StringBuffer buff = new StringBuffer();
        for (PickBlueModel model : blueModels) {
            buff.append(model.getBlename() + "|" + model.getMac());
            buff.append(",");
        }
        if (buff.length() > 0) {
            buff.deleteCharAt(buff.length() - 1);
        }
        final String urlData = PICOUrlAddressManager.getInstance().pickupcards();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = BlueParser.pickupinfo(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                // The same list that was uploaded is handed to KAAPAUtil.pullData only on success;
                // the error handler does nothing, so the rows remain for the next tab change.
                KAAPAUtil.pullData(MainActivity.this, blueModels);
            }
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getBlueParams(MainActivity.this, buff.toString());
            }
        };

        // Shorter than the other calls: 12000 ms with one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Pending card commands; eventConfig refills it and write sends one entry per call.
     */
    LinkedList<byte[]> linkedList = new LinkedList<>();

    /**
     * Needs both a bound service and a scanned device, otherwise nothing is sent and the queue is
     * left as is.
     */
    private void write() {
        if (mService != null && mDevice != null && !linkedList.isEmpty()) {
            mService.writeDataToWriteChar(linkedList.pop());
        }
    }

    /**
     * Set when the device becomes ready and cleared by the first card frame, so a time reply
     * arriving in between also requests all cards.
     */
    boolean isRead = false;

    //解析名片 notify 数据
    private void resolveNotifyData(byte[] array) {
        // Frames start with 'x' then 't' and carry a command byte at index 2 and a kind byte at
        // index 3; anything else is treated as a continuation packet of a card being reassembled.
        if (array.length >= 4 && (array[0] & 0xff) == 'x' && (array[1] & 0xff) == 't') {
            if (array[2] == 4 && array[3] == 2) {

            } else if (array[2] == 4 && array[3] == 1 && array.length >= 8) {  //时间
                long time = (((array[4] & 0xff) >> 24) |
                        ((array[5] & 0xff) >> 16) |
                        ((array[6] & 0xff) >> 8) |
                        (array[7] & 0xff));
                Date data = new Date();
                data.setTime(time * 1000);
                // While isRead is set, a time reply asks the device for all stored cards.
                if (isRead)
                    config(OrderUtil.readAllBusinessCard());
            } else if (array[2] == 1 && array[3] == 1 && array.length >= 6) { //名片
                isRead = false;
                // Bytes 4 and 5 form a big-endian card count, so 0x00 0x03 gives 3; bytes 6–7 and
                // 8–9 give the card index and body length in the same way.
                int cardCount = ((array[4] & 0xff) << 8) | (array[5] & 0xff);
                if (cardCount == 0) {
                } else if (array.length >= 10) {
                    int cardIndex = ((array[6] & 0xff) << 8) | (array[7] & 0xff);
                    int cardLength = ((array[8] & 0xff) << 8) | (array[9] & 0xff);
                    // The header takes 10 bytes, so a card of length 300 needs 310 bytes; if this
                    // packet is shorter, reassembly starts and later packets fill the buffer.
                    if ((cardLength + 10) > array.length) { //长度超过一条 需要分包发送
                        this.cardCount = cardCount;
                        this.cardIndex = cardIndex;
                        isReadAllBusinessCard = true;
                        businessCard = new byte[(cardLength + 10)];
                        System.arraycopy(array, 0, businessCard, 0, array.length);
                        // packageCount is the ceiling of total length over getMtu(): 310 bytes
                        // with a value of 100 gives 3 remainder 10, so 4 packets.
                        if ((cardLength + 10) % mService.getMtu() == 0) {
                            packageCount = (cardLength + 10) / mService.getMtu();
                        } else {
                            packageCount = (cardLength + 10) / mService.getMtu() + 1;
                        }
                        packageIndex = 1;
                    } else {
                        isReadAllBusinessCard = false;
                        // A card that fits in one frame is cut out after the 10-byte header and
                        // parsed at once.
                        businessCard = Arrays.copyOfRange(array, 10, 10 + cardLength);
                        resolveCard(businessCard);
                        // When the index equals the count the last card has arrived, so the device
                        // is told to delete all its stored cards; with 3 cards this happens on
                        // index 3.
                        if (cardCount == cardIndex) {  //跟新完了 删除所有的名片
                            config(OrderUtil.deleteAllBusinessCard());
                        }
                    }
                }
            } else if (array[2] == 2 && array[3] == 2) {  //删除单个名片 应答
            } else if (array[2] == 3 && array[3] == 2 && array.length >= 5) {  //更新单个名片 应答
                // A status of 0 for the self-card update means the device took it, so the pending
                // local copy is removed.
                if (array[4] == 0) {
                    CardInfoUtil.delete(this);
                }
            } else if (array[2] == 9 && array[3] == 2 && array.length >= 5) { //清空所有定时 应答
                // Status 0 after clearing timers empties the local reminder table; 1 is only
                // logged.
                if (array[4] == 0) {
                    RemindActivityUtil.deleAllData(this);
                } else if (array[4] == 1) {
                    Log.e("DEBUG", "清空所有定时Fail");
                }
            } else if (array[2] == 8 && array[3] == 2 && array.length >= 6) {  //删除单个定时 应答
                // Byte 4 is the timer id and byte 5 the status; only a success removes that id
                // locally.
                if (array[5] == 0) {
                    Log.e("DEBUG", "删除定时Success");
                    RemindActivityUtil.deleteDataById(this, array[4]);
                } else {
                    Log.e("DEBUG", "删除定时Fail");
                }
            } else if (array[2] == 7 && array[3] == 2 && array.length >= 6) {  //更新单个定时
                // Success removes the written reminder and, while connected, writes the next first
                // row, so queued reminders go to the device one per ack until the table is empty.
                if (array[5] == 0) {
                    boolean hasId = RemindActivityUtil.queryHasData(this, array[4]);
                    if (hasId) {
                        RemindActivityUtil.deleteDataById(this, array[4]);
                    }
                    if (isBusinessCardConnect) {
                        ArrayList<ScheduleCollectionResultModel> dataList = RemindActivityUtil.queryData(this);
                        if (dataList.size() > 0) {
                            config(OrderUtil.writeTimer(dataList.get(0).getEventid(), dataList.get(0).getRemindtime()));
                        }
                    }
                } else if (array[5] == 1) {
                    Log.e("DEBUG", "写入定时Fail");
                    if (isBusinessCardConnect) {
                        ArrayList<ScheduleCollectionResultModel> dataList = RemindActivityUtil.queryData(this);
                        if (dataList.size() > 0) {
                            config(OrderUtil.writeTimer(dataList.get(0).getEventid(), dataList.get(0).getRemindtime()));
                        }
                    }
                }
            }
        } else {
            //长度超过mtu数量
            if (isReadAllBusinessCard) {
                // Each continuation packet lands at (packageIndex - 1) × getMtu(): with 100,
                // packet 2 starts at 100 and packet 4 at 300.
                packageIndex += 1;
                int offset = (packageIndex - 1) * mService.getMtu();
                // An offset outside the buffer ends reassembly and drops the packet instead of
                // writing past the array.
                if (offset < 0 || offset >= businessCard.length) {
                    isReadAllBusinessCard = false;
                    return;
                }
                // The final packet is copied with its length capped to the space left, then the
                // header is stripped and the card parsed like a single-frame one.
                if (packageIndex == packageCount) {
                    System.arraycopy(array, 0, businessCard, offset, Math.min(array.length, businessCard.length - offset));
                    isReadAllBusinessCard = false;
                    byte[] card = Arrays.copyOfRange(businessCard, 10, businessCard.length);
                    resolveCard(card);
                    if (cardCount == cardIndex) {  //跟新完了 删除所有的名片
                        config(OrderUtil.deleteAllBusinessCard());
                    }
                } else {
                    System.arraycopy(array, 0, businessCard, offset, Math.min(array.length, businessCard.length - offset));
                }
            }

        }
    }


    /**
     * Reassembly state shared across notify calls: expected and received packet counts, the card
     * count and index from the header, and a buffer sized for the header plus body.
     */
    private int packageCount = 0;
    private int packageIndex = 0;
    private int cardCount = 0;
    private int cardIndex = 0;
    private byte[] businessCard;
    //当前蓝牙连接状态
    private boolean isBusinessCardConnect = false;
    //部分数据名片是否读取完成
    private boolean isReadAllBusinessCard = false;

    //名片存数据库
    private ArrayList<CardModel> cardList = new ArrayList<CardModel>();

    private void resolveCard(byte[] buff) {
        // Decodes the bytes with the platform default charset, the same one ContactsModel2byte
        // uses to encode them.
        String result = new String(buff);
        // The vCard pattern comes from a string resource and must provide at least eight groups in
        // the order read below.
        String pattern = getString(R.string.VCard_Pattern_BLE);
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(result);
        if (m.find()) {
            String name = m.group(1);
            String phone = m.group(2);
            String company = m.group(3);
            String title = m.group(4);
            String custom1 = m.group(5);
            String custom2 = m.group(6);
            String custom3 = m.group(7);
            String custom4 = m.group(8);
            CardModel model = new CardModel();
            model.setName(name);
            model.setPhone(phone);
            model.setEmail("");
            model.setAddress("");
            model.setCompany(company);
            model.setJob(title);
            model.setUrl("");
            model.setMac("");
            model.setCustom1(custom1);
            model.setCustom2(custom2);
            model.setCustom3(custom3);
            model.setCustom4(custom4);
            // A card whose custom1 is already in the history table is ignored, so a card read
            // twice causes no second notification or upload.
            if (!ContactsHistoryUtil.queryHasData(this, model.getCustom1())) {
                cardList.add(model);
                sendNotification();
                // A non-empty custom2 is submitted as that card's material, formatted like
                // "[id|material]".
                if (model.getCustom2() != null && !model.getCustom2().isEmpty()) {
                    materialSubmit("[" + model.getCustom1() + "|" + model.getCustom2() + "]");
                }
            }
            // New cards are saved locally, the contacts lists are refreshed, the screen switches
            // to contacts through eventPush, and the ids are batch-submitted; batchSubmit deletes
            // the local rows once the server accepts them.
            if (cardList.size() > 0) {
                ContactsHistoryUtil.addData(this, cardList);
                EventBus.getDefault().post(new EventRefreshData(101));
                EventBus.getDefault().post(new EventPushModel("CONTACTS"));
                batchSubmit(makeIds(cardList));
                cardList.clear();
            }
        }
    }

    //新联系人通知
    private void sendNotification() {
        NotifyObject obj = new NotifyObject();
        obj.content = getString(R.string.add_contact_success);
        obj.title = getString(R.string.new_contact);
        obj.icon = R.mipmap.app_logo;
        // Math.random() × 1000 cast to int gives 0 to 999 as the notification type.
        obj.type = (int) (Math.random() * 1000);
        NotificationUtil.notifyByAlarmByReceiver(this, obj);
    }

    private void config(byte[] byteArray) {
        // Sends one command straight away, bypassing the shared queue; without a bound service and
        // scanned device the command is dropped.
        LinkedList<byte[]> linkedList = new LinkedList<>();
        linkedList.add(byteArray);
        if (mService != null && mDevice != null && !linkedList.isEmpty()) {
            mService.writeDataToWriteChar(linkedList.pop());
        }
    }

    private void startScanByAddress(String result) {
        // The colon form must be set before scanning because onScanResult compares each result
        // against it.
        cardAddress = MACUtil.addressAddColon(result);
        // run() is called directly, so the scan starts on the calling thread before this method
        // returns.
        new Runnable() {
            @Override
            public void run() {
                startBlueScan();
            }
        }.run();
    }

    protected void startBlueScan() {
        // No adapter only shows a toast; a disabled adapter shows the Bluetooth dialog, whose
        // confirm button finishes the activity if Bluetooth is still off.
        if (blueAdapter == null) {
            ToastUtil.showToast(this, getString(R.string.no_blue));
        } else if (!blueAdapter.isEnabled()) {
            if (blueDialog == null)
                initDialog();
            if (!blueDialog.isShowing())
                blueDialog.show();
        } else {
            // A running scan is stopped first so the same callback is never registered twice.
            if (isScanning) stopBlueScan();
            Log.e("DEBUG", "startScan()");
            isScanning = true;
            // If the scanner reference is missing it is fetched again before starting.
            if (scanner != null) {
                Log.e("DEBUG", "正常启动");
                scanner.startScan(filters, settings, blueScanCallBack);
            } else {
                Log.e("DEBUG", "scanner is  null  !!!!!!");
                scanner = BluetoothLeScannerCompat.getScanner();
                scanner.startScan(filters, settings, blueScanCallBack);
            }
        }
    }

    protected void stopBlueScan() {
        // Guarded by isScanning so repeated calls from tab changes, scan results and onDestroy
        // stop the scan only once.
        if (blueAdapter != null && isScanning) {
            Log.e("DEBUG", "stopScan()");
            if (scanner != null) {
                scanner.stopScan(blueScanCallBack);
            }
            isScanning = false;
        }
    }

    //接受名片的 应答/读取 蓝牙信号
    class BlueBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Handles the service's connection and data broadcasts; connecting, connected,
                // disconnecting and MTU change need no action here.
                switch (intent.getAction()) {
                    case "com.xuntong.xtuart.ACTION_GATT_CONNECTING":
                        break;
                    case "com.xuntong.xtuart.ACTION_GATT_CONNECTED":
                        break;
                    case "com.xuntong.xtuart.ACTION_GATT_DISCONNECTING":
                        break;
                    case "com.xuntong.xtuart.ACTION_GATT_DISCONNECTED":
                        hideLoading();
                        EventBus.getDefault().post(new EventCardConnectState(false));
                        // The extra defaults to 0, and only a 0 value restarts the scan, unless a
                        // remote logout has set noConnection.
                        int error = intent.getIntExtra("com.xuntong.xtuart.EXTRA_DATA", 0);
                        isBusinessCardConnect = false;
                        if (!noConnection) {
                            if (error == 0) {
                                startScanByAddress(AppUtil.getParam("customer_card_mac", ""));
                            }

                        }
                        break;
                    case "com.xuntong.xtuart.ACTION_NOTIFY_CHAR_RECEIVE"://接收Notify数据
                        //0x78,0x74,0x01,0x02
                        EventConfigResult result = new EventConfigResult(intent.getByteArrayExtra("com.xuntong.xtuart.EXTRA_DATA"));
                        EventBus.getDefault().post(result);
                        break;
                    case "com.xuntong.xtuart.DEVICE_DOES_NOT_SUPPORT_UART":
                        hideLoading();
                        ToastUtil.showToast(MainActivity.this, getString(R.string.state_not_supported));
                        break;
                    case "com.xuntong.xtuart.DEVICE_READY":

                        //同步当前时间
                        config(OrderUtil.setTime(System.currentTimeMillis() / 1000));
                        isBusinessCardConnect = true;

                        //定时收集
                        ArrayList<ScheduleCollectionResultModel> dataList = RemindActivityUtil.queryData(MainActivity.this);
                        if (dataList.size() > 0) {
                            config(OrderUtil.writeTimer(dataList.get(0).getEventid(), dataList.get(0).getRemindtime()));
                        }

                        //更名片信息
                        ArrayList<ContactsModel> contactsModels = CardInfoUtil.queryData(MainActivity.this);
                        if (contactsModels.size() > 0) {
                            config(OrderUtil.updateSelfBusinessCard(ContactsModel2byte(contactsModels.get(0))));
                        }

                        hideLoading();
                        // The scan keeps running while proximity is measured or tab 2 is shown;
                        // otherwise it stops now that the card is connected.
                        if (!measureIntensity && tabHost.getCurrentTab() != 2) //刷新隐形名片
                            stopBlueScan();
                        isRead = true;
                        // The read-all command goes through EventConfig so it is sent by
                        // eventConfig on the main thread through the write queue.
                        EventConfig config = new EventConfig(OrderUtil.readAllBusinessCard());
                        EventBus.getDefault().post(config);
                        EventBus.getDefault().post(new EventCardConnectState(true));
                        break;

                    case "com.xuntong.xtuart.ACTION_MTU_CHANGE":
                        break;
                }
            }
        }
    }

    //LogoutReceiver
    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The parcelable extra "obj" must hold an EventPushLogoutModel, as eventPushLogout
            // reads its content for the dialog.
            eventPushLogout((EventPushLogoutModel) intent.getParcelableExtra("obj"));
        }
    }

    //扫描回调+连接
    class BlueScanCallBack extends ScanCallback {
        /**
         * Service UUID whose service data carries battery, type and version bytes in the card's
         * advertisement.
         */
        UUID picoService = UUID.fromString("00000200-0000-1000-8000-00805f9b34fb");
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Proximity reporting needs measuring on and RSSI above -58; the two device names get
            // note 0 and note 1, and the bound card itself is skipped.
            if (measureIntensity && result.getRssi() > SIGNAL_INTENSITY) {
                Log.e("DEBUG-TIME", "" + result.getRssi());
                if ("XT_PICO".equals(result.getScanRecord().getDeviceName())) {
                    if (!result.getDevice().getAddress().equals(cardAddress)) {
                        // The last reported address is cached: a repeat sighting posts type 3, a
                        // new one posts type 1, stores the address and turns measuring off until
                        // something turns it on again.
                        if (AppUtil.getParam("card_cache_mac", "").equals(result.getDevice().getAddress())) {
                            EventBus.getDefault().post(EventInvisibleCardModel.init(3).setNote(0).setBlueNmae(result.getScanRecord().getDeviceName()).setMac(result.getDevice().getAddress()));
                        } else {
                            EventBus.getDefault().post(EventInvisibleCardModel.init(1).setNote(0).setBlueNmae(result.getScanRecord().getDeviceName()).setMac(result.getDevice().getAddress()));
                            AppUtil.saveParam("card_cache_mac", result.getDevice().getAddress());
                            measureIntensity = false;
                        }
                    }
                } else if ("Exhibit".equals(result.getScanRecord().getDeviceName())) {
                    if (AppUtil.getParam("card_cache_mac", "").equals(result.getDevice().getAddress())) {
                        EventBus.getDefault().post(EventInvisibleCardModel.init(3).setNote(1).setBlueNmae(result.getScanRecord().getDeviceName()).setMac(result.getDevice().getAddress()));
                    } else {
                        EventBus.getDefault().post(EventInvisibleCardModel.init(1).setNote(1).setBlueNmae(result.getScanRecord().getDeviceName()).setMac(result.getDevice().getAddress()));
                        AppUtil.saveParam("card_cache_mac", result.getDevice().getAddress());
                        measureIntensity = false;
                    }
                }
            }

            // Only the bound card connects; its service data must be at least 10 bytes for the
            // fields read below.
            if (result.getDevice().getAddress().equals(cardAddress)) {// XT_PICO
                byte[] data = result.getScanRecord().getServiceData(new ParcelUuid(picoService));
                if (data != null && data.length >= 10) {
                    Log.e("DEBUG", result.getDevice().getAddress() + "\n");
                    // The version comes from two nibbles of byte 8 and all of byte 9, so 0x12 and
                    // 5 give "1.2.5".
                    int v1 = (data[8] & 0xff) >> 4;
                    int v2 = data[8] & 0x0f;
                    int v3 = data[9] & 0xff;
                    String version = v1 + "." + v2 + "." + v3;
                    int battery = data[6];
                    int type = data[7];
                    myPico = new MyPICOModel();
                    myPico.setName(result.getDevice().getName());
                    myPico.setMac(cardAddress);
                    myPico.setBattery(battery);
                    // A battery value of 10 or less shows the low-battery dialog, building it
                    // first if needed.
                    if (battery <= 10) {
                        if (powerDialog != null) {
                            if (!powerDialog.isShowing())
                                powerDialog.show();
                        } else {
                            initDialog();
                            if (!powerDialog.isShowing())
                                powerDialog.show();
                        }
                    }
                    myPico.setType(type);
                    myPico.setVersion(version);
                    myPico.setDevice(result.getDevice());

                    // The scan stops before connecting unless proximity is measured, which needs
                    // results to keep arriving.
                    if (!measureIntensity) {
                        stopBlueScan();
                    }
                    // mDevice must be set before commands can be written; write and config both
                    // check it.
                    mDevice = result.getDevice();
                    if (mService != null) {
                        mService.connect(result.getDevice());
                    }
                } else {
                    Log.e("DEBUG", result.getDevice().getAddress() + "     length<10");
                }
            }

        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.e("DEBUG", "onScanFailed:" + errorCode);
            // A failed scan clears the device and retries with the stored address; with no address
            // stored nothing is retried.
            if (!AppUtil.getParam("customer_card_mac", "").equals("")) {
                mDevice = null;
                startScanByAddress(AppUtil.getParam("customer_card_mac", ""));
            }
        }
    }

    class BlueServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only this service's binder type is accepted; any other leaves mService null, and no
            // connection or write takes place.
            if (service instanceof UARTService.MyBinder) {
                mService = ((UARTService.MyBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Also called directly by eventLogout, so it first drops the card link and then clears
            // the reference the scan and write paths check.
            if (mService != null) {
                mService.disconnect();
                mService = null;
            }
        }
    }

    //BroadcastReceiver过滤器

    private IntentFilter getFilter() {
        // The actions match the cases handled in BlueBroadcastReceiver; an action left out here
        // would never reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xuntong.xtuart.ACTION_GATT_CONNECTING");
        filter.addAction("com.xuntong.xtuart.ACTION_GATT_CONNECTED");
        filter.addAction("com.xuntong.xtuart.ACTION_GATT_DISCONNECTING");
        filter.addAction("com.xuntong.xtuart.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.xuntong.xtuart.DEVICE_DOES_NOT_SUPPORT_UART");
        filter.addAction("com.xuntong.xtuart.DEVICE_READY");
        filter.addAction("com.xuntong.xtuart.ACTION_MTU_CHANGE");
        filter.addAction("com.xuntong.xtuart.ACTION_NOTIFY_CHAR_RECEIVE");
        return filter;
    }

}
