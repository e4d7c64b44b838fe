/*
 * Shows a list of Baidu map search results, each row with its name and address, and puts a tick on
 * the row whose address equals the stored selection. setPoiList and setSeleterPoiNameAddress each
 * replace their state and call notifyDataSetChanged, so the list redraws. getView reads both the
 * list and the selected address on every bind.
 */
package com.fentero.coreCode.module.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.fentero.coreCode.baseclass.MCWBaseAdapter;
import com.fentero.manualcarwash.R;

import java.util.List;

public class MCWAddressListAdapter extends MCWBaseAdapter {

    /**
     * Null until setPoiList runs, and getCount reports 0 meanwhile, so no row is bound.
     */
    private List<PoiInfo> poiList = null;
    /**
     * The name is stored with the address, but getView compares only the address.
     */
    private String seleterPoiName = "";
    private String seleterPoiAddress = "";

    public MCWAddressListAdapter(Context context) {
        super(context);
    }

    public void setPoiList(List<PoiInfo> poiList) {
        this.poiList = poiList;
        this.notifyDataSetChanged();
    }

    public void setSeleterPoiNameAddress(String seleterPoiName, String seleterPoiAddress) {
        this.seleterPoiName = seleterPoiName;
        this.seleterPoiAddress = seleterPoiAddress;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return poiList == null ? 0 : poiList.size();
    }

    @Override
    public Object getItem(int position) {
        return poiList == null ? null : poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void emptyData() {
        super.emptyData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HanderView hander;

        // A row is inflated once and its child views are cached in a HanderView tag, so a recycled
        // convertView reuses the holder instead of calling findViewById again.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.address_list_item, null);

            hander = new HanderView();
            hander.title_textview = (TextView) convertView.findViewById(R.id.address_list_item_title_textview);
            hander.address_textview = (TextView) convertView.findViewById(R.id.address_list_item_address_textview);

            hander.success_icon = (ImageView) convertView.findViewById(R.id.address_list_item_success_icon);

            convertView.setTag(hander);
        } else {
            hander = (HanderView) convertView.getTag();
        }

        PoiInfo poiInfo = poiList.get(position);

        if (poiInfo != null) {
            // Concatenating with an empty string turns a null name or address into the text "null"
            // instead of passing null to setText.
            hander.title_textview.setText("" + poiInfo.name);
            hander.address_textview.setText("" + poiInfo.address);

            // An empty selection ticks no row. With the selection "A St", only rows whose address
            // is exactly "A St" show the icon. Every other row sets it INVISIBLE, which keeps its
            // space and clears a tick left on a recycled view.
            if (!TextUtils.isEmpty(seleterPoiAddress) && seleterPoiAddress.equals(poiInfo.address)) {
                hander.success_icon.setVisibility(View.VISIBLE);
            } else {
                hander.success_icon.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    class HanderView {

        private TextView title_textview = null;
        private TextView address_textview = null;
        private ImageView success_icon = null;
    }
}
