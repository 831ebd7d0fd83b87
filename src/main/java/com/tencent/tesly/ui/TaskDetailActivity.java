/*
 * Shows one test task's details and drives its lifecycle on screen. It loads the task record from
 * the local database, keyed by task id plus the value from SettingUtil.getQqOpenID, and fills the
 * header views in one of two ways: straight from that record, or, when the record has no
 * description, from a background HTTP fetch whose result comes back through mHandler. A two-page
 * ViewPager holds a gallery fragment and a bug-list fragment, and selecting the second page
 * fetches bug reports on a worker thread that posts back through bugHandler. Button presses,
 * download callbacks and install broadcasts go to a TestLogicController, which answers with
 * ResultCode values through notifyLogicResult. mLogicControlHandler turns those values into
 * dialogs, toasts, button labels and the launch of the tested app.
 */
package com.tencent.tesly.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.BugBaseInfoRespose;
import com.tencent.tesly.api.response.TaskAllInfoRespose;
import com.tencent.tesly.controller.logic.LogicNotifier;
import com.tencent.tesly.controller.logic.ResultCode;
import com.tencent.tesly.controller.logic.TestLogicController;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.plugin.PluginManager;
import com.tencent.tesly.ui.component.FloatTextToast;
import com.tencent.tesly.util.ApkUtil;
import com.tencent.tesly.util.DataUtil;
import com.tencent.tesly.util.DescConverter;
import com.tencent.tesly.util.DeviceInfo;
import com.tencent.tesly.util.DisplayImageUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.TaskDetailData;
import com.viewpagerindicator.TabPageIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.task_detail)
public class TaskDetailActivity extends BaseResourceActivity implements  LogicNotifier {
    private static final String LOG_TAG = TaskDetailActivity.class.getSimpleName();

    /**
     * Intent extra key for the task id. onCreate reads it, and init combines it with the open ID
     * to form the database key.
     */
    public static final String ID_TAG = "id";

    /**
     * Request code passed to startActivityForResult when the tested app is launched.
     * onActivityResult looks only at resultCode, not at this value.
     */
    private static final int START_ACTIVITY_RESULT_CODE = 0;
    /**
     * Supplies both the tab titles and the page count. FragmentAdapter reports CONTENT.length
     * pages, so views must hold at least that many fragments, and onCreate reuses entry 0 as the
     * action bar title.
     */
    private static final String[] CONTENT = new String[]{"任务详情", "反馈列表"};
    /**
     * Package-added broadcasts carry a "package:" data URI, and an intent with data only matches a
     * filter that declares its scheme. That is why registerInstallReceiver adds INSTALL_DATA as a
     * data scheme next to this action.
     */
    private static final String INSTALL_ACTION = "android.intent.action.PACKAGE_ADDED";
    private static final String INSTALL_DATA = "package";

    /**
     * Single control for claiming, starting, continuing or finishing the task. Its label and
     * enabled state come from adjustStateUI, the download helpers and several result codes, and
     * every click goes to the controller's onBtnStartClick.
     */
    @ViewById
    Button btnStartTest;

    @ViewById
    Button btn_cov_tester;

    @ViewById
    TabPageIndicator pageIndicator;

    @ViewById
    ViewPager viewPager;

    /**
     * The outer scroll view, told to stop intercepting touches while the bug page is shown so that
     * the inner list can scroll. It intercepts again when the gallery page is shown.
     */
    @ViewById(R.id.scrollViewTaskDetailActivity)
    ScrollView scrollViewTaskDetailActivity;

    // 显示任务信息的TextView。
    @ViewById
    TextView taskName;
    @ViewById
    TextView taskType;
    @ViewById
    TextView taskStatus;
    @ViewById
    TextView taskScore;
    @ViewById
    TextView taskDesc;
    @ViewById
    ImageView taskIcon;

    /**
     * Stays null when the launching intent lacks the extra. String concatenation then turns the
     * database key into "null" followed by the open ID.
     */
    String taskId;
    Handler mHandler = null;
    /**
     * Loaded once in init. The fetch thread writes its merged data through a separate query
     * result, so the task point used later in the completion toast is the value read here at
     * start.
     */
    TaskInfo taskInfo = null;
    /**
     * Written by the detail fetch thread and read on the main thread only after message 1 arrives.
     * A null here means the fetch failed, and mHandler then gets message 0.
     */
    TaskAllInfoRespose taskAllInfoRespose = null;
    /**
     * Stays null until either the cached path or mHandler case 1 builds it. Handlers that
     * dereference it, such as START_MANUAL_TEST, showUpdateApkTip and CHANGE_STATE_SUCCESS for
     * "working", rely on one of those paths having run first.
     */
    TaskDetailData taskDetailData;
    ProgressDialog progressDialog = null;
    /**
     * While true, updateProgress ignores new values. The download-failure code resets it to false.
     */
    private boolean isProgressDialogOnBackground = false;
    /**
     * Set when the download progress dialog is shown, and cleared when the download finishes or
     * the user confirms cancelling it. onResume uses it to decide whether a leftover progress
     * dialog should be dismissed.
     */
    private boolean isDownloading = false;
    /**
     * Both fragments are created in init and added to views in the order gallery then bug, so that
     * page indexes 0 and 1 line up with the titles in CONTENT.
     */
    TaskFragmentGallery_ fragmentGallery;
    TaskFragmentBug_ fragmentBug;
    /**
     * Written by the bug fetch thread and read by bugHandler after message 1.
     */
    BugBaseInfoRespose bugBaseInfoRespose = null;
    /**
     * Backing list for FragmentAdapter.getItem, filled once in init.
     */
    private ArrayList<Fragment> views = new ArrayList<Fragment>();
    /**
     * A null value means the receiver has not been registered yet, which keeps
     * registerInstallReceiver from registering it twice.
     */
    private InstallReceiver mInstallReceiver = null;
    /**
     * Set by startPlugins and consumed by the next onPause, which plays the shrink-to-status-bar
     * exit animation once and then clears the flag.
     */
    private boolean isShowAnim = false;

    private TestLogicController mTestLogicController;
    /**
     * Created in initHanlder on the main thread. Until then, notifyLogicResult drops every code it
     * receives.
     */
    Handler mLogicControlHandler = null;
    private BaseDaoObject mTaskInfoDao = null;

    /**
     * Download progress dialog. showDownloadProgress builds a new one on every call, and several
     * result codes and onResume dismiss it.
     */
    ProgressDialog mProgressDialog = null;
    /**
     * Non-cancelable notice dialog. showDontOperateDialog replaces any existing instance, and
     * dimissDontOperateDialog clears the field.
     */
    private ProgressDialog dontOperateDialog;


    /**
     * Registers the install receiver and reads the task id. The view-dependent loading happens
     * later in init, which the AfterViews annotation runs once the layout has been set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerInstallReceiver();

        Intent intent = getIntent();
        if (null != intent) {
            taskId = intent.getStringExtra(ID_TAG);
            if (taskId == null) {
                Log.d(LOG_TAG, "Fail to get taskId");
            } else {
                Log.d(LOG_TAG, "Get taskId successfully!");
                // getSupportActionBar is dereferenced without a null check, so the activity theme
                // must provide an action bar. The title and up button are set only when a task id
                // arrived.
                ActionBar actionBar = getSupportActionBar();
                actionBar.setTitle(CONTENT[0]);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setIcon(R.drawable.ab_icon);
            }
        } else {
            Log.e(LOG_TAG, "Intent is null, can not get taskId");
        }
    }

    /**
     * Runs after view injection, and the order of steps matters. The controller and
     * mLogicControlHandler exist before the cached path calls saveLogicState. mHandler is assigned
     * before the fetch thread starts, so the thread never posts to a null handler. Without a
     * stored record, neither fill path runs and rootView stays invisible, although the pager and
     * buttons are still wired.
     */
    @AfterViews
    void init() {
        // Starts with the outer scroll view not intercepting touches. onPageSelected later toggles
        // this per page.
        scrollViewTaskDetailActivity.requestDisallowInterceptTouchEvent(true);

        mTaskInfoDao = new BaseDaoObject(this, TaskInfo.class);
        // Worked key example: a task id of "123" and an open ID of "abc" query the row "123abc".
        // The CHANGE_STATE_SUCCESS handler and the fetch thread rebuild the same key.
        taskInfo = (TaskInfo) mTaskInfoDao.query(taskId + SettingUtil.getQqOpenID(getApplicationContext()));

        // The image loader must be initialised before either fill path calls displayImage.
        initImageLoader();
        // 先设置为不可见
        findViewById(R.id.rootView).setVisibility(View.INVISIBLE);

        // Created only once, with the task id and the open ID, so a repeated init keeps the
        // existing controller and its state.
        if (mTestLogicController == null) {
            mTestLogicController = new TestLogicController(this, taskId, SettingUtil.getQqOpenID(this));
        }

        // The handler must exist before any controller call that may report a result, such as the
        // click and resume paths that follow.
        initHanlder();

        fragmentGallery = new TaskFragmentGallery_();
        fragmentBug = new TaskFragmentBug_();

        // Stays null on the cached path and when no record exists, and the start step below then
        // does nothing.
        Thread requestThread = null;
        if (null == taskInfo) {
            Log.e(LOG_TAG, "数据库不存在请求任务id的记录，请检查您的逻辑处理");
        } else {
            // A null description selects the network path. Any non-null description, even an empty
            // one, is shown directly from the database without a fetch.
            if (taskInfo.getDesc() == null) {
                requestThread = new Thread() {
                    @Override
                    public void run() {
                        // Blocking HTTP call on the worker thread. The views are touched only
                        // later, from mHandler on the main thread.
                        taskAllInfoRespose = HttpManager.getInstance().getHttpHelper().taskDetailGet(taskId);
                        Log.d(LOG_TAG, "taskId" + taskId);
                        // 若因为网络原因等导致未获取到详情，则提示
                        if (taskAllInfoRespose == null) {
                            // 此处处理服务端出错
                            mHandler.sendEmptyMessage(0);
                        } else {
                            // Re-reads the row, merges in the response and writes it back, so a
                            // later visit can take the cached path. An SQLException is only
                            // printed, and message 1 is still sent because the response itself is
                            // valid.
                            try {
                                TaskInfo taskInfoTmp = (TaskInfo) mTaskInfoDao.query(taskId + SettingUtil.getQqOpenID(getApplicationContext()));
                                taskInfoTmp = DataUtil.encapsulateTaskInfo(taskInfoTmp, taskAllInfoRespose);
                                taskInfoTmp.update();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                };
            } else {
                Log.e("detail", "else");
                // 此处直接使用数据库的信息进行显示，无需联网更新
                findViewById(R.id.rootView).setVisibility(View.VISIBLE);

                taskName.setText(taskInfo.getName());
                taskType.setText(DescConverter.converTaskTypeString(taskInfo.getTask_type()));
                taskDesc.setText(taskInfo.getDesc());
                // Concatenating with "" converts the numeric task point into the text the TextView
                // needs.
                taskScore.setText("" + taskInfo.getTaskPoint());
                Log.d(LOG_TAG, "reward_type is:" + taskInfo.getTask_reward_type());

                // Only the first icon URL is displayed. A null or empty list leaves the ImageView
                // unchanged and only logs.
                if (taskInfo.getIcon_url() != null && taskInfo.getIcon_url().size() > 0) {
                    ImageLoader.getInstance().displayImage(taskInfo.getIcon_url().get(0), taskIcon);
                } else {
                    Log.d(LOG_TAG, "error, the value is:" + taskInfo.getIcon_url());
                }

                taskDetailData = new TaskDetailData(taskInfo);
                if (taskDetailData.getTest_file_all() != null) {
                    Log.d(LOG_TAG, ":test_file is:" + taskDetailData.getTest_file_all().get(0));
                } else {
                    Log.d(LOG_TAG, ":test_file is:null");
                }

                // Hands the detail data and test type to the controller and persists its state.
                // mHandler case 1 repeats the same three calls for the network path.
                mTestLogicController.setmTaskDetailData(taskDetailData);
                mTestLogicController.setTestType(taskDetailData.getTestType());
                mTestLogicController.saveLogicState();

                // The cast requires getIamgeAllURL to return an ArrayList or null. On this path
                // setData is called without showGallery, unlike the network path.
                fragmentGallery.setData((ArrayList<String>) taskDetailData.getIamgeAllURL());
            }
        }

        // Created on the main thread, so handleMessage can update views. Message 0 means the
        // detail fetch returned nothing, and message 1 means taskAllInfoRespose is ready.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 未联网处理
                    case 0:
                        Toast.makeText(TaskDetailActivity.this.getApplication(), "亲，连不上网哦", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        findViewById(R.id.rootView).setVisibility(View.VISIBLE);
                        // The texts come from the fresh response, but the icon still comes from
                        // the taskInfo loaded at the start of init.
                        taskName.setText(taskAllInfoRespose.getTaskAllInfo().getName());
                        taskType.setText(DescConverter.converTaskTypeString(taskAllInfoRespose.getTask_type()));
                        taskDesc.setText(taskAllInfoRespose.getTaskAllInfo().getDesc());
                        taskScore.setText("" + taskAllInfoRespose.getTaskAllInfo().getTaskPoint());

                        if (taskInfo.getIcon_url() != null && taskInfo.getIcon_url().size() > 0) {
                            ImageLoader.getInstance().displayImage(taskInfo.getIcon_url().get(0), taskIcon);
                            Log.d(LOG_TAG, "value is:" + taskInfo.getIcon_url());
                        } else {
                            Log.d(LOG_TAG, "the value is:" + taskInfo.getIcon_url());
                        }
                        Log.d(LOG_TAG, taskAllInfoRespose.toString());

                        // Here TaskDetailData is built from the response rather than from the
                        // database record, and the controller receives the same calls as on the
                        // cached path.
                        taskDetailData = new TaskDetailData(taskAllInfoRespose);
                        mTestLogicController.setmTaskDetailData(taskDetailData);
                        mTestLogicController.setTestType(taskDetailData.getTestType());

                        mTestLogicController.saveLogicState();

                        if (taskDetailData.getIamgeAllURL() != null) {
                            fragmentGallery.setData((ArrayList<String>) taskDetailData.getIamgeAllURL());
                        }
                        fragmentGallery.showGallery();

                        break;
                    default:
                        break;
                }
            }
        };
        // Started only now that mHandler is assigned, because the thread's run method posts to it.
        if (requestThread != null) {
            requestThread.start();
        }

        // The insertion order fixes page 0 as the gallery and page 1 as the bug list. getItem and
        // the titles in CONTENT depend on this order.
        views.add(fragmentGallery);
        views.add(fragmentBug);
        FragmentPagerAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.ViewPageMargin));
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // 滑到第二页，加载数据
                if (1 == i) {
                    // On the bug page the outer scroll view stops intercepting touches so that the
                    // list can scroll. The else branch gives touches back on the gallery page.
                    scrollViewTaskDetailActivity.requestDisallowInterceptTouchEvent(true);
                    // Every selection of page 1 starts a new fetch and replaces bugHandler.
                    // Nothing is cached between selections, so each swipe back to the page reloads
                    // the list.
                    Thread requestThread = new Thread() {
                        @Override
                        public void run() {
                            bugBaseInfoRespose = HttpManager.getInstance().getHttpHelper().bugGet(
                                    SettingUtil.getQqOpenID(getApplicationContext()),
                                    taskId,
                                    100,
                                    1,
                                    "0",
                                    "1");
                            if (bugBaseInfoRespose != null) {
                                bugHandler.sendEmptyMessage(1);
                            } else {
                                bugHandler.sendEmptyMessage(0);
                            }
                        }
                    };
                    // Assigned before the thread is started, so the thread always posts to this
                    // handler. It is created on the main thread, so the fragment calls run on the
                    // UI thread.
                    bugHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 1:
                                    Log.d("bug", bugBaseInfoRespose.getPage() + bugBaseInfoRespose.getCount() + "--");
                                    if (bugBaseInfoRespose.getBugBaseInfo() != null) {
                                        // With a total of 0, the fragment is not touched and keeps
                                        // whatever list it already showed. A null bug list instead
                                        // clears the fragment through setData(null).
                                        if (bugBaseInfoRespose.getTotal() > 0) {
                                            contents = new ArrayList<HashMap<String, Object>>();
                                            // Each bug becomes one row map. The "id" key holds the
                                            // bug title, "score" and "status" are formatted
                                            // labels, and an empty reason becomes the no-remark
                                            // label. For example, reason "" gives the no-remark
                                            // text, while "dup" gives the remark prefix followed
                                            // by "dup".
                                            for (int i2 = 0; i2 < bugBaseInfoRespose.getBugBaseInfo().size(); i2++) {
                                                HashMap<String, Object> map = new HashMap<String, Object>();
                                                map.put("id", bugBaseInfoRespose.getBugBaseInfo().get(i2).getBugtitle());
                                                map.put("type", "类型：Bug");
                                                map.put("score", "积分：" + bugBaseInfoRespose.getBugBaseInfo().get(i2).getBugpoint());
                                                map.put("status", DescConverter.convertBugState(bugBaseInfoRespose.getBugBaseInfo().get(i2).getBugstate()));
                                                if (bugBaseInfoRespose.getBugBaseInfo().get(i2).getReason().equals("")) {
                                                    map.put("remark", "备注：无");
                                                } else {
                                                    map.put("remark", "备注：" + bugBaseInfoRespose.getBugBaseInfo().get(i2).getReason());
                                                }
                                                contents.add(map);
                                            }
                                            fragmentBug.setData(contents);
                                            fragmentBug.showList();
                                        }
                                    } else {
                                        fragmentBug.setData(null);
                                        fragmentBug.showList();
                                    }
                                    break;
                                case 0:
                                    Toast.makeText(getApplicationContext(), "网络连接有问题，请检查网络",
                                            Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    };
                    requestThread.start();
                } else {
                    scrollViewTaskDetailActivity.requestDisallowInterceptTouchEvent(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The controller decides what a click means from the current task state and answers
        // asynchronously through notifyLogicResult.
        btnStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTestLogicController.onBtnStartClick();
            }
        });

        if ("tesly".equals("tester")) {
            btn_cov_tester.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTestLogicController != null) {
                        mTestLogicController.generateAndUploadCoverage();
                    }
                }
            });
            btn_cov_tester.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes only the label to the downloading text. The enabled state stays as it was.
     */
    private void adjustDownloadingUI() {
        if (btnStartTest != null) {
            btnStartTest.setText("测试包下载中，请稍等");
        }
    }

    /**
     * Re-enables the button and recomputes its label from the task state, which overwrites the
     * downloading text set by adjustDownloadingUI.
     */
    private void adjustUnDownloadUI() {
        if (btnStartTest != null) {
            btnStartTest.setEnabled(true);
            adjustStateUI(true);
        }
    }

    /**
     * With true, maps the controller's current state to a button label and a status text. The
     * states are new, working, closed and died, and died also disables the button. Any other state
     * string leaves both views as they were. Nothing happens when taskStatus or the state is null.
     */
    private void adjustStateUI(boolean isGetStateSuccess) {
        if (!isGetStateSuccess) {
            if (taskStatus != null && mTestLogicController.getmCurrentTaskState() != null) {
            }

        } else {
            String currentTaskState = mTestLogicController.getmCurrentTaskState();
            if (taskStatus != null && currentTaskState != null) {
                if (currentTaskState.equals("new")) {
                    // The checks are ordered: a downloaded but uninstalled app wins over finished
                    // pre-apk and pre-jar steps. For example, a "new" state with the download done
                    // but not installed shows the downloaded label, even if both pre steps are
                    // finished.
                    if (mTestLogicController.isDownloadFinishNoInstalled()) {
                        btnStartTest.setText("领取任务（应用已下载）");
                        taskStatus.setText("未领取");
                    } else if (mTestLogicController.getmTaskStateData().isPreApkFinished() &&
                            mTestLogicController.getmTaskStateData().isPreJarFinished()) {
                        btnStartTest.setText("领取并开始(已安装应用)");
                        taskStatus.setText("未领取");
                    } else {
                        btnStartTest.setText("领取任务");
                        taskStatus.setText("未领取");
                    }

                } else if (currentTaskState.equals("working")) {
                    btnStartTest.setText("继续做任务/完成任务");
                    taskStatus.setText("进行中");
                } else if (currentTaskState.equals("closed")) {
                    btnStartTest.setText("任务已完成");
                    taskStatus.setText("已完成");
                } else if (currentTaskState.equals("died")) {
                    btnStartTest.setText("任务已过期");
                    // 任务已过期
                    btnStartTest.setEnabled(false);
                    taskStatus.setText("已过期");
                }
            }
        }
    }

    private void showContinueOrStopTest() {
        new AlertDialog.Builder(TaskDetailActivity.this)
                .setTitle("任务正在进行中...")
                .setMessage("请选择继续做任务或者完成任务！")
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The button stays disabled until the controller answers. CHANGE_STATE_FAIL
                        // and CHANGE_STATE_SUCCESS both re-enable it.
                        mTestLogicController.requestToChangeTaskState("closed");
                        enableBtnStartButton(false);
                        dialogInterface.dismiss();

                    }
                }).setNegativeButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Continuing restarts the plugins before the controller resumes the test. For
                // manual tests it also stores this task as the current one in settings.
                dialogInterface.dismiss();
                Toast.makeText(TaskDetailActivity.this.getApplicationContext(), "继续测试！", Toast.LENGTH_SHORT).show();
                startPlugins();
                mTestLogicController.continueTest();

                // 手动测试时记录当前任务
                if (taskDetailData.getTestType().contains("manual")) {
                    setCurrentTaskInfo(taskInfo);
                }
            }
        }).show();
    }

    /**
     * Called with false while a finish request is pending. CHANGE_STATE_FAIL, CHANGE_STATE_SUCCESS
     * and SHOW_TIME_NOT_ENOUGH_TIP re-enable the button.
     */
    private void enableBtnStartButton(boolean isEnable) {
        btnStartTest.setEnabled(isEnable);
    }

    /**
     * Offered once a task is closed. Continuing calls continueTest directly, without the plugin
     * start and current-task recording done in showContinueOrStopTest.
     */
    private void showClosedButCanContinueTestTip() {
        new AlertDialog.Builder(TaskDetailActivity.this)
                .setTitle("任务已完成！")
                .setMessage("任务已完成，但可以继续测试，提Bug领取额外积分")
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("继续测试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Toast.makeText(TaskDetailActivity.this.getApplicationContext(), "继续测试！", Toast.LENGTH_SHORT).show();
                        mTestLogicController.continueTest();
                    }
                }).show();
    }

    /**
     * Builds a fresh dialog each time, and back presses cannot close it. The progress starts at
     * 100, so the bar looks full until the first updateProgress call. Dismissal comes from the
     * cancel button, DISMISS_UPDATE_PROGRESS_TIP, CHANGE_STATE_SUCCESS, the failure tip or
     * onResume.
     */
    public void showDownloadProgress() {
        isDownloading = true;
        mProgressDialog = new ProgressDialog(TaskDetailActivity.this);
        mProgressDialog.setTitle("请稍等...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("测试包下载中，下载后请完成安装");
        mProgressDialog.setButton("取消下载",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mProgressDialog != null) {
                            confirmCancelDownload();
                        }
                    }
                });
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(100);
        mProgressDialog.show();
    }

    /**
     * The dialog's button has already dismissed the progress dialog. Confirming cancels every
     * download through ApkUtil and restores the button, while declining shows the same progress
     * dialog again so that progress stays visible.
     */
    private void confirmCancelDownload() {
        new AlertDialog.Builder(TaskDetailActivity.this)
                .setTitle("取消下载")
                .setMessage("确定取消下载？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ApkUtil.cancelAllDownload();
                        isDownloading = false;
                        adjustUnDownloadUI();
                    }
                }).setNegativeButton("不取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
            }
        }).show();
    }

    /**
     * Accepts only values from 0 to 100 inclusive, so -1 or 101 are ignored. Updates are also
     * skipped while no dialog exists or while isProgressDialogOnBackground is set.
     */
    public void updateProgress(int progress) {
        if (mProgressDialog != null && !isProgressDialogOnBackground && progress >= 0 && progress <= 100) {
            mProgressDialog.setProgress(progress);
        }
    }

    /**
     * Posting through the handler moves each controller result onto the main thread, whatever
     * thread reports it. Codes that arrive before initHanlder has run are dropped.
     */
    @Override
    public void notifyLogicResult(int actionType) {
        if (mLogicControlHandler != null) {
            mLogicControlHandler.sendEmptyMessage(actionType);
        }
    }

    /**
     * Every msg.what here is a ResultCode sent by TestLogicController through notifyLogicResult.
     * Codes with no case, such as ADJUST_DOWNLOADING_UI, ADJUST_UNDOWNLOAD_UI and
     * CANCLE_DONT_OPERATE_TIP, are ignored.
     */
    private void initHanlder() {
        mLogicControlHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case ResultCode.ADJUST_STATE_UI:
                        // 显示任务具体状态
                        adjustStateUI(true);
                        break;
                    case ResultCode.GET_STATE_FAIL:
                        Toast.makeText(TaskDetailActivity.this, "获取状态失败，网络有问题哦亲", Toast.LENGTH_SHORT).show();
                        Log.d(LOG_TAG, "获取任务状态失败");
                        adjustStateUI(false);
                        break;
                    // For every state a toast reports the outcome. Closed and died get their own
                    // long toasts, and died also persists the controller state before the labels
                    // are refreshed.
                    case ResultCode.GET_STATE_SUCCESS:
                        if (mTestLogicController.getmCurrentTaskState().equals("closed")) {
                            Toast.makeText(TaskDetailActivity.this.getApplicationContext(),
                                    "任务已完成，可继续提bug领取额外积分", Toast.LENGTH_LONG).show();
                        } else if (mTestLogicController.getmCurrentTaskState().equals("died")) {
                            Toast.makeText(TaskDetailActivity.this.getApplicationContext(),
                                    "任务已过期", Toast.LENGTH_LONG).show();
                            mTestLogicController.saveLogicState();
                        } else {
                            Toast.makeText(TaskDetailActivity.this.getApplicationContext(),
                                    "当前任务状态:" + DescConverter.converTaskStateString(mTestLogicController.getmCurrentTaskState()),
                                    Toast.LENGTH_SHORT).show();
                        }
                        adjustStateUI(true);
                        break;
                    case ResultCode.CHANGE_STATE_FAIL:
                        Toast.makeText(TaskDetailActivity.this, "请求任务状态失败，当前状态:" + DescConverter.converTaskStateString(mTestLogicController.getmCurrentTaskState()), Toast.LENGTH_SHORT).show();
                        enableBtnStartButton(true);
                        Log.d(LOG_TAG, ", 请求任务状态改变失败");
                        break;
                    // On success the new state is copied into the database row. For "working", the
                    // event is tracked, the test type is recorded and the test is started; for
                    // "closed", the points message is shown. An SQLException skips everything
                    // after the failing call, including the label refresh.
                    case ResultCode.CHANGE_STATE_SUCCESS:
                        // 成功设置状态后的逻辑
                        enableBtnStartButton(true);
                        try {
                            // Re-queries the row instead of reusing taskInfo, so the state is
                            // written to the current database copy.
                            TaskInfo taskInfo1 = (TaskInfo) mTaskInfoDao.query(taskId + SettingUtil.getQqOpenID(TaskDetailActivity.this));
                            taskInfo1.setState(mTestLogicController.getmCurrentTaskState());
                            taskInfo1.update();
                            if (mTestLogicController.getmCurrentTaskState().equals("working")) {
                                StatService.trackCustomEvent(TaskDetailActivity.this, "tesly_do_task");
                                mTestLogicController.getmTaskStateData().setTask_type(taskDetailData.getTestType());
                                if (taskDetailData.getTestType().contains("manual")) {
                                    setCurrentTaskInfo(taskInfo1);
                                }

                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }

                                startPlugins();
                                mTestLogicController.startTest();
                            } else if (mTestLogicController.getmCurrentTaskState().equals("closed")) {
                                // Worked example for the message: a task point of 0 gives the
                                // pending-review message, 50 gives the congratulation text with 50
                                // in it, and a null taskInfo keeps this default.
                                String desc = "任务已完成！恭喜你获得任务积分！";

                                if (taskInfo != null) {
                                    if (taskInfo.getTaskPoint() == 0) {
                                        desc = "任务完成，审核通过后将可获得任务积分！";
                                    } else {
                                        desc = "任务已完成！恭喜你获得" + taskInfo.getTaskPoint() + "积分！";
                                    }
                                }

                                Toast.makeText(TaskDetailActivity.this.getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
                            }
                            adjustStateUI(true);
                            Log.d(LOG_TAG, ", 任务状态:" + mTestLogicController.getmCurrentTaskState() + " 改变成功，开始后续测试流程！");
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        break;
                    case ResultCode.INSTALL_ALL_APK_FINISH:
                        // 提示用户进行手动启动
                        showStartTestDialog();
                        break;
                    // The one-argument finish here is the private overload below. It shows tips
                    // and starts plugins but does not close the activity, so the activity stays
                    // under the launched app.
                    case ResultCode.START_MANUAL_TEST:
                        // 启动测试流程。
                        finish(true);

                        startActivity(taskDetailData.getTargetApkName(), taskDetailData.getStartActivityName(),
                                taskDetailData.getTask_url());
                        break;
                    // progressDialog is dismissed here, but the download dialog itself is
                    // mProgressDialog. Confirming hands the reinstall to the controller, while
                    // cancelling only shows a toast.
                    case ResultCode.SHOW_REINSTALL_TIP:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(TaskDetailActivity.this, "下载完成，未成功安装！", Toast.LENGTH_SHORT).show();

                        new AlertDialog.Builder(TaskDetailActivity.this)
                                .setTitle("安装未完成")
                                .setMessage("重新安装已下载的apk？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        mTestLogicController.reInstallApk();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Toast.makeText(TaskDetailActivity.this.getApplicationContext(), "应用未成功安装，请重新安装！", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
                        break;
                    case ResultCode.SHOW_DOWNLOAD_PROGRESS:
                        showDownloadProgress();
                        adjustDownloadingUI();
                        break;
                    case ResultCode.SHOW_CONTINUE_OR_STOP_TIP:
                        showContinueOrStopTest();
                        break;
                    case ResultCode.NETWORK_NOT_AVAILABLE:
                        Toast.makeText(TaskDetailActivity.this, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
                        break;
                    // After the failure dialog, the button is restored and progress updates are
                    // allowed again.
                    case ResultCode.SHOW_DOWNLOAD_FAIL_TIP:
                        showDownloadFailTip();
                        adjustUnDownloadUI();
                        isProgressDialogOnBackground =  false;
                        break;
                    case ResultCode.SHOW_PREPARE_APK_TIP:
                        showPrepareApkTip();
                        break;
                    case ResultCode.SHOW_TASK_CLOSED_TIP:
                        showClosedButCanContinueTestTip();
                        break;
                    // The download has ended, so the flag is cleared, which keeps onResume from
                    // keeping a dialog around, and the button label is recomputed.
                    case ResultCode.DISMISS_UPDATE_PROGRESS_TIP:
                        // 下载完成关闭下载提示框
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        isDownloading = false;
                        adjustUnDownloadUI();
                        break;
                    case ResultCode.SHOW_IS_DOWNLOADING_TIP:
                        Toast.makeText(TaskDetailActivity.this, "测试包下载中...", Toast.LENGTH_LONG).show();
                        break;
                    case ResultCode.SHOW_DOWNLOAD_ALL_FINISH_WHEN_ENTER_DETAIL_TIP:
                        Toast.makeText(TaskDetailActivity.this, "测试包下载成功，但是未安装", Toast.LENGTH_LONG).show();
                        break;
                    case ResultCode.SHOW_CHECK_ENVIRONMENT_INVALID_TIP:
                        showToast("好像有点问题哦，请检查网络", Toast.LENGTH_SHORT);
                        break;
                    // Re-enables the button that showContinueOrStopTest disabled while its finish
                    // request was pending.
                    case ResultCode.SHOW_TIME_NOT_ENOUGH_TIP:
                        enableBtnStartButton(true);
                        showToast("做任务时间太短，要仔细做哦！", Toast.LENGTH_SHORT);
                        break;
                    // Same start sequence as the "working" branch of CHANGE_STATE_SUCCESS, without the
                    // state write.
                    case ResultCode.CONTINUE_TEST_IN_CLOSED_STATE:
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        startPlugins();
                        mTestLogicController.startTest();
                        break;
                    case ResultCode.SHOW_UPDATE_APK_TIP:
                        // 提示需要更新app
                        showUpdateApkTip();
                        break;
                    case ResultCode.SHOW_TASK_DIED_TIP:
                        showToast("任务已过期！", Toast.LENGTH_SHORT);
                        break;
                    case ResultCode.SHOW_START_TEST_TIP:
                        showToast("程序将自动启动，启动前请勿操作手机!", Toast.LENGTH_LONG);
                        break;
                    // getAppName is inherited and fills the %s placeholder in the message.
                    case ResultCode.SHOW_Q_LAUNCHER_DESKTOP_TIP:
                        showToast(String.format("请退出%s，继续测试Q立方桌面！", getAppName()), Toast.LENGTH_LONG);
                        break;
                    case ResultCode.SHOW_REDOWNLOAD_APK_TIP:
                        // 展示重新下载apk
                        showReDownloadApkTip();
                    default:
                        break;

                }
            }
        };
    }

    /**
     * Writes the current-task settings only when the name and getId are both non-null and
     * non-empty. The stored id comes from getTaskId, not from getId.
     */
    private void setCurrentTaskInfo(TaskInfo taskInfo) {
        if (taskInfo != null && taskInfo.getName() != null
                && !taskInfo.getName().equals("") && taskInfo.getId() != null
                && !taskInfo.getId().equals("")) {
            Log.d(LOG_TAG, ", set task id is:" + taskInfo.getTaskId()
                    + ",task name is:" + taskInfo.getName());

            SettingUtil.setSettingCurrentTask(this,
                    taskInfo.getName());
            SettingUtil.setSettingCurrentTaskId(this,
                    taskInfo.getTaskId());
        }
    }


    /**
     * The home arrow calls the framework's finish, not the private overload, and the item still
     * goes to super afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets isShowAnim so that the next onPause plays the exit animation.
     */
    private void startPlugins() {
        isShowAnim = true;
        PluginManager.start(this);
    }

    /**
     * Despite its name, this overload never closes the activity. With true, the notification tip
     * is shown while the stored counter is 3 or less. A counter read as 3 still shows the tip and
     * is stored as 4, after which the tip stops. The plugins then start, and the screenshot hints
     * follow the capture settings.
     */
    private void finish(boolean isPlayAnim) {
        if (isPlayAnim) {
            int times = SettingUtil.getSettingPostTipView(this);
            if (times <= 3) {
                ++times;
                SettingUtil.setSettingPostTipView(this, times);
                FloatTextToast.makeText(this, "点击通知栏可提交问题", Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        null, Gravity.CENTER,
                        null).show();
            }
        }

        PluginManager.start(this);

        // Rooted devices get a hint for each enabled capture method, shake or floating button, and
        // both may show. Other devices get a single long hint about the hardware key combination.
        if (SettingUtil.getSettingCaptureStatus(this)) {
            // 显示截图方式
            if (DeviceInfo.isRooted()) {
                if (SettingUtil.getSettingCaptureMethodShake(this)) {
                    Toast.makeText(getBaseContext(), "摇一摇可截图，任务栏提交问题", Toast.LENGTH_SHORT)
                            .show();
                }
                if (SettingUtil.getSettingCaptureMethodFloat(this)) {
                    Toast.makeText(getBaseContext(), "点击悬浮窗截图，任务栏提交问题", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(getBaseContext(), "非Root手机，采用电源键+音量下键截图",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Unregisters the receiver and cancels both progress dialogs so that no broadcast or dialog
     * window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        unRegisterInstallReceiver();
        if (null != progressDialog) {
            progressDialog.cancel();
        }
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
        Log.d(LOG_TAG, ", onDestroy!");
        super.onDestroy();
    }

    /**
     * Plays the exit animation only when startPlugins requested it, then clears the flag. Saving
     * the controller state on every pause keeps it when the user switches to the tested app.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isShowAnim) {
            overridePendingTransition(0, R.anim.scale_up_to_status_bar);
            isShowAnim = false;
        }
        PluginManager.start(this);

        if (mTestLogicController != null) {
            mTestLogicController.saveLogicState();
        }
        Log.d(LOG_TAG, ", onPause!");
    }

    /**
     * A progress dialog left over from a finished or cancelled download is dismissed on return.
     * The controller then re-runs its checks each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isDownloading && mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        mTestLogicController.resumeLogicCheck();

    }

    /**
     * Confirming asks for the "working" state only if the task is not already in it, which avoids
     * a duplicate request. The answer arrives as CHANGE_STATE_SUCCESS, which starts the test.
     */
    private void showStartTestDialog() {
        Log.d(LOG_TAG, ", showStartTestDialog...");
        if (null != progressDialog) {
            progressDialog.cancel();
        }
        new AlertDialog.Builder(this)
                .setTitle("安装完成")
                .setMessage("检测到测试包已经安装，启动测试？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // 仅在未提交改变后去提交改变
                        if (!mTestLogicController.getmCurrentTaskState().equals("working")) {
                            mTestLogicController.requestToChangeTaskState("working");
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        })
                .show();
    }

    /**
     * Download-completion callback that only marks the pre-jar step as finished in the controller.
     */
    public void notifyDownloadFinish(String absFilePath) {
        Log.d(LOG_TAG, "hi , download file finish : " + absFilePath);
        mTestLogicController.setPreJarFinished(true);
    }

    /**
     * Hands the finished file path to the controller, which decides what to do next and reports
     * back through notifyLogicResult.
     */
    public void notifyDownloadFinishForRecord(String absFilePath) {
        Log.d(LOG_TAG, "notify download finish:" + absFilePath);
        mTestLogicController.downloadFinish(absFilePath);
    }

    /**
     * Closes both progress dialogs before showing the failure notice, so the notice is not left
     * under a progress dialog.
     */
    public void showDownloadFailTip() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        new AlertDialog.Builder(TaskDetailActivity.this)
                .setTitle("应用下载失败")
                .setMessage("请查看网络后重试!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Confirming asks the controller to download and install the test package, and cancelling only
     * explains that the package is required.
     */
    public void showPrepareApkTip() {
        new AlertDialog.Builder(this)
                .setTitle("测试包还没下载！")
                .setMessage("需要安装测试包，才能成功领取任务！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        mTestLogicController.prepareApk();

                        dialogInterface.dismiss();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(TaskDetailActivity.this, "要先安装测试应用，才能领任务哦", Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();

            }
        })
                .show();
    }

    /**
     * Same choices as showPrepareApkTip, shown when the downloaded package has been removed.
     */
    public void showReDownloadApkTip() {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("发现下载的测试包被清除了，需要重新下载后安装！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        mTestLogicController.prepareApk();

                        dialogInterface.dismiss();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(TaskDetailActivity.this, "要先安装测试应用，才能领任务哦", Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();

            }
        })
                .show();
    }

    /**
     * The required version comes from the detail data. A null or empty value falls back to the
     * "latest" wording, so the message never shows an empty version.
     */
    private void showUpdateApkTip() {
        String versionTip = taskDetailData.getVersion();
        if (versionTip == null || versionTip.equals("")) {
            versionTip = "最新";
        }

        new AlertDialog.Builder(this)
                .setTitle("测试包版本不匹配！")
                .setMessage("检测到测试包已安装，但需要更新到" + versionTip + "版本，才能进行测试！")
                .setPositiveButton("确定更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        mTestLogicController.prepareApk();

                        dialogInterface.dismiss();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(TaskDetailActivity.this, "要先安装测试应用，才能领任务哦", Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();

            }
        })
                .show();
    }

    /**
     * Forwards the failed file path to the controller, which reports the outcome through result
     * codes.
     */
    public void notifyDownloadFail(String absFilePath) {
        mTestLogicController.downloadFail(absFilePath);
    }

    /**
     * Called by InstallReceiver. The filter only admits this action, so the check mirrors it.
     * Worked example: the data string "package:com.example.app" becomes "com.example.app", and the
     * controller then starts the test if that package is the one it waits for and the preparation
     * is done.
     */
    public void broadcastNotifyInstallFinish(Intent intent) {
        Log.d(LOG_TAG, "come in notify success!");
        if (intent.getAction().equals(INSTALL_ACTION)) {
            String installPackageName = intent.getDataString();
            // 去掉 "package:" 前缀，只保留包名
            if (installPackageName.indexOf(":") != -1) {
                installPackageName = installPackageName.substring(installPackageName.indexOf(":") + 1).trim();
            }

            Log.d(LOG_TAG, ", in inner class, install package is:" + installPackageName);
            mTestLogicController.startTestIfPreFinish(installPackageName);
        }
    }

    /**
     * Registers only once per instance, using the field as the marker. The filter needs both the
     * action and the scheme to match package-added broadcasts.
     */
    private void registerInstallReceiver() {
        if (mInstallReceiver == null) {
            mInstallReceiver = new InstallReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(INSTALL_ACTION);
            intentFilter.addDataScheme(INSTALL_DATA);
            registerReceiver(mInstallReceiver, intentFilter);
        }
    }

    /**
     * Called from onDestroy, and only when registration actually happened.
     */
    private void unRegisterInstallReceiver() {
        if (mInstallReceiver != null) {
            unregisterReceiver(mInstallReceiver);
        }
    }

    /**
     * 根据包名、Activity名和网址启动被测应用
     */
    public void startActivity(String packageName, String activityName, String website) {
        // Worked example: package "com.example.app" with activity ".MainActivity" becomes
        // "com.example.app.MainActivity". A name that already contains the package, or that does
        // not start with a dot, is used as given.
        Log.d(LOG_TAG, "启动包名packageName：" + packageName + "，Activity名：activityName:" + activityName);
        if (!activityName.contains(packageName) && activityName.startsWith(".")) {
            activityName = packageName + activityName;
        }
        ComponentName cn = new ComponentName(packageName, activityName);
        Intent intent = new Intent();
        // With a non-empty website, the launch becomes a VIEW intent carrying that URI to the
        // named component. Otherwise it is a plain explicit start.
        if (website != null && !website.equals("")) {
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(website));
        }
        intent.setComponent(cn);
        // Any exception from the launch, such as a missing activity, is caught and only logged, so
        // the screen stays open for a manual start.
        try {
            startActivityForResult(intent, START_ACTIVITY_RESULT_CODE);
        } catch (Exception e) {
            Log.d(LOG_TAG, "自动启动测试apk失败..." + packageName + "\\" + activityName);
            e.printStackTrace();
        }
    }

    /**
     * Any resultCode other than 0 shows the manual-start toast, and 0 only logs success.
     * requestCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (0 != resultCode) {
            showToast("启动程序失败，请手动启动", Toast.LENGTH_SHORT);
            Log.d(LOG_TAG, "自动启动程序失败...");
            return;
        } else {
            Log.d(LOG_TAG, "启动程序成功！");
        }
    }

    /**
     * Replaces any existing notice so that only one is shown at a time. It cannot be cancelled by
     * the user and closes only through dimissDontOperateDialog.
     */
    private void showDontOperateDialog() {
        if (dontOperateDialog != null) {
            dontOperateDialog.dismiss();
            dontOperateDialog = null;
        }

        dontOperateDialog = new ProgressDialog(this);
        dontOperateDialog.setTitle("注意");
        dontOperateDialog.setCancelable(false);
        dontOperateDialog.setMessage("程序即将自动启动，请勿操作手机！");
        dontOperateDialog.show();
    }

    private void dimissDontOperateDialog() {
        if (dontOperateDialog != null) {
            dontOperateDialog.dismiss();
            dontOperateDialog = null;
        }
    }

    private void showToast(String msg, int length) {
        Toast.makeText(this, msg, length).show();
    }

    private void initImageLoader() {
        DisplayImageUtil.init(this);
    }

    /**
     * A new list is built each time a bug fetch returns a non-zero total, then handed to
     * fragmentBug.
     */
    ArrayList<HashMap<String, Object>> contents;
    /**
     * Replaced on every selection of the bug page, and always before that fetch thread starts.
     */
    Handler bugHandler;


    /**
     * Serves the fragments in views and the titles in CONTENT. The page count comes from CONTENT,
     * so views must hold at least that many entries.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return views.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the title index in range. With two titles, position 3 would map to
            // 3 % 2 = 1.
            return CONTENT[position % CONTENT.length];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    /**
     * 监听{@link TaskDetailActivity#INSTALL_ACTION}广播
     */
    class InstallReceiver extends BroadcastReceiver {

        /**
         * A receiver registered without a handler runs onReceive on the main thread, so the
         * controller call in broadcastNotifyInstallFinish runs there too.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcastNotifyInstallFinish(intent);
        }
    }
}
