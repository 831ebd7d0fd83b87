/*
 * Feeds the share dialog grid four fixed cells, each a label and icon chosen by position. Rows are
 * reused through a ViewHolder kept in the view tag.
 */
package com.tencent.tesly.widget.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tesly.R;

public class ShareAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private boolean showLabels;

    public ShareAdapter(Context context, boolean showLabels) {
        inflater = LayoutInflater.from(context);
        this.showLabels = showLabels;
    }

    @Override
    public int getCount() {
        // Fixed at four. The order QQ, QQ Zone, WeChat friends, Moments must match the cases in
        // getView and in ShareDialog.share.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // The item is just the boxed position, and ShareDialog switches on the position rather
        // than the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its child views are cached in the tag. A recycled row reuses
        // the cached holder and skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_share_dialog, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_share_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        parent.getContext();
        // Every case sets both the label and the icon, so nothing from a recycled row's earlier
        // position remains.
        switch (position) {
            case 0:
                holder.nameView.setText("QQ好友");
                holder.iconView.setImageResource(R.drawable.icon_share_qq);
                break;
            case 1:
                holder.nameView.setText("QQ空间");
                holder.iconView.setImageResource(R.drawable.icon_share_qzone);
                break;
            case 2:
                holder.nameView.setText("微信好友");
                holder.iconView.setImageResource(R.drawable.icon_share_wechat);
                break;
            case 3:
                holder.nameView.setText("朋友圈");
                holder.iconView.setImageResource(R.drawable.icon_share_moments);
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}
