/*
 * Binds a RecyclerView of home page orders whose list may mix order objects with other entries,
 * such as a prompt text. Each row shows the order's fields, the string form of a non-order entry,
 * or nothing for an empty string. Every inflated row shares this adapter as its click listener.
 * onBindViewHolder stores the row's position as the view tag, and onClick passes that position to
 * the OnItemClickListener given at construction. setArtificialOrderLists replaces the whole list
 * and refreshes every row.
 */
package com.fentero.coreCode.module.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentero.coreCode.network.netdata.homepage.MCWArtificialOrderDataInfo;
import com.fentero.manualcarwash.R;

import java.util.List;

/**
 * @ClassName: MCWHomePageOrderAdapter
 * @Description: 首页订单适配器
 */
public class MCWHomePageOrderAdapter extends RecyclerView.Adapter<MCWHomePageOrderAdapter.ArtificialOrderViewHander> implements View.OnClickListener {

    /**
     * Typed as List<?> so it can hold MCWArtificialOrderDataInfo entries alongside other objects;
     * null means no rows.
     */
    private List<?> artificialOrderLists = null;
    private Context context = null;
    private OnItemClickListener mOnItemClickListener = null;

    public MCWHomePageOrderAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.mOnItemClickListener = listener;
    }


    public void setArtificialOrderLists(List<?> artificialOrderLists) {
        this.artificialOrderLists = artificialOrderLists;
        notifyDataSetChanged();
    }

    /**
     * Returns null when no list is set; an index outside the list throws from List.get.
     */
    public Object getItem(int position) {
        return artificialOrderLists == null ? null : artificialOrderLists.get(position);
    }


    @Override
    public ArtificialOrderViewHander onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.homepage_head_orders_item, null);
        // The listener is attached once per created view. The clicked row is resolved from the tag
        // at click time, so a recycled view reports the position it was last bound to.
        view.setOnClickListener(this);
        return new ArtificialOrderViewHander(view);
    }

    @Override
    public void onBindViewHolder(ArtificialOrderViewHander holder, int position) {
        // The list is non-null here, because getItemCount returns 0 without it and no rows are
        // bound.
        Object object = artificialOrderLists.get(position);
        // The tag is set before the null check, so a row holding a null entry still reports its
        // position when clicked.
        holder.itemView.setTag(position);
        if (object == null) return;
        // Order entries show the first layout and hide the second; INVISIBLE keeps the hidden
        // layout's space.
        if (object instanceof MCWArtificialOrderDataInfo) {
            holder.linearLayout_1.setVisibility(View.VISIBLE);
            holder.linearLayout_2.setVisibility(View.INVISIBLE);
            holder.segmeView.setVisibility(View.VISIBLE);
            MCWArtificialOrderDataInfo dataInfo = (MCWArtificialOrderDataInfo) object;
            //时间
            String package_time = dataInfo.getAppiontTime();
            // Appending "" makes a null getter result display as the text null instead of failing.
            holder.package_textview.setText(package_time + "");

            //电话
            String mobile = dataInfo.getUserMobile();
            holder.user_textview.setText(mobile + "");

            //服务名称
            String serviceName = dataInfo.getServiceName();
            holder.order_num_textview.setText(serviceName + "");

            //是否有钥匙
            holder.key_textview.setText(dataInfo.getCabinetOrderSta() == 2 ? "是" : "否");

            // 订单状态：1：未开始 2：已开始 3：进行中 4.已完成 5：已撤销
            int state = dataInfo.getOrderStatus();
            // Each of the five statuses gets its own label and colour. Any other value sets
            // neither, leaving the text and colour this holder showed last.
            switch (state) {
                case 1:
                    holder.status_textview.setText("未开始");
                    holder.status_textview.setTextColor(Color.parseColor("#FB5353"));
                    break;
                case 2:
                    holder.status_textview.setText("已开始");
                    holder.status_textview.setTextColor(Color.parseColor("#7CDCF7"));
                    break;
                case 3:
                    holder.status_textview.setText("进行中");
                    holder.status_textview.setTextColor(Color.parseColor("#E7CF05"));

                    break;
                case 4:
                    holder.status_textview.setText("已完成");
                    holder.status_textview.setTextColor(Color.parseColor("#52AB22"));
                    break;
                case 5:
                    holder.status_textview.setText("已撤销");
                    holder.status_textview.setTextColor(Color.parseColor("#999999"));
                    break;
            }

        } else {

            // A non-order entry is shown by its string form, so a String entry appears as-is.
            String message = object + "";
            if (!TextUtils.isEmpty(message)) {
                holder.linearLayout_1.setVisibility(View.INVISIBLE);
                holder.linearLayout_2.setVisibility(View.VISIBLE);
                holder.segmeView.setVisibility(View.VISIBLE);
                message = object + "";
                holder.prompt_textview.setText(message);
            } else {

                // An empty string hides both layouts and the divider but keeps the row's space.
                holder.linearLayout_1.setVisibility(View.INVISIBLE);
                holder.linearLayout_2.setVisibility(View.INVISIBLE);
                holder.segmeView.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including prompt and null entries.
        return artificialOrderLists == null ? 0 : artificialOrderLists.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks do nothing.
        if (mOnItemClickListener != null)

            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
    }

    public interface OnItemClickListener {
        /**
         * position is the adapter index stored in the tag, so it can be passed to getItem.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Holds a row's views, looked up once when the view is created.
     */
    class ArtificialOrderViewHander extends RecyclerView.ViewHolder {

        public TextView order_num_textview = null;//订单号
        public TextView user_textview = null;//电话
        public TextView package_textview = null;//时间
        public TextView status_textview = null;//状态
        public TextView key_textview = null;//钥匙是否寄存
        public TextView prompt_textview = null;//暂无订单
        public LinearLayout linearLayout_1 = null;
        public LinearLayout linearLayout_2 = null;
        public View segmeView = null;

        public ArtificialOrderViewHander(View convertView) {
            super(convertView);
            key_textview = (TextView) convertView.findViewById(R.id.homepage_head_orders_item_key_textview);
            status_textview = (TextView) convertView.findViewById(R.id.homepage_head_orders_item_status_textview);
            package_textview = (TextView) convertView.findViewById(R.id.homepage_head_orders_item_package_textview);
            user_textview = (TextView) convertView.findViewById(R.id.homepage_head_orders_item_user_textview);
            order_num_textview = (TextView) convertView.findViewById(R.id.homepage_head_orders_item_order_num_textview);
            linearLayout_1 = (LinearLayout) convertView.findViewById(R.id.homepage_head_orders_item_linearlayout_1);
            linearLayout_2 = (LinearLayout) convertView.findViewById(R.id.homepage_head_orders_item_linearlayout_2);
            prompt_textview = (TextView) convertView.findViewById(R.id.homepage_head_orders_item_prompt_textview);
            segmeView = convertView.findViewById(R.id.homepage_head_orders_item_view);
        }


    }
}
