/*
 * Drives a staff member's home screen: profile header, work sign-in status, assigned node details
 * and a list of manual orders. Each request goes through MCWHomePageNetManage with a BaseEvent
 * picked by getBaseEvent(path), and the reply comes back to the @Subscribe method for that event
 * type. Those handlers update the cached user info in MCWUserInfoManager, the four status buttons
 * and the order adapter. Orders are fetched only while the sign status is neither 0 nor 4. The
 * first non-null order reply starts a repeating timer whose weakly held handler fetches again.
 * MCWGlobalRootService is bound on first show, asked to refresh its UI after each status change,
 * and unbound on exit or destroy.
 */
package com.fentero.coreCode.module.homepage.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.imageview.GlideHeadImageView;
import com.fentero.coreCode.baiduMap.MCWLatLng;
import com.fentero.coreCode.baiduMap.MCWLocationManager;
import com.fentero.coreCode.base.dialog.MCWPoorGlobalDialog;
import com.fentero.coreCode.baseclass.MCWBaseActivity;
import com.fentero.coreCode.login.MCWLoginManager;
import com.fentero.coreCode.login.MCWUserInfoManager;
import com.fentero.coreCode.module.homepage.adapter.MCWHomePageOrderAdapter;
import com.fentero.coreCode.module.homepage.dialog.MCWSignOutletsDialog;
import com.fentero.coreCode.module.homepage.event.MCWEmploySignNodeEvent;
import com.fentero.coreCode.module.homepage.event.MCWOutletsOrdersEvent;
import com.fentero.coreCode.module.homepage.event.MCWStaffSignEvent;
import com.fentero.coreCode.module.homepage.netmanage.MCWHomePageNetManage;
import com.fentero.coreCode.module.login.activity.MCWPasswordLoginActivity;
import com.fentero.coreCode.module.order.activity.MCWOrderInfoActivity;
import com.fentero.coreCode.network.MCWServerRootPath;
import com.fentero.coreCode.network.netdata.homepage.MCWArtificialOrderDataInfo;
import com.fentero.coreCode.network.netdata.homepage.MCWArtificialOrderResponseModel;
import com.fentero.coreCode.network.netdata.homepage.MCWEmploySignNodeResponseModel;
import com.fentero.coreCode.network.netdata.homepage.MCWStaffSignResponseModel;
import com.fentero.coreCode.network.netdata.login.MCWUserEntityResponseModel;
import com.fentero.coreCode.update.MCWUpdateChecker;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.manualcarwash.MCWGlobalRootService;
import com.fentero.manualcarwash.R;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.IBusReceiver;
import com.utils.ToastUtils;
import com.utils.time.TimerCallBackManage;
import com.utils.time.TimerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click listener for every header view and as the adapter's item-click listener, so
 * all input passes through onClick and onItemClick.
 */
public class MCWHomePageActivity extends MCWBaseActivity implements IBusReceiver, MCWHomePageOrderAdapter.OnItemClickListener {
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always fall outside the 2000 ms window.
     */
    private long exitTime = 0;

    private RecyclerView listView = null;
    private GlideHeadImageView glideheadimageview = null;
    private TextView name_textview = null;
    private TextView sign_textview = null;
    private TextView phone_textview = null;
    private TextView operating_hours_textview = null;

    private TextView node_name_textview = null;
    private TextView node_address_textview = null;
    private ImageView refresh_iamgeview = null;
    private MCWHomePageOrderAdapter pageOrderAdapter = null;
    /**
     * Non-null exactly while the polling timer is registered, which lets createOutletsOrderTimer
     * register only once and closeOutletsOrderTimer know there is something to remove.
     */
    private TimerCallBackManage timerCallBackManage = null;
    /**
     * Created lazily and kept for reuse, so re-registering the timer after a close reuses the same
     * handler.
     */
    private OutletsOrdersHander outletsOrdersHander = null;

    private RelativeLayout node_relativelayout = null;

    private TextView sign_work_buttom = null;
    private TextView leave_buttom = null;

    private TextView continue_work_buttom = null;
    private TextView come_work_buttom = null;

    /**
     * Interval count handed to TimerUtils with the handler; its unit is whatever TimerUtils uses.
     */
    private final int TIMING_NUM = 300;

    /**
     * Set only in onServiceConnected; stays null between bindService and the connection callback.
     */
    private MCWGlobalRootService globalRootService = null;
    /**
     * Holds the result of bindService and is checked before unbinding, so unbinding happens at
     * most once per bind.
     */
    private boolean serviceBound = false;

    @Override
    protected void initialize(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        // The incoming arguments are ignored apart from title: the back button is always hidden
        // and both layouts are fixed.
        super.initialize(title, false, R.layout.homepage_activity, R.layout.homepage_title);

        // The adapter gets this activity both as its context and as its item-click listener.
        pageOrderAdapter = new MCWHomePageOrderAdapter(this, this);
        listView = (RecyclerView) this.findViewById(R.id.homepage_activity_listview);
        listView.setAdapter(pageOrderAdapter);
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));

        glideheadimageview = (GlideHeadImageView) this.findViewById(R.id.homepage_head_layout_glideheadimageview);
        name_textview = (TextView) this.findViewById(R.id.homepage_head_layout_name_textview);
        sign_textview = (TextView) this.findViewById(R.id.homepage_head_layout_sign_textview);
        phone_textview = (TextView) this.findViewById(R.id.homepage_head_layout_phone_textview);
        operating_hours_textview = (TextView) this.findViewById(R.id.homepage_head_layout_operating_hours_textview);
        node_name_textview = (TextView) this.findViewById(R.id.homepage_head_layout_node_name_textview);
        node_address_textview = (TextView) this.findViewById(R.id.homepage_head_layout_node_address_textview);
        refresh_iamgeview = (ImageView) this.findViewById(R.id.homepage_head_layout_refresh_iamgeview);

        sign_work_buttom = (TextView) this.findViewById(R.id.homepage_head_layout_sign_work_buttom);
        leave_buttom = (TextView) this.findViewById(R.id.homepage_head_layout_leave_buttom);

        continue_work_buttom = (TextView) this.findViewById(R.id.homepage_head_layout_continue_work_buttom);
        come_work_buttom = (TextView) this.findViewById(R.id.homepage_head_layout_come_work_buttom);

        node_relativelayout = (RelativeLayout) this.findViewById(R.id.homepage_head_layout_node_relativelayout);


        // All of these clicks arrive in onClick(View), which tells them apart by view id.
        sign_work_buttom.setOnClickListener(this);
        leave_buttom.setOnClickListener(this);
        continue_work_buttom.setOnClickListener(this);
        come_work_buttom.setOnClickListener(this);
        refresh_iamgeview.setOnClickListener(this);
        node_relativelayout.setOnClickListener(this);

        this.findViewById(R.id.homepage_head_layout_refresh_linearlayout).setOnClickListener(this);
        this.findViewById(R.id.homepage_head_layout_refresh_textview).setOnClickListener(this);
        this.findViewById(R.id.homepage_title_quit_button).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // While still logged in, orders are refetched on every return to the screen except the
        // first one, because onFirstShow fetches through setUserData and a second request would
        // duplicate it. If a login is needed, this screen closes instead.
        if(!MCWUserInfoManager.getInstance().getNeedLogin()){
            if(this.isFirstShow == false) {
                getOutletsOrders(); // 每次进入此页面都要重新获取
            }
        }else{
            MCWActivityNaviUtils.finishSingleActivity(this);
        }
        super.onResume();
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        // Runs only on the first show, so the update check is not repeated on later resumes.
        MCWUpdateChecker.getInstance().doCheck(false);
        setUserData();
        // Binding starts here and is undone in onDestroy or when the app exits through the back
        // key.
        startBluetoothService(); // 启动蓝牙服务
    }

    @Override
    protected void onDestroy() {
        unbindBluetoothService(); // 销毁蓝牙服务
        // Removing the timer stops the handler from issuing order requests after the screen is
        // gone.
        closeOutletsOrderTimer();
        // Cleared after unbindBluetoothService(), as the service is no longer used.
        globalRootService = null;
        super.onDestroy();
    }

    //要连接的服务
    public void startBluetoothService() {
        // Skips binding once onServiceConnected has stored the service.
        if(this.globalRootService == null) {

            Intent intent = new Intent(this.getApplicationContext(), MCWGlobalRootService.class);
            // The application context is used both here and in unbindService; the two must match
            // for the unbind to succeed.
            serviceBound = this.getApplicationContext().bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
        }
    }

    //终止要连接的服务
    public void unbindBluetoothService(){
        // Bound, even if the service has not connected yet.
        if(serviceBound) {
            // The flag is cleared before unbinding, so the later call from onDestroy after an exit
            // through the back key does nothing.
            serviceBound = false;
            try {
                this.getApplicationContext().unbindService(serviceConnection);
            }catch (Exception e){
                // unbindService throws IllegalArgumentException when the connection is not
                // registered; that exception is swallowed here.
                e.printStackTrace();
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            //服务与Activity之间的绑定
            MCWGlobalRootService.RootBinder binder = (MCWGlobalRootService.RootBinder) iBinder;
            // The cast requires the service's onBind to return a RootBinder. Once the service is
            // stored, its UI is refreshed straight away so it reflects the current status.
            MCWHomePageActivity.this.globalRootService = binder.getRootService();   //RootService中的变量也能通过RootBinder投影后获得到
            MCWHomePageActivity.this.updatedServiceUI(); // 更新UI
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            //service失去连接时回调
        }
    };

    /**
     * Does nothing until the service has connected, so status changes made before then are not
     * pushed to it.
     */
    private void updatedServiceUI(){
        if(globalRootService != null){
            globalRootService.updatedServiceUI();
        }
    }

    /**
     * Fills the header from cached user info and then chooses the list content by sign status. For
     * status 0 or 4 it shows a single placeholder string and makes no request; for any other
     * status it fetches orders. It does nothing when no user info is cached.
     */
    public void setUserData(){
        MCWUserEntityResponseModel userInfo = MCWUserInfoManager.getInstance().getUserInfo();
        if(userInfo != null){
            glideheadimageview.eliminate();
            glideheadimageview.setBitmapSource("" + userInfo.getStaffImgUrl());
            name_textview.setText("" + userInfo.getStaffName());
            phone_textview.setText("" + userInfo.getStaffPhone());

            int signStatus = userInfo.getSignStatus();
            setSignButtomStatus(signStatus, true); // 签到状态按钮
            if (signStatus == 0 || signStatus == 4){
                List<Object> lists = new ArrayList<Object>();
                lists.add("签到上班后，方可获取网点最新订单");
                pageOrderAdapter.setArtificialOrderLists(lists); // 设置订单数据
            }else{
                getOutletsOrders();  // 获取人工订单
            }
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.homepage_head_layout_node_relativelayout:
                MCWActivityNaviUtils.forward(MCWNodeInfoActivity.class);
                break;

            case R.id.homepage_head_layout_refresh_iamgeview:
            case R.id.homepage_head_layout_refresh_linearlayout:
            case R.id.homepage_head_layout_refresh_textview:
                // Refresh is refused with a toast when the user is not signed in or is off duty.
                // Otherwise it starts a fetch and spins the icon, and returnOutletsOrdersHander
                // stops the spin when the reply arrives.
                if(MCWUserInfoManager.getInstance().getSignStatus() == 0 ||
                        MCWUserInfoManager.getInstance().getSignStatus() == 4){ // 未签到或已下班
                    ToastUtils.showToast("签到上班后，方可获取网点最新订单");
                    return;
                }
                getOutletsOrders();  // 获取人工订单
                startImageRotate();
                break;

            case R.id.homepage_head_layout_sign_work_buttom:
                // Sign-in is only allowed from status 0 (not signed in) or 4 (off duty); any other
                // status ignores the tap.
                if(MCWUserInfoManager.getInstance().getSignStatus() != 0  &&
                        MCWUserInfoManager.getInstance().getSignStatus() != 4){
                    return;
                }
                // A cached location is used immediately. Without one, a toast is shown and the
                // sign-in request waits for the location callback.
                MCWLatLng myLocationWithoutCallbakc = MCWLocationManager.getInstance().getMyLocationWithoutCallbakc();
                if(myLocationWithoutCallbakc == null){
                    ToastUtils.showToast("正在定位");
                    MCWLocationManager.getInstance().getMyLocation(MCWHomePageActivity.this, new MCWLocationManager.OnLocationSuccessHandle() {
                        @Override
                        public void onLocation(MCWLatLng lng) {
                            employSignNode(lng); // 员工签到经纬度
                            return;
                        }
                    });
                }else{
                    employSignNode(myLocationWithoutCallbakc); // 员工签到经纬度
                }
                break;
            case R.id.homepage_head_layout_leave_buttom: // 请假
                // A leave request (2) is only sent from status 1 or 3.
                if(MCWUserInfoManager.getInstance().getSignStatus() != 1 &&
                        MCWUserInfoManager.getInstance().getSignStatus() != 3){
                    return;
                }
                staffSignNode(2); // 请假
                break;
            case R.id.homepage_head_layout_continue_work_buttom: // 继续工作
                // Resuming work (3) is only allowed from status 2.
                if(MCWUserInfoManager.getInstance().getSignStatus() != 2 ){
                    return;
                }
                staffSignNode(3); // 继续工作
                break;
            case R.id.homepage_head_layout_come_work_buttom:
                // Sign-out (4) is sent from any status except 0 and 4 itself.
                if(MCWUserInfoManager.getInstance().getSignStatus() == 0 ||
                        MCWUserInfoManager.getInstance().getSignStatus() == 4){
                    return;
                }
                staffSignNode(4); // 签退
                break;
            case R.id.homepage_title_quit_button:

                // 添加是否弹窗提示
                if(MCWUserInfoManager.getInstance().getSignStatus() == 0){ // 未签到
                    MCWLoginManager.getInstance().logout();
                    MCWActivityNaviUtils.forward(MCWPasswordLoginActivity.class);
                    MCWActivityNaviUtils.finishSingleActivity(this);
                }else{
                    MCWPoorGlobalDialog.Builder builder = new MCWPoorGlobalDialog.Builder(this);
                    builder.setTitleText("提示");
                    builder.setNewsText("账号退出，将视为签退下班,确定退出?");
                    builder.setRightBtnText("确定");
                    builder.setLeftBtnText("取消");
                    builder.setOnGeneralPromptDialogResponseListener(new MCWPoorGlobalDialog.Builder.OnGeneralPromptDialogResponseListener() {
                        @Override
                        public void onGeneralPromptDialogResponse(Boolean isEnsure) {
                            if(isEnsure == true){
                                // 服务签到状态
                                MCWHomePageActivity.this.staffSignNode(4); // 签退
                                MCWLoginManager.getInstance().logout();
                                MCWActivityNaviUtils.forward(MCWPasswordLoginActivity.class);
                                MCWActivityNaviUtils.finishSingleActivity(MCWHomePageActivity.this);
                            }
                        }
                    });
                    builder.create().show();
                }
                break;
        }
    }

    /**
     * Works in two parts. Node name, address and link are hidden when there is no user info or the
     * status is 0 or 4, and shown from user info otherwise. Then the status picks the button
     * icons: statuses 1 to 4 each mark one button with a _sel icon, and status 0 marks none. A
     * status outside 0 to 4 leaves the icons as they were. signTimeFlag only controls whether the
     * status label is rewritten, and every call shown passes true.
     */
    private void setSignButtomStatus(int signStatus, boolean signTimeFlag){
        // 签到上班（0：未上班，1：上班，2：离职，3：休息，4：下班,签退）
        MCWUserEntityResponseModel userInfo = MCWUserInfoManager.getInstance().getUserInfo();

        if(userInfo == null || signStatus == 0 || signStatus == 4 ){ // 未签到
            // The operating-hours text is cleared only in this branch and is never set in the
            // other one.
            operating_hours_textview.setText("");

            node_name_textview.setVisibility(View.GONE);
            node_address_textview.setVisibility(View.GONE);
            node_relativelayout.setVisibility(View.GONE);

        }else{
            node_name_textview.setText("" + userInfo.getNodeName());
            node_address_textview.setText("" + userInfo.getNodeLocation());

            node_name_textview.setVisibility(View.VISIBLE);
            node_address_textview.setVisibility(View.VISIBLE);
            node_relativelayout.setVisibility(View.VISIBLE);
        }

        switch (signStatus){
            case 1: // 上班
                sign_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_goonwork_sel, 0, 0);
                leave_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_off_nor, 0, 0);

                continue_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_gotowork_nor, 0, 0);
                come_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.offduty_nor, 0, 0);
                if(signTimeFlag == true){
                    sign_textview.setText("上班中");
                }
                break;
            case 2: // 离职
                sign_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_goonwork_gray, 0, 0);
                leave_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_off_sel, 0, 0);

                continue_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_gotowork_nor, 0, 0);
                come_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.offduty_nor, 0, 0);
                if(signTimeFlag == true) {
                    sign_textview.setText("离开中");
                }
                break;
            case 3: // 休息
                sign_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_goonwork_gray, 0, 0);
                leave_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_off_nor, 0, 0);

                continue_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_gotowork_sel, 0, 0);
                come_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.offduty_nor, 0, 0);
                if(signTimeFlag == true){
                    sign_textview.setText("上班中");
                }
                break;
            case 4: // 下班
                sign_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_goonwork_nor, 0, 0);
                leave_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_off_gray, 0, 0);

                continue_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_gotowork_gray, 0, 0);
                come_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.offduty_sel, 0, 0);
                if(signTimeFlag == true){
                    sign_textview.setText("已下班");
                }
                break;
            default:
                break;

            // Case labels are matched by value, not by position, so placing default before case 0
            // does not change which branch runs.
            case 0: // 未签到
                sign_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_goonwork_nor, 0, 0);
                leave_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_off_gray, 0, 0);

                continue_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_gotowork_gray, 0, 0);
                come_work_buttom.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.offduty_gray, 0, 0);
                if(signTimeFlag == true){
                    sign_textview.setText("未签到");
                }
                break;
        }
    }

    private void staffSignNode(int signStatus){
        // The EMPLOYSIGNHANDLE path makes getBaseEvent return an MCWStaffSignEvent, so the reply
        // lands in returnStaffSignHander.
        BaseEvent baseEvent = getBaseEvent(MCWServerRootPath.EMPLOYSIGNHANDLE);
        // Sends the requested status for the node id currently cached; after a sign-out reply that
        // id has been reset to 0.
        MCWHomePageNetManage.staffSignNode(MCWUserInfoManager.getInstance().getNodeId(), signStatus, this, baseEvent);
    }

    // 获取人工订单
    private void getOutletsOrders(){
        // This guard applies to every caller, including the timer. A timer that keeps running
        // after sign-out therefore produces no requests while the status is 0 or 4.
        int signStatus = MCWUserInfoManager.getInstance().getSignStatus();
        if(signStatus != 0 && signStatus != 4){ // 已签到且未下班
            BaseEvent baseEvent = getBaseEvent(MCWServerRootPath.ORDERARTIFICIALLIST);
            MCWHomePageNetManage.getOutletsOrders(MCWHomePageActivity.this, baseEvent);
        }

    }

    // 人工订单接口返回
    @Subscribe
    public void returnOutletsOrdersHander(MCWOutletsOrdersEvent event){
        MCWArtificialOrderResponseModel incomingResponseModel =  (MCWArtificialOrderResponseModel)(event.getTarget());
        // The spinner is stopped before the null check, so even an empty reply ends the refresh
        // animation.
        stopImageRotate(); // 刷新完成
        if(incomingResponseModel == null){ return;}

        // Only the first non-null reply actually registers the timer, because
        // createOutletsOrderTimer returns early once it exists.
        this.createOutletsOrderTimer(); // 开启定时器
        List<MCWArtificialOrderDataInfo> artificialOrderDataInfos = incomingResponseModel.getResult();
        // A non-empty result becomes the orders plus one trailing empty string as a separator.
        // Three orders, for example, become four items, and position 3 is the separator, which
        // onItemClick ignores because it is not an order.
        if(artificialOrderDataInfos.size() > 0){
            List<Object> lists = new ArrayList<>();
            lists.addAll(artificialOrderDataInfos);
            lists.add(""); // 用作隔断使用
            pageOrderAdapter.setArtificialOrderLists(lists); // 设置订单数据 
        }else{
            List<Object> lists = new ArrayList<Object>();
            lists.add("该网点暂无订单");
            pageOrderAdapter.setArtificialOrderLists(lists); // 设置订单数据 
        }

    }

    // 员工签到接口(员工签到签退请假继续工作！做个UI状态。具体签到判断用他签退和上班)
    @Subscribe
    public void returnStaffSignHander(MCWStaffSignEvent event){
        // The server's status and image URL are written into the cached user info before
        // setSignButtomStatus runs, because that method reads the node fields from the same
        // object.
        MCWStaffSignResponseModel incomingResponseModel =  (MCWStaffSignResponseModel)(event.getTarget());
        if(incomingResponseModel == null){ return;} 
        MCWUserEntityResponseModel userInfo = MCWUserInfoManager.getInstance().getUserInfo();
        if(userInfo != null){
            userInfo.setStaffImgUrl(incomingResponseModel.getEmployImgUrl());
            userInfo.setSignStatus(incomingResponseModel.getSignStatus());

            glideheadimageview.eliminate();
            glideheadimageview.setBitmapSource("" + userInfo.getStaffImgUrl());
            // Signing out (4) clears the node name, location and id, so later node-based requests
            // carry id 0 until the user signs in again.
            if(incomingResponseModel.getSignStatus() == 4){
                userInfo.setNodeLocation("");
                userInfo.setNodeName("");
                userInfo.setNodeId(0);
            }
        }
        // After sign-out the order list is replaced by the sign-in prompt, the same placeholder
        // setUserData uses for status 0 or 4.
        if(incomingResponseModel.getSignStatus() == 4){ // 签退
            List<Object> lists = new ArrayList<Object>();
            lists.add("签到上班后，方可获取网点最新订单");
            pageOrderAdapter.setArtificialOrderLists(lists); // 设置订单数据
        }
        setSignButtomStatus(incomingResponseModel.getSignStatus(), true); // 签到状态按钮
        // The service is refreshed last, after the cached status and screen have both been
        // updated.
        updatedServiceUI(); // 更新UI

    }

    private void employSignNode(MCWLatLng lng){
        // The EMPLOYSIGNNODE path makes getBaseEvent return an MCWEmploySignNodeEvent, which
        // returnEmploySignNodeHander receives.
        BaseEvent baseEvent = getBaseEvent(MCWServerRootPath.EMPLOYSIGNNODE);
        MCWHomePageNetManage.employSignNodeDataInfo(lng, this, baseEvent);
    }

    @Subscribe
    public void returnEmploySignNodeHander(MCWEmploySignNodeEvent event){
        MCWEmploySignNodeResponseModel incomingResponseModel =  (MCWEmploySignNodeResponseModel)(event.getTarget());
        if(incomingResponseModel == null){ return;}
        // The reply is shown in a node sign-in dialog. Only when that dialog calls back does the
        // screen move to status 1, reload the avatar, fetch orders and refresh the service.
        final MCWSignOutletsDialog.Builder builder = new MCWSignOutletsDialog.Builder(this, incomingResponseModel);
        builder.setOnStaffSignNodeListener(new MCWSignOutletsDialog.Builder.OnStaffSignNodeListener() {
            @Override
            public void staffSignNodeCallBack() {
                MCWUserEntityResponseModel userInfo = MCWUserInfoManager.getInstance().getUserInfo();
                if(userInfo != null){
                    glideheadimageview.eliminate();
                    glideheadimageview.setBitmapSource("" + userInfo.getStaffImgUrl());
                }
                setSignButtomStatus(1, true); // 签到状态按钮
                getOutletsOrders();  // 获取人工订单
                updatedServiceUI(); // 更新UI
            }
        });
        builder.create().show();
    }


    /************************动画控制*************************/
    protected void startImageRotate(){
        // Uses a linear interpolator so the refresh icon turns at a constant speed instead of
        // easing in and out.
        Animation operatingAnim = AnimationUtils.loadAnimation(MCWHomePageActivity.this, R.anim.version_image_rotate); // anim动画文件夹下的rotate旋转动画文件
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);        //利用插值器产生动画变化率恒定的视觉效果
        if (operatingAnim != null) {
            refresh_iamgeview.startAnimation(operatingAnim);  //给ImageView添加动画并启动
        }
    }

    protected void stopImageRotate(){
        // Clearing the animation stops the spin started by startImageRotate.
        refresh_iamgeview.clearAnimation();        //清除这个View上的动画
    }


    /************************定时器控制************************/
    static private class OutletsOrdersHander extends Handler{
        /**
         * The class is static and holds the activity only weakly, so queued timer messages do not
         * keep a destroyed activity in memory. When the activity has been collected, messages are
         * dropped.
         */
        private final WeakReference<MCWHomePageActivity> activityWeakReference;

        public OutletsOrdersHander(MCWHomePageActivity activity){
            activityWeakReference = new WeakReference<MCWHomePageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only a COUNTDOWN message triggers a fetch; every other message is ignored.
            if(msg.what == TimerUtils.COUNTDOWN){
                MCWHomePageActivity activity = activityWeakReference.get();

                if(activity != null){
                    activity.getOutletsOrders(); // 获取订单信息
                }
            }
        }
    }

    /**
     * Registers at most once; the guard on timerCallBackManage lets repeated order replies call
     * this freely.
     */
    private void createOutletsOrderTimer(){
        if(timerCallBackManage != null){ return;}
        if(outletsOrdersHander == null) {
            outletsOrdersHander = new OutletsOrdersHander(this);
        }

        timerCallBackManage = TimerUtils.getInstance().addTimerCallBack(outletsOrdersHander, TIMING_NUM, 0);
    }

    // 关闭定时器结束订单
    private void closeOutletsOrderTimer(){
        if(timerCallBackManage != null){
            // Setting the field back to null lets a later order reply register the timer again.
            TimerUtils.getInstance().removeTimerCallBack(timerCallBackManage);
            timerCallBackManage = null;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's mixed list. Only order items open details;
        // placeholder and separator strings are ignored.
        if(pageOrderAdapter == null) { return;}
        Object itemData = pageOrderAdapter.getItem(position);
        if(itemData instanceof MCWArtificialOrderDataInfo){
            MCWArtificialOrderDataInfo artificialOrderDataInfo = (MCWArtificialOrderDataInfo)itemData;
            Bundle bundle = new Bundle();
            // MCWOrderInfoActivity must read the order back under this same key.
            bundle.putSerializable("artificial_order_datainfo", artificialOrderDataInfo);
            MCWActivityNaviUtils.forward(MCWOrderInfoActivity.class, bundle);
        }
    }


    /**
     * 点击两次返回键退出应用程序（并隐藏到后台）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A second back press within 2000 ms exits. For example, with exitTime 0 a press at
            // 10000 ms shows the toast and stores 10000; another press at 11500 ms is only 1500 ms
            // later, so it exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(MCWHomePageActivity.this.getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // 未签到或已下班时直接退出，否则隐藏到后台
                if(MCWUserInfoManager.getInstance().getSignStatus() == 0 ||
                        MCWUserInfoManager.getInstance().getSignStatus() == 4){
                    this.unbindBluetoothService();
                    MCWActivityNaviUtils.finishAllActivityAndExit();
                }else{
                    moveTaskToBack(true);
                }
            }
            // Returning true consumes the back key, so the default finish never runs.
            return true;
        }
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            // The home key is consumed here with a hint to use the double back press instead.
            ToastUtils.showToast(MCWHomePageActivity.this.getApplicationContext(), "请双击返回键退出");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public BaseEvent getBaseEvent() {
        return null;
    }

    @Override
    public BaseEvent getBaseEvent(String path) {
        // Maps a server path to the event type its reply is posted as, which routes each reply to
        // the matching @Subscribe handler. An unknown path yields null, and path must not be null
        // because equals is called on it.
        BaseEvent baseEvent = null;
        if(path.equals(MCWServerRootPath.EMPLOYSIGNNODE)){
            baseEvent = new MCWEmploySignNodeEvent();
        }else if(path.equals(MCWServerRootPath.ORDERARTIFICIALLIST)){
            baseEvent = new MCWOutletsOrdersEvent();
        }else if(path.equals(MCWServerRootPath.EMPLOYSIGNHANDLE)){ // 员工签到退
            baseEvent = new MCWStaffSignEvent();
        }
        return baseEvent;
    }
}
