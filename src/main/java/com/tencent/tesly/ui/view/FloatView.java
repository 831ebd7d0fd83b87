/*
 * Draggable floating button shown in its own window through the WindowManager, with an invisible
 * centered placeholder window added next to it. getInstance keeps one shared instance, and
 * showFloat and hideFloat toggle the button, guarded by isVisibility. The touch, click and
 * long-click listeners share state. onTouch records each press, moves the window with the finger
 * and sets moved once the slop is passed; on release it snaps the window to a side. onClick and
 * onLongClick check moved and longClicked, so a drag fires neither callback and a long press
 * suppresses the click that follows.
 */
package com.tencent.tesly.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.tencent.tesly.R;

/**
 * 全局悬浮窗口（在所有Activity之上）
 */
public class FloatView implements View.OnClickListener ,View.OnLongClickListener ,View.OnTouchListener {

    /** 全局窗口管理器 */
    private WindowManager manager;

    /** 桌面窗口 */
    private ImageView floatImg;

    /** 当前窗口的布局属性 */
    private WindowManager.LayoutParams floatViewParam;

    /** 在应用中央的一个定位图标 */
    private ImageView launcherView;

    /** 用来定位的图标的布置属性 */
    private WindowManager.LayoutParams launcherViewParam;

    /** 屏幕显示的一些基础数据（宽、高等） */
    private DisplayMetrics displayMetrics;

    /** 当前悬浮框是否显示 */
    private boolean isVisibility;

    private Context context;

    /** 判断窗口是否点了移动 */
    private boolean moved = false;
    /**
     * touchStartX/Y hold the previous event position for step-by-step dragging, while downX/Y keep
     * the press point for the slop test.
     */
    private float touchStartX;
    private float touchStartY;
    private float downX;
    private float downY;
    /**
     * Touch slop in pixels from ViewConfiguration; movement beyond it on either axis counts as a
     * drag.
     */
    private int mTouchSlop;
    private boolean longClicked = false;

    private Vibrator vibrator;

    /**
     * Created lazily by getInstance; the first caller's context is kept for the life of the
     * instance.
     */
    private static FloatView floatView;

    public FloatView(Context context) {
    	this.context = context;
        create();
    }

    private CallBack onClickCallback;

    private CallBack onLongClickCallback;

    /**
     * 点击事件回调
     *
     */
    public interface CallBack {
        public void run(boolean result);
    }

    public void setOnClickCallback(CallBack callback) {
        this.onClickCallback = callback;
    }

    public void setOnLongClickCallback(CallBack callback) {
        this.onLongClickCallback = callback;
    }

    /**
     * Function: 获取单例对象
     * */
    public static FloatView getInstance(Context context) {
        // The check is not synchronized, so getInstance relies on being called from one thread. If
        // the constructor throws, null is returned and the next call tries again.
        if (floatView == null) {
            try {
                floatView = new FloatView(context);
            } catch (Exception e) {
                floatView = null;
            }
        }
        return floatView;
    }

    /**
     * 创建双窗口
     */

    private void create() {
    	manager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        displayMetrics = context.getResources().getDisplayMetrics();
        floatViewParam = getDefaultLayoutParams();
        floatViewParam.windowAnimations = android.R.style.Animation_Dialog;

        floatImg = new ImageView(context);
        floatImg.setImageResource(R.drawable.float_icon_normal);
        floatImg.setVisibility(View.INVISIBLE);
        floatImg.setOnClickListener(this);
        floatImg.setOnLongClickListener(this);
        floatImg.setOnTouchListener(this);

        isVisibility = false;

        launcherViewParam = getDefaultLayoutParams();
        launcherViewParam.gravity = Gravity.CENTER;
        launcherView = new ImageView(context);
        launcherView.setVisibility(View.INVISIBLE);


        // Both windows are attached during construction, so creating the object already adds them,
        // still invisible.
        manager.addView(floatImg, floatViewParam);
        manager.addView(launcherView, launcherViewParam);

        vibrator = (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);

        ViewConfiguration conf = ViewConfiguration.get(context);
        mTouchSlop = conf.getScaledTouchSlop();
    }

    /**
     * 显示浮窗
     */
    public void showFloat() {
        // The flag makes repeated show calls no-ops; hideFloat mirrors this.
        if (!isVisibility && floatImg != null) {
            floatImg.setVisibility(View.VISIBLE);
            isVisibility = true;
        }
    }

    /**
     * 隐藏浮窗
     */
    public void hideFloat() {
        if (isVisibility && floatImg != null) {
            floatImg.setVisibility(View.INVISIBLE);
            isVisibility = false;
        }
    }

    /**
     * 获取默认窗口参数
     */
    private LayoutParams getDefaultLayoutParams() {
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch modal, so key input, and touches outside this small window,
        // go to whatever lies underneath.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With LEFT gravity, x is an offset from the left edge, which the drag and snap code
        // depend on.
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = 2007;
        return layoutParams;
    }

    public void onClick(View v) {
        // A click after a drag or a long press is dropped; onTouch resets both flags on every new
        // press.
        if (!moved && !longClicked && onClickCallback != null) {
            onClickCallback.run(true);
        }
    }

    public boolean onLongClick(View v) {
        if (!moved){
            vibrator.vibrate(100);

            longClicked = true;

            if(onLongClickCallback != null) {
                onLongClickCallback.run(true);
            }

            // Returning false lets the system still deliver onClick on release, which is why
            // longClicked is set above to filter it out.
            return false;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                touchStartX = x;
                touchStartY = y;
                downX = x;
                downY = y;

                floatImg.setImageResource(R.drawable.float_icon_pressed);
                moved = false;
                longClicked = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the press point, not the previous event. Example: with
                // a slop of 24, moving 10 px and then 20 px more gives 30 > 24, which marks a
                // drag.
                final int xDiff = (int) Math.abs(x - downX);
                final int yDiff = (int) Math.abs(y - downY);

                final boolean xMoved = xDiff > mTouchSlop;
                final boolean yMoved = yDiff > mTouchSlop;

                if (xMoved || yMoved) {
                    moved = true;
                }
                // The window follows every move, even inside the slop, so a small wobble shifts it
                // without counting as a drag.
                floatViewParam.x += (x - touchStartX);
                floatViewParam.y += (y - touchStartY);

                touchStartX = x;
                touchStartY = y;

                manager.updateViewLayout(floatImg, floatViewParam);

                break;

            case MotionEvent.ACTION_UP:

                // Snaps by the finger's raw x. On a 1080 px wide screen, a release at x = 500 sets
                // x to 0, and a release at 600 sets it to 1080.
                if (x < this.displayMetrics.widthPixels / 2) {
                    // left
                    floatViewParam.x = 0;
                } else {
                    // right
                    floatViewParam.x = this.displayMetrics.widthPixels;
                }

                floatImg.setImageResource(R.drawable.float_icon_normal);
                manager.updateViewLayout(floatImg, floatViewParam);
                break;

        }
        // Returning false leaves the event to the view, so its own click and long-click detection
        // still run.
        return false;
    }
    public ImageView getFloatImg() {
        return floatImg;
    }
}
