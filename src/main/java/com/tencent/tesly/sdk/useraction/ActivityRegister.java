/*
 * Attaches user-action listeners to an activity's whole view tree, starting at the window's decor
 * view and recursing through the children each ViewGroup has at call time. Each view gets a touch
 * listener given the stored plugin; an EditText also gets a text watcher, and a ViewGroup also
 * gets a hierarchy-change listener. setUserActionPlugin should be called first, because the touch
 * listener is handed whatever plugin is stored when it is registered.
 */
package com.tencent.tesly.sdk.useraction;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.tesly.sdk.report.ErrorFileReport;

public class ActivityRegister {

    private static UserActionPlugin m_plugin;

    public static void setUserActionPlugin(UserActionPlugin plugin) {
        m_plugin = plugin;
    }

    public static void register(Activity act) {
        if (act == null) return;
        View view = act.getWindow().getDecorView();
        registerView(view);
    }

    public static void registerView(View v) {
        if (v == null) return;
        try {
            // register onTouch event
            AndroidOnTouchListener listener = new AndroidOnTouchListener(v);
            listener.setActionPlugin(m_plugin);
            listener.register();

            if (v instanceof EditText) {
                // The text watcher is not given the plugin here.
                AndroidTextWatcherListener listener2 = new AndroidTextWatcherListener(v);
                listener2.register();
            }

            if (v instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) v;

                // 监听视图变化
                AndroidOnHierarchyChangeListener listener3 = new AndroidOnHierarchyChangeListener(v);
                listener3.register();

                // 继续递归子view
                for (int i = 0; i < vp.getChildCount(); i++) {
                    View viewchild = vp.getChildAt(i);
                    registerView(viewchild);
                }
            }
        } catch (Exception ex) {
            ErrorFileReport.e("register view error: " + Log.getStackTraceString(ex));
        }
    }


}
