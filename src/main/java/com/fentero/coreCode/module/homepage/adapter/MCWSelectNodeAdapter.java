/*
 * Lists the outlets a user can choose from, showing each name and a check image on the chosen one.
 * The list is fixed at construction. setSelectSigninNode records the chosen outlet and redraws the
 * list, and getView compares node ids to decide which row shows the image. Rows reuse holders kept
 * as view tags.
 */
package com.fentero.coreCode.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentero.coreCode.baseclass.MCWBaseAdapter;
import com.fentero.coreCode.network.netdata.homepage.MCWSigninNodeResponseModel;
import com.fentero.manualcarwash.R;

import java.util.List;

/**
 * @ClassName: MCWSelectNodeAdapter
 * @Description: 选择网点界面适配器
 */
public class MCWSelectNodeAdapter extends MCWBaseAdapter {

    private List<MCWSigninNodeResponseModel> arrayLists = null;
    /**
     * The outlet currently marked; null leaves every row unmarked.
     */
    private MCWSigninNodeResponseModel selectSigninNode = null;

    public MCWSelectNodeAdapter(Context context, List<MCWSigninNodeResponseModel> arrayLists) {
        super(context);
        // The list is kept by reference, and this adapter offers no method to replace it.
        this.arrayLists = arrayLists;
    }

    @Override
    public int getCount() {
        return arrayLists == null ? 0 : arrayLists.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayLists == null ? null : arrayLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }

    public void setSelectSigninNode(MCWSigninNodeResponseModel selectSigninNode) {
        this.selectSigninNode = selectSigninNode;
        this.notifyDataSetChanged();
    }

    @Override
    public void emptyData() {
        super.emptyData();
    }


    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        HanderView hander = null;
        if (contentView == null) {
            hander = new HanderView();
            contentView = View.inflate(context, R.layout.select_node_item, null);
            hander.nodeNameText = (TextView) contentView.findViewById(R.id.select_node_item_node_name_textview);
            hander.distanceText = (TextView) contentView.findViewById(R.id.select_node_item_node_distance_textview);
            hander.imageView = (ImageView) contentView.findViewById(R.id.select_node_item_success_imageview);
            contentView.setTag(hander);
        } else {
            hander = (HanderView) contentView.getTag();
        }
        // Reached only when getCount is above zero, so the list is non-null here.
        MCWSigninNodeResponseModel model = arrayLists.get(position);
        if (model != null) {
            hander.nodeNameText.setText(model.getNodeName());
            // Matching is by node id, not object identity, so a model from another list with the
            // same id still marks this row. The image's visibility is set on every bind, because
            // rows are recycled; GONE also removes its space.
            if (selectSigninNode != null && selectSigninNode.getNodeId() == model.getNodeId()) {
                hander.imageView.setVisibility(View.VISIBLE);
            } else {
                hander.imageView.setVisibility(View.GONE);
            }
        }
        return contentView;
    }

    class HanderView {
        protected TextView nodeNameText = null;
        protected TextView distanceText = null;
        protected ImageView imageView = null;
    }
}
