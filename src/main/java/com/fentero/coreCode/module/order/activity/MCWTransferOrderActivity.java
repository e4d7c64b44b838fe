/*
 * Drives a car-wash staff screen for creating a transfer order. It shows the order's customer and
 * car details, lets the user pick a transfer node and attach proof photos, then uploads the photos
 * and submits the order. An order passed in through the scene bundle seeds the fields and the
 * initially selected node. The node list arrives by event bus through MCWNodeListEvent, and the
 * submit result through MCWAddTransferEvent. Photos are collected from the camera or the gallery
 * via onActivityResult into a grid adapter whose "add_image" placeholder entry is removed wherever
 * only real images are wanted.
 */
package com.fentero.coreCode.module.order.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.gridview.OtherGridView;
import com.base.text.MYEditText;
import com.fentero.coreCode.base.dialog.MCWChoiceDialog;
import com.fentero.coreCode.base.dialog.MCWPoorGlobalDialog;
import com.fentero.coreCode.baseclass.MCWBaseActivity;
import com.fentero.coreCode.module.homepage.dialog.MCWSelectNodeDialog;
import com.fentero.coreCode.module.homepage.netmanage.MCWHomePageNetManage;
import com.fentero.coreCode.module.order.adapter.MCWCertificateAdapter;
import com.fentero.coreCode.module.order.data.MCWTransferOrderDataInfo;
import com.fentero.coreCode.module.order.event.MCWAddTransferEvent;
import com.fentero.coreCode.module.order.event.MCWNodeListEvent;
import com.fentero.coreCode.network.netdata.homepage.MCWSigninNodeResponseModel;
import com.fentero.coreCode.network.netdata.order.MCWNodeListResponseModel;
import com.fentero.coreCode.network.upload.MCWUploadFile;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.manualcarwash.R;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.IBusReceiver;
import com.utils.BusyUtils;
import com.utils.DigitalChangeUtils;
import com.utils.GlobalFunction;
import com.utils.ToastUtils;
import com.utils.permission.MPermission;
import com.utils.permission.annotation.OnMPermissionDenied;
import com.utils.permission.annotation.OnMPermissionGranted;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我要转场Activity
 *
 */
public class MCWTransferOrderActivity extends MCWBaseActivity implements IBusReceiver,
        AdapterView.OnItemClickListener,MCWChoiceDialog.Builder.OnChoiceDialogResponse {

    private TextView phone_text = null;                         //洗车手机号
    private TextView brand_text = null;                         //品牌型号
    private TextView num_text = null;                           //车牌号码
    private TextView address_text = null;                       //停放地址
    private TextView nodename_text = null;                      //网点名
    private MYEditText money_text = null;                       //转场金额
    private OtherGridView proof_gridview = null;                //转场凭证Gridview
    private ImageView arrow_image = null;                       //箭头

    private MCWCertificateAdapter certificateAdapter    = null; //图片数据适配器

    private MCWTransferOrderDataInfo transferOrderDataInfo = null;//转场订单对象
    private ArrayList<MCWSigninNodeResponseModel> nodeLists = null; //转场网点列表
    private MCWSigninNodeResponseModel currentSigninNode = null; //当前转场网点

    /**
     * 基础权限请求码
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 101;

    /**
     * 从相机获取图片
     */
    private final int REQUEST_CODE_CAPTURE_CAMEIA   = 1;
    /**
     * 从图库获取图片
     */
    private final int REQUEST_CODE_PICK_IMAGE       = 2;
    /**
     * 裁剪图片
     */
    private final int REQUEST_CODE_PHOTO_CLIP       = 3;

    /**
     *拍照生成图片的路径
     */
    private String photographUrl                    = "";

    /**
     * Built the first time the photo-source chooser opens and reused after that; its two labels
     * are matched by exact text in onChoiceDialogResponse.
     */
    private ArrayList<String> prompts               = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //运行时权限适配
        requestBasicPermission();

        // The scene bundle is read before super.onCreate, so transferOrderDataInfo and
        // currentSigninNode are already set when the base class starts its setup.
        Bundle bundle = getScenesVO();

        if (bundle != null && bundle.containsKey("transferorder_datainfo")){
            transferOrderDataInfo = (MCWTransferOrderDataInfo)bundle.getSerializable("transferorder_datainfo");

            if (transferOrderDataInfo != null){
                // The order's own node is turned into a selectable node model. Saving can then go
                // ahead without an explicit choice, and the node dialog opens with this node
                // preselected.
                currentSigninNode = new MCWSigninNodeResponseModel();
                currentSigninNode.setNodeId(transferOrderDataInfo.getNodeId());
                currentSigninNode.setNodeName(transferOrderDataInfo.getNodeName());
            }
        }

        // Runs only after the permission request and the bundle parsing above.
        super.onCreate(savedInstanceState);
    }

    /**
     * @methodsName: initialize
     * @description: 初始化
     * @param: [title, showBack, layoutResID, layoutTitleID]
     */
    @Override
    protected void initialize(String title, Boolean showBack, int layoutResID, int layoutTitleID) {
        // The title and showBack arguments are ignored. The title is fixed and the layout id goes
        // in the layoutResID position.
        super.initialize("转场订单", true, R.layout.transfer_order_activity, layoutTitleID);

        phone_text      = (TextView)findViewById(R.id.transfer_order_activity_phone_text);
        brand_text      = (TextView)findViewById(R.id.transfer_order_activity_brand_text);
        num_text        = (TextView)findViewById(R.id.transfer_order_activity_num_text);
        address_text    = (TextView)findViewById(R.id.transfer_order_activity_address_text);
        nodename_text   = (TextView)findViewById(R.id.transfer_order_activity_nodename_text);
        money_text      = (MYEditText)findViewById(R.id.transfer_order_activity_money_text);

        // The adapter gets this activity as its click listener, so taps on an item's delete image
        // come back through onClick under certificate_image_item_delete_image.
        certificateAdapter = new MCWCertificateAdapter(this, true, this);
        proof_gridview  = (OtherGridView)findViewById(R.id.transfer_order_activity_proof_gridview);
        proof_gridview.setAdapter(certificateAdapter);
        proof_gridview.setOnItemClickListener(this);

        findViewById(R.id.transfer_order_activity_save_button).setOnClickListener(this);
        findViewById(R.id.transfer_order_activity_nodename_linearlayout).setOnClickListener(this);

        LinearLayout lineLayout = (LinearLayout)findViewById(R.id.transfer_order_activity_proof_linearlayout);
        lineLayout.setOnClickListener(this);
        // The tag records the proof section's state: "YES" means the grid is expanded. onClick
        // toggles it between "YES" and "NO".
        lineLayout.setTag("YES");

        arrow_image     = (ImageView)findViewById(R.id.transfer_order_activity_arrow_image);
    }

    /**
     * @methodsName: onFirstShow
     * @description: 首次加载完成后调用，后面的Activity跳转后返回后不加载
     * @param: []
     */
    @Override
    protected void onFirstShow() {
        // Fills the form from the passed order and starts the node-list request. With no order,
        // the adapter gets an empty list.
        super.onFirstShow();
        if (transferOrderDataInfo != null){
            phone_text.setText(transferOrderDataInfo.getUserMobile());
            brand_text.setText(transferOrderDataInfo.getCarBrand());
            num_text.setText(transferOrderDataInfo.getCarNo());
            address_text.setText(transferOrderDataInfo.getUserSaveCarPath());
            nodename_text.setText(transferOrderDataInfo.getNodeName());

            // The amount is prefilled only when the order already has a transfer order id. For a
            // new transfer the money field starts blank.
            if (!TextUtils.isEmpty(transferOrderDataInfo.getTransferOrderId())){
                money_text.setText(DigitalChangeUtils.getInterceptDecimalDoubleString(transferOrderDataInfo.getOrderPrice()));
            }

            certificateAdapter.setCertificate(transferOrderDataInfo.getTransferPics());
        }else {
            certificateAdapter.setCertificate(new ArrayList<String>());
        }

        //获取转场专用网点列表
        MCWHomePageNetManage.outletsTransferNodeList(this, getBaseEvent());
    }

    /**
     * 接收转场网点信息结果
     */
    @Subscribe
    public void returnTransferNodeListHander(MCWNodeListEvent nodeListEvent){
        // Called through the event bus with the node-list response. A null response is ignored and
        // leaves nodeLists unchanged.
        MCWNodeListResponseModel nodeListResponseModel =
                (MCWNodeListResponseModel)nodeListEvent.getTarget();

        if (nodeListResponseModel == null)return;

        nodeLists = nodeListResponseModel.getResult();

        // A missing or empty node list means no transfer is possible, so the screen shows a toast
        // and leaves.
        if (nodeLists == null || nodeLists.size() <= 0){
            ToastUtils.showToast("该订单无可转场网点");
            goBack();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Besides this layout's own views, the switch also handles delete clicks forwarded from
        // the certificate adapter's item views.
        switch (v.getId()){
            case R.id.transfer_order_activity_save_button:
                //保存
                saveTransferOrder();
                break;
            case R.id.transfer_order_activity_nodename_linearlayout:
                //网点
                if (nodeLists == null || nodeLists.size() <= 0){
                    ToastUtils.showToast("暂无网点");
                    return;
                }

                //弹出网点选择Dialog
                MCWSelectNodeDialog.Builder selectNodeDialog =
                        new MCWSelectNodeDialog.Builder(this, currentSigninNode, nodeLists);
                // The chosen node replaces currentSigninNode. The label is updated only when the
                // dialog returns a non-null node.
                selectNodeDialog.setClickSelectNodeListener(new MCWSelectNodeDialog.Builder.OnClickSelectNodeListener() {
                    @Override
                    public void clickSelectNodeCallBack(MCWSigninNodeResponseModel selectNode) {
                        currentSigninNode = selectNode;

                        if (currentSigninNode != null){
                            nodename_text.setText(currentSigninNode.getNodeName());
                        }
                    }
                });
                selectNodeDialog.create().show();
                break;
            case R.id.transfer_order_activity_proof_linearlayout:
                //转场凭证
                String tag = "" + v.getTag();
                // The first tap collapses the grid and sets the tag to "NO". The next tap expands
                // it again.
                if (tag.equals("YES")){
                    proof_gridview.setVisibility(View.GONE);
                    v.setTag("NO");

                    // The pivot is set to the arrow's centre so the 180-degree rotation flips it
                    // in place.
                    arrow_image.setPivotX(arrow_image.getWidth() / 2);
                    arrow_image.setPivotY(arrow_image.getHeight() / 2);
                    arrow_image.setRotation(180);
                }else {
                    proof_gridview.setVisibility(View.VISIBLE);
                    v.setTag("YES");

                    arrow_image.setPivotX(arrow_image.getWidth() / 2);
                    arrow_image.setPivotY(arrow_image.getHeight() / 2);
                    arrow_image.setRotation(0);
                }
                break;
            case R.id.certificate_image_item_delete_image:
                //删除图片
                String path = "" + v.getTag();

                // The delete image's tag carries the path of the image to remove. If the tag is
                // empty, nothing is removed.
                if (!TextUtils.isEmpty(path) && certificateAdapter != null){
                    certificateAdapter.removeImageUrl(path);
                }
                break;
        }
    }

    /**
     * 保存转场订单
     */
    private void saveTransferOrder() {
        // Two checks guard saving: a node must be set, and at least one real proof image must
        // remain once the placeholder is removed.
        if (currentSigninNode == null) {
            ToastUtils.showToast("请选择服务网点");
            return;
        }

        ArrayList<String> imageArray = certificateAdapter.getCertificate();
        // The "add_image" placeholder is removed so only real images are counted. A list holding
        // only the placeholder ends up empty and triggers the toast below.
        imageArray.remove("add_image");

        if (imageArray == null || imageArray.size() <= 0) {
            ToastUtils.showToast("转场凭据至少上传一张图片");
            return;
        }

        final MCWPoorGlobalDialog.Builder builder = new MCWPoorGlobalDialog.Builder(this);

        //标题
        builder.setTitleText("提示");
        //内容
        builder.setNewsText("请确认转场订单数据已填写完整，保存后将无法修改。");

        //右边按钮
        builder.setRightBtnText("确定");
        //左边按钮
        builder.setLeftBtnText("取消");

        builder.setOnGeneralPromptDialogResponseListener(new MCWPoorGlobalDialog.Builder.OnGeneralPromptDialogResponseListener() {
            @Override
            public void onGeneralPromptDialogResponse(Boolean confirm) {
                // The list is fetched again at confirm time, so edits made while the dialog was
                // open are included. Cancelling does nothing.
                if (confirm) {
                    //显示忙
                    BusyUtils.showBusy(MCWTransferOrderActivity.this, "MCWTransferOrderActivity", 30);

                    ArrayList<String> imageArray = certificateAdapter.getCertificate();
                    imageArray.remove("add_image");

                    uploadVoucherImage(imageArray);
                }
            }
        });
        builder.create().show();
    }

    /**
     * 上传转场图片凭证
     */
    private void uploadVoucherImage(ArrayList<String> imageArray) {
        // The order is submitted only after every image upload reports success, using the returned
        // URL list rather than the local paths.
        MCWUploadFile.getInstance().bulkUploadSingleImage(imageArray, new MCWUploadFile.OnUploadFileListener() {
            @Override
            public void onSuccessCallBack(List<String> urlList) {
                //获取转场金额
                double transferAmount = DigitalChangeUtils.parseDouble(money_text.getText().toString());

                // getBaseEvent("") supplies an MCWAddTransferEvent, so the server's reply is
                // handled by returnAddTransferEventHander.
                MCWHomePageNetManage.outletsstaffAddTransferOrder(
                        transferOrderDataInfo.getWashId(),
                        currentSigninNode.getNodeId(),
                        transferAmount, urlList, MCWTransferOrderActivity.this, getBaseEvent(""));
            }

            @Override
            public void onFailCallBack() {
                // On upload failure the busy indicator is closed and no order request is sent.
                BusyUtils.closeBusy("MCWTransferOrderActivity");
            }
        }, 50);
    }

    /**
     * 收到服务器回发的转场订单信息
     */
    @Subscribe
    public void returnAddTransferEventHander(MCWAddTransferEvent event) {
        //关闭忙
        BusyUtils.closeBusy("MCWTransferOrderActivity");

        //提示成功
        ToastUtils.showToast("保存成功");

        //返回订单列表
        Bundle bundle = new Bundle();
        // The result bundle carries transfer_order=true so the screen being returned to can tell
        // that a transfer was saved.
        bundle.putBoolean("transfer_order", true);
        MCWActivityNaviUtils.backwardBySystemReturnData(bundle);
    }

    /**
     * 打开pick图片的对话框
     */
    private void setSelectPicture() {
        // The two choices are the take-photo and pick-from-phone labels, which are compared again
        // in onChoiceDialogResponse.
        if (prompts == null) {
            prompts = new ArrayList<String>();
            prompts.add("拍照");
            prompts.add("从手机上选择");
        }

        MCWChoiceDialog.Builder cb = new MCWChoiceDialog.Builder(this);
        cb.setListener(this);
        cb.setChoiceList(prompts, true);
        cb.create().show();
    }

    /**
     * 接收不同页面通过startActivityForResult方法返回的数据
     *
     * @param requestCode :用户请求值
     * @param resultCode  :有的页面直接使用 Activity.this.finish()回到页面，该resultCode非RESULT_OK
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getReturnData is passed every result before the request code is examined, including
        // results that are not RESULT_OK.
        getReturnData(data);

        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_CAMEIA:
                //拍照
                if (resultCode != RESULT_OK) return;

                // Some camera results come back with a content URI. Without one, the code falls
                // back to photographUrl, the path recorded when the camera was launched.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();

                    if (uri != null) {
                        String url = GlobalFunction.getRealFilePath2(this, uri);
                        // Paths from com.android content providers are rewritten to a media store
                        // URI, with the part after the first "%3A" (an encoded colon) as the
                        // media id, and that URI is resolved to its file path.
                        if (url != null && url.startsWith("content://com.android")) {
                            //获取新的路径
                            String[] url_array = url.split("%3A");

                            if (url_array != null && url_array.length > 1) {
                                url = GlobalFunction.getRealFilePath2(this, Uri.parse("content://media/external/images/media/" + url_array[1]));
                            }
                        }

                        if (TextUtils.isEmpty(url)) {
                            ToastUtils.showToast(R.string.marked_words143);
                            return;
                        }

                        // The path is added only if the file really exists on disk. Otherwise a
                        // toast reports the failure and the adapter is left unchanged.
                        File f = new File(url);
                        if (!f.exists()) {
                            ToastUtils.showToast(R.string.marked_words143);
                            return;
                        } else {
                            if (certificateAdapter != null) {
                                certificateAdapter.addImageUrl(url);
                            }
                        }
                    }
                } else {
                    //使用拍照时生成的图片路径
                    if (!TextUtils.isEmpty(photographUrl) && certificateAdapter != null) {
                        certificateAdapter.addImageUrl(photographUrl);
                    }
                }

                break;
            case REQUEST_CODE_PICK_IMAGE:
                //图库
                if (resultCode != RESULT_OK) return;

                // The image selector returns its paths as a string list under "select_result", and
                // these are added in a single call.
                if (data != null) {
                    ArrayList<String> selectImageArray = data.getStringArrayListExtra("select_result");

                    if (certificateAdapter != null && selectImageArray != null) {
                        certificateAdapter.addImageUrlArray(selectImageArray);
                    }
                }

                break;
        }
    }


    /**
     * Event used for the add-transfer-order request; the bus routes its reply to
     * returnAddTransferEventHander.
     */
    @Override
    public BaseEvent getBaseEvent(String url) {
        return new MCWAddTransferEvent();
    }

    /**
     * 获取消息传送器
     */
    @Override
    public BaseEvent getBaseEvent() {
        // Event used for the transfer node-list request in onFirstShow; the bus routes its reply
        // to returnTransferNodeListHander.
        return new MCWNodeListEvent();
    }

    /**
     * GridView的点击监听器
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the placeholder item opens the photo-source chooser. Tapping any other item
        // opens the preview at the tapped position over the list of real images.
        if (certificateAdapter == null) return;

        String filePath = "" + certificateAdapter.getItem(position);

        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.equals("add_image")) {
                setSelectPicture();
            } else {
                //大图显示
                ArrayList<String> imageArray = certificateAdapter.getCertificate();
                imageArray.remove("add_image");

                MCWActivityNaviUtils.forwardPreviewPictureActivity(position, imageArray);
            }
        }
    }

    /**
     * 选择图片来源Dialog的点击回调
     */
    @Override
    public void onChoiceDialogResponse(String text) {

        // Launching the camera returns the path of the photo to be taken. It is kept for the case
        // where the camera result carries no URI.
        if (text.equals("拍照")) {
            photographUrl = MCWActivityNaviUtils.forwardImageFromCamera(REQUEST_CODE_CAPTURE_CAMEIA);
        } else if (text.equals("从手机上选择")) {
            MCWActivityNaviUtils.forwardMultiImageSelectorActivity(6, REQUEST_CODE_PICK_IMAGE);
        }
    }

    /**
     * 请求需要进行检测的权限
     */
    protected void requestBasicPermission() {
        // Requests camera, storage-read, storage-write and settings-write permissions under
        // request code 101. The result comes back through onRequestPermissionsResult.
        MPermission.with(this)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(
                        Manifest.permission.CAMERA,                                  //照相机权限
                        Manifest.permission.READ_EXTERNAL_STORAGE,                   //读取权限
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,                  //写入权限
                        Manifest.permission.WRITE_SETTINGS)
                .request();
    }

    /**
     * Passes the permission result to MPermission, which calls the method annotated for request
     * code 101: the granted one or the denied one.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Called when the basic permissions are granted; it takes no action.
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {

    }

    /**
     * Called when the basic permissions are denied; it takes no action.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
    }

}
