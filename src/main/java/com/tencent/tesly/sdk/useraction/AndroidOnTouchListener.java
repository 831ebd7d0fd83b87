/*
 * Takes over a view's touch listener and records touches as user actions. The view's existing
 * OnTouchListener is read by reflection, through ListenerInfo on API 14 and above and from the
 * View field before that. setListener keeps it and puts this object in its place, and every event
 * is passed on to it. A DOWN stores the raw screen point in static fields. The matching UP
 * compares against that point: a move over the threshold becomes a drag action, and anything
 * shorter becomes a click or a long click, depending on how long the press lasted.
 */
package com.tencent.tesly.sdk.useraction;

import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.tesly.sdk.report.ErrorFileReport;
import com.tencent.tesly.sdk.utils.ReflectionUtil;

import java.lang.reflect.Field;

/**
 * OnTouchListener拦截监听器
 * 当前只枚举了常见的touch事件，并没有枚举全部手势（比如：双击等）
 */
public class AndroidOnTouchListener extends AbstractAndroidViewListener implements View.OnTouchListener {
    /**
     * Distance in raw screen pixels, compared with a strict greater-than on each axis. Example:
     * DOWN at (100,100) and UP at (115,125) gives diffY 25, so it is a drag. UP at (110,118) gives
     * 10 and 18, so it is a click.
     */
    private static float verticalMinDistance = 20;
    /**
     * -1 means no DOWN is pending. These fields are static, so every instance shares one stored
     * point. A DOWN is kept only while the field is -1, so the first DOWN to reach any instance
     * wins until an UP or CANCEL resets it.
     */
    private static float m_lastDownX = -1;
    private static float m_lastDownY = -1;

    private View.OnTouchListener m_nativeListener = null;

    public AndroidOnTouchListener(View view) {
        super(view);
    }

    public void setListener(Object listener) {
        if (!(listener instanceof AndroidOnTouchListener)) {
            // 获取原生的TouchListener
            if (listener instanceof View.OnTouchListener) {
                m_nativeListener = (View.OnTouchListener) listener;
            }
            // 将自己注册
            m_view.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        // Exceptions thrown while recording are logged and swallowed, so the wrapped listener
        // still receives the event.
        try {
            int action = evt.getAction();
            // Only the unmasked DOWN and UP values are recorded, and CANCEL clears the stored down
            // point. MOVE and multi-touch pointer actions are only forwarded.
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    if (m_lastDownX == -1) {
                        m_lastDownX = evt.getRawX();
                    }
                    if (m_lastDownY == -1) {
                        m_lastDownY = evt.getRawY();
                    }
                    if (v == null) {
                        this.onSingleTapUp(v, evt);
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    float x=evt.getRawX(); // 当前点击的x坐标
                    float y=evt.getRawY(); // 当前点击的y坐标
                    // If no DOWN was stored, both fields still hold -1 and the distances are
                    // measured from (-1,-1).
                    float diffX=Math.abs(x - m_lastDownX);
                    float diffY=Math.abs(y - m_lastDownY);
                    // 任一方向移动超过阈值视为滑动，否则视为点击
                    if (diffX > verticalMinDistance || diffY > verticalMinDistance) {
                        onFling(v,m_lastDownX, m_lastDownY, x, y);
                    } else {
                        this.onSingleTapUp(v, evt);
                    }
                    // Resetting lets the next DOWN store a fresh start point.
                    m_lastDownX=-1;
                    m_lastDownY=-1;
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    m_lastDownX=-1;
                    m_lastDownY=-1;
                    break;
                }
            }
        } catch (Exception ex) {
            ErrorFileReport.e("onTouch error:" + Log.getStackTraceString(ex));
        }

        // The return value decides whether the event is consumed. With no wrapped listener, false
        // lets the view's own touch handling, such as clicks, run as usual.
        if (m_nativeListener != null) {
            return m_nativeListener.onTouch(v, evt);
        } else {
            return false;
        }
    }

    public void register() {
        // 获取原生的TouchListener
        Object listener = null;
        if (m_view != null) {
            if (Build.VERSION.SDK_INT >= 14) {
                listener = getOnClickListenerV14(m_view);
            } else {
                listener = ReflectionUtil.getFieldValue(m_view, View.class, "mOnTouchListener");
            }
            // Called even when nothing was found, so the wrapper is installed in every case.
            setListener(listener);
        }
    }

    /**
     * Start and end points are truncated to int for the action. Always returns false.
     */
    public boolean onFling(View v,float startX, float startY, float endX, float endY) {
        try {
            createAction("drag", v, (int) startX, (int) startY, (int) endX, (int) endY);
        } catch (Exception ex) {
            ErrorFileReport.e("create drag action error: " + ex);
        }

        return false;
    }

    public boolean onSingleTapUp(View v, MotionEvent evt) {
        if (evt != null) {
            try {
                int x = (int) evt.getRawX();
                int y = (int) evt.getRawY();
                // 判断是长按还是点击
                long time = evt.getEventTime() - evt.getDownTime();
                if (time > ViewConfiguration.getLongPressTimeout()) {
                    createAction("longClick", v, x, y);
                } else {
                    createAction("click", v, x, y);
                }

            } catch (Exception ex) {
                ErrorFileReport.e("create click action error: " + Log.getStackTraceString(ex));
            }
        }

        return false;
    }

    /**
     * 通过反射读取View中ListenerInfo里保存的mOnTouchListener
     */
    private static final String lInfoClass = "android.view.View$ListenerInfo";
    private static Field m_listenerField; // View的mListenerInfo
    private static Field m_clickListenerField;// ListenerInfo的mOnTouchListener

    private View.OnTouchListener getOnClickListenerV14(View view) {
        View.OnTouchListener retrievedListener = null;
        try {
            if (m_listenerField == null) {
                m_listenerField = View.class.getDeclaredField("mListenerInfo");
                m_listenerField.setAccessible(true);
            }

            if (m_clickListenerField == null) {
                m_clickListenerField = Class.forName(lInfoClass).getDeclaredField("mOnTouchListener");
                m_clickListenerField.setAccessible(true);
            }

            if (m_listenerField != null &&
                    m_clickListenerField != null) {
                // mListenerInfo is null on a view that has never had a listener set, and in that
                // case null is returned.
                Object listenerInfo = m_listenerField.get(view);
                if (listenerInfo != null) {
                    retrievedListener = (View.OnTouchListener) m_clickListenerField.get(listenerInfo);
                }
            }
        } catch (Exception ex) {
            ErrorFileReport.e("can not get onTouchListener: " + Log.getStackTraceString(ex));
        }

        return retrievedListener;
    }
}
