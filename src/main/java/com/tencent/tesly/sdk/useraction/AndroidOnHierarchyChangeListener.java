/*
 * Wraps a ViewGroup's existing hierarchy-change listener, read by reflection, and installs itself
 * in its place. Each added child is passed to ActivityRegister.registerView, so views added after
 * the screen is set up are also hooked. Both callbacks are then forwarded to the wrapped listener.
 */
package com.tencent.tesly.sdk.useraction;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.tesly.sdk.utils.ReflectionUtil;

public class AndroidOnHierarchyChangeListener extends AbstractAndroidViewListener
        implements ViewGroup.OnHierarchyChangeListener {
    private ViewGroup.OnHierarchyChangeListener m_nativeListener = null;

    public AndroidOnHierarchyChangeListener(View v) {
        super(v);
    }

    public void register() {
        if (m_view instanceof ViewGroup) {
            // 获取原生的OnHierarchyChangeListener
            Object listener = ReflectionUtil.getFieldValue(m_view, ViewGroup.class, "mOnHierarchyChangeListener");
            setListener(listener);
        }
    }

    public void setListener(Object listener) {
        // Skipping when the current listener is already this wrapper type stops a view from being
        // wrapped twice and stops the wrapper from forwarding events to itself. The cast below
        // throws for a view that is not a ViewGroup.
        if (!(listener instanceof AndroidOnHierarchyChangeListener)) {
            // 获取原生的OnHierarchyChangeListener
            if (listener instanceof ViewGroup.OnHierarchyChangeListener) {
                m_nativeListener = (ViewGroup.OnHierarchyChangeListener) listener;
            }
            // 将自己注册
            ((ViewGroup) m_view).setOnHierarchyChangeListener(this);
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child != null) {
            // 新增的view，检查是否需要注册
            ActivityRegister.registerView(child);
            // 执行原生的事件处理
            if (m_nativeListener != null)
                m_nativeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // 执行原生的事件处理
        if (m_nativeListener != null)
            m_nativeListener.onChildViewRemoved(parent, child);
    }
}
