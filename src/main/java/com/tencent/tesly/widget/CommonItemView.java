/*
 * Builds a settings-style row with an optional icon, a title, an optional right arrow and a badge
 * area, all set from XML attributes. Each constructor goes through applyAttributes, which inflates
 * the layout first so the child fields exist before attributes are applied. A tap on the row root
 * hides the badge and then calls the registered ItemClickListener, if any. Showing a count or text
 * hides the red-dot view and puts the text on a BadgeView attached to the new-tip layout.
 */
package com.tencent.tesly.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.tesly.R;
import com.tencent.tesly.ResourceIds;

public class CommonItemView extends RelativeLayout {
    private ItemClickListener clickListener;

    private ImageView iconView;

    private TextView titleView;

    private ImageView arrowView;

    private RelativeLayout itemRoot;

    private ImageView redPointView;

    private LinearLayout newTipLayout;

    private BadgeView badgeView;

    public CommonItemView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public CommonItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void initView(Context context){
        View parentView = LayoutInflater.from(context).inflate(R.layout.view_common_item, this);
        iconView = (ImageView)parentView.findViewById(R.id.iv_icon);
        titleView = (TextView)parentView.findViewById(R.id.tv_title);
        arrowView = (ImageView)parentView.findViewById(R.id.iv_arrow);
        itemRoot = (RelativeLayout)parentView.findViewById(R.id.rl_item_root);

        newTipLayout = (LinearLayout)parentView.findViewById(R.id.ll_new_tip);
        redPointView = (ImageView)parentView.findViewById(R.id.iv_red_point);
        badgeView = new BadgeView(context, newTipLayout);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        initView(context);
        TypedArray a;
        // When attrs is null, as in the one-argument constructor, every read falls back to its
        // default: no title, no icon and no arrow.
        a = context.obtainStyledAttributes(attributeSet, ResourceIds.BannerStyleable.CommonItemView);
        // attribute indices: 0 icon, 1 title, 2 show right arrow
        String title = a.getString(1);
        titleView.setText(title);
        int iconRes = a.getResourceId(0, 0);
        // A resource id of 0 means no icon attribute was given, so the icon is removed from the
        // layout rather than left blank.
        if (iconRes == 0) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setImageResource(iconRes);
        }
        boolean showRightArrow = a.getBoolean(2, false);
        // Recycled only after the last read, since the array must not be used once recycled.
        a.recycle();
        if (showRightArrow) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }

        itemRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBadge();
                if (clickListener != null) {
                    clickListener.onItemClick();
                }
            }
        });
    }

    public void setItemViewClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 适用于有数量的场景
     */
    public void setBadgeCount(int count) {
        // Zero or negative counts hide the whole tip area; positive counts become their decimal
        // string, so 3 shows "3".
        if (count <= 0) {
            newTipLayout.setVisibility(GONE);
        } else {
            redPointView.setVisibility(GONE);
            newTipLayout.setVisibility(VISIBLE);
            String countString = count + "";
            showBadge(countString);
        }
    }

    /**
     * 适用于无具体数量的场景
     */
    public void setBadgeText(String text) {
        if (TextUtils.isEmpty(text)) {
            newTipLayout.setVisibility(GONE);
        } else {
            redPointView.setVisibility(GONE);
            newTipLayout.setVisibility(VISIBLE);
            showBadge(text);
        }
    }

    private void showBadge(String badgeText) {
        // A badge already showing is set up once and then only takes the new text.
        if (!TextUtils.isEmpty(badgeText) && badgeView != null && !badgeView.isShown()) {
            configureBadge(badgeView, badgeText);
        } else if (!TextUtils.isEmpty(badgeText) && badgeView != null) {
            badgeView.setText(badgeText);
        }
    }

    private void configureBadge(BadgeView badgeView, String badgeText) {
        badgeView.setBadgeBackgroundColor(Color.RED);
        badgeView.setText(badgeText);
        badgeView.setBadgePosition(5);
        badgeView.show();
    }

    /**
     * Called on every row tap, so any count or text disappears as soon as the row is opened. The
     * next positive count or non-empty text makes the tip layout visible again.
     */
    public void hideBadge() {
        badgeView.setVisibility(GONE);
        newTipLayout.setVisibility(GONE);
    }

    public interface ItemClickListener {
        void onItemClick();
    }

    /**
     * Lets callers implement onCLick alone; the default onItemClick forwards to it, so an instance
     * can be passed to setItemViewClickListener.
     */
    public interface ItemViewClickListener extends ItemClickListener {
        void onCLick();

        @Override
        default void onItemClick() {
            onCLick();
        }
    }
}
