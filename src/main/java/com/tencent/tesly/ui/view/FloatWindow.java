/*
 * Shows a draggable floating icon in its own system window and turns touches on it into click and
 * long-click callbacks. Construction adds two windows through the WindowManager: the icon, which
 * show and hide switch between visible and invisible, and a centred image created invisible.
 * onTouch, onClick and onLongClick share the moved and longPressed flags. A press clears both,
 * dragging past the touch slop sets moved, and a long press sets longPressed; a click is reported
 * only when neither is set. On release the icon snaps horizontally to whichever screen side is
 * nearer.
 */
package com.tencent.tesly.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.tencent.tesly.R;

public class FloatWindow implements OnClickListener, OnLongClickListener, OnTouchListener {

    /**
     * Filled lazily by getInstance; the public constructor can still build separate windows.
     */
    private static FloatWindow instance;
    private WindowManager windowManager;
    private LayoutParams floatParams;
    private LayoutParams centerParams;
    private ImageView iconView;
    private Context context;
    private ImageView centerView;
    private DisplayMetrics displayMetrics;
    private boolean visible;
    private Vibrator  vibrator;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private int touchSlop;
    private boolean moved = false;
    private boolean longPressed = false;
    private ActionListener clickListener, longClickListener;

    public FloatWindow(Context context) {
        this.context = context;
        initViews();
    }

    public void setClickListener(ActionListener listener) {
        clickListener = listener;
    }

    public void setLongClickListener(ActionListener listener) {
        longClickListener = listener;
    }

    /**
     * Any exception from the constructor, for example while adding the windows, is swallowed and
     * null returned; since instance stays null, the next call tries again. Only the first
     * successful context is kept.
     */
    public static FloatWindow getInstance(Context context) {
        if (instance == null) {
            try {
                instance = new FloatWindow(context);
            } catch (Exception e) {
                instance = null;
            }
        }
        return instance;
    }

    /**
     * Both views are attached at once while hidden, so show and hide only change visibility and
     * updateViewLayout always works on an attached view.
     */
    private void initViews() {
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = context.getResources().getDisplayMetrics();
        floatParams = createLayoutParams();
        // The icon window uses the platform dialog animation.
        floatParams.windowAnimations = android.R.style.Animation_Dialog;
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.float_icon_normal);
        iconView.setVisibility(View.INVISIBLE);
        iconView.setOnClickListener(this);
        iconView.setOnLongClickListener(this);
        iconView.setOnTouchListener(this);
        // Starts false to match the INVISIBLE icon; show and hide rely on this flag to skip
        // redundant visibility changes.
        visible = false;
        centerParams = createLayoutParams();
        centerParams.gravity = Gravity.CENTER;
        centerView = new ImageView(context);
        centerView.setVisibility(View.INVISIBLE);
        windowManager.addView(iconView, floatParams);
        windowManager.addView(centerView, centerParams);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void show() {
        if (!visible && iconView != null) {
            iconView.setVisibility(View.VISIBLE);
            visible = true;
        }
    }

    public void hide() {
        if (visible && iconView != null) {
            iconView.setVisibility(View.INVISIBLE);
            visible = false;
        }
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        // The window never takes key focus, and touches outside the icon go to the windows behind
        // it.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.format = PixelFormat.TRANSLUCENT; // 支持透明
        // A system window type, so the icon sits above ordinary application windows.
        layoutParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        // onLongClick returns false, so the framework still delivers a click when the finger lifts
        // after a long press; the longPressed check keeps that click from reaching clickListener,
        // and moved stops a drag from counting as a click.
        if (!moved && !longPressed && clickListener != null) {
            clickListener.onAction(true);
        }
    }

    public static interface ActionListener {
        public void onAction(boolean result);
    }

    @Override
    public boolean onLongClick(View v) {
        if (!moved) {
            // Vibrates for 100 ms as feedback; longPressed is set even when no listener is
            // registered.
            vibrator.vibrate(100L);
            longPressed = true;
            if (longClickListener != null) {
                longClickListener.onAction(true);
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float eX = event.getRawX();
        float eY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = eX;
                downY = eY;
                startX = eX;
                startY = eY;
                // Clearing both flags on each press means every gesture is judged on its own.
                iconView.setImageResource(R.drawable.float_icon_pressed);
                moved = false;
                longPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // downX/downY are reset on every move, so the slop is compared with the total
                // distance from the press, kept in startX/startY.
                int absX = (int) Math.abs(eX - startX);
                int absY = (int) Math.abs(eY - startY);
                if (absX > touchSlop || absY > touchSlop) {
                    moved = true;
                }
                // Moves the window by the step since the last event; raw x values of 100, 104 and
                // 110 add 4 and then 6, a total shift of 10.
                floatParams.x += eX - downX;
                floatParams.y += eY - downY;
                downX = eX;
                downY = eY;
                windowManager.updateViewLayout(iconView, floatParams);
                break;
            case MotionEvent.ACTION_UP:
                // Snaps by release point: on a 1080px wide screen, x = 500 sets the window x to 0
                // and x = 600 sets it to 1080.
                if (eX < displayMetrics.widthPixels / 2.0f) {
                    floatParams.x = 0;
                } else {
                    floatParams.x = displayMetrics.widthPixels;
                }
                iconView.setImageResource(R.drawable.float_icon_normal);
                windowManager.updateViewLayout(iconView, floatParams);
                break;
            default:
                break;
        }
        return false;
    }
}
