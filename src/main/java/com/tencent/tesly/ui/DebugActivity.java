/*
 * A debug screen that switches which server hosts the app uses, then kills the app so the new
 * choice applies on the next launch. Picking a radio button in either group opens a confirmation
 * dialog. Confirming maps the button id to a host and compares it with ServerConfig's current
 * value; if it differs, the host is written to a debug environment file and restartApp runs. A
 * typed ip:port can also be saved directly as the main host.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.ToastUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * debug use
 * 
 */
@EActivity(R.layout.activity_debug)
public class DebugActivity extends BaseActivity {
    
    /**
     * Starts the DebugActivity_ subclass that AndroidAnnotations generates to inject the views and
     * call the annotated methods.
     */
    public static void activityStart(Context context) {
        context.startActivity(new Intent(context, DebugActivity_.class));
    }

    // ===========================================================
    // Fields
    // ===========================================================
    private Context context;
    @ViewById(R.id.rg_env)
    RadioGroup envRadioGroup;
    @ViewById(R.id.rg_env_api)
    RadioGroup apiEnvRadioGroup;
    @ViewById(R.id.btnChange)
    Button changeButton;
    @ViewById(R.id.etCustomed)
    EditText customEnvInput;
    
    /**
     * Both groups share one dialog path, and the isApi flag decides which host gets changed on
     * confirm.
     */
    @AfterViews
    void bindListeners() {
        context = this;
        envRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                showSwitchConfirm(context, i, false);
            }
        });

        apiEnvRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                showSwitchConfirm(context, i, true);
            }
        });
    }

    private void showSwitchConfirm(Context context, final int envId, final boolean isApi) {
        DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!isApi) {
                    applyEnvironment(envId);
                } else {
                    applyApiEnvironment(envId);
                }
            }
        };
        DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        // The dialog names the target by the text of the radio button with the passed id. Only
        // confirming applies the change; cancelling just dismisses and leaves the new selection
        // checked.
        DialogHelper.showCustomDialog(this, "提示", "切换环境需要重启APP，确认切换到：" + ((RadioButton) findViewById(envId)).getText()
                , "确定", "取消", listener1, listener2);
    }

    private void applyEnvironment(int envId) {
        // Unknown ids keep the standard host set here. If the chosen host already equals
        // ServerConfig.host, only a toast is shown and nothing is written or restarted.
        String env = "app.example";
        switch (envId) {
            case R.id.rb_env_std:
                env = "app.example";
                break;
            case R.id.rb_env_test:
                env = "test.app.example";
                break;
            case R.id.rb_env_testpi:
                env = "test1.app.example";
                break;
            case R.id.rb_env_testchen:
                env = "test2.app.example";
                break;
            case R.id.rb_env_testma:
                env = "test3.app.example";
                break;
        }

        if (ServerConfig.host.equals(env)) {
            ToastUtils.showShortToast(context, "当前的环境已经是:" + ServerConfig.host);
        } else {
            saveEnvHost(env);
        }
    }

    private void applyApiEnvironment(int apiEnvId) {
        // Same as the main host, but compared with ServerConfig.cgiHost and written to the
        // separate API environment file.
        String env = "api.app.example";
        switch (apiEnvId) {
            case R.id.rg_env_api_std:
                env = "api.app.example";
                break;
            case R.id.rg_env_api_test:
                env = "api.test.app.example";
                break;
            case R.id.rg_env_api_testpi:
                env = "api.test1.app.example";
                break;
        }

        if (ServerConfig.cgiHost.equals(env)) {
            ToastUtils.showShortToast(context, "当前的环境已经是:" + ServerConfig.cgiHost);
        } else {
            saveApiHost(env);
        }
    }

    private void saveEnvHost(String envHost) {
        // Empty input throws. Callers in this class never pass an empty value, because
        // applyEnvironment always picks a non-empty literal and btnChange checks first.
        if (TextUtils.isEmpty(envHost)) {
            throw new NullPointerException("change:env is null");
        } else {
            String envFile = AppFileUtils.getDebugEnvFile(context);
            AppFileUtils.writeStringToFile(envFile, envHost);
            restartApp();
        }
    }

    private void saveApiHost(String apiHost) {
        if (TextUtils.isEmpty(apiHost)) {
            throw new NullPointerException("change:env is null");
        } else {
            String envFile = AppFileUtils.getDebugEnvApiFile(context);
            AppFileUtils.writeStringToFile(envFile, apiHost);
            restartApp();
        }
    }

    /**
     * Clears the table through AppKiller right away, then kills the app after 500 ms on a handler
     * bound to the calling thread; the user has to relaunch it by hand.
     */
    private void restartApp() {
        ToastUtils.showShortToast(context, "请手动重新启动");
        AppKiller.deleteTable(context);
        // 0.5秒后自动杀掉app
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                AppKiller.getInstance().killApp(context);
            }
        }, 500);
    }

    @Click
    void btnChange() {
        if (TextUtils.isEmpty(customEnvInput.getText().toString())) {
            ToastUtils.showShortToast(context, "请先输入ip:port");
            return;
        }
        saveEnvHost(customEnvInput.getText().toString());
    }

}
