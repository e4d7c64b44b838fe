/*
 * Holds the image sources shown in a grid of GlideImageView tiles. When delete icons are enabled,
 * it also holds a trailing "add_image" string that is drawn as an add tile instead of an image.
 * The setter and the add methods drop that marker, append the new entries, and add the marker back
 * only if fewer than 6 entries remain, then call notifyDataSetChanged. So 5 images give 6 rows
 * with the add tile, and 6 images give none. Every delete icon shares one click listener and
 * carries its row's string as its tag.
 */
package com.fentero.coreCode.module.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.imageview.GlideImageView;
import com.fentero.coreCode.baseclass.MCWBaseAdapter;
import com.fentero.manualcarwash.R;

import java.util.ArrayList;

public class MCWCertificateAdapter extends MCWBaseAdapter {

    /**
     * Null until a setter or add method runs, and getCount reports 0 meanwhile.
     */
    private ArrayList<String> certificate = null;

    /**
     * Set at construction. It controls both whether the marker is ever appended and whether delete
     * icons show.
     */
    private Boolean isdeleteIcon = false;
    private View.OnClickListener onClickListener = null;

    public MCWCertificateAdapter(Context context) {
        super(context);
    }

    public MCWCertificateAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.isdeleteIcon = isdeleteIcon;
        this.onClickListener = clickListener;
    }

    public MCWCertificateAdapter(Context context, Boolean isdeleteIcon) {
        super(context);
        this.isdeleteIcon = isdeleteIcon;
    }

    public MCWCertificateAdapter(Context context, Boolean isdeleteIcon, View.OnClickListener clickListener) {
        super(context);
        this.isdeleteIcon = isdeleteIcon;
        this.onClickListener = clickListener;
    }

    public void setCertificate(ArrayList<String> certificate) {
        // A null argument becomes a new empty list. Otherwise the caller's own list is stored, so
        // the marker and later additions are added to that same list object.
        this.certificate = certificate == null ? new ArrayList<String>() : certificate;

        // "add_image" is a placeholder entry shown as the add button while fewer than 6 images exist
        if (this.certificate.size() < 6 && isdeleteIcon) {
            this.certificate.add("add_image");
        }

        this.notifyDataSetChanged();
    }

    public ArrayList<String> getCertificate() {
        // A copy: callers drop "add_image" from what they get, which must not take the add tile away.
        return certificate == null ? null : new ArrayList<String>(certificate);
    }

    public void addImageUrlArray(ArrayList<String> certificate) {

        if (certificate == null) { return; }
        if (this.certificate == null) { this.certificate = new ArrayList<>(); }

        // Drops the placeholder when it is the last entry, then re-adds it after the new images if
        // there is room. Example: [a, add_image] plus [b] gives [a, b, add_image].
        if (!this.certificate.isEmpty() && "add_image".equals(this.certificate.get(this.certificate.size() - 1))) {
            this.certificate.remove(this.certificate.size() - 1);
        }
        this.certificate.addAll(certificate);

        // The count is taken after the new images are added. [a, b, c, d] plus [e] makes 5
        // entries, so the marker follows. [a, b, c, d] plus [e, f] makes 6, so no add tile is
        // added.
        if (this.certificate.size() < 6 && isdeleteIcon) {
            this.certificate.add("add_image");
        }

        this.notifyDataSetChanged();
    }

    /**
     * Handles the marker the same way as addImageUrlArray, but for a single entry.
     */
    public void addImageUrl(String certificate) {
        if (this.certificate == null) {
            this.certificate = new ArrayList<String>();
        }

        if (!this.certificate.isEmpty() && "add_image".equals(this.certificate.get(this.certificate.size() - 1))) {
            this.certificate.remove(this.certificate.size() - 1);
        }
        this.certificate.add(certificate);

        if (this.certificate.size() < 6 && isdeleteIcon) {
            this.certificate.add("add_image");
        }

        this.notifyDataSetChanged();
    }

    /**
     * If the marker is already last, only the named entry is removed. Otherwise the grid had no
     * add tile, so the entry is removed and the marker is appended. For example, six images minus
     * one gives five images followed by the add tile.
     */
    public void removeImageUrl(String imageUrl) {

        if (certificate != null && certificate.size() > 0) {

            String tmpImageUrl = certificate.get(certificate.size() - 1);

            if (tmpImageUrl.equals("add_image")) {
                certificate.remove(imageUrl);
            } else {
                certificate.remove(imageUrl);
                certificate.add("add_image");
            }

            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return certificate == null ? 0 : certificate.size();
    }

    @Override
    public Object getItem(int position) {
        return certificate == null ? null : certificate.get(position);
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        HanderView hander;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.certificate_image_item, null);

            hander = new HanderView();
            hander.glideImageView = (GlideImageView) convertView.findViewById(R.id.certificate_image_item_glideimageview);
            hander.delete_image = (ImageView) convertView.findViewById(R.id.certificate_image_item_delete_image);
            // This covers only freshly inflated rows. The bind step below sets visibility again
            // for every row, because a recycled view may have shown the marker.
            hander.delete_image.setVisibility(isdeleteIcon ? View.VISIBLE : View.GONE);
            hander.delete_image.setOnClickListener(onClickListener);

            hander.index = position;

            convertView.setTag(hander);
        } else {
            hander = (HanderView) convertView.getTag();
        }

        String certificate = this.certificate.get(position);
        // The row's string goes on the delete icon's tag, which is how the shared click listener
        // can tell which entry a tap refers to.
        hander.delete_image.setTag(certificate);

        // An empty entry leaves the row's views as they were. The marker row shows the add icon
        // and hides the delete icon, so the add tile offers no delete.
        if (!TextUtils.isEmpty(certificate)) {
            if (!certificate.equals("add_image")) {
                hander.glideImageView.eliminate();
                hander.glideImageView.setBitmapSource(certificate);
                hander.delete_image.setVisibility(isdeleteIcon ? View.VISIBLE : View.GONE);
            } else {
                hander.glideImageView.eliminate();
                hander.glideImageView.setBitmapSource(R.mipmap.add_image_icon);
                hander.delete_image.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class HanderView {

        public GlideImageView glideImageView = null;
        public ImageView delete_image = null;
        public int index = 0;
    }
}
