/*
 * Runs the floating feedback button, an ongoing notification and shake-triggered screenshots, each
 * switched on by settings read from AccountUtil in onCreate. A tap on the floating window opens
 * feedback. A long press hides the window, captures a screenshot on a new thread, then asks
 * messageHandler to show the window again. Both callers run captureScreenshot on a new thread, and
 * it reports each outcome as a message code that messageHandler turns into a toast. The window
 * lives in the static floatView so the static show and hide helpers can reach it without a service
 * instance.
 */
package com.tencent.tesly.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.feedback.NewFeedbackActivity;
import com.tencent.tesly.e.screenshot.ScreenshotCapturer;
import com.tencent.tesly.ui.view.FloatWindow;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppStateHelper;
import com.tencent.tesly.util.FeedbackLauncher;
import com.tencent.tesly.util.RootUtil;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;

import java.io.File;

public class FloatViewService extends Service {

    /**
     * Static so refreshFloatView and hideFloatView can reach it. It is hidden and cleared in
     * onDestroy.
     */
    public static FloatWindow floatView = null;

    /**
     * Created only when shake is enabled, together with screenStateMonitor, which starts and stops
     * its listening with the screen.
     */
    private ShakeDetector triggerDetector;
    private ScreenStateMonitor screenStateMonitor;

    /**
     * Values for Message.what; captureScreenshot posts one capture code per call, and the
     * long-press thread posts msgFloatRefresh.
     */
    private final int msgFloatRefresh = 0;
    private final int msgCaptureSuccess = 1;
    private final int msgCaptureFailed = 2;
    private final int msgNotRoot = 3;
    private final int msgSystemRestricted = 4; //系统限制导致截图失败
    private final int msgOnePlusUnsupported = 5; //一加手机的提示

    private Handler messageHandler;

    /**
     * Set only by showNotification, so it stays null when the notification setting is off, and
     * onDestroy then skips the cancel.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Vibrator vibrator; //截图时震动

    public FloatViewService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppKiller.getInstance().addService(this);
        initPlaceholder();

        if (AccountUtil.isFloatNotificationEnabled(getBaseContext())) {
            showNotification();
        }

        if (AccountUtil.isFloatViewEnabled(getBaseContext())) {
            if (AccountUtil.isShakeEnabled(getBaseContext())) {
                startTriggerDetectors();
            }

            if (AccountUtil.isFloatButtonEnabled(getBaseContext())) {
                showFloatView();
            }
        }

        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        // Built with the no-argument Handler constructor on the thread running onCreate, which for
        // a service is the main thread. Toasts and floatView.show therefore run there even though
        // worker threads send the messages.
        messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Brings the window back after a long-press capture; does nothing once
                    // onDestroy has cleared floatView.
                    case msgFloatRefresh: {
                        if (floatView != null) {
                            floatView.show();
                        }
                    }
                    break;
                    case msgCaptureSuccess:
                    {
                        // The longer tip is shown while getTipCount returns less than 3.
                        // After that, a short success toast is used.
                        if (AccountUtil.getTipCount(FloatViewService.this) < 3) {
                            ToastUtils.showShortToast(
                                    getBaseContext(),
                                    getResources().getString(R.string.post_tip));
                        } else {
                            ToastUtils.showShortToast(getBaseContext(), getString(R.string.app_name) + "截图成功");
                        }
                    }
                    break;
                    case msgCaptureFailed: {
                        ToastUtils.showLongToast(getBaseContext(), "截图失败，请确认是否授权root权限或者改用系统截图方式");
                        break;
                    }
                    case msgNotRoot: {
                        ToastUtils.showShortToast(
                                getBaseContext(),
                                getResources().getString(R.string.not_root_tip));
                        break;
                    }
                    case msgSystemRestricted: {
                        ToastUtils.showLongToast(getBaseContext(), "由于系统限制导致截图失败，请确认改用系统自带截图方式");
                        break;
                    }
                    case msgOnePlusUnsupported: {
                        ToastUtils.showShortToast(
                                getBaseContext(),
                                getResources().getString(R.string.yi_jia_tip));
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        TeslyLog.debugLog("onDestroy");

        // Listeners are removed and the static reference is cleared so the static helpers and any
        // late refresh message do nothing once the service is gone.
        if (floatView != null) {
            floatView.hide();
            floatView.setClickListener(null);
            floatView.setLongClickListener(null);
            floatView = null;
        }

        if (notificationManager != null) {
            // The id matches the one passed to notify in showNotification; both must stay equal
            // for the ongoing notification to be removed.
            notificationManager.cancel(51800322);
        }

        if (triggerDetector != null) {
            triggerDetector.stopListening();
        }

        if (screenStateMonitor != null) {
            screenStateMonitor.destroy();
        }

        if (vibrator != null) {
            vibrator.cancel();
        }

        TeslyLog.debugLog("onDestroy finished");
        super.onDestroy();
    }

    /**
     * Checks run in this order: vibrate 100 ms, stop with msgNotRoot when root is missing, stop
     * with msgOnePlusUnsupported on ONEPLUS devices, then capture. An existing non-empty file
     * counts as success. An existing empty file is deleted and reported as a system restriction. A
     * missing file is a plain failure.
     */
    private void captureScreenshot() {
        //add vibrator
        vibrator.vibrate(100);
        if (!RootUtil.checkRoot(false)) {
            messageHandler.sendEmptyMessage(msgNotRoot);
            return;
        }

        // Errors reading hardware info are only printed, so capture goes on when the manufacturer
        // cannot be read.
        try
        {
            final String buildManufacturer = DeviceHelper.getHardwareInfo(this).get("build_manufacturer");
            if(!TextUtils.isEmpty(buildManufacturer) && buildManufacturer.equals("ONEPLUS")){
                // 一加手机不截图，只给出提示
                messageHandler.sendEmptyMessage(msgOnePlusUnsupported);
                return;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }


        String savePath = ScreenshotCapturer.captureScreen(getBaseContext());
        if (FileUtils.getInstance().exists(savePath)) {
            File screenshot = new File(savePath);
            if(FileUtils.getInstance().size(savePath) > 0) {
                messageHandler.sendEmptyMessage(msgCaptureSuccess);
            } else {
                FileUtils.getInstance().deleteFile(screenshot);
                messageHandler.sendEmptyMessage(msgSystemRestricted);
            }
        } else {
            messageHandler.sendEmptyMessage(msgCaptureFailed);
        }
    }

    public void showFloatView() {

        // Reuses the static window while one exists. FloatWindow.getInstance is only
        // called while none exists.
        if (floatView == null) {
            floatView = FloatWindow.getInstance(this);
        }

        // If getInstance returns null, nothing is shown and no listeners are set.
        if (floatView != null) {

            floatView.show();
            // Both listeners ignore the isRemove argument.
            floatView.setClickListener(new FloatWindow.ActionListener() {

                @Override
                public void onAction(boolean isRemove) {
                    StatEventUtil.trackCustomEvent(
                            FloatViewService.this,
                            "ua_feedback_from_float_view");
                    FeedbackLauncher.launchFeedback(FloatViewService.this);
                }

            });

            floatView.setLongClickListener(new FloatWindow.ActionListener() {

                @Override
                public void onAction(boolean isRemove) {
                    // The long press acts only while the float view setting is on; the window is
                    // hidden before capture so it is not on screen while the screenshot is taken.
                    boolean enableFloatView = AccountUtil.isFloatViewEnabled(getBaseContext());
                    if (enableFloatView) {
                        floatView.hide();
                        new Thread() {

                            @Override
                            public void run() {
                                captureScreenshot();

                                // The 500 ms pause follows the capture. The window is re-shown
                                // only if the service is still running, and through the handler so
                                // show runs on the main thread.
                                try {
                                    Thread.sleep(500); // 稍等一会儿再显示悬浮球
                                } catch (InterruptedException e) {
                                    TeslyLog.errorLog(Log.getStackTraceString(e));
                                }

                                if (AppStateHelper.isServiceRunning(FloatViewService.this, FloatViewService.class)) {
                                    messageHandler.sendEmptyMessage(msgFloatRefresh);
                                }
                            }

                        }.start();
                    }
                }

            });
        }
    }

    /**
     * Shows an existing window only while the float view setting is on; it never creates one, so
     * it does nothing while floatView is null.
     */
    public static void refreshFloatView(Context context) {
        if (AccountUtil.isFloatViewEnabled(context)) {
            if (floatView != null) {
                floatView.show();
            }
        }
    }

    /**
     * Hides whatever the settings say; does nothing when no window exists.
     */
    public static void hideFloatView() {
        if (floatView != null) {
            floatView.hide();
        }
    }

    /**
     * Forwards to refreshFloatView, just as hideFloat forwards to hideFloatView.
     */
    public static void showFloat(Context context) {
        refreshFloatView(context);
    }

    public static void hideFloat() {
        hideFloatView();
    }

    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Ongoing and not auto-cancelled, so the entry stays until onDestroy cancels it; tapping
        // it opens NewFeedbackActivity.
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);

        Intent intent = new Intent(this, NewFeedbackActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText(getString(R.string.service_start));
        notificationManager.notify(51800322, notificationBuilder.build());
    }

    private void startTriggerDetectors() {
        // A shake captures on a new thread without hiding the floating window, unlike the long
        // press.
        triggerDetector = new ShakeDetector(this);
        triggerDetector.setShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake() {
                new Thread() {

                    @Override
                    public void run() {
                        captureScreenshot();
                    }

                }.start();
            }

        });

        screenStateMonitor = new ScreenStateMonitor(this);
        // Shake listening follows the screen: it starts on screen-on and stops on screen-off, and
        // onUserPresent takes no action.
        screenStateMonitor.setScreenStateListener(new ScreenStateMonitor.ScreenStateListener() {

            @Override
            public void onUserPresent() {

            }

            @Override
            public void onScreenOn() {
                if (triggerDetector != null) {
                    triggerDetector.startListening();
                }
            }

            @Override
            public void onScreenOff() {
                if (triggerDetector != null) {
                    triggerDetector.stopListening();
                }
            }

        });
    }

    private void initPlaceholder() {
    }
}
