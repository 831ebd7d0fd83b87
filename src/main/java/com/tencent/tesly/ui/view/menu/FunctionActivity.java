/*
 * Presents the function settings as checkboxes and keeps each in step with a flag stored through
 * AccountUtil. onResume copies the stored flags into the boxes. Because setChecked fires the
 * @CheckedChange handlers whenever a state changes, each handler looks at the stored flag first,
 * so a box synced from storage does not repeat checks or dialogs. Turning on logcat, packet
 * capture or screen recording first checks device support or root; on failure it posts a toast
 * message to the handler and unchecks the box. Packet capture can fall back to a VPN permission
 * request whose answer arrives in onActivityResult.
 */
package com.tencent.tesly.ui.view.menu;

import android.app.AlertDialog;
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
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.tencent.tesly.R;
import com.tencent.tesly.capture.PluginManager;
import com.tencent.tesly.e.logcat.LogcatCollector;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.RootUtil;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.DensityUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.ui.view.settings.OptionCapture;
import com.tencent.tesly.ui.view.settings.OptionLogcat;

import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.settings_function)
public class FunctionActivity extends BaseActivity
{

    @ViewById
    CheckBox startUpBox;

    @ViewById
    CheckBox shareAlertBox;

    @ViewById
    CheckBox captureBox;

    @ViewById
    ImageView captureSettingsIcon;

    @ViewById
    CheckBox logcatBox;

    @ViewById
    ImageView logcatSettingsIcon;

    @ViewById
    CheckBox voiceInputBox;

    @ViewById
    CheckBox tcpdumpBox;

    @ViewById
    CheckBox screencastBox;

    /**
     * Created in onCreate; the handlers post message codes to it, and it turns each code into a
     * toast on the thread that created it.
     */
    private Handler handler;

    /**
     * Message codes for handler; each maps to one toast text in handleMessage.
     */
    private final int MSG_NO_ROOT = 0;
    private final int MSG_LOGCAT_UNAVAILABLE = 1;
    private final int MSG_PACKET_CAPTURE_HINT = 2;
    private final int MSG_SCREEN_RECORD_HINT = 3;

    /**
     * Stores the box state directly, with no checks.
     */
    @CheckedChange(2131558634)
    void onStartUpChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            AccountUtil.setStartUpEnabled(getBaseContext(), true);
        }
        else
        {
            AccountUtil.setStartUpEnabled(getBaseContext(), false);
        }
    }

    /**
     * Turning the box on while the flag is not yet stored asks for confirmation, and the flag is
     * written only on confirm; if the flag is already stored, as during the onResume sync, no
     * dialog appears.
     */
    @CheckedChange(2131558638)
    void onVoiceInputChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            if (!AccountUtil.isVoiceInputEnabled(getBaseContext()))
            {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage(
                                "该功能使用微信语音开放平台，目前尚不稳定，真的要开启吗？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {
                                        dialog.dismiss();
                                        AccountUtil.setVoiceInputEnabled(
                                                getBaseContext(), true);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {
                                        dialog.dismiss();
                                        // Unchecking re-enters this handler with false, which
                                        // stores false.
                                        voiceInputBox.setChecked(false);
                                    }
                                }).create();

                // Not cancelable, so the dialog can only close through confirm or cancel, and each
                // of those settles the flag.
                dialog.setCancelable(false);
                dialog.show();
            }
        }
        else
        {
            AccountUtil.setVoiceInputEnabled(getBaseContext(), false);
        }
    }

    /**
     * The stored flag is inverted: a checked box means the share alert is not disabled.
     */
    @CheckedChange(2131558636)
    void onShareAlertChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            AccountUtil.setShareAlertDisabled(getBaseContext(), false);
        }
        else
        {
            AccountUtil.setShareAlertDisabled(getBaseContext(), true);
        }
    }

    /**
     * Capture needs no checks; the handler stores the flag and rearranges the row so the settings
     * icon appears only while enabled.
     */
    @CheckedChange(2131558640)
    void onCaptureChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            if (!AccountUtil.isCaptureEnabled(getBaseContext()))
            {
                AccountUtil.setCaptureEnabled(getBaseContext(), true);
            }
            // With the settings icon shown, the box sits to its left with a 10dp right margin.
            captureSettingsIcon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = createRowParams(10);
            params.addRule(RelativeLayout.LEFT_OF,
                    captureSettingsIcon.getId());
            captureBox.setLayoutParams(params);
        }
        else
        {
            // With the icon gone, the box moves to the parent's right edge with a 15dp margin,
            // then the flag is cleared.
            captureSettingsIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = createRowParams(15);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            captureBox.setLayoutParams(params);
            AccountUtil.setCaptureEnabled(getBaseContext(), false);
        }
    }

    @CheckedChange(2131558643)
    void onLogcatChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            // Support and root are checked only while the flag is not stored, so syncing a stored
            // true just lays out the row.
            if (!AccountUtil.isLogcatEnabled(getBaseContext()))
            {
                // 未开启，需要检测手机是否支持以及用户手机是否root;
                if (!LogcatCollector.hasMainLogDevice())
                {
                    handler.sendEmptyMessage(MSG_LOGCAT_UNAVAILABLE);
                    // Unchecking re-enters the handler with false; the flag is still false, so the
                    // else-if branch below does nothing.
                    logcatBox.setChecked(false);
                    return;
                }

                // 用户没取得root权限，放弃开启
                if (!RootUtil.checkRoot(true))
                {
                    handler.sendEmptyMessage(MSG_NO_ROOT);
                    logcatBox.setChecked(false);
                    return;
                }
                else
                {
                    AccountUtil.setLogcatEnabled(getBaseContext(), true);
                }
            }

            logcatSettingsIcon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = createRowParams(10);
            params.addRule(RelativeLayout.LEFT_OF,
                    logcatSettingsIcon.getId());
            logcatBox.setLayoutParams(params);
        }
        else if (AccountUtil.isLogcatEnabled(getBaseContext()))
        {
            // 关闭，true-开启
            ToastUtils.showShortToast(getBaseContext(), "开启Logcat后，bug有效率将大大提高，因此不可关闭");
            // Once the flag is stored, logcat can't be turned off here: toggle re-checks the box,
            // which re-enters the handler with true and, since the flag is set, only restores the
            // icon layout.
            logcatBox.toggle();
        }
    }

    /**
     * With the box checked and the flag not yet stored: root enables tcpdump directly; without
     * root, API 14 and above asks for VPN permission, while older systems show the no-root toast
     * and uncheck the box.
     */
    @CheckedChange(2131559008)
    void onTcpdumpChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            if (!AccountUtil.isTcpdumpEnabled(getBaseContext()))
            {
                if (RootUtil.checkRoot(true))
                {
                    AccountUtil.setTcpdumpEnabled(getBaseContext(), true);
                    StatService.trackCustomEvent(this, "func_tcpdump");
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        try
                        {
                            // Request code 1 is answered in onActivityResult; any exception here,
                            // including one from starting the returned intent, is logged and the
                            // tcpdump flag is set instead.
                            Intent intent = VpnService.prepare(getBaseContext());
                            startActivityForResult(intent, 1);
                        }
                        catch (Exception e)
                        {
                            TeslyLog.errorLog(Log.getStackTraceString(e));
                            AccountUtil.setTcpdumpEnabled(getBaseContext(), true);
                        }
                        // The event is tracked whether the VPN request started or fell back.
                        StatService.trackCustomEvent(this, "func_tcpdump");
                    }
                    else
                    {
                        // 用户没取得root权限，放弃开启
                        handler.sendEmptyMessage(MSG_NO_ROOT);
                        tcpdumpBox.setChecked(false);
                    }
                }
            }
        }
        else
        {
            // Unchecking clears both capture flags, because syncCheckStates checks the box when
            // either one is set.
            AccountUtil.setTcpdumpEnabled(getBaseContext(), false);
            AccountUtil.setVpnCaptureEnabled(getBaseContext(), false);
        }
    }

    @CheckedChange(2131558646)
    void onScreencastChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            // Either stored flag skips the checks, matching syncCheckStates, which checks the box
            // for either.
            if (!AccountUtil.isScreenRecordEnabled(getBaseContext()) && !AccountUtil.isScreencastEnabled(getBaseContext()))
            {
                if (RootUtil.checkRoot(true))
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        // Only the screen-record flag is ever set here, and only with root on API
                        // 19 and above.
                        AccountUtil.setScreenRecordEnabled(getBaseContext(), true);
                        StatService.trackCustomEvent(this,
                                "func_screen_record");
                    }
                    else
                    {
                        // Both buttons uncheck the box, so on older systems the dialog always ends
                        // with the box cleared, which re-enters this handler with false and clears
                        // both flags.
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("该功能只能在Android 4.4以上系统使用！")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which)
                                            {
                                                dialog.dismiss();
                                                screencastBox
                                                        .setChecked(false);
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which)
                                            {
                                                dialog.dismiss();
                                                screencastBox
                                                        .setChecked(false);
                                            }
                                        }).create();

                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
                else
                {
                    // 用户没取得root权限，放弃开启
                    handler.sendEmptyMessage(MSG_NO_ROOT);
                    screencastBox.setChecked(false);
                }
            }
        }
        else
        {
            // Clears both recording flags, since either one would check the box again on the next
            // sync.
            AccountUtil.setScreenRecordEnabled(getBaseContext(), false);
            AccountUtil.setScreencastEnabled(getBaseContext(), false);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitle(R.string.settings_function);
        StatEventUtil.trackCustomEvent(this, "click_setting");
    
        // Created here, before onResume can fire any handler that posts to it.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case MSG_NO_ROOT:
                        ToastUtils.showShortToast(getBaseContext(), "没有root权限，该功能不能使用！");
                        break;
                    case MSG_LOGCAT_UNAVAILABLE:
                        Toast.makeText(getBaseContext(), "你的手机logcat功能不可用！", Toast.LENGTH_LONG).show();
                        break;
                    case MSG_PACKET_CAPTURE_HINT:
                        Toast.makeText(getBaseContext(), "启动Bugly后将自动开始抓包，直到进行提交操作。", Toast.LENGTH_LONG).show();
                        break;
                    case MSG_SCREEN_RECORD_HINT:
                        Toast.makeText(getBaseContext(), "启动Bugly后将自动开始屏幕录像，直到进行提交操作。", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        TeslyLog.debugLog("resultCode: " + resultCode);
        // Only request code 1 is handled; a refusal unchecks tcpdumpBox, which re-enters
        // onTcpdumpChanged with false and clears both capture flags.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                AccountUtil.setVpnCaptureEnabled(this, true);
            }
            else
            {
                AccountUtil.setVpnCaptureEnabled(this, false);
                tcpdumpBox.setChecked(false);
            }
        }

        // Called after the flags are updated for every request code, including unhandled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the screen so the boxes show the stored flags; setChecked fires
        // a handler only when a box's state actually changes.
        syncCheckStates();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        PluginManager.destroy(this.getBaseContext());
    }

    private void syncCheckStates()
    {
        if (AccountUtil.isStartUpEnabled(this))
        {
            startUpBox.setChecked(true);
        }
        else
        {
            startUpBox.setChecked(false);
        }

        if (!AccountUtil.isShareAlertDisabled(this))
        {
            shareAlertBox.setChecked(true);
        }
        else
        {
            shareAlertBox.setChecked(false);
        }

        if (AccountUtil.isVoiceInputEnabled(this))
        {
            voiceInputBox.setChecked(true);
        }
        else
        {
            voiceInputBox.setChecked(false);
        }

        if (AccountUtil.isCaptureEnabled(this))
        {
            captureBox.setChecked(true);
        }
        else
        {
            captureBox.setChecked(false);
        }

        if (AccountUtil.isLogcatEnabled(this))
        {
            logcatBox.setChecked(true);
        }
        else
        {
            logcatBox.setChecked(false);
        }

        // Either capture mode counts as enabled.
        if (AccountUtil.isTcpdumpEnabled(this) || AccountUtil.isVpnCaptureEnabled(this))
        {
            tcpdumpBox.setChecked(true);
        }
        else
        {
            tcpdumpBox.setChecked(false);
        }

        if (AccountUtil.isScreenRecordEnabled(this) || AccountUtil.isScreencastEnabled(this))
        {
            screencastBox.setChecked(true);
        }
        else
        {
            screencastBox.setChecked(false);
        }
    }

    /**
     * Capture and logcat rows toggle only an unchecked box; once checked, a tap opens the option
     * screen instead, so those two boxes can't be cleared from their rows.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layStartUp:
                startUpBox.toggle();
                break;

            case R.id.layShareAlert:
                shareAlertBox.toggle();
                break;

            case R.id.layVoiceInput:
                voiceInputBox.toggle();
                break;

            case R.id.layCapture:
                if (!captureBox.isChecked())
                {
                    // 关闭
                    captureBox.toggle();
                }
                else
                {
                    startActivity(new Intent(this, OptionCapture.class));
                }
                break;

            case R.id.layLogcat:
                if (!logcatBox.isChecked())
                {
                    // 关闭
                    logcatBox.toggle();
                }
                else
                {
                    startActivity(new Intent(this, OptionLogcat.class));
                }
                break;

            case R.id.layScreencast:
                screencastBox.toggle();
                break;

            case R.id.layTcpdump:
                tcpdumpBox.toggle();
                break;

            default:
                break;
        }
    }

    /**
     * Builds wrap_content params centred vertically, with only a right margin given in dp and
     * converted through DensityUtil; callers add the horizontal placement rule.
     */
    private RelativeLayout.LayoutParams createRowParams(int margin)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DensityUtil.dpToPx(this, margin), 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }
}
