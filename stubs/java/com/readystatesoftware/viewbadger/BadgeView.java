// Stand-in for android-viewbadger: a small rounded text badge drawn over a target view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Moves the target into a new FrameLayout at its place in the parent and lays a rounded text badge
 * over it, hidden until show() is called.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_CENTER = 5;

    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeColor = DEFAULT_BADGE_COLOR;

    public BadgeView(Context context) {
        super(context);
        init();
    }

    /**
     * Puts the badge over target: target is moved into a new FrameLayout that takes its place
     * (same index and layout params) in target's parent. The badge starts hidden.
     */
    public BadgeView(Context context, View target) {
        super(context);
        init();
        if (target != null) {
            attachTo(target);
        }
    }

    private void init() {
        int padH = dp(5);
        int padV = dp(1);
        setPadding(padH, padV, padH, padV);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        applyBackground();
        setVisibility(View.GONE);
    }

    private void attachTo(View target) {
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            group.removeView(target);
            group.addView(container, index, lp);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyPosition();
    }

    public void setBadgeBackgroundColor(int color) {
        badgeColor = color;
        applyBackground();
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** Whether the badge itself is visible (shown and not hidden since). */
    @Override
    public boolean isShown() {
        return getVisibility() == View.VISIBLE;
    }

    private void applyBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(badgeColor);
        bg.setCornerRadius(dp(8));
        setBackground(bg);
    }

    private void applyPosition() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            // Any position but POSITION_CENTER lands top-right here, with no margin from the
            // edges, unlike the library, which also offers the other corners and keeps a margin.
            flp.gravity = badgePosition == POSITION_CENTER ? Gravity.CENTER : (Gravity.TOP | Gravity.RIGHT);
            setLayoutParams(flp);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
