/*
 * Combines a like-count label with a ThumbUpView, both inflated from one layout. When ThumbUpView
 * reports a toggle, the count text is parsed, moved up or down by one and written back, then the
 * optional OnLikeClickListener gets the new state. setLikeTotal sets the starting count, and
 * setLiked forwards a state to ThumbUpView.
 */
package com.tencent.tesly.widget.thumbup;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tesly.R;

public class CommonThumbUpView extends LinearLayout {
    private TextView countView;
    private ThumbUpView thumbUpView;

    private int likeType;
    private OnLikeClickListener likeListener;

    public CommonThumbUpView(Context context) {
        super(context);
        init(context, null);
    }

    public CommonThumbUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommonThumbUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initView(context);
    }

    public interface OnLikeClickListener {
        void update(boolean like);
    }

    private void initView(final Context context) {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.view_common_thumb_up, this);
        countView = (TextView) root.findViewById(R.id.tv_thumb_up_num);
        thumbUpView = (ThumbUpView) root.findViewById(R.id.thumb_up_view);

        thumbUpView.setOnThumbUp(new ThumbUpView.OnThumbUpListener() {
            @Override
            public void onThumbUp(boolean like) {
                // The count changes before the listener runs, so a listener that reads the label
                // sees the updated value.
                setLike(like);
                if (likeListener != null) {
                    likeListener.update(like);
                }
            }
        });
    }

    private void setLike(boolean like) {
        if (like) {
            increaseThumbUpNum();
        } else {
            decreaseThumbUpNum();
        }
    }

    private void increaseThumbUpNum() {
        if (countView != null) {
            // Parses the current label, so it must hold a plain integer, normally set through
            // setLikeTotal; otherwise Integer.valueOf throws NumberFormatException. Example: label
            // "12" becomes "13".
            setThumbUpNum(Integer.valueOf(countView.getText().toString()) + 1);
        }
    }

    private void decreaseThumbUpNum() {
        if (countView != null) {
            // Nothing stops the count going below zero: "0" becomes "-1".
            setThumbUpNum(Integer.valueOf(countView.getText().toString()) - 1);
        }
    }

    public void setLikeTotal(int total) {
        setThumbUpNum(total);
    }

    public void like() {
        if (thumbUpView != null) {
            thumbUpView.like();
        }
    }

    public void unlike() {
        if (thumbUpView != null) {
            thumbUpView.unlike();
        }
    }

    private void setThumbUpNum(int likeNum) {
        if (countView != null) {
            // Concatenating with an empty string turns the int into the decimal text that the
            // increase and decrease steps parse back.
            countView.setText(likeNum + "");
        }
    }

    public void setLikeType(int type) {
        likeType = type;
    }

    public void setOnLikeClickListener (OnLikeClickListener listener) {
        likeListener = listener;
    }

    public void setLiked(boolean liked) {
        if (liked) {
            like();
        } else {
            unlike();
        }
    }
}
