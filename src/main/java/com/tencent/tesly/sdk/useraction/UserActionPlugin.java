/*
 * Monitors user actions for the SDK. start hooks activities through ActivityHooker and links
 * ActivityRegister back to this plugin. Each action string arrives in addUserAction, which stores
 * it with its timestamp in a bounded static list, writes it to the plugin report and can take a
 * screenshot. On every activity resume, the activity's views are registered and a "[show]" entry
 * is recorded. The list and settings are static, so they are shared by the whole process. stop
 * clears them and unhooks the plugin.
 */
package com.tencent.tesly.sdk.useraction;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.tesly.sdk.plugin.AbstractTeslyPlugin;
import com.tencent.tesly.sdk.report.IReport;
import com.tencent.tesly.sdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户行为（页面跳转，输入，点击等）监控
 *
 */
public class UserActionPlugin extends AbstractTeslyPlugin implements IActivityHandler {

    public static final String ACTION_SETTEXT = "setText";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_LONG_CLICK = "longClick";
    public static final String ACTION_DRAG = "drag";
    public static final String ACTION_ACTIVITY = "activity";

    public static final String Seprator = "|";// 分隔符

    private static List<String> m_userActions;
    /**
     * Default limit. setThreshold's first argument replaces it.
     */
    private static int max_step_count = 30;// 最多保留的操作步数

    // 是否启动截图功能
    private static boolean m_screenshot = false;
    /**
     * Paths of the screenshot files, kept in the same order as the actions and trimmed with the
     * same bound.
     */
    private static List<String> m_screenshots = null;// 截屏

    @Override
    public String getName() {
        return UserActionPlugin.class.getSimpleName();
    }

    @Override
    public int getID() {
        return 64;
    }

    @Override
    public void start(Context context, IReport reporter) {
        super.start(context, reporter);
        // 注册activity
        ActivityRegister.setUserActionPlugin(this);
        ActivityHooker.addActivityHandler(this);
        ActivityHooker.inject(context);
        // 初始化Report
        createPluginReport();
    }

    @Override
    public void stop() {
        super.stop();

        if(null != m_userActions){
            m_userActions.clear();
            m_userActions = null;
        }

        ActivityHooker.removeActivityHandler(this);
        ActivityRegister.setUserActionPlugin(null);

        if (m_screenshot && m_screenshots != null) {
            m_screenshots.clear();
            m_screenshots = null;
        }
    }

    @Override
    public void setThreshold(Object... args) {
        super.setThreshold(args);
        if (args != null && args.length > 0) {
            max_step_count = Integer.parseInt(args[0].toString());
            if (args.length > 1 && args[1] != null) {
                m_screenshot = Boolean.parseBoolean(args[1].toString());
            }
        }
    }

    // 返回最近操作
    public static List<String> getUserActions() {
        // Returns the live list itself. It is null before the first action and after stop.
        return m_userActions;
    }

    /**
     * Each entry is indented by two spaces and ends with a newline. Example: ["t1 click"] gives "
     * t1 click\n". Returns null when there are no actions.
     */
    public static String getUserActionStr() {
        String res = null;
        if (m_userActions != null && m_userActions.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < m_userActions.size(); i++) {
                sb.append("  " + m_userActions.get(i));
                sb.append("\n");
            }
            res = sb.toString();
        }

        return res;
    }

    // 新增操作记录
    public void addUserAction(String time, String action, View v) {
        if (time != null && action != null) {
            // 通知结果
            if (onResult(getID(), time, action,v)) {
                return;
            }

            if (m_userActions == null) {
                m_userActions = new ArrayList<String>();
            } else if (m_userActions.size() > max_step_count) {
                m_userActions.remove(0); // 清除最前头一个
            }

            // Entries are stored as "time action".
            String s = time + " " + action;
            m_userActions.add(s);

            // 写入报告
            writeReport(s);

            // 截屏
            takeScreenshot(time, v);
        }
    }

    private void takeScreenshot(String time, View v) {
        if (m_screenshot && v != null) {
            if (m_screenshots == null) {
                m_screenshots = new ArrayList<String>();
            }

            Activity act = ActivityHooker.getCurrentActivity();
            // The capture file is named by the action time. A null result means no file was
            // produced, and nothing is stored.
            String pic = m_commonReport.addCapture(act, v, String.valueOf(time));
            if (pic != null) {
                // Same max+1 bound as the action list. The dropped file is deleted
                // right away.
                if (m_screenshots.size() > max_step_count) {// 超过最大数量，移除前面一个并删除其文件
                    String file = m_screenshots.remove(0);
                    File f = new File(file);
                    f.delete();
                }

                m_screenshots.add(pic);
            }
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        // The activity's views are hooked first, then a separator and a "[show]" entry for the
        // decor view are recorded.
        ActivityRegister.register(activity);// 注册事件
        addSeparator();
        // 记录Activity的跳转
        String time = Utils.getBJTimeStr();
        String msg = "[show] " + activity;
        addUserAction(time, msg, activity.getWindow().getDecorView());
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityDestory(Activity activity) {
    }
}
