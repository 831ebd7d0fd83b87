/*
 * Settings screen that mirrors feature flags stored through AccountUtil into checkboxes and writes
 * the user's changes back. The subclass MySettingsActivity_ binds the views, attaches the
 * checked-change handlers and then calls onViewsReady. onResume reloads every box from the stored
 * flags, and setChecked fires a handler only when the state changes, so each handler must cope
 * with being driven by that reload as well as by taps. Options that need root, a log device, a
 * newer SDK or VPN consent undo a tap by unchecking the box, and failures are reported as toasts
 * through a UI-thread Handler. Item rows open related pages, and an exit dialog ends the session.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.tencent.tesly.R;
import com.tencent.tesly.account.phone.PhoneBindActivity;
import com.tencent.tesly.capture.PluginManager;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.feedback.TeslyFeedbackActivity;
import com.tencent.tesly.e.logcat.LogcatCollector;
import com.tencent.tesly.ui.view.menu.AboutActivity_;
import com.tencent.tesly.ui.view.settings.OptionCapture;
import com.tencent.tesly.ui.view.settings.OptionLogcat;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DensityUtil;
import com.tencent.tesly.util.LoginChecker;
import com.tencent.tesly.util.RootUtil;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.widget.SettingItemView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The layout is set by MySettingsActivity_, which is the class to launch; starting this class
 * directly would leave the annotated view fields unbound.
 */
@EActivity(R.layout.activity_my_settings)
public class MySettingsActivity extends BaseActivity {
    @ViewById(R.id.si_phone_bind)
    SettingItemView phoneBindItem;

    @ViewById(R.id.si_personal_info)
    SettingItemView personalInfoItem;

    @ViewById(R.id.si_feedback_tesly)
    SettingItemView feedbackItem;

    @ViewById(R.id.si_about_tesly)
    SettingItemView aboutItem;

    @ViewById(R.id.tv_exit_login)
    TextView exitLoginText;

    @ViewById
    CheckBox cbStartUp;
    @ViewById
    CheckBox cbShareAlert;
    @ViewById
    CheckBox cbCapture;
    @ViewById
    ImageView arrowCapture;
    @ViewById
    CheckBox cbLogcat;
    @ViewById
    ImageView arrowLogcat;
    @ViewById
    CheckBox cbVoiceInput;
    @ViewById
    CheckBox cbTcpdump;
    @ViewById
    CheckBox cbScreencast;

    /**
     * Set to this activity in initPage; the anonymous listeners use it as the Context for intents,
     * stats and dialogs.
     */
    private Context hostContext;
    /**
     * Created in initPage, so checkbox handlers can queue toast requests that are shown later from
     * the UI thread.
     */
    private Handler messageHandler;
    /**
     * Message codes for messageHandler; they are compile-time constants, which handleMessage needs
     * for its switch labels, so they must stay final with literal values.
     */
    private final int rootDeniedWhat = 0;
    private final int logcatUnavailableWhat = 1;
    private final int tcpdumpHintWhat = 2;
    private final int screenRecordHintWhat = 3;

    /**
     * A null context is ignored; the intent targets the subclass so that view binding runs.
     */
    public static void activityStart(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MySettingsActivity_.class);
            context.startActivity(intent);
        }
    }

    /**
     * Called once views are bound and checkbox listeners attached; initPage must run first because
     * it sets hostContext and the handler that later clicks and checkbox handlers rely on.
     */
    @AfterViews
    void onViewsReady() {
        initPage();
        bindClickListeners();
        initOptional();
    }

    private void initPage() {
        setTitle(R.string.settings_function);
        StatEventUtil.trackCustomEvent(this, "click_setting");
        hostContext = this;
        initMessageHandler();
    }

    /**
     * Each listener reads hostContext when the row is tapped, not when it is bound.
     */
    void bindClickListeners() {
        personalInfoItem.setmItemViewClickListener(new SettingItemView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(hostContext, "click_personal_info");
                Intent intent = new Intent(hostContext, UserInfoUploadActivityNew_.class);
                startActivity(intent);
            }
        });
        phoneBindItem.setmItemViewClickListener(new SettingItemView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(hostContext, "click_phone_bind");
                Intent intent = new Intent(hostContext, PhoneBindActivity.class);
                startActivity(intent);
            }
        });
        feedbackItem.setmItemViewClickListener(new SettingItemView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                Intent intent = new Intent();
                intent.setClass(hostContext, TeslyFeedbackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        aboutItem.setmItemViewClickListener(new SettingItemView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                Intent intent = new Intent(hostContext, AboutActivity_.class);
                startActivity(intent);
            }
        });
        exitLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
    }

    void initOptional() {}

    @CheckedChange(R.id.cbStartUp)
    void onStartUpChanged(CompoundButton compoundButton, boolean b) {
        if (b)
            AccountUtil.setStartUpEnabled(getBaseContext(), true);
        else
            AccountUtil.setStartUpEnabled(getBaseContext(), false);
    }

    /**
     * The confirmation dialog appears only while the stored flag is off, so when
     * refreshCheckStates re-checks a box whose flag is already on, nothing is shown. The flag is
     * stored only by the positive button, which means the box reads checked before the flag is
     * set.
     */
    @CheckedChange(R.id.cbVoiceInput)
    void onVoiceInputChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            if (!AccountUtil.isVoiceInputEnabled(getBaseContext())) {
                AlertDialog alert = new AlertDialog.Builder(hostContext).setTitle("提示")
                        .setMessage("该功能使用微信语音开放平台，目前尚不稳定，真的要开启吗？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        AccountUtil.setVoiceInputEnabled(getBaseContext(), true);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Unchecking re-enters this method with false, which
                                        // stores the flag as off.
                                        cbVoiceInput.setChecked(false);
                                    }
                                }).create();
                // Back and outside taps cannot close it, so one of the two buttons settles the
                // flag.
                alert.setCancelable(false);
                alert.show();
            }
        } else {
            AccountUtil.setVoiceInputEnabled(getBaseContext(), false);
        }
    }


    /**
     * Inverted mapping: a checked box means the share alert is shown, so checking stores
     * hidden=false and unchecking stores hidden=true; refreshCheckStates reads it back the same
     * way.
     */
    @CheckedChange(R.id.cbShareAlert)
    void onShareAlertChanged(CompoundButton compoundButton, boolean b) {
        if (b)
            AccountUtil.setShareAlertHidden(getBaseContext(), false);
        else
            AccountUtil.setShareAlertHidden(getBaseContext(), true);
    }

    /**
     * Stores the flag only when it changes, and in both branches gives the box the same placement:
     * right-aligned, vertically centred, with a 15 dp right margin.
     */
    @CheckedChange(R.id.cbCapture)
    void onCaptureChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            if (!AccountUtil.isCaptureEnabled(getBaseContext())) {
                AccountUtil.setCaptureEnabled(getBaseContext(), Boolean.valueOf(true));
            }
            RelativeLayout.LayoutParams params = buildIconParams(15);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cbCapture.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = buildIconParams(15);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cbCapture.setLayoutParams(params);

            AccountUtil.setCaptureEnabled(getBaseContext(), Boolean.valueOf(false));
        }
    }

    /**
     * Enabling runs two checks, and only while the stored flag is off: first a main log device
     * must exist, then root must be granted. A failed check queues a toast and unchecks the box;
     * that re-entry with false does nothing, because the flag is still off.
     */
    @CheckedChange(R.id.cbLogcat)
    void onLogcatChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            if (!AccountUtil.isLogcatEnabled(getBaseContext())) {
                if (!LogcatCollector.hasMainLogDevice()) {
                    messageHandler.sendEmptyMessage(logcatUnavailableWhat);
                    cbLogcat.setChecked(false);
                    return;
                }
                if (!RootUtil.checkRoot(true)) {
                    messageHandler.sendEmptyMessage(rootDeniedWhat);
                    cbLogcat.setChecked(false);
                    return;
                }
                AccountUtil.setLogcatEnabled(getBaseContext(), true);
            }
            // Also reached from refreshCheckStates when the flag is already on, so the arrow and
            // the box position left of it are restored.
            arrowLogcat.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = buildIconParams(10);
            params.addRule(RelativeLayout.LEFT_OF, arrowLogcat.getId());
            cbLogcat.setLayoutParams(params);
        } else if (AccountUtil.isLogcatEnabled(getBaseContext())) {
            // Logcat cannot be switched off: re-check the box
            ToastUtils.showShortToast(getBaseContext(), "开启Logcat后，bug有效率将大大提高，因此不可关闭");
            // toggle re-enters with true; the flag is already on, so only the arrow layout runs.
            cbLogcat.toggle();
        }
    }

    /**
     * Enabling tries root first. Without root, on SDK 14 or later it asks for VPN consent with
     * request code 1, which onActivityResult settles; below 14 it reports missing root and
     * unchecks. Unchecking clears both the tcpdump and VPN-prepared flags.
     */
    @CheckedChange(R.id.cbTcpdump)
    void onTcpdumpChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            if (!AccountUtil.isTcpdumpEnabled(getBaseContext())) {
                if (RootUtil.checkRoot(true)) {
                    AccountUtil.setTcpdumpEnabled(getBaseContext(), true);
                    StatService.trackCustomEvent(this, "func_tcpdump");
                } else if (Build.VERSION.SDK_INT >= 14) {
                    try {
                        // VpnService.prepare returns null when consent was already given; any
                        // exception from preparing or launching is logged and the option is then
                        // enabled directly.
                        Intent intent = VpnService.prepare(getBaseContext());
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        TeslyLog.errorLog(Log.getStackTraceString(e));
                        AccountUtil.setTcpdumpEnabled(getBaseContext(), true);
                    }
                    StatService.trackCustomEvent(this, "func_tcpdump");
                } else {
                    messageHandler.sendEmptyMessage(rootDeniedWhat);
                    // Re-enters with false, which also clears the VPN-prepared flag.
                    cbTcpdump.setChecked(false);
                }
            }
        } else {
            AccountUtil.setTcpdumpEnabled(getBaseContext(), false);
            AccountUtil.setVpnPrepared(getBaseContext(), false);
        }
    }

    /**
     * One box stands for two stored flags, screen record and screencast. Enabling does nothing if
     * either is already on; otherwise it needs root and SDK 19 or later, and it sets only screen
     * record. Unchecking clears both flags.
     */
    @CheckedChange(R.id.cbScreencast)
    void onScreencastChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            if (!AccountUtil.isScreenRecordEnabled(getBaseContext()) && !AccountUtil.isScreencastEnabled(getBaseContext())) {
                if (RootUtil.checkRoot(true)) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        AccountUtil.setScreenRecordEnabled(getBaseContext(), true);
                        StatService.trackCustomEvent(this, "func_screen_record");
                    } else {
                        AlertDialog alert = new AlertDialog.Builder(hostContext).setTitle("提示")
                                .setMessage("该功能只能在Android 4.4以上系统使用！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        cbScreencast.setChecked(false);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        cbScreencast.setChecked(false);
                                    }
                                }).create();
                        // Both buttons uncheck the box, and the dialog cannot be dismissed another
                        // way, so the box is not left checked with no flag set.
                        alert.setCancelable(false);
                        alert.show();
                    }
                } else {
                    messageHandler.sendEmptyMessage(rootDeniedWhat);
                    cbScreencast.setChecked(false);
                }
            }
        } else {
            AccountUtil.setScreenRecordEnabled(getBaseContext(), false);
            AccountUtil.setScreencastEnabled(getBaseContext(), false);
        }
    }

    /**
     * The positive button ends the session, stops and destroys the plugins, and kills the app. The
     * negative button logs out and ends the session, which closes only this page.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(AccountUtil.getNickname(getBaseContext()) + " 你要退出" + getAppName() + "吗？")
                .setPositiveButton("关闭" + getAppName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishSession(false);
                        PluginManager.stop(getBaseContext());
                        PluginManager.destroy(getBaseContext());
                        AppKiller.getInstance().killApp(getBaseContext());
                    }
                })
                .setNegativeButton("注销登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LoginChecker.logout(MySettingsActivity.this);
                        finishSession(false);
                    }
                }).create().show();
    }

    /**
     * Stores isStartup as the running flag and finishes this activity. With true it also starts
     * the plugins and, if capture is on, shows a toast for each enabled trigger (shake, floating
     * window). Both callers here pass false, so the call just clears the flag and closes the page.
     */
    private void finishSession(boolean isStartup) {
        AccountUtil.setRunning(this, isStartup);
        if (isStartup) {
            PluginManager.start(this);
            if (AccountUtil.isCaptureEnabled(this)) {
                if (AccountUtil.isShakeCaptureEnabled(this)) {
                    ToastUtils.showShortToast(getBaseContext(), "摇一摇手机进行截图");
                }
                if (AccountUtil.isFloatWindowCaptureEnabled(this)) {
                    ToastUtils.showShortToast(getBaseContext(), "点击悬浮窗进行截图");
                }
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs during onCreate through setContentView and onViewsReady, so the no-argument Handler
     * binds to the UI thread's looper and the toasts run on that thread.
     */
    private void initMessageHandler() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Unknown codes show nothing; the two hint texts insert the app name through
                // String.format.
                switch (msg.what) {
                    case rootDeniedWhat:
                        ToastUtils.showShortToast(getBaseContext(), "没有root权限，该功能不能使用");
                        break;
                    case logcatUnavailableWhat:
                        ToastUtils.showShortToast(getBaseContext(), "你的手机logcat功能不可用");
                        break;
                    case tcpdumpHintWhat:
                        ToastUtils.showShortToast(getBaseContext(), String.format("启动%s后将自动开始抓包,直到进行提交操作", getAppName()));
                        break;
                    case screenRecordHintWhat:
                        ToastUtils.showShortToast(getBaseContext(), String.format("启动%s后将自动开始屏幕录像，直到进行提交操作。", getAppName()));
                        break;
                }
            }
        };
    }

    /**
     * Settles the VPN consent requested with code 1 in onTcpdumpChanged. Approval stores both
     * flags. Refusal clears the prepared flag and unchecks the box, which re-enters
     * onTcpdumpChanged(false) and clears the tcpdump flag as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TeslyLog.debugLog("resultCode: "+resultCode);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                AccountUtil.setVpnPrepared(this, true);
                AccountUtil.setTcpdumpEnabled(this, true);
            } else {
                AccountUtil.setVpnPrepared(this, false);
                cbTcpdump.setChecked(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the boxes each time the page comes to the front, so they follow the stored flags
     * after the user returns from other pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshCheckStates();
    }

    /**
     * Calls PluginManager.init with the base context after the base teardown, each time this page
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginManager.init(getBaseContext());
    }

    /**
     * Each setChecked that changes a box fires its handler, which is why the handlers test the
     * stored flag first. Example: voice input is on in storage and the box is unchecked;
     * setChecked(true) calls onVoiceInputChanged(true), which finds the flag on and shows no
     * dialog. Screencast is checked if either of its two flags is on.
     */
    private void refreshCheckStates() {
        if (AccountUtil.isStartUpEnabled(this)) {
            cbStartUp.setChecked(true);
        } else {
            cbStartUp.setChecked(false);
        }
        if (!AccountUtil.isShareAlertHidden(this)) {
            cbShareAlert.setChecked(true);
        } else {
            cbShareAlert.setChecked(false);
        }

        if (AccountUtil.isVoiceInputEnabled(this)) {
            cbVoiceInput.setChecked(true);
        } else {
            cbVoiceInput.setChecked(false);
        }

        if (AccountUtil.isCaptureEnabled(this)) {
            cbCapture.setChecked(true);
        } else {
            cbCapture.setChecked(false);
        }
        if (AccountUtil.isLogcatEnabled(this)) {
            cbLogcat.setChecked(true);
        } else {
            cbLogcat.setChecked(false);
        }

        if (AccountUtil.isTcpdumpEnabled(this)) {
            cbTcpdump.setChecked(true);
        } else {
            cbTcpdump.setChecked(false);
        }

        boolean isScreencastOn = AccountUtil.isScreenRecordEnabled(this) || AccountUtil.isScreencastEnabled(this);
        if (isScreencastOn) {
            cbScreencast.setChecked(true);
        } else {
            cbScreencast.setChecked(false);
        }
    }

    /**
     * Handles row taps by id. The capture and logcat rows first check their box; once it is
     * checked, a tap opens the matching option page instead. The other rows just toggle their box
     * and leave the checks to its handler.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layStartUp:
                cbStartUp.toggle();
                break;
            case R.id.layShareAlert:
                cbShareAlert.toggle();
                break;
            case R.id.layVoiceInput:
                cbVoiceInput.toggle();
                break;
            case R.id.layCapture:
                if (!cbCapture.isChecked()) {
                    cbCapture.toggle();
                } else {
                    Intent intent = new Intent(this, OptionCapture.class);
                    startActivity(intent);
                }
                break;
            case R.id.layLogcat:
                if (!cbLogcat.isChecked()) {
                    cbLogcat.toggle();
                } else {
                    Intent intent1 = new Intent(this, OptionLogcat.class);
                    startActivity(intent1);
                }
                break;
            case R.id.layScreencast:
                cbScreencast.toggle();
                break;
            case R.id.layTcpdump:
                cbTcpdump.toggle();
                break;
        }
    }

    /**
     * Wrap-content params, vertically centred, with only a right margin that DensityUtil converts
     * from dp; callers add the horizontal rule.
     */
    private RelativeLayout.LayoutParams buildIconParams(int rightMarginDp) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, DensityUtil.dip2px(this, rightMarginDp), 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }
}
