/*
 * Drives the bug-report submit screen built on BugViewBaseActivity. onCreate starts location
 * updates and a LoadingTask whose callbacks post messages 0 and 1 to a main-thread Handler; that
 * Handler registers the HOME-key receiver, adjusts the UI and clears the progress toast. The left
 * button saves a draft. The right button runs feedback, which validates the description, the
 * detail text or survey, tags, media, feedback type and the chosen task in a fixed order before
 * picking a path by network type. The isFinish flag, set on saves and on a confirmed exit, picks
 * the closing animation in onPause, which also stops location updates; onDestroy unregisters the
 * receiver and cancels the task.
 */
package com.tencent.tesly.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tesly.R;
import com.tencent.tesly.plugin.PluginManager;
import com.tencent.tesly.service.HomeKeyReceiver;
import com.tencent.tesly.service.LocListenerNew;
import com.tencent.tesly.util.AudioUtil;
import com.tencent.tesly.util.DeviceInfo;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.ProgramUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.Utils;

public class BugViewSubmitActivity extends BugViewBaseActivity {
    private static final String LOG_TAG = BugViewSubmitActivity.class.getSimpleName();
    // 是否首次显示
    private boolean isCreate = true;
    /**
     * Set when the screen leaves through a save or a confirmed exit, so onPause plays the
     * scale-to-status-bar animation instead of the slide-out.
     */
    private boolean isFinish = false;
    /**
     * Static, so the manager and listener from the most recent onCreate are the ones onPause later
     * detaches.
     */
    private static TencentLocationManager locationManager;

    private static LocListenerNew locListenerNew;
    /**
     * Built in onCreate before the loading task starts, because LoadingTask posts to it from
     * onPreExecute.
     */
    private Handler handler;
    private LoadingTask loadingTask;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        checkIsTeslyTask(getIntent());
        super.onCreate(savedInstanceState);
        showProgressToast("正在加载数据...");
        AudioUtil.playLaunch(this);
        bugPath = FileUtil.getDefaultBugPath(this);
        // Any failure while setting up location is only printed, so the screen still loads without
        // location updates; the request asks for updates every 1000 ms.
        try {
            TencentLocationRequest locationReq = TencentLocationRequest.create();
            locationReq.setInterval(1000);
            locationReq.setRequestLevel(1);
            locListenerNew = new LocListenerNew(this);
            locationManager = TencentLocationManager.getInstance(this);
            locationManager.requestLocationUpdates(locationReq, locListenerNew);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Message 0 comes from onPreExecute and registers a receiver for
        // ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when HOME is pressed. Message 1
        // comes from onPostExecute or onCancelled and ends the loading state.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        broadcastReceiver = new HomeKeyReceiver();
                        registerReceiver(broadcastReceiver, new IntentFilter(
                                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        adjustUi();
                        break;
                    case 1:
                        adjustUi();
                        hideProgressToast();
                        showToolTip();
                        break;
                    default:
                        break;
                }
            }
        };
        loadingTask = new LoadingTask();
        loadingTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 启动时的动画
        if (isCreate) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            isCreate = false;
        } else { // 返回键时的动画
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        // Re-run on every resume so the tag and detail widgets follow whatever task info is
        // current at that point.
        updateTagsUi();
    }

    @Override
    protected void updateTagsUi() {
        // 根据mTaskDetailInfo中是否有tagsMap显示标签控件
        if (mTaskDetailInfo != null) {
            if (mTaskDetailInfo.getIsNeedTags() == 1
                    && mTaskDetailInfo.getTagsMap() != null) {
                layBugTags.setVisibility(View.VISIBLE);
            } else {
                layBugTags.setVisibility(View.GONE);
            }
        } else {
            layBugTags.setVisibility(View.GONE);
        }
        // 根据mTaskInfo中是否有new_bug_template显示问答控件
        if (mTaskInfo != null && !mIsTeslyTask) {
            if (mTaskInfo.getNew_bug_template() != null
                    && mTaskInfo.getNew_bug_template().size() > 0) {
                showBugDetailSurvey();
            } else {
                showBugDetailText();
            }
        } else {
            showBugDetailText();
        }
    }

    @Override
    protected void initButton() {
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button stays disabled during the save and is re-enabled 2000 ms later; the
                // validation failure paths re-enable it at once.
                disableButton(mBtnLeft);
                if (mIsTeslyTask) {
                    ToastUtil.showShortToast(BugViewSubmitActivity.this, getAppName()
                            + "本身的bug不能保存到草稿箱，请直接提交！");
                    enableButton(mBtnLeft);

                } else {
                    if (!checkIsTaskVaild()) {
                        ToastUtil.showShortToast(BugViewSubmitActivity.this,
                                "检测到选择的任务未领取或者已过期！");
                        enableButton(mBtnLeft);
                    } else {
                        // Set before save so the submit animation, not the back animation, plays
                        // as the screen leaves.
                        isFinish = true;
                        setCurrentTaskApkInfo(BugViewSubmitActivity.this);
                        save(false, true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enableButton(mBtnLeft);
                            }
                        }, 2000);
                    }
                }
            }
        });

        mBtnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tesly bugs skip the task-validity check, so only task bugs can be rejected here.
                if (!mIsTeslyTask && !checkIsTaskVaild()) {
                    ToastUtil.showShortToast(BugViewSubmitActivity.this,
                            "检测到选择的任务未领取或者已过期，请重新选择任务");
                    enableButton(mBtnRight);
                } else {
                    feedback(mBtnRight);
                }
            }
        });
    }

    /**
     * The checks run in this order, and the first failure toasts a message and re-enables btn. For
     * example, with the text layout visible, an edited 4-character detail passes the edited check
     * but fails the 5-character minimum. Only after every check passes is the network examined.
     */
    private void feedback(final Button btn) {
        disableButton(btn);
        String bugDescText = bugDesc.getText().toString();
        if (bugDescText == null || bugDescText.trim().equals("")) {
            ToastUtil.showShortToast(BugViewSubmitActivity.this, "请先输入反馈描述");
            enableButton(btn);
        } else {
            // bugDescText now holds the detail text, so every check after this point tests the
            // detail, not the description.
            bugDescText = bugDetail.getText().toString();
            if (layBugDetail.getVisibility() == View.VISIBLE
                    && (TextUtils.isEmpty(bugDescText) || !checkBugDetailEdited(bugDescText))) {
                ToastUtil.showShortToast(BugViewSubmitActivity.this, "请先编辑反馈详情");
                enableButton(btn);
            } else if (layBugDetailSurvey.getVisibility() == View.VISIBLE && (mQa == null)) {
                ToastUtil.showShortToast(BugViewSubmitActivity.this, "请先填写反馈详情");
                enableButton(btn);
            } else if (layBugDetail.getVisibility() == View.VISIBLE && bugDescText.length() < 5) {
                ToastUtil.showShortToast(BugViewSubmitActivity.this, "反馈详情至少输入5个字符，越详细得高分的几率越大哦！");
                enableButton(btn);
            } else if (!checkTagsBeforeSubmit()) {
                ToastUtil.showShortToast(BugViewSubmitActivity.this, "请至少选择一个标签");
                enableButton(btn);
            } else if (!checkPicOrVideoBeforeSubmit(bugPath)) {
                ToastUtil.showShortToast(BugViewSubmitActivity.this, "该任务需要上传截图或视频");
                enableButton(btn);
            } else if (radioGroupBugDetail.getCheckedRadioButtonId() == -1) {
                ToastUtil.showShortToast(BugViewSubmitActivity.this, "请先勾选反馈类型");
                enableButton(btn);
            } else if (!mIsTeslyTask
                    && (SettingUtil.getSettingCurrentTask(BugViewSubmitActivity.this) == null
                    || SettingUtil.getSettingCurrentTask(BugViewSubmitActivity.this).equals("")
                    || SettingUtil.getSettingCurrentTask(BugViewSubmitActivity.this).equals("未选择"))) {
                new AlertDialog.Builder(BugViewSubmitActivity.this)
                        .setTitle("未选择任务名称")
                        .setMessage("请先在最上面的选择框选择任务名称哦！")
                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                enableButton(btn);
                            }
                        }).show();
            } else {
                // Records the target program before either save path, so the saved or uploaded
                // report carries it.
                setCurrentTaskApkInfo(BugViewSubmitActivity.this);
                // A network type of -1 is treated as no network: the report can be saved as a
                // draft, but Tesly bugs cannot be drafted and are only told to retry.
                if (DeviceInfo.getCurrentNetworkType(this) == -1) {
                    new AlertDialog.Builder(BugViewSubmitActivity.this).setTitle("提示")
                            .setMessage("当前网络不可用，保存到草稿箱并返回？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Set even when a Tesly bug is not saved, so the leaving
                                    // animation matches the submit path.
                                    isFinish = true;
                                    if (mIsTeslyTask) {
                                        ToastUtil.showShortToast(BugViewSubmitActivity.this,
                                                getAppName() + "本身的bug不能保存到草稿箱，请在有网络的时候重试！");
                                    } else {
                                        save(false, true);
                                    }
                                    enableButton(btn);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            enableButton(btn);
                        }
                    }).create().show();
                } else {
                    isFinish = true;
                    // Re-enabled before the dialog because neither choice re-enables it.
                    // Confirming calls save(true, true); cancelling calls save(false, true) for
                    // task bugs, the same call the draft paths use.
                    if (!DeviceInfo.isWifi(BugViewSubmitActivity.this)) {
                        enableButton(btn);
                        new AlertDialog.Builder(BugViewSubmitActivity.this).setTitle("提示")
                                .setMessage("当前不是Wifi网络，确定要上传吗？")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        save(true, true);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!mIsTeslyTask) {
                                    save(false, true);
                                }
                            }
                        }).create().show();
                    } else {
                        // On Wi-Fi the upload starts directly, and the button is re-enabled 2000
                        // ms later.
                        disableButton(btn);
                        save(true, true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enableButton(btn);
                            }
                        }, 2000);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 点击提交按钮时的动画
        if (isFinish) {
            overridePendingTransition(0, R.anim.scale_up_to_status_bar);
        } else {   // 点击返回键时的动画
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        // Both are null when location setup failed before assignment, so removal is skipped in
        // that case.
        if (locListenerNew != null && locationManager != null) {
            locationManager.removeUpdates(locListenerNew);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消监听HOME键.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        // 取消异步任务
        if (loadingTask != null && !loadingTask.isCancelled()) {
            // Cancelling makes onCancelled post message 1 instead of onPostExecute.
            loadingTask.cancel(true);
            loadingTask = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed only when something was edited; otherwise the default back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && getHadEdited()) {// 如果编辑过数据，提示退出前要保存
            showConfirmTip("您已经编辑了内容但没有保存草稿箱，确定退出？");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showConfirmTip(String tip) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(tip)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming leaves without a draft, so temporary files are cleared after
                        // finishing.
                        isFinish = true;
                        finish(true);
                        clearTempFile();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 左上角
            case android.R.id.home:
                // The top-left home action closes this screen and opens TeslyActivity_ with
                // isCreate set to false.
                finish();
                Intent intent = new Intent(this, TeslyActivity_.class);
                intent.putExtra("isCreate", false);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs plugin shutdown and guide-counter bookkeeping off the main thread, bracketed by handler
     * messages 0 and 1.
     */
    class LoadingTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            PluginManager.stop(getBaseContext());
            int settingPostGuide = SettingUtil.getSettingPostGuide(BugViewSubmitActivity.this);
            // The post-guide counter is capped at 3: a stored 2 becomes 3, and a stored 3 stays 3.
            if (settingPostGuide < 3) {
                SettingUtil.setSettingPostGuide(BugViewSubmitActivity.this, ++settingPostGuide);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            handler.sendEmptyMessage(0);
        }

        @Override
        protected void onPostExecute(String result) {
            handler.sendEmptyMessage(1);
        }

        @Override
        protected void onCancelled() {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Tesly bugs use the fixed package name of this app, and task bugs use the task's target APK
     * name. Nothing is set when the task detail is missing or the package name is null.
     */
    private void setCurrentTaskApkInfo(Context mContext) {
        String packageName = "com.tencent.tesly";
        if (!mIsTeslyTask) {
            if (mTaskDetailInfo == null) {
                return;
            }
            packageName = mTaskDetailInfo.getTargetApkName();
        }
        if (packageName != null) {
            ProgramUtil.getPackageInfoAll(
                    this,
                    packageName);
            Utils.setCurrentProgram(ProgramUtil.getPackageInfoAll(
                    this,
                    packageName
            ));
        }
    }

}
