/*
 * Shows the details of the user's current outlet: a header with its name, address and QR image,
 * then a list of its service packages. initialize builds the list with the header row and package
 * adapter, and onFirstShow requests the packages for the node id held by MCWUserInfoManager,
 * passing the event built by getBaseEvent. returnNodeInfoHander subscribes to MCWNodeInfoEvent and
 * fills the header and adapter from the event's target. Tapping a package row opens
 * MCWOutletsCodeDialog with that package's barcode URL. The handler uses views looked up in
 * initialize, so initialize must have run first.
 */
package com.fentero.coreCode.module.homepage.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.imageview.GlideImageView;
import com.fentero.coreCode.baseclass.MCWBaseActivity;
import com.fentero.coreCode.login.MCWUserInfoManager;
import com.fentero.coreCode.module.homepage.adapter.MCWNodeInfoAdapter;
import com.fentero.coreCode.module.homepage.dialog.MCWOutletsCodeDialog;
import com.fentero.coreCode.module.homepage.event.MCWNodeInfoEvent;
import com.fentero.coreCode.module.homepage.netmanage.MCWHomePageNetManage;
import com.fentero.coreCode.network.netdata.homepage.MCWNodeInfoResponseModel;
import com.fentero.coreCode.network.netdata.homepage.MCWNodePackageDataInfo;
import com.fentero.manualcarwash.R;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.IBusReceiver;

import org.greenrobot.eventbus.Subscribe;

/**
 * @ClassName: MCWNodeInfoActivity
 * @Description: 网点详情
 */
public class MCWNodeInfoActivity extends MCWBaseActivity implements IBusReceiver, AdapterView.OnItemClickListener {

    private TextView nodeNameTextView = null;
    private TextView nodeAddressTextview = null;
    private MCWNodeInfoAdapter nodeInfoAdapter = null;
    private GlideImageView glideImageView = null;
    /**
     * Holds the QR image URL from the last response; it is set and used only in
     * returnNodeInfoHander.
     */
    private String imageurl = "";

    @Override
    protected void initialize(String title, Boolean showBack, int layoutResID, int layoutTitleID) {
        // The title and layout are fixed here; the title, showBack and layoutResID arguments are
        // not forwarded, and the layout goes in the third slot.
        super.initialize("网点信息", true, R.layout.node_info_activity, layoutTitleID);
        ListView listView = (ListView) findViewById(R.id.node_info_activity_listview);
        View head_view = View.inflate(this, R.layout.node_info_head_layout, null);
        // The header takes list position 0, so package rows start at position 1.
        listView.addHeaderView(head_view);
        nodeInfoAdapter = new MCWNodeInfoAdapter(this);
        listView.setAdapter(nodeInfoAdapter);
        listView.setOnItemClickListener(this);

        nodeNameTextView = (TextView) head_view.findViewById(R.id.node_info_head_layout_node_name_textview);
        nodeAddressTextview = (TextView) head_view.findViewById(R.id.node_info_head_layout_node_address_textview);
        glideImageView = (GlideImageView) head_view.findViewById(R.id.homepage_head_layout_glideheadimageview);


    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        // The outlet id comes from the user info singleton.
        int outletid = MCWUserInfoManager.getInstance().getNodeId();
        MCWHomePageNetManage.getOutletsPackages(outletid, this, getBaseEvent());
    }

    @Subscribe
    public void returnNodeInfoHander(MCWNodeInfoEvent event) {
        MCWNodeInfoResponseModel responseModel = (MCWNodeInfoResponseModel) event.getTarget();
        // A null target leaves the header and list showing their previous content.
        if (responseModel == null) return;
        //网点名称
        nodeNameTextView.setText("网点名称：" + responseModel.getNodeName());
        //网点地址
        nodeAddressTextview.setText("网点地址：" + responseModel.getNodeLocation());
        //网点二维码图片
        imageurl = responseModel.getPkgsQrcode();
        glideImageView.eliminate();
        glideImageView.setBitmapSource(imageurl);
        // setDataInfoLists also calls notifyDataSetChanged, so this redraws the package rows.
        nodeInfoAdapter.setDataInfoLists(responseModel.getPackageList());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public BaseEvent getBaseEvent() {
        return new MCWNodeInfoEvent();
    }

    @Override
    public BaseEvent getBaseEvent(String key) {
        // Returns no event for any key; the request in onFirstShow uses only the unkeyed
        // getBaseEvent.
        return null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView reports id -1 for the header row. For package rows, the id is the adapter's
        // getItemId, which is the index in the package list. For example, tapping the first
        // package gives position 1 and id 0.
        if (nodeInfoAdapter == null || id == -1) return;
        MCWNodePackageDataInfo dataInfo = (MCWNodePackageDataInfo) nodeInfoAdapter.getItem((int) id);
        if (dataInfo != null) {
            // The dialog receives only the package's barcode URL.
            MCWOutletsCodeDialog.Builder builder = new MCWOutletsCodeDialog.Builder(this, dataInfo.getRelatBarcodeUrl());
            MCWOutletsCodeDialog codeDialog = builder.create();
            codeDialog.show();
        }
    }
}
