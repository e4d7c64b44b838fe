/*
 * Runs the technician's detail screen for one manual wash order, identified by the washId that
 * arrives in the scene bundle. Each resume requests the order details, and returnOrderInfoHander
 * sets every section's visibility and text from the order status (1 to 5), the own-order flag, the
 * cabinet stepFlag, the member flag and any transfer order. Clicks start network calls through
 * MCWHomePageNetManage, each tagged with an event from getBaseEvent, and the event type decides
 * which @Subscribe handler gets the result; most handlers then reload the details. The key cabinet
 * flow runs from the key button to the scan screen, then onActivityResult opens the cabinet and
 * the handler polls its state every 2 seconds. Completion for orders with a cabinet step goes
 * through a details refresh, so the check uses the server's current stepFlag.
 */
package com.fentero.coreCode.module.order.activity;

import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.gridview.OtherGridView;
import com.base.imageview.GlideImageView;
import com.fentero.coreCode.base.dialog.MCWPoorGlobalDialog;
import com.fentero.coreCode.baseclass.MCWBaseActivity;
import com.fentero.coreCode.module.homepage.netmanage.MCWHomePageNetManage;
import com.fentero.coreCode.module.order.adapter.MCWCertificateAdapter;
import com.fentero.coreCode.module.order.data.MCWTransferOrderDataInfo;
import com.fentero.coreCode.module.order.dialog.MCWBootDeviceDialog;
import com.fentero.coreCode.module.order.event.MCWOrderCompleteEvent;
import com.fentero.coreCode.module.order.event.MCWOrderInfoEvent;
import com.fentero.coreCode.module.order.event.MCWOrderStartEvent;
import com.fentero.coreCode.module.order.event.MCWSpreadOrderEvent;
import com.fentero.coreCode.module.order.event.MCWStaffCheckCabinetEvent;
import com.fentero.coreCode.module.order.event.MCWStaffOpenCabinetEvent;
import com.fentero.coreCode.module.zbar.activity.MCWNewsCaptureActivity;
import com.fentero.coreCode.network.netdata.homepage.MCWArtificialOrderDataInfo;
import com.fentero.coreCode.network.netdata.order.MCWCabinetOrderResponseModel;
import com.fentero.coreCode.network.netdata.order.MCWOrderInfoResponseModel;
import com.fentero.coreCode.network.netdata.order.MCWStaffOpenCabinetResponseModel;
import com.fentero.coreCode.network.netdata.order.MCWStartDeviceDataInfo;
import com.fentero.coreCode.network.netdata.order.MCWTransferOrderResponseModel;
import com.fentero.coreCode.network.response.MCWBaseResponseModel;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.licenseplatekeyboard.KeyboardUtil;
import com.fentero.manualcarwash.R;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.IBusReceiver;
import com.utils.BusyUtils;
import com.utils.DigitalChangeUtils;
import com.utils.DisplayUtils;
import com.utils.GlobalFunction;
import com.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 订单详情界面 (技师操作界面)
 */
public class MCWOrderInfoActivity extends MCWBaseActivity implements IBusReceiver, AdapterView.OnItemClickListener
{

    /**
     * Filled in onCreate from the scene bundle and used for every request's washId. Its order
     * status is copied from each details response and set to 3 locally after a successful start,
     * and the click handlers branch on it.
     */
    private MCWArtificialOrderDataInfo dataInfo = null;     //上一个界面传递过来的人工订单数据

    /**
     * The details handler sets the "start service" text for status 1 and "confirm complete" for
     * status 3. The button is shown for own-node orders, or for any order in status 1.
     */
    private Button start_button = null;     //开始服务按钮 订单状态:1待服务    2已支付    3服务中    4已完成    5取消的订单

    private TextView order_num_textview = null;     //订单号

    private TextView order_time_textview = null;    //时间文本

    private TextView order_user_textview = null;    //用户手机号

    private TextView package_name_textview = null;  //套餐名称

    private TextView start_time_textview = null;    //开始服务时间

    private TextView end_time_textview = null;      //结束服务时间

    private TextView operator_textview = null;      //操作人

    /**
     * Shown only when the details report status 4, to display start time, end time and operator.
     */
    private RelativeLayout status_relativelayout = null;    //订单状态控件

    /**
     * Opens the device selection dialog. It is visible only for own orders whose status is above
     * 1.
     */
    private TextView start_textview = null;         //选择设备文本

    private TextView cost_textview = null;          //费用

    /**
     * Shown for own orders. It is hidden again once a transfer order exists or the status is 4 or
     * 5.
     */
    private TextView add_transition_button = null;         //添加转单按钮

    private GlideImageView imageView_1 = null;

    private OtherGridView otherGridView = null;

    /**
     * Holds the transfer proof pictures. onItemClick previews its list at the tapped index.
     */
    private MCWCertificateAdapter certificateAdapter = null;

    /**
     * Rotated by showHiddenImageView when the transfer proof grid is expanded or collapsed.
     */
    private ImageView arrow_image_2 = null;

    private RelativeLayout storage_relativelayout = null;       //客户存车布局
    private RelativeLayout transitions_relativelayout = null;   //转单凭证布局

    /**
     * Its label follows stepFlag. Clicks only do something at stepFlag 2 or 3.
     */
    private TextView key_status_view = null;            //取车按钮 按键状态【客户无存钥匙   开柜取钥匙   还钥匙   等待客户取钥匙  客户已取钥匙】

    private TextView transitions_order_text = null;     //转单订单编号文本
    private TextView node_name_text = null;             //转单网点名称文本

    /**
     * Replaced by each details response. A null or empty list blocks the device dialog with a
     * toast.
     */
    private List<MCWStartDeviceDataInfo> nodeMachineList = null;    //该网点的服务设备列表

    /**
     * Only the first entry is shown as a thumbnail. The whole list is passed to the previewer.
     */
    private ArrayList<String> userSaveCarPics = null;           //用户存车时上传的车辆图片集合
    /**
     * The preview needs at least two entries, and so does completion when stepFlag is above 1. The
     * edit click reads indices 0 and 1.
     */
    private ArrayList<String> staffSaveCarPics = null;          //技师现场存车积压上传的车辆图片集合

    private LinearLayout take_caraddresslayout = null;          //技师存车布局
    private TextView take_textview = null;                      //车辆存放地址文本
    private ImageView arrow_image_3 = null;
    /**
     * Its tag is "YES" when two staff photos exist and "NO" otherwise. The take-car click reads
     * this tag to choose between toggling this preview and opening MCWSaveCarActivity.
     */
    private LinearLayout take_image_linearlayout = null;        //图片预览布局
    private GlideImageView take_imageview_1 = null;
    private GlideImageView take_imageview_2 = null;

    /**
     * Made visible only through setEditTextStatus(true), which happens for own orders that already
     * have two staff photos.
     */
    private LinearLayout edit_layout = null;                //编辑布局
    private RelativeLayout vip_relativelayout = null;       //VIP布局
    private TextView vip_bindcarnum_textview = null;        //绑定车牌号文本
    /**
     * Typed through the custom plate keyboard. It is locked once the order status reaches 3.
     */
    private EditText license_plate_text = null;             //车牌号码，车牌车牌输入框
    private TextView vip_contrast_textview = null;          //车牌对比文本，作比较用，一致或者不一致，和自定义的车牌相比较
    private LinearLayout vip_linearlayout_3 = null;
    private TextView vip_generate_button = null;            //生成新订单按钮
    private KeyboardView keyboardView = null;

    /**
     * Latest details response. The plate TextWatcher reads its order status.
     */
    private MCWOrderInfoResponseModel infoResponseModel = null;     //所有的订单网络数据

    /**
     * Reset to 1 by each details response and then overwritten from the cabinet order. A
     * successful cabinet open also moves it forward locally (2 to 3, 3 to 4) before the refreshed
     * data arrives.
     */
    private int stepFlag = 1;                                   //查询订单详情接口，cabinetOrder的stepFlag 返回值区分:【1客户无存钥匙   2开柜取钥匙   3还钥匙   4等待客户取钥匙   5客户已取钥匙】

    /**
     * Collects washId, user mobile, car data and transfer data across responses. It is passed
     * whole to MCWTransferOrderActivity.
     */
    private MCWTransferOrderDataInfo transferOrderDataInfo = new MCWTransferOrderDataInfo();

    /**
     * Set when completion is requested while stepFlag is above 1. The next details response that
     * carries a cabinet order reads it and calls confirmOrderComplete, which clears it.
     */
    private Boolean isComplete = false;         //是否完成订单

    /**
     * Created on the first touch of the plate field. The focus and scroll listeners only act once
     * it exists.
     */
    private KeyboardUtil keyboardUtil = null;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the activity. Its only job is to run the delayed cabinet checks queued by
     * definiteTimeCheckCabinet.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Message what 5 is the only code used, and it comes from definiteTimeCheckCabinet.
            if (msg.what == 5)
            {
                // The check is keyed by the order's washId, not the scanned cabinet id. Its result
                // arrives in returnOpenCabinetHander.
                MCWHomePageNetManage.outletsStaffCheckCabinet(dataInfo.getWashId(), MCWOrderInfoActivity.this, getBaseEvent("MCWStaffCheckCabinetEvent"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // dataInfo is filled before super.onCreate runs. If the key is absent, dataInfo stays null
        // and requestOrderDetails sends nothing.
        Bundle b = getScenesVO();
        if (b != null)
        {
            if (b.containsKey("artificial_order_datainfo"))
            {
                dataInfo = (MCWArtificialOrderDataInfo) b.getSerializable("artificial_order_datainfo");
                // Seeds the transfer data with the order id so the transfer screen can link back
                // to this order.
                transferOrderDataInfo.setWashId(dataInfo.getWashId());
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize(String title, Boolean showBackButton, int init_layout, int menu_layout)
    {
        // The passed title and layout are ignored and fixed ones are used. Only menu_layout is
        // passed through.
        super.initialize("订单详情", true, R.layout.order_info_activity, menu_layout);
        //获取控件
        start_button = (Button) findViewById(R.id.order_info_activity_start_button);
        cost_textview = (TextView) findViewById(R.id.order_info_activity_cost_textview);

        order_num_textview = (TextView) findViewById(R.id.order_info_activity_order_num_textview);
        order_time_textview = (TextView) findViewById(R.id.order_info_activity_order_time_textview);
        order_user_textview = (TextView) findViewById(R.id.order_info_activity_order_user_textview);
        package_name_textview = (TextView) findViewById(R.id.order_info_activity_package_name_textview);
        start_time_textview = (TextView) findViewById(R.id.order_info_activity_start_time_textview);
        end_time_textview = (TextView) findViewById(R.id.order_info_activity_end_time_textview);
        operator_textview = (TextView) findViewById(R.id.order_info_activity_operator_textview);
        //控制订单状态布局
        status_relativelayout = (RelativeLayout) findViewById(R.id.order_info_activity_status_relativelayout);
        // Hidden until a details response shows status 4.
        status_relativelayout.setVisibility(View.GONE);
        //绑定点击事件
        order_user_textview.setOnClickListener(this);
        start_textview = (TextView) findViewById(R.id.order_info_activity_start_textview);
        start_textview.setOnClickListener(this);
        start_button.setOnClickListener(this);
        //获取布局
        storage_relativelayout = (RelativeLayout) findViewById(R.id.order_info_activity_storage_relativelayout);
        transitions_relativelayout = (RelativeLayout) findViewById(R.id.order_info_activity_transitions_relativelayout);
        // Both sections stay hidden until the response decides: storage needs cabinetOrderSta 2,
        // and transfer needs a transfer order.
        storage_relativelayout.setVisibility(View.GONE);
        transitions_relativelayout.setVisibility(View.GONE);

        imageView_1 = (GlideImageView) findViewById(R.id.order_info_activity_credential_imageview_1);
        imageView_1.setOnClickListener(this);
        add_transition_button = (TextView) findViewById(R.id.order_info_activity_add_transition_button);
        add_transition_button.setOnClickListener(this);
        add_transition_button.setVisibility(View.GONE);
        LinearLayout creden_button = (LinearLayout) findViewById(R.id.order_info_activity_certificate_button);
        creden_button.setOnClickListener(this);
        // Tag "YES" means the transfer proof grid is expanded. showHiddenImageView flips it on
        // each click.
        creden_button.setTag("YES");

        certificateAdapter = new MCWCertificateAdapter(this);
        otherGridView = (OtherGridView) findViewById(R.id.order_info_activity_transitions_proof_gridview);
        otherGridView.setAdapter(certificateAdapter);
        otherGridView.setOnItemClickListener(this);

        arrow_image_2 = (ImageView) findViewById(R.id.order_info_activity_arrow_image_2);
        //客户取钥匙状态【客户无存钥匙   开柜取钥匙   还钥匙   等待客户取钥匙   客户已取钥匙】
        key_status_view = (TextView) findViewById(R.id.order_info_activity_key_status_view);
        key_status_view.setOnClickListener(this);
        // Hidden until a response with a cabinet order arrives for an own order.
        key_status_view.setVisibility(View.GONE);
        transitions_order_text = (TextView) findViewById(R.id.order_info_activity_transitions_order_text);
        node_name_text = (TextView) findViewById(R.id.order_info_activity_transitions_node_name_text);

        take_caraddresslayout = (LinearLayout) findViewById(R.id.order_info_activity_storage_linearlayout_4);
        //获取控件
        LinearLayout take_caraddress_button = (LinearLayout) findViewById(R.id.order_info_activity_take_caraddresslayout);
        take_caraddress_button.setOnClickListener(this);
        // Same "YES" expanded marker for the staff photo preview. It is only used once
        // take_image_linearlayout is tagged "YES".
        take_caraddress_button.setTag("YES");

        take_textview = (TextView) findViewById(R.id.order_info_activity_take_textview);
        arrow_image_3 = (ImageView) findViewById(R.id.order_info_activity_arrow_image_3);
        take_image_linearlayout = (LinearLayout) findViewById(R.id.order_info_activity_take_image_linearlayout);
        take_imageview_1 = (GlideImageView) findViewById(R.id.order_info_activity_take_imageview_1);
        take_imageview_2 = (GlideImageView) findViewById(R.id.order_info_activity_take_imageview_2);
        //绑定点击事件
        take_imageview_1.setOnClickListener(this);
        take_imageview_2.setOnClickListener(this);

        // Stays hidden until a response brings at least two staff photos.
        take_image_linearlayout.setVisibility(View.GONE);

        edit_layout = (LinearLayout) findViewById(R.id.order_info_activity_edit_layout);
        edit_layout.setOnClickListener(this);

        //VIP车牌自定义区
        vip_relativelayout = (RelativeLayout) findViewById(R.id.order_info_activity_vip_relativelayout);
        vip_relativelayout.setVisibility(View.GONE);
        vip_bindcarnum_textview = (TextView) findViewById(R.id.order_info_activity_vip_bindcarnum_textview);
        license_plate_text = (EditText) findViewById(R.id.order_info_activity_license_plate_text);
        vip_contrast_textview = (TextView) findViewById(R.id.order_info_activity_vip_contrast_textview);
        vip_generate_button = (TextView) findViewById(R.id.order_info_activity_vip_generate_button);
        vip_generate_button.setOnClickListener(this);
        keyboardView = (KeyboardView) findViewById(R.id.order_info_activity_keyboard_view);
        vip_linearlayout_3 = (LinearLayout) findViewById(R.id.order_info_activity_vip_linearlayout_3);
        //ScrollView
        ScrollView scrollView = (ScrollView) findViewById(R.id.order_info_activity_scrollview);
        //车牌输入框弹出自定义车牌键盘
        license_plate_text.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The first touch binds the plate keyboard to this field and keyboard view and
                // suppresses the system soft input. Later touches only show it.
                if (keyboardUtil == null)
                {
                    keyboardUtil = new KeyboardUtil(MCWOrderInfoActivity.this, license_plate_text, keyboardView);
                    keyboardUtil.hideSoftInputMethod();
                    keyboardUtil.showKeyboard();
                }
                else
                {
                    keyboardUtil.showKeyboard();
                }

                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

        // Any touch on the scroll area closes the custom keyboard if it is open. Returning false
        // keeps normal scrolling.
        scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (keyboardUtil != null)
                {
                    if (keyboardUtil.isShow())
                    {
                        keyboardUtil.hideKeyboard();
                    }
                }

                return false;
            }
        });

        license_plate_text.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Focus changes only show or hide the keyboard after the first touch has created
                // keyboardUtil.
                if (hasFocus)
                {
                    if (keyboardUtil != null)
                    {
                        keyboardUtil.showKeyboard();
                    }
                }
                else
                {
                    if (keyboardUtil != null)
                    {
                        keyboardUtil.hideKeyboard();
                    }
                }
            }
        });

        license_plate_text.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            }

            /**
             * 还需要改进（字符输入一般需要开启一个异步线程，用来等待用户输入完成之后再处理事件）
             */
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

                // Runs on every keystroke and compares the typed plate with the bound plate shown
                // above.
                String bindCarNo = vip_bindcarnum_textview.getText().toString();
                String license = license_plate_text.getText().toString();
                if (!TextUtils.isEmpty(license))
                {
                    vip_linearlayout_3.setVisibility(View.VISIBLE);
                    // Example: bound plate "A123". Typing "A123" shows the consistent label and
                    // hides the generate button. Typing "A12" shows the inconsistent label, and
                    // the generate button appears only while the order status is 2 or lower.
                    if (license.equals(bindCarNo))
                    {
                        vip_contrast_textview.setText("*一致");
                        vip_contrast_textview.setTextColor(Color.parseColor("#666666"));
                        vip_generate_button.setVisibility(View.GONE);
                    }
                    else
                    {
                        vip_contrast_textview.setText("*不一致");
                        vip_contrast_textview.setTextColor(Color.parseColor("#FE6F6F"));
                        //当订单状态为“服务中”之前，显示
                        if (infoResponseModel.getOrderStatus() <= 2)
                        {
                            vip_generate_button.setVisibility(View.VISIBLE);
                        }

                    }
                }
                else
                {
                    // An empty field hides both the comparison row and the generate button.
                    vip_linearlayout_3.setVisibility(View.GONE);
                    vip_generate_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on every resume makes the screen pick up changes made in the save car,
        // transfer, scan and preview screens.
        requestOrderDetails();
    }

    @Override
    protected void onDestroy()
    {
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * 请求订单详情
     */
    private void requestOrderDetails()
    {
        // Without order data from the previous screen, nothing is requested and the screen keeps
        // its initial hidden state.
        if (dataInfo != null)
        {
            // The no-argument getBaseEvent tags this call with MCWOrderInfoEvent, so the reply
            // reaches returnOrderInfoHander.
            MCWHomePageNetManage.getServiceOrdersDetails(dataInfo.getWashId(), this, getBaseEvent());
        }
    }

    /**
     * 订单详情返回
     */
    @Subscribe()
    public void returnOrderInfoHander(MCWOrderInfoEvent event)
    {
        MCWOrderInfoResponseModel model = (MCWOrderInfoResponseModel) event.getTarget();
        // A null result leaves the screen and the cached fields unchanged.
        if (model == null)
        {
            return;
        }
        // Cached for the plate TextWatcher, which reads the order status outside this handler.
        infoResponseModel = model;

        transferOrderDataInfo.setUserMobile(model.getUserMobile());

        nodeMachineList = model.getNodeMachineList();
        //订单套餐信息
        package_name_textview.setText(model.getServiceName() + "");
        //总金额
        cost_textview.setText("¥" + DigitalChangeUtils.getInterceptDecimalDoubleString(Double.valueOf(model.getOrderPrice())));
        //下单时间
        order_time_textview.setText(model.getAppiontTime() + "");
        //用户手机号
        order_user_textview.setText(dataInfo.getUserMobile() + "");
        //订单编号
        order_num_textview.setText(dataInfo.getWashId());
        //订单状态:1待服务    2已支付   3服务中   4已完成   5已取消
        dataInfo.setOrderStatus(model.getOrderStatus());
        // Status 2 has no branch here, so the button keeps whatever text it already had.
        if (model.getOrderStatus() == 1)
        {
            start_button.setText("开始服务");
        }
        else if (model.getOrderStatus() == 3)
        {
            start_button.setText("确定完成");
        }
        // Example: a foreign order in status 1 shows the button. An own order in status 3 shows
        // it. A foreign order in status 3 hides it.
        start_button.setVisibility(model.getSelfOrder() || model.getOrderStatus() == 1 ? View.VISIBLE : View.GONE);

        start_textview.setVisibility(model.getSelfOrder() && model.getOrderStatus() > 1 ? View.VISIBLE : View.GONE);
        // Foreign orders show the phone number without the icon and cannot be called.
        if (!model.getSelfOrder())
        {
            setOrderUserTextStatus(0);
        }
        else
        {
            setOrderUserTextStatus(R.mipmap.icon_phone);
        }
        //非本网点订单不显示添加转单按钮
        add_transition_button.setVisibility(model.getSelfOrder() ? View.VISIBLE : View.GONE);
        // 客户存车凭证  布局
        storage_relativelayout.setVisibility(model.getCabinetOrderSta() == 2 ? View.VISIBLE : View.GONE);
        //取车存车凭证   布局
        take_caraddresslayout.setVisibility(model.getOrderStatus() > 2 ? View.VISIBLE : View.GONE);

        // The reset means a response without a cabinet order leaves stepFlag at 1. The start
        // button then completes the order without key or photo checks.
        stepFlag = 1;

        //存车凭证 , 保管订单
        MCWCabinetOrderResponseModel cabinetOrderModel = model.getCabinetOrder();
        if (cabinetOrderModel != null)
        {
            //存车凭证图片s
            userSaveCarPics = cabinetOrderModel.getUserSaveCarPics();
            if (userSaveCarPics != null)
            {
                // Only the first user photo is shown as a thumbnail. eliminate is called before
                // loading the new source.
                if (userSaveCarPics.size() >= 1)
                {
                    //存车图片
                    imageView_1.eliminate();
                    imageView_1.setBitmapSource(userSaveCarPics.get(0) + "");
                }
            }

            transferOrderDataInfo.setUserSaveCarPath(cabinetOrderModel.getUserSaveCarPath());
            transferOrderDataInfo.setCarBrand(cabinetOrderModel.getCarBrand());
            transferOrderDataInfo.setCarNo(cabinetOrderModel.getCarNo());

            //技师存车凭证
            //存车地址
            take_textview.setText(cabinetOrderModel.getStaffSaveCarPath());

            //技师存车凭证图片
            staffSaveCarPics = cabinetOrderModel.getStaffSaveCarPics();
            // Example: two or more staff photos show the preview expanded with the first two
            // images. One photo or none hides the preview, tags it "NO" and removes the edit
            // option.
            if (staffSaveCarPics != null && staffSaveCarPics.size() >= 2)
            {
                take_image_linearlayout.setTag("YES");
                take_image_linearlayout.setVisibility(View.VISIBLE);
                // Angle 0 matches the expanded preview. A collapse later turns the arrow to 180.
                rotationImageView(arrow_image_3, 0);
                //图片预览存车凭证
                take_imageview_1.eliminate();
                take_imageview_1.setBitmapSource(staffSaveCarPics.get(0) + "");
                take_imageview_2.eliminate();
                take_imageview_2.setBitmapSource(staffSaveCarPics.get(1) + "");

                //预览存车凭证状态下订单是否可修改取车位置
                if (model.getSelfOrder())
                {
                    setEditTextStatus(true);
                }
                else
                {
                    setEditTextStatus(false);
                }
            }
            else
            {
                take_image_linearlayout.setTag("NO");
                take_image_linearlayout.setVisibility(View.GONE);
                //不允许修改车辆信息
                setEditTextStatus(false);
            }

            // The key button is made visible only for own orders that have a cabinet order.
            if (model.getSelfOrder())
            {
                key_status_view.setVisibility(View.VISIBLE);
            }

            stepFlag = cabinetOrderModel.getStepFlag();
            // Values outside 1 to 5 leave the key label unchanged.
            switch (stepFlag)
            {
                case 1:
                    key_status_view.setText("客户无存钥匙");
                    break;

                case 2:
                    key_status_view.setText("开柜取钥匙");
                    break;

                case 3:
                    key_status_view.setText("还钥匙");
                    break;

                case 4:
                    key_status_view.setText("等待客户取钥匙");
                    break;

                case 5:
                    key_status_view.setText("客户已取钥匙");
                    break;
            }

            //现场存车积压时，正常流程完成订单
            if (isComplete)
            {
                isComplete = false;
                confirmOrderComplete();
            }
        }

        //VIP自定义会员
        if (model.getMemberFlag() == 2)
        {
            vip_relativelayout.setVisibility(View.VISIBLE);

            String bindCarNo = model.getBindCarNo();
            //绑定车牌号
            vip_bindcarnum_textview.setText(bindCarNo);
            //VIP自定义车牌号
            String license = model.getWashCarNo();
            //当订单状态为：“服务中”和“服务完成”时，无法修改车牌号，和生成新订单
            if (model.getOrderStatus() >= 3)
            {
                license_plate_text.setEnabled(false);
                license_plate_text.setFocusable(false);
                license_plate_text.setKeyListener(null);
                vip_generate_button.setVisibility(View.GONE);
            }

            //根据是否输入自定义车牌，显示比较文本
            if (!TextUtils.isEmpty(license))
            {
                // setText fires the TextWatcher, which may show the generate button for a
                // mismatching plate when status is 2 or lower. The lines below set the same labels
                // again.
                license_plate_text.setText(license);
                vip_linearlayout_3.setVisibility(View.VISIBLE);
                if (license.equals(bindCarNo))
                {
                    vip_contrast_textview.setText("*一致");
                    vip_contrast_textview.setTextColor(Color.parseColor("#666666"));
                }
                else
                {
                    vip_contrast_textview.setText("*不一致");
                    vip_contrast_textview.setTextColor(Color.parseColor("#FE6F6F"));
                }
            }
            else
            {
                vip_linearlayout_3.setVisibility(View.GONE);
            }
        }
        else
        {
            vip_relativelayout.setVisibility(View.GONE);
        }

        //转单
        MCWTransferOrderResponseModel transferOrderModel = model.getTransferOrder();
        // When a transfer exists, the add button is hidden, the transfer fields are copied into
        // transferOrderDataInfo and the transfer section with its proofs is shown.
        if (transferOrderModel != null)
        {
            add_transition_button.setVisibility(View.GONE);

            transferOrderDataInfo.setNodeName(transferOrderModel.getNodeName());
            transferOrderDataInfo.setTransferPics(transferOrderModel.getTransferPics());
            transferOrderDataInfo.setTransferOrderId(transferOrderModel.getTransferOrderId());
            transferOrderDataInfo.setOrderPrice(transferOrderModel.getOrderPrice());
            transferOrderDataInfo.setNodeId(transferOrderModel.getNodeId());

            transitions_relativelayout.setVisibility(View.VISIBLE);
            //编号
            transitions_order_text.setText(transferOrderModel.getTransferOrderId() + "");
            //网点名称
            node_name_text.setText(transferOrderModel.getNodeName() + "");

            //转单凭证...
            certificateAdapter.setCertificate(transferOrderModel.getTransferPics());
        }

        // Status 4 runs last and overrides the earlier choices. It shows times and operator, hides
        // every action, locks location editing and disables calling.
        if (model.getOrderStatus() == 4)
        {
            status_relativelayout.setVisibility(View.VISIBLE);

            start_time_textview.setText(model.getStartTime() + "");
            end_time_textview.setText(model.getEndTime() + "");
            operator_textview.setText(model.getStaffName() + "");

            start_button.setVisibility(View.GONE);
            start_textview.setVisibility(View.GONE);
            add_transition_button.setVisibility(View.GONE);

            //订单完成状态时，不允许再次修改取车位置
            setEditTextStatus(false);

            setOrderUserTextStatus(0);
        }
        else if (model.getOrderStatus() == 5)
        {
            status_relativelayout.setVisibility(View.GONE);
            storage_relativelayout.setVisibility(View.GONE);
            transitions_relativelayout.setVisibility(View.GONE);
            add_transition_button.setVisibility(View.GONE);
            start_button.setVisibility(View.GONE);
            start_textview.setVisibility(View.GONE);

            setEditTextStatus(false);

            setOrderUserTextStatus(0);
        }
    }

    /**
     * Resource 0 removes the end-side drawable and the click listener. Any other resource id shows
     * that icon and makes the number callable through onClick.
     */
    private void setOrderUserTextStatus(int imgResId)
    {
        //无图标时不能点击,只显示用户的电话
        order_user_textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgResId, 0);
        order_user_textview.setOnClickListener(imgResId == 0 ? null : this);
    }

    private void setEditTextStatus(Boolean status)
    {
        // The existing params object is changed in place. Shown edit controls get a right margin
        // of 0, and hidden ones get 18dp, which keeps the address clear of the edge.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) take_caraddresslayout.getLayoutParams();
        if (status)
        {
            edit_layout.setVisibility(View.VISIBLE);
            //取车位置
            params.setMargins(DisplayUtils.dip2px(30), DisplayUtils.dip2px(10), 0, DisplayUtils.dip2px(15));
        }
        else
        {
            edit_layout.setVisibility(View.GONE);
            //取车位置
            params.setMargins(DisplayUtils.dip2px(30), DisplayUtils.dip2px(10), DisplayUtils.dip2px(18), DisplayUtils.dip2px(15));
        }
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // Branches on dataInfo's status, which the details handler refreshes and
        // returnOrderStartHander sets to 3.
        if (view.getId() == R.id.order_info_activity_start_button)
        {
            //当订单状态为“待服务”和"已支付"需进入“选择浆设备”状态
            if (dataInfo.getOrderStatus() <= 2)
            {
                BusyUtils.showBusy(MCWOrderInfoActivity.this, "start_device_lists", 30, R.string.marked_words27);
                MCWHomePageNetManage.getStartDeviceLists(dataInfo.getOrderStatus(), dataInfo.getWashId(), MCWOrderInfoActivity.this, getBaseEvent("MCWOrderStartEvent"));
            }
            else
            {
                //当订单是服务中（现场存车积压时）,按钮显示的是"确定完成"按钮
                //存车积压的订单完成两大条件：必须自己手动开柜操作还钥匙"【客户无存钥匙   开柜取钥匙   还钥匙   等待客户取钥匙   客户已取钥匙】"，必须填写【取车位置】
                if (stepFlag <= 1)
                {
                    confirmOrderComplete();
                }
                else
                {
                    //现在该订单处于“开柜取钥匙”或“还钥匙”状态，先用户操作“还钥匙”之后,再正常“确定完成”订单
                    isComplete = true;

                    BusyUtils.showBusy(MCWOrderInfoActivity.this, "confirm_order_complete", 30, R.string.marked_words22);
                    requestOrderDetails();
                }
            }
        }
        else if (view.getId() == R.id.order_info_activity_order_user_textview)
        {
            //手机打电话功能
            GlobalFunction.callPhoneNumber(MCWOrderInfoActivity.this, order_user_textview.getText().toString().trim());
        }
        else if (view.getId() == R.id.order_info_activity_start_textview)
        {
            //添加服务按钮
            if (nodeMachineList == null || nodeMachineList.size() <= 0)
            {
                ToastUtils.showToast("当前网点暂无洗车设备");
                return;
            }

            // The dialog gets the order id and this node's devices. Starting a device happens
            // inside the dialog.
            new MCWBootDeviceDialog.Builder(MCWOrderInfoActivity.this, dataInfo.getWashId(), nodeMachineList).create().show();
        }
        else if (view.getId() == R.id.order_info_activity_credential_imageview_1)
        {
            //工单存车图片预览
            if (userSaveCarPics != null && userSaveCarPics.size() > 0)
            {
                // Opens the previewer at the first user photo.
                MCWActivityNaviUtils.forwardPreviewPictureActivity(0, userSaveCarPics);
            }
            else
            {
                ToastUtils.showToast("用户暂无上传存车图片");
            }
        }
        else if (view.getId() == R.id.order_info_activity_take_imageview_1)
        {
            //图片预览存车凭证
            MCWActivityNaviUtils.forwardPreviewPictureActivity(0, staffSaveCarPics);
        }
        else if (view.getId() == R.id.order_info_activity_take_imageview_2)
        {
            //图片预览存车凭证
            MCWActivityNaviUtils.forwardPreviewPictureActivity(1, staffSaveCarPics);
        }
        else if (view.getId() == R.id.order_info_activity_certificate_button)
        {
            //转单凭证
            showHiddenImageView(view.getTag() + "", otherGridView, view, arrow_image_2);
        }
        else if (view.getId() == R.id.order_info_activity_take_caraddresslayout)
        {
            //保管凭证  // 客户存车凭证
            //如果是是收起状态（预览存车凭证状态下），开始拍照/录像 保管凭证
            if ((take_image_linearlayout.getTag() + "").equals("YES"))
            {
                showHiddenImageView(view.getTag() + "", take_image_linearlayout, view, arrow_image_3);
            }
            else
            {

                Bundle b = new Bundle();
                b.putSerializable("washId", dataInfo.getWashId());
                //保管凭证
                MCWActivityNaviUtils.forward(MCWSaveCarActivity.class, b);
            }
        }
        else if (view.getId() == R.id.order_info_activity_key_status_view)
        {
            //客户取钥匙状态（ 开柜取钥匙--> 【跳转到扫描屏幕】 ）
            if (stepFlag == 2 || stepFlag == 3)
            {
                MCWActivityNaviUtils.forwardReturnData(MCWNewsCaptureActivity.class);
            }
        }
        else if (view.getId() == R.id.order_info_activity_add_transition_button)
        {
            //对象数据传输到
            Bundle b = new Bundle();
            // Sends the collected order, car and transfer data to the transfer screen.
            b.putSerializable("transferorder_datainfo", transferOrderDataInfo);

            MCWActivityNaviUtils.forward(MCWTransferOrderActivity.class, b);
        }
        else if (view.getId() == R.id.order_info_activity_edit_layout)
        {
            //预览存车凭证状态下有编辑布局
            Bundle b = new Bundle();
            // Prefills MCWSaveCarActivity with the current address and both staff photos. Here
            // washId is put as a String, while the take-car path uses putSerializable.
            b.putString("washId", dataInfo.getWashId());
            b.putString("address", take_textview.getText().toString());
            b.putString("photographurl_1", staffSaveCarPics.get(0));
            b.putString("photographurl_2", staffSaveCarPics.get(1));
            //保管凭证
            MCWActivityNaviUtils.forward(MCWSaveCarActivity.class, b);
        }
        else if (view.getId() == R.id.order_info_activity_vip_generate_button)
        {
            //1.生成新服务订单
            //2.新服务订单与原服务订单车牌号比较
            //	2.1一致不显示生成新订单，不一致生成新订单跳转到“选择服务设备界面”
            String license = license_plate_text.getText().toString();
            // An empty plate stops the request with a prompt.
            if (TextUtils.isEmpty(license))
            {
                ToastUtils.showToast("请输入当前服务的车牌号码");
                return;
            }

            //服务设备【当订单状态<=2“待服务和已支付”】
            if (dataInfo.getOrderStatus() <= 2)
            {
                MCWHomePageNetManage.outletsStaffAddDifferentOrder(dataInfo.getWashId(), license, MCWOrderInfoActivity.this, getBaseEvent("MCWSpreadOrderEvent"));
            }
        }
    }

    /**
     * 显示隐藏的组件
     */
    private void showHiddenImageView(String tag, View otherView, View butView, ImageView arrowImage)
    {
        // Tag "YES" means expanded: this collapses the target, stores "NO" on the button and turns
        // the arrow to 180. Any other tag expands it, stores "YES" and sets angle 0.
        if (tag.equals("YES"))
        {
            otherView.setVisibility(View.GONE);
            butView.setTag("NO");
            rotationImageView(arrowImage, 180);
        }
        else
        {
            otherView.setVisibility(View.VISIBLE);
            butView.setTag("YES");
            rotationImageView(arrowImage, 0);
        }
    }

    /**
     * 旋转图片
     */
    private void rotationImageView(ImageView view, float degrees)
    {
        // Pivot at the view's centre, using integer division of the current size, so the arrow
        // turns in place.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        view.setRotation(degrees);
    }

    /**
     * 正常流程完成订单
     */
    private void confirmOrderComplete()
    {
        // Closing the completion wait and clearing the pending flag first means every exit from
        // this method, rejections included, ends that wait.
        BusyUtils.closeBusy("confirm_order_complete");
        isComplete = false;
        //现场存车积压订单，成功处理该类型订单条件【客户无存钥匙   开柜取钥匙   还钥匙   等待客户取钥匙   客户已取钥匙】
        if (stepFlag > 1 && stepFlag < 4)
        {
            ToastUtils.showToast("请先还钥匙，再点击\"确定完成\"按钮");
            return;
        }

        //现场存车积压订单，成功处理该类型订单条件【自定义存车位置】
        if (stepFlag > 1)
        {
            // With stepFlag 4 or 5, completion also needs at least two staff photos, which come
            // from recording the pick-up location.
            if (staffSaveCarPics == null || staffSaveCarPics.size() < 2)
            {
                ToastUtils.showToast("请先填写准确的取车车位，再点击\"确定完成\"按钮");
                return;
            }
        }

        //订单完成确认对话框
        MCWPoorGlobalDialog.Builder builder = new MCWPoorGlobalDialog.Builder(MCWOrderInfoActivity.this);
        builder.setTitleText("提示");
        builder.setNewsText("请确认服务已完成,而不是误操作,确定完成？");
        builder.setRightBtnText("确定完成");
        builder.setLeftBtnText("取消");
        builder.setOnGeneralPromptDialogResponseListener(new MCWPoorGlobalDialog.Builder.OnGeneralPromptDialogResponseListener()
        {

            @Override
            public void onGeneralPromptDialogResponse(Boolean isConfirm)
            {
                // Confirming sends the same device-list request as starting, with the current
                // status, tagged with MCWOrderCompleteEvent so the reply reaches
                // returnOrderCompleteHander.
                if (isConfirm)
                {
                    //订单状态:1待服务    2已支付    3服务中    4已完成    5取消的订单
                    MCWHomePageNetManage.getStartDeviceLists(dataInfo.getOrderStatus(), dataInfo.getWashId(), MCWOrderInfoActivity.this, getBaseEvent("MCWOrderCompleteEvent"));
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results carrying key_cabinet_id from the scanner are handled. Other returns are
        // ignored.
        Bundle b = getReturnData(data);
        if (b != null)
        {
            //客户取钥匙状态（开柜取钥匙--> 跳转到扫描二维码屏幕 --> 获取返回的柜门信息，请求网络）
            if (b.containsKey("key_cabinet_id"))
            {
                String cabinetId = b.getString("key_cabinet_id");
                //请求柜子开门
                if (stepFlag == 2 || stepFlag == 3)
                {
                    // The busy indicator opened here stays open through the polling and is closed
                    // by whichever handler ends the cabinet flow.
                    BusyUtils.showBusy(MCWOrderInfoActivity.this, "outletsStaffOpenCabinet", 30, R.string.marked_words20);
                    MCWHomePageNetManage.outletsStaffOpenCabinet(cabinetId, MCWOrderInfoActivity.this, getBaseEvent("MCWStaffOpenCabinetEvent"));
                }
            }
        }
    }

    /**
     * 自己新订单才会被执行
     */
    @Subscribe()
    public void returnSpreadOrderHander(MCWSpreadOrderEvent event)
    {
        MCWBaseResponseModel model = (MCWBaseResponseModel) event.getTarget();
        // A null result changes nothing, and the generate button stays visible.
        if (model == null)
        {
            return;
        }
        //订单新成功的车牌号，无需修改,隐藏生成新订单按钮
        vip_generate_button.setVisibility(View.GONE);

        // After the new order is created, service starts right away, the same way as the start
        // button does for status 1 or 2.
        if (dataInfo.getOrderStatus() <= 2)
        {
            BusyUtils.showBusy(MCWOrderInfoActivity.this, "start_device_lists", 30, R.string.marked_words27);
            MCWHomePageNetManage.getStartDeviceLists(dataInfo.getOrderStatus(), dataInfo.getWashId(), MCWOrderInfoActivity.this, getBaseEvent("MCWOrderStartEvent"));
        }
    }

    /**
     * 开柜操作：客户取钥匙状态【开柜取钥匙】,还钥匙状态【操作还钥匙  ---> "等待客户取钥匙"】
     * 判断是否是开柜取钥匙
     */
    @Subscribe()
    public void returnStaffOpenCabinetHander(MCWStaffOpenCabinetEvent event)
    {
        MCWBaseResponseModel model = (MCWBaseResponseModel) event.getTarget();
        if (model == null)
        {
            return;
        }

        //柜子开启成功
        if (model.getStatus() == 20000)
        {
            //固定间隔时间再去检查柜子状态
            definiteTimeCheckCabinet();
        }
        else
        {
            BusyUtils.closeBusy("outletsStaffOpenCabinet");
            MCWPoorGlobalDialog.Builder builder = new MCWPoorGlobalDialog.Builder(MCWOrderInfoActivity.this);
            builder.setTitleText("提示");
            builder.setNewsText(model.getMsg() + "");
            builder.setLeftBtnText("确定");
            builder.create().show();
        }

    }

    private void definiteTimeCheckCabinet()
    {
        // Queues message 5 on the handler with a 2000 ms delay. Each delivery sends one cabinet
        // check.
        Message msg = new Message();
        msg.what = 5;
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * 再次请求服务器，询问柜子是否开启或者是故障
     */
    @Subscribe()
    public void returnOpenCabinetHander(MCWStaffCheckCabinetEvent event)
    {
        MCWStaffOpenCabinetResponseModel model = (MCWStaffOpenCabinetResponseModel) event.getTarget();
        if (model == null)
        {
            return;
        }

        // 柜子信息异常（正在开启）
        if (model.getStatus() == 20017)
        {
            definiteTimeCheckCabinet();
            return;
        }

        BusyUtils.closeBusy("outletsStaffOpenCabinet");
        MCWPoorGlobalDialog.Builder builder = new MCWPoorGlobalDialog.Builder(MCWOrderInfoActivity.this);
        //开柜成功
        if (model.getStatus() == 20000)
        {
            builder.setTitleText("提示");
            builder.setNewsText(model.getResult() + "");
            builder.setLeftBtnText("确定");
            builder.create().show();

            requestOrderDetails();

            if (stepFlag == 2)
            {
                stepFlag = 3;
                key_status_view.setText("还钥匙");
            }
            else if (stepFlag == 3)
            {
                stepFlag = 4;
                key_status_view.setText("等待客户取钥匙");
            }
        }
        else
        {
            //故障
            requestOrderDetails();

            builder.setTitleText("提示");
            builder.setNewsText(model.getMsg() + "");
            builder.setLeftBtnText("确定");
            builder.create().show();
        }
    }

    /**
     * 订单开始返回
     */
    @Subscribe()
    public void returnOrderStartHander(MCWOrderStartEvent event)
    {
        // The busy indicator is closed before the null check, so it closes even when the result is
        // missing.
        BusyUtils.closeBusy("start_device_lists");
        MCWBaseResponseModel model = (MCWBaseResponseModel) event.getTarget();
        if (model == null)
        {
            return;
        }

        // Any status other than 20000 keeps the current state and shows the server message.
        if (model.getStatus() != 20000)
        {
            //订单开始失败弹框提示
            MCWPoorGlobalDialog.Builder builder = new MCWPoorGlobalDialog.Builder(MCWOrderInfoActivity.this);
            builder.setTitleText("提示");
            builder.setNewsText(model.getMsg() + "");
            builder.setLeftBtnText("知道了");
            builder.create().show();

            return;
        }

        //订单已开始服务: 修改按钮文本和显示项，并且显示切换服务按钮
        dataInfo.setOrderStatus(3);     //更新状态

        start_button.setText("确定完成");
        start_button.setVisibility(View.VISIBLE);
        start_textview.setVisibility(View.VISIBLE);

        //开启服务之后重新请求获取订单信息
        requestOrderDetails();
    }

    /**
     * 订单完成成功
     */
    @Subscribe()
    public void returnOrderCompleteHander(MCWOrderCompleteEvent event)
    {
        MCWBaseResponseModel model = (MCWBaseResponseModel) event.getTarget();
        if (model == null)
        {
            return;
        }

        // Only status 20000 gives feedback and a reload. Other statuses are ignored here.
        if (model.getStatus() == 20000)
        {
            ToastUtils.showToast("订单完成");
            //完成订单之后重新请求获取订单信息
            requestOrderDetails();
        }
    }

    @Override
    public BaseEvent getBaseEvent(String className)
    {
        // Maps an event name to a fresh event instance. The instance's type routes the network
        // reply to the matching @Subscribe handler. Unknown names return null.
        if (className.equals("MCWOrderCompleteEvent"))
        {
            return new MCWOrderCompleteEvent();
        }
        else if (className.equals("MCWOrderStartEvent"))
        {
            return new MCWOrderStartEvent();
        }
        else if (className.equals("MCWStaffOpenCabinetEvent"))
        {
            return new MCWStaffOpenCabinetEvent();
        }
        else if (className.equals("MCWStaffCheckCabinetEvent"))
        {
            return new MCWStaffCheckCabinetEvent();
        }
        else if (className.equals("MCWSpreadOrderEvent"))
        {
            return new MCWSpreadOrderEvent();
        }

        return null;
    }

    @Override
    public BaseEvent getBaseEvent()
    {
        // Used only by requestOrderDetails, so every details reply arrives as MCWOrderInfoEvent.
        return new MCWOrderInfoEvent();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
    {
        // Opens the previewer at the tapped transfer proof, using the adapter's current picture
        // list.
        if (certificateAdapter == null)
        {
            return;
        }
        MCWActivityNaviUtils.forwardPreviewPictureActivity(index, certificateAdapter.getCertificate());
    }
}
