/*
 * Feeds a ListView with an outlet's service packages, one row each showing the name, description,
 * a formatted price and a barcode image. Rows are recycled through a holder stored as the view's
 * tag. setDataInfoLists replaces the list and refreshes the view. Item ids equal positions, and
 * MCWNodeInfoActivity uses them as indexes back into the list.
 */
package com.fentero.coreCode.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.imageview.GlideImageView;
import com.fentero.coreCode.baseclass.MCWBaseAdapter;
import com.fentero.coreCode.network.netdata.homepage.MCWNodePackageDataInfo;
import com.fentero.manualcarwash.R;
import com.utils.DigitalChangeUtils;

import java.util.List;

/**
 * @ClassName: MCWNodeInfoAdapter
 * @Description: 网点信息界面适配器
 */
public class MCWNodeInfoAdapter extends MCWBaseAdapter {
    private List<MCWNodePackageDataInfo> dataInfoLists = null;

    public MCWNodeInfoAdapter(Context context) {
        super(context);
    }

    public void setDataInfoLists(List<MCWNodePackageDataInfo> dataInfoLists) {
        this.dataInfoLists = dataInfoLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, which keeps getView from reading it.
        return dataInfoLists == null ? 0 : dataInfoLists.size();
    }

    @Override
    public Object getItem(int position) {
        return dataInfoLists == null ? null : dataInfoLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so it can be passed straight to getItem.
        return position;
    }

    @Override
    public void emptyData() {
        super.emptyData();
    }


    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        NodeInfoViewHander hander = null;
        // A row is inflated only when no recycled view is offered; otherwise its holder is read
        // back from the tag.
        if (contentView == null) {
            hander = new NodeInfoViewHander();
            contentView = View.inflate(context, R.layout.node_package_item, null);
            hander.package_imageview = (GlideImageView) contentView.findViewById(R.id.node_package_item_package_imageview);
            hander.package_code_imageview = (GlideImageView) contentView.findViewById(R.id.node_package_item_package_code_imageview);
            hander.package_name_textview = (TextView) contentView.findViewById(R.id.node_package_item_package_name_textview);
            hander.package_depict_textview = (TextView) contentView.findViewById(R.id.node_package_item_package_depict_textview);
            hander.package_money_textview = (TextView) contentView.findViewById(R.id.node_package_item_package_money_textview);
            contentView.setTag(hander);
        } else {
            hander = (NodeInfoViewHander) contentView.getTag();
        }

        MCWNodePackageDataInfo dataInfo = dataInfoLists.get(position);
        // For a null entry nothing is set on the row.
        if (dataInfo != null) {
            //套餐名称
            hander.package_name_textview.setText(dataInfo.getPackageName() + "");
            //套餐描述
            hander.package_depict_textview.setText(dataInfo.getPackageExplain() + "");
            //套餐价格
            String money = DigitalChangeUtils.getInterceptDecimalDoubleString(Double.valueOf(dataInfo.getServicePrice()));

            hander.package_money_textview.setText("¥" + money);
            //套餐二维码
            hander.package_code_imageview.eliminate();
            hander.package_code_imageview.setBitmapSource(dataInfo.getRelatBarcodeUrl() + "");
        }
        return contentView;
    }


    /**
     * Caches a row's views so findViewById runs only when the row is inflated.
     */
    class NodeInfoViewHander {
        public GlideImageView package_imageview = null;
        public GlideImageView package_code_imageview = null;
        public TextView package_name_textview = null;
        public TextView package_depict_textview = null;
        public TextView package_money_textview = null;
    }
}
