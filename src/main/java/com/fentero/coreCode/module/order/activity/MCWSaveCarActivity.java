/*
 * Screen for recording where a car was parked: an address plus exactly two photos. onCreate
 * requests camera and storage permissions and reads washId, the address and two photo paths from
 * the scene bundle; onFirstShow puts them on screen. Tapping a photo slot opens a camera/gallery
 * chooser when the slot is empty, or clears it when it is filled; clickIndex decides which slot
 * the returned image fills in onActivityResult. The position button opens MCWAddressListActivity.
 * Saving validates the input, asks for confirmation, uploads both photos and then submits washId,
 * the address and the uploaded paths.
 */
package com.fentero.coreCode.module.order.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.imageview.GlideImageView;
import com.base.text.MYEditText;
import com.fentero.coreCode.base.dialog.MCWChoiceDialog;
import com.fentero.coreCode.base.dialog.MCWPoorGlobalDialog;
import com.fentero.coreCode.baseclass.MCWBaseActivity;
import com.fentero.coreCode.module.homepage.event.MCWAddCarAddressEvent;
import com.fentero.coreCode.module.homepage.netmanage.MCWHomePageNetManage;
import com.fentero.coreCode.network.upload.MCWUploadFile;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.manualcarwash.R;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.IBusReceiver;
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
 * 存车 界面
 */
public class MCWSaveCarActivity extends MCWBaseActivity implements IBusReceiver, MCWChoiceDialog.Builder.OnChoiceDialogResponse {
    /**车辆地址*/
    private MYEditText myEditText = null;

    /** 图片加载 */
    private GlideImageView glideImageView_1 = null;
    private GlideImageView glideImageView_2 = null;
    /**
     * The overlay views are hidden while their slot holds an image and shown again when it is
     * cleared, while the texttwe labels switch between 删除图片 and 添加图片 to match.
     */
    private View view_1 = null;
    private View view_2 = null;
    private TextView texttwe_1 = null;
    private TextView texttwe_2 = null;


    // 拍照、相册选择图片的请求码
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    /**
     * The two codes let onActivityResult tell camera returns from gallery returns; address picker
     * returns are recognised by their bundle keys instead.
     */
    private final int REQUEST_CODE_PICK_IMAGE = 2;

    /**
     * 图片
     */
    private String photographUrl_1 = "";
    private String photographUrl_2 = "";
    /**
     * Holds the path returned by forwardImageFromCamera; it is used when the camera result carries
     * no data URI.
     */
    private String photographUrl = "";

    /**
     * 拍照提示语
     */
    private ArrayList<String> prompts = null;

    /**
     * 地址名称
     */
    private String poiName = "";
    /**
     * 地址
     */
    private String poiAddress = "";

    /**
     * 点击图片位置
     */
    private int clickIndex = 0;

    /**传入的 washId*/
    private String washId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Permissions are requested first; the answer comes back through
        // onRequestPermissionsResult to the handlers annotated with the same request code.
        requestBasicPermission();

        // Keys are read before super.onCreate, and a missing key leaves its field empty. poiName
        // is not read here, so it stays empty until the address picker returns.
        Bundle bundle = getScenesVO();
        if (bundle != null) {
            if (bundle.containsKey("washId")) {
                washId = bundle.getString("washId");
            }

            if (bundle.containsKey("address")) {
                poiAddress = bundle.getString("address");
            }

            if (bundle.containsKey("photographurl_1")) {
                photographUrl_1 = bundle.getString("photographurl_1");
            }

            if (bundle.containsKey("photographurl_2")) {
                photographUrl_2 = bundle.getString("photographurl_2");
            }
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化
     *
     * @param toolInfo 标题名称
     * @param showHead 是否显示头部
     * @param layoutId 布局id
     * @param index    第几个
     */
    @Override
    protected void initialize(String toolInfo, Boolean showHead, int layoutId, int index) {
        // The caller's title, head flag and layout are replaced by fixed values; only index is
        // kept.
        super.initialize("存车地址", true, R.layout.save_car_activity, index);

        myEditText = (MYEditText) findViewById(R.id.save_car_activity_address_myedittext);
        // The position and save buttons and both photo slot containers all go to onClick.
        findViewById(R.id.save_car_activity_position_button).setOnClickListener(this);
        findViewById(R.id.save_car_activity_start_button).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.save_car_activity_credential_icon_1)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.save_car_activity_credential_icon_2)).setOnClickListener(this);

        glideImageView_1 = (GlideImageView) findViewById(R.id.save_car_activity_credential_imageview_1);
        glideImageView_2 = (GlideImageView) findViewById(R.id.save_car_activity_credential_imageview_2);
        view_1 = findViewById(R.id.save_car_activity_credential_view_1);
        view_2 = findViewById(R.id.save_car_activity_credential_view_2);
        texttwe_1 = (TextView) findViewById(R.id.save_car_activity_credential_texttwe_1);
        texttwe_2 = (TextView) findViewById(R.id.save_car_activity_credential_texttwe_2);
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();

        // Bundle values are only applied when non-empty; otherwise the views keep their layout
        // defaults.
        if (!TextUtils.isEmpty(poiAddress)) {
            myEditText.setText(poiAddress);
        }

        if (!TextUtils.isEmpty(photographUrl_1)) {
            // Every change to a slot image uses the same order: eliminate, set the source, hide
            // the overlay, set the label.
            glideImageView_1.eliminate();
            glideImageView_1.setBitmapSource(photographUrl_1);
            view_1.setVisibility(View.GONE);
            texttwe_1.setText("删除图片");
        }

        if (!TextUtils.isEmpty(photographUrl_2)) {
            glideImageView_2.eliminate();
            glideImageView_2.setBitmapSource(photographUrl_2);
            view_2.setVisibility(View.GONE);
            texttwe_2.setText("删除图片");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // 保存
            case R.id.save_car_activity_start_button:
                saveCarAddress();
                break;

            // 添加地址
            case R.id.save_car_activity_position_button:
                // The current name and address are sent so the picker can pass them to its
                // adapter. Its reply comes back through onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("poi_name", poiName);
                bundle.putString("poi_address", poiAddress);
                MCWActivityNaviUtils.forwardReturnData(MCWAddressListActivity.class, bundle);
                break;

            // 图片1
            case R.id.save_car_activity_credential_icon_1:
                // The same tap adds a photo to an empty slot and deletes it from a filled one.
                // clickIndex is set only on the add path, so the chooser result lands in slot 1.
                if (TextUtils.isEmpty(photographUrl_1)) {
                    clickIndex = 1;
                    setSelectPicture();
                } else {
                    photographUrl_1 = "";
                    glideImageView_1.eliminate();
                    glideImageView_1.setBitmapSource(photographUrl_1);
                    view_1.setVisibility(View.VISIBLE);
                    texttwe_1.setText("添加图片");
                }
                break;

            // 图片2
            case R.id.save_car_activity_credential_icon_2:
                // Slot 2 follows the same toggle, setting clickIndex to 2 before the chooser
                // opens.
                if (TextUtils.isEmpty(photographUrl_2)) {
                    clickIndex = 2;
                    setSelectPicture();
                } else {
                    photographUrl_2 = "";
                    glideImageView_2.eliminate();
                    glideImageView_2.setBitmapSource(photographUrl_2);
                    view_2.setVisibility(View.VISIBLE);
                    texttwe_2.setText("添加图片");
                }
                break;
        }
    }

    /**
     * 保存存车信息
     */
    private void saveCarAddress() {
        // The trimmed field text is written back to poiAddress, so the value submitted is what the
        // field shows, even if it was edited after picking.
        this.poiAddress = myEditText.getText().toString().trim();
        if(TextUtils.isEmpty(poiAddress)){
            ToastUtils.showToast("请输入存车车位");
            return;
        }

        // Both photo paths must be non-empty; with only one photo nothing is uploaded.
        if (TextUtils.isEmpty(photographUrl_1) || TextUtils.isEmpty(photographUrl_2)) {
            ToastUtils.showToast("必须选择两张图片");
            return;
        }


        // Only the right button (确定) starts the upload; cancelling closes the dialog and changes
        // nothing.
        MCWPoorGlobalDialog.Builder builder = new MCWPoorGlobalDialog.Builder(this);
        builder.setTitleText("提示");
        builder.setNewsText("请确认车辆车位地址填写完整准确,是否保存？");
        builder.setRightBtnText("确定");
        builder.setLeftBtnText("取消");
        builder.setOnGeneralPromptDialogResponseListener(new MCWPoorGlobalDialog.Builder.OnGeneralPromptDialogResponseListener() {
            @Override
            public void onGeneralPromptDialogResponse(Boolean rightBtn) {
                if(rightBtn){
                    // Slot 1's path is always placed before slot 2's in the upload list.
                    ArrayList<String> photoPath = new ArrayList<String>();
                    photoPath.add(photographUrl_1);
                    photoPath.add(photographUrl_2);
                    uploadVoucherImage(photoPath);
                }
            }
        });
        builder.create().show();
    }

    //=============================================图片上传===============================================

    /**
     * 上传图片
     *
     * @param photoPath 图片路径
     */
    private void uploadVoucherImage(final ArrayList<String> photoPath) {
        MCWUploadFile.getInstance().bulkUploadSingleImage(photoPath, new MCWUploadFile.OnUploadFileListener() {
            @Override
            public void onSuccessCallBack(List<String> pathlist) {
                // A null or empty list of uploaded paths sends nothing and shows no message.
                if (pathlist != null && pathlist.size() > 0) {
                    // getBaseEvent supplies MCWAddCarAddressEvent, which
                    // returnAddCarAddressHander subscribes to for the save result.
                    MCWHomePageNetManage.outletsStaffFillCarPosition(washId, poiAddress,
                            pathlist, MCWSaveCarActivity.this, MCWSaveCarActivity.this.getBaseEvent());
                }
            }

            @Override
            public void onFailCallBack() {
            }
        }, 50);
    }

    /**
     * 保存车辆地址返回
     */
    @Subscribe
    public void returnAddCarAddressHander(MCWAddCarAddressEvent event) {
        // On success the caller receives transfer_order set to true through the return data.
        ToastUtils.showToast("保存成功");
        Bundle bundle = new Bundle();
        bundle.putBoolean("transfer_order", true);
        MCWActivityNaviUtils.backwardBySystemReturnData(bundle);
    }

    /**
     * 选择照片框
     */
    private void setSelectPicture() {
        // The chooser texts are built once and must match the strings compared in
        // onChoiceDialogResponse exactly.
        if (prompts == null) {
            prompts = new ArrayList<String>();
            prompts.add("拍照");
            prompts.add("从手机上选择");
        }
        MCWChoiceDialog.Builder builder = new MCWChoiceDialog.Builder(this);
        builder.setListener(this);
        builder.setChoiceList(prompts, true);
        builder.create().show();
    }

    @Override
    public void onChoiceDialogResponse(String text) {
        // Any text other than the two prompts does nothing.
        if (text.equals("拍照")) {
            // The returned path is kept as the fallback for a camera result without a data URI.
            photographUrl = MCWActivityNaviUtils.forwardImageFromCamera(REQUEST_CODE_CAPTURE_CAMEIA);
        } else if (text.equals("从手机上选择")) {
            // Only the first path the gallery returns is used, in the REQUEST_CODE_PICK_IMAGE
            // branch.
            MCWActivityNaviUtils.forwardMultiImageSelectorActivity(2, REQUEST_CODE_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Address picker results are handled first, whatever the request code. The method returns
        // before the switch, so an address result never touches a photo slot.
        Bundle bundle = getReturnData(data);
        if (bundle != null) {
            if (bundle.containsKey("poi_name") && bundle.containsKey("poi_address")) {
                poiName = bundle.getString("poi_name");
                poiAddress = bundle.getString("poi_address");

                // poiName is kept so the next trip to the picker starts from the chosen place.
                myEditText.setText(poiAddress);
                return;
            }
        }

        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_CAMEIA:
                // A cancelled or failed capture is ignored, and the slot stays empty.
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }

                // 拍照返回
                if (null != data && null != data.getData()) {
                    // The URI is resolved to a file path; without a data URI, the else branch uses
                    // the stored camera path.
                    Uri uri = data.getData();
                    if (uri != null) {
                        // 通过uri,查询到真实的路径
                        String filePath = GlobalFunction.getRealFilePath2(this, uri);
                        // Provider paths are rewritten to a media-store URI using the part after
                        // the first "%3A", which is resolved to its file path. For example,
                        // "x%3Ay" gives the path of ".../media/y".
                        String contentString = "content://com.android";
                        if (filePath != null && filePath.startsWith(contentString)) {
                            String[] pathParts = filePath.split("%3A");
                            // Without "%3A" the split gives a single part, and the first resolved
                            // path is kept.
                            if (pathParts != null && pathParts.length > 1) {
                                String addImageStr = "content://media/external/images/media/";
                                filePath = GlobalFunction.getRealFilePath2(this, Uri.parse(addImageStr + pathParts[1]));
                            }
                        }

                        // A path that could not be resolved shows the failure toast, and the slot
                        // stays empty.
                        if (TextUtils.isEmpty(filePath)) {
                            // 图片获取失败
                            ToastUtils.showToast(R.string.marked_words143);
                            return;
                        }

                        File imageFile = new File(filePath);
                        // The resolved file must exist on disk before the slot takes it; otherwise
                        // the same failure toast is shown.
                        if (imageFile.exists()) {
                            assignPicturesUrl(filePath);
                        } else {
                            ToastUtils.showToast(R.string.marked_words143);
                        }
                    }
                } else {
                    // The stored camera path is used as it is, without the existence check applied
                    // to URI results.
                    if (!TextUtils.isEmpty(photographUrl)) {
                        assignPicturesUrl(photographUrl);
                    }
                }
                break;

            case REQUEST_CODE_PICK_IMAGE:
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }

                if (null != data) {
                    // 从相册返回
                    ArrayList<String> photoList = data.getStringArrayListExtra("select_result");
                    // When several images are returned, only the first goes into the slot.
                    if (photoList != null && photoList.size() > 0) {
                        // 加载照片
                        assignPicturesUrl(photoList.get(0));
                    }
                }
                break;
        }
    }

    /**
     * 加载图片
     *
     * @param url 图片路径
     */
    private void assignPicturesUrl(String url) {
        // Only clickIndex 1 fills slot 1; any other value, including the initial 0, fills slot 2.
        if (clickIndex == 1) {
            photographUrl_1 = url;

            glideImageView_1.eliminate();
            glideImageView_1.setBitmapSource(photographUrl_1);
            view_1.setVisibility(View.GONE);
            texttwe_1.setText("删除图片");
        } else {
            photographUrl_2 = url;

            glideImageView_2.eliminate();
            glideImageView_2.setBitmapSource(photographUrl_2);
            view_2.setVisibility(View.GONE);
            texttwe_2.setText("删除图片");
        }
    }

    @Override
    public BaseEvent getBaseEvent() {
        // A new MCWAddCarAddressEvent is created on each call, and uploadVoucherImage passes it
        // along with the submitted data.
        return new MCWAddCarAddressEvent();
    }

    @Override
    public BaseEvent getBaseEvent(String name) {
        return null;
    }

    //=============================动态权限申请====================================

    private final int BASIC_PERMISSION_REQUEST_CODE = 101;

    protected void requestBasicPermission() {
        // Four permissions are requested under code 101, which links the request to the annotated
        // success and denial handlers.
        MPermission.with(this)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_SETTINGS
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Delegating lets MPermission dispatch to the methods annotated with the matching request
        // code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
    }
}
