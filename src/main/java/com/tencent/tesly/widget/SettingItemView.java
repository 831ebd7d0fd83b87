/*
 * Builds a settings row from an inflated layout, with a title, a content text and an optional
 * right arrow, all filled from styled attributes when the view is created. Taps on the row's inner
 * root layout are passed to a listener that can be set at any time. The content text can be
 * replaced or read back later.
 */
package com.tencent.tesly.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.ResourceIds;

public class SettingItemView extends LinearLayout {

    private TextView titleView;
    private TextView contentView;
    private ImageView arrowView;
    private LinearLayout rootLayout;
    private OnItemClickListener itemClickListener;

    public SettingItemView(Context context) {
        super(context);
        initAttributes(getContext(), null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(getContext(), attrs);
    }

    /**
     * Inflates the child views first, because the attribute values are written straight into them.
     * Attribute indexes 0, 1 and 2 are read as title, content and arrow flag, and the arrow
     * defaults to hidden.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        //初始化界面
        initViews(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.BannerStyleable.SettingItemView);
        String title = typedArray.getString(0);
        titleView.setText(title);
        String content = typedArray.getString(1);
        contentView.setText(content);
        //判断是否显示向右箭头
        boolean isShowArrow = typedArray.getBoolean(2, false);
        // The typed array goes back to the pool once all three values are read, and it is not used
        // after this.
        typedArray.recycle();
        if (isShowArrow) {
            arrowView.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a row without an arrow leaves no empty space for it.
            arrowView.setVisibility(GONE);
        }
        //设置点击事件
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a row with no listener simply ignores taps.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });
    }


    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_item, this);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_item_root);
    }


    public void setmItemViewClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * Shows a number as text; for example, 5 becomes "5".
     */
    public void setContent(int content) {
        setContent(content + "");
    }

    /**
     * Returns the shown text as a String, or null if there is no text view or no text.
     */
    public String getContent() {
        if (contentView != null && contentView.getText() != null) {
            return contentView.getText().toString();
        }
        return null;
    }

    public interface OnItemClickListener {
        public void onItemClick();
    }


}
