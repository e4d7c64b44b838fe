/*
 * Lists devices by short number, each with a status label and a start button. setDataInfoLists
 * replaces the list and redraws it. getView fills each row from its MCWStartDeviceDataInfo and
 * tags the start button with that object, so the one click listener passed to the constructor can
 * tell which device was tapped. Status codes 1, 2 and 3 choose the label text, its color and the
 * button background.
 */
package com.fentero.coreCode.module.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentero.coreCode.baseclass.MCWBaseAdapter;
import com.fentero.coreCode.network.netdata.order.MCWStartDeviceDataInfo;
import com.fentero.manualcarwash.R;

import java.util.List;

public class MCWStartDeviceAdapter extends MCWBaseAdapter {

    /**
     * Null until setDataInfoLists runs, and getCount returns 0 meanwhile.
     */
    private List<MCWStartDeviceDataInfo> dataInfoLists = null;
    private View.OnClickListener onClickListener = null;

    public MCWStartDeviceAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.onClickListener = clickListener;
    }

    public void setDataInfoLists(List<MCWStartDeviceDataInfo> dataInfoLists) {
        this.dataInfoLists = dataInfoLists;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataInfoLists == null ? 0 : dataInfoLists.size();
    }

    @Override
    public Object getItem(int position) {
        return dataInfoLists == null ? null : dataInfoLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void emptyData() {
        super.emptyData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StartDeviceViewHander hander;

        if (convertView == null) {

            convertView = View.inflate(context, R.layout.start_device_item, null);
            hander = new StartDeviceViewHander();

            hander.serial_num_textview = (TextView) convertView.findViewById(R.id.start_device_item_serial_num_textview);
            hander.status_textview = (TextView) convertView.findViewById(R.id.start_device_item_status_textview);
            hander.start_butoon = (TextView) convertView.findViewById(R.id.start_device_item_start_butoon);
            // The listener is attached once per inflated view and is shared by all rows. Which row
            // was tapped comes only from the tag set during binding.
            hander.start_butoon.setOnClickListener(onClickListener);

            convertView.setTag(hander);
        } else {
            hander = (StartDeviceViewHander) convertView.getTag();
        }

        MCWStartDeviceDataInfo dataInfo = dataInfoLists.get(position);

        if (dataInfo != null) {

            // The label reads "编号：" (Number:) followed by the device's short number.
            hander.serial_num_textview.setText("编号：" + dataInfo.getShortNumber());

            // Code 1 (idle) gets a button background of its own. Codes 2 (busy) and 3 (offline)
            // share a different background, telling them apart only by label text and color.
            switch (dataInfo.getMachineStatus()) {
                case 1:
                    hander.status_textview.setText("空闲");
                    hander.status_textview.setTextColor(Color.parseColor("#2393F1"));
                    hander.start_butoon.setBackgroundResource(R.drawable.rounded_rectangle_40_40_40_2493f3);
                    break;
                case 2:
                    hander.status_textview.setText("忙碌");
                    hander.status_textview.setTextColor(Color.parseColor("#FF7C7C"));
                    hander.start_butoon.setBackgroundResource(R.drawable.rounded_rectangle_40_40_40_dddddd);
                    break;
                case 3:
                    hander.status_textview.setText("离线");
                    hander.status_textview.setTextColor(Color.parseColor("#999999"));
                    hander.start_butoon.setBackgroundResource(R.drawable.rounded_rectangle_40_40_40_dddddd);
                    break;
            }

            // Set on every bind with non-null data, recycled rows included, so the button's tag
            // matches the row it currently shows.
            hander.start_butoon.setTag(dataInfo);
        }

        return convertView;
    }

    /**
     * Cached as the row view's tag, so findViewById runs only when a view is first inflated.
     */
    class StartDeviceViewHander {

        public TextView serial_num_textview = null;
        public TextView status_textview = null;
        private TextView start_butoon = null;
    }
}
