/*
 * Base class for view listeners that turn a UI event into a one-line action record and pass it,
 * with a timestamp and the view, to the shared UserActionPlugin. The plugin is static and is
 * stored by the first setActionPlugin call that finds none stored. Until then, createAction does
 * nothing.
 */
package com.tencent.tesly.sdk.useraction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tesly.sdk.utils.Utils;

public abstract class AbstractAndroidViewListener {
    private static final int m_maxTextLength = 12;
    protected View m_view;
    /**
     * Static, so every listener shares it, and once it is non-null it is never replaced.
     */
    protected static UserActionPlugin m_plugin;
    public AbstractAndroidViewListener(View v) {
        m_view = v;
    }
    public void setActionPlugin(UserActionPlugin plugin) {
        if (m_plugin == null) {
            m_plugin = plugin;
        }
    }

    protected void createAction(String actionType, View view, Object... paras) {
        if (actionType == null || view == null || m_plugin == null) return;
        String time = Utils.getBJTimeStr();
        StringBuilder sb = new StringBuilder();
        // For example, type "click", paras (3, 4) and a view labelled "Hello wonderful world" give
        // [click](3,4) at "Hello wonder..."@ followed by the view's toString. Text longer than 12
        // characters is cut to 12 and "..." is added.
        sb.append("[" + actionType + "](");
        if (paras != null) {
            for (int i = 0; i < paras.length; i++) {
                sb.append(paras[i]);
                if (i < paras.length - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append(") at ");

        String text = getText(view);
        if (text != null && text.length() > 0) {
            if (text.length() > m_maxTextLength) {
                text = text.substring(0, m_maxTextLength) + "...";
            }
            sb.append("\"" + text + "\"@");
        }

        sb.append(view.toString());
        m_plugin.addUserAction(time, sb.toString(), view);
    }

    /**
     * Searches depth-first and returns a TextView's own text, or for a ViewGroup the first
     * non-empty text among its children in order. Other views and empty groups give null. The
     * result can be an empty string when the last child searched has empty text.
     */
    private static String getText(View v) {
        String res = null;
        if (null != v) {
            if (v instanceof TextView) {
                CharSequence text = ((TextView) v).getText();
                if (text != null) {
                    res = text.toString();
                }
            } else if (v instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) v;
                if (vp.getChildCount() > 0) {
                    for (int i = 0; i < vp.getChildCount(); i++) {
                        View viewchild = vp.getChildAt(i);
                        res = getText(viewchild);
                        if (res != null && res.length() > 0) {
                            break;
                        }
                    }
                }
            }
        }
        return res;
    }
}
