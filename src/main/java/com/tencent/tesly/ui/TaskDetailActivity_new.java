/*
 * Leads a user through one test task: it shows the task's detail, keeps the user's state of it,
 * and gets the app under test installed, joined, started and reported on. onCreate reads the
 * cached detail and state rows and registers three receivers. Once the views are bound,
 * initAfterViews shows the cache, asks the server for the detail and then for the user's state,
 * and every answer ends in updateBtnText. The detail, the state row and the online and local app
 * info are shared by the buttons, the install check and the download path. A download passes
 * through DownloadService, a relay receiver that pairs the service's address-less broadcasts with
 * a queue of started URLs, and the screen's own broadcast. After that come the system installer
 * and a package-added receiver that offers to join.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.helper.PackageHelper;
import com.tencent.bugly.sdk.utils.SettingsUtils;
import com.tencent.stat.StatService;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.PersonalTaskStateResponse;
import com.tencent.tesly.api.response.TaskAllInfoRespose;
import com.tencent.tesly.api.response.TaskStatePostResponse;
import com.tencent.tesly.capture.PluginManager;
import com.tencent.tesly.controller.autotest.AutoTestManager;
import com.tencent.tesly.controller.autotest.BaseAutoTest;
import com.tencent.tesly.coverage.CoverageParams;
import com.tencent.tesly.coverage.CoverageUploadTask;
import com.tencent.tesly.data.TaskDepository;
import com.tencent.tesly.data.TaskSource;
import com.tencent.tesly.data.param.GetTaskDetailParams;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.TaskDetailInfo;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.database.table.TaskStateData;
import com.tencent.tesly.model.AppInfo;
import com.tencent.tesly.model.constants.InstallState;
import com.tencent.tesly.model.constants.ServiceType;
import com.tencent.tesly.model.constants.StringBoolean;
import com.tencent.tesly.model.constants.TaskType;
import com.tencent.tesly.service.CoverageTimerService;
import com.tencent.tesly.service.DownloadService;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.ApkUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.FeedbackLauncher;
import com.tencent.tesly.util.NetworkUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.TokenUtils;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.UpdateManager;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Task detail: shows one task (name, icon, description, pictures, join count, deadline) and leads
 * through it: install the app under test, join the task ("new" to "working"), start or continue
 * testing, report bugs, and, for coverage tasks, collect the code coverage.
 * <p>
 * The task id comes in the "id" extra (TaskDetailActivity_new_ reads it into {@link #taskId}
 * before onCreate). The detail is shown from the local database at once and refreshed from the
 * server; the user's state of the task is kept in a {@link TaskStateData} row (task id + open id),
 * which the task lists read when they come back.
 * <p>
 * The generated subclasses bind the views into one of two sets of fields (for example
 * {@link #startTestButton} or {@link #btnStartTest}) and then call {@link #setupViews()} or
 * {@link #initAfterViews()}; both lead to the same setup. Subclasses change the install check
 * ({@link #checkInstallState}), the download ({@link #downloadApk()}, {@link #registerDownloadReceiver()})
 * and the way a test starts ({@link #startAutoTestDelayed()}, {@link #startDataCollection()}).
 * <p>
 * Downloads: the screen starts {@link #mDownloadIntent} (DownloadService) with the extras
 * "type" = 6 (add) and "url"; it then hears about that download on the broadcast action
 * {@link #TAG_TASK_DETAIL_ACTIVITY} with "type" 0 (progress, "process_progress"), 1 (done) or
 * 9 (failed) and the "url".
 */
public class TaskDetailActivity_new extends BaseActivity {
    /**
     * Also handed to the toast and log helpers as the caller's tag.
     */
    protected static final String TAG = TaskDetailActivity_new.class.getSimpleName();

    /**
     * The broadcast action on which the screen hears about its downloads.
     */
    public static final String TAG_TASK_DETAIL_ACTIVITY = "com.tencent.tesly.action.TASK_DETAIL_DOWNLOAD";

    /**
     * onCreate reads "id" only when TaskDetailActivity_new_ has not already filled taskId. The
     * other three are written by getTaskDetailIntent.
     */
    public static final String EXTRA_TASK_ID = "id";
    public static final String EXTRA_TASK_TYPE = "task_type";
    public static final String EXTRA_MDA_URL = "mda_task_url";
    public static final String EXTRA_SERVICE_TYPE = "service_type";

    /** Download protocol: extras and types of the download intent and of the broadcasts. */
    static final String EXTRA_DOWNLOAD_TYPE = "type";
    static final String EXTRA_DOWNLOAD_URL = "url";
    static final String EXTRA_DOWNLOAD_PROGRESS = "process_progress";
    /**
     * The relay receiver produces only 0, 1 and 9. downloadApk sends 6 to the service.
     */
    static final int DOWNLOAD_PROGRESS = 0;
    static final int DOWNLOAD_COMPLETE = 1;
    static final int DOWNLOAD_ADD = 6;
    static final int DOWNLOAD_ERROR = 9;

    /** DownloadService's own extras and broadcast. */
    private static final String SERVICE_URL_KEY = "download_url_key";
    private static final String SERVICE_FILE_NAME_KEY = "save_file_name";
    /**
     * The action on which DownloadService reports state, progress and saved path.
     * registerServiceRelay turns these into TAG_TASK_DETAIL_ACTIVITY broadcasts.
     */
    private static final String SERVICE_ACTION = "action_download_progress_notify";
    private static final String SERVICE_STATE_KEY = "key_update_state_notify";
    private static final String SERVICE_PROGRESS_KEY = "key_update_progress_notify";
    private static final String SERVICE_PATH_KEY = "download_save_path_key";
    /**
     * The app subdirectory that findDownloadedFile scans and that isInDownloadDir accepts saved
     * paths from.
     */
    private static final String DOWNLOAD_DIR = "update";

    /** Messages of {@link #mHandler}. */
    protected static final int MSG_NETWORK_UNAVAILABLE = 10;
    /**
     * Each value is turned into a toast by TaskDetailHandler, which works from any sending thread.
     */
    protected static final int MSG_TASK_DATA_ERROR = 29;
    protected static final int MSG_AUTO_START = 33;

    /** Task states. */
    protected static final String STATE_NEW = "new";
    /**
     * "working" and "closed" both count as joined: they show the continue and coverage buttons.
     * "died" disables the start button.
     */
    protected static final String STATE_WORKING = "working";
    protected static final String STATE_CLOSED = "closed";
    protected static final String STATE_DIED = "died";

    /** Milliseconds before a started test opens the app under test. */
    private static final int AUTO_START_DELAY_MS = 3 * 1000;

    /**
     * A single title. getPageTitle takes the position modulo its length, so any position maps into
     * the array.
     */
    private static final String[] PAGE_TITLES = new String[]{"任务截图"};

    // ---- views, bound by the generated subclasses (two names for each of most of them) ----
    LinearLayout rootLayout;
    LinearLayout rootView;
    ProgressBar progressBar;
    TextView titleView;
    TextView tvTitle;
    TabPageIndicator tabIndicator;
    TabPageIndicator pageIndicator;
    Button covTesterButton;
    Button btnCovTester;
    TextView receiveCountView;
    TextView tvTaskReceiveCount;
    TextView deadlineView;
    TextView tvTaskDeadline;
    /**
     * A second view for the deadline. It gets the deadline text only when it is a different view
     * from deadlineView.
     */
    TextView deadlineCopy;
    Button continueTestButton;
    Button btnContinueTest;
    TextView contentText;
    TextView tvContent2;
    TextView expiredTipView;
    TextView tvTaskExpiredTip;
    ViewPager viewPager;
    Button startTestButton;
    Button btnStartTest;
    ImageView taskIcon;
    ImageView icTask;
    TextView taskGroupView;
    TextView tgTask;
    Button installButton;
    Button btnInstall;

    /** Joins the task, then reports bugs (or starts the data collection). */
    protected Button mStartButton;
    /** Downloads and installs the app under test. */
    protected Button mDownloadButton;
    /** Continues the test of a joined task. */
    protected Button mExtraButton;

    // ---- task data ----
    /** The "id" extra, filled by TaskDetailActivity_new_. */
    String taskId;
    /**
     * Copied from taskId in onCreate. It is the key for the detail cache, the state row and every
     * server request.
     */
    protected String mTaskId;
    protected Context mContext;
    /**
     * A TaskDetailHandler made in onCreate. It also carries the delayed test start, and onDestroy
     * clears it.
     */
    protected Handler mHandler;
    protected TaskDetailInfo mTaskDetailInfo;
    /**
     * Null only when no task id came in. Otherwise loadTaskState always leaves a row with both
     * lists and a non-empty state.
     */
    protected TaskStateData mTaskStateData;
    /** Store of {@link #mTaskStateData}; add() inserts or updates. */
    protected BaseDaoObject mTaskStateStore;
    /**
     * Cached task details keyed by task id. The cache lets the screen show the task before the
     * server answers.
     */
    private BaseDaoObject mTaskDetailStore;
    /**
     * The task list's rows, queried by task id and open id. They give the deadline and take the
     * new state after a change.
     */
    private BaseDaoObject mTaskInfoStore;
    /** The app under test as the task wants it. */
    protected AppInfo mOnlineAppInfo;
    /** The app under test as installed on the phone (empty fields when it is not). */
    protected AppInfo mLocalAppInfo;
    /**
     * -1 when the intent has no service type. isDataCollectionTask then goes by the screen's
     * class.
     */
    private int mServiceType = -1;

    // ---- download and install ----
    protected String mApkUrl;
    /**
     * Made once and reused for every download. startService recognises it by identity, so it must
     * not be replaced by a copy.
     */
    protected Intent mDownloadIntent;
    protected IntentFilter mIntentFilter;
    protected BroadcastReceiver mDownloadReceiver;
    private BroadcastReceiver mServiceRelayReceiver;
    private BroadcastReceiver mInstallReceiver;
    /** URLs handed to DownloadService, in order; it downloads one after the other. */
    private final LinkedList<String> mPendingDownloads = new LinkedList<String>();
    /** Where finished downloads were saved, by URL. */
    private final Map<String, String> mDownloadedFiles = new HashMap<String, String>();
    /**
     * At most one dialog at a time. Showing a new one dismisses the previous one.
     */
    private ProgressDialog mDownloadDialog;

    private final TaskDepository mTaskDepository = new TaskDepository();
    private TaskDetailGalleryFragment mGalleryFragment;
    /**
     * Set at the end of initAfterViews. showTaskInfo and onResume do nothing before it, since the
     * views are not wired yet.
     */
    private boolean mViewsReady = false;
    /**
     * True while a state change request is in flight, so a second tap cannot send another. Both
     * callbacks clear it.
     */
    private boolean mJoining = false;
    /** State changes made on this screen (see requestTaskState). */
    private int mStateChanges;

    /**
     * The intent that opens the detail screen fitting the task: data collection tasks (web form or
     * native), automated-script tasks or plain bug-test tasks. The caller adds the task id as "id".
     *
     * @param taskType    the task type text (TaskTextFormatter.taskTypeText)
     * @param url         the task's data collection address, may be empty
     * @param serviceType one of {@link ServiceType}
     */
    public static Intent getTaskDetailIntent(Context context, String taskType, String url, int serviceType) {
        // The service type is checked before the task type. A data collection task therefore opens
        // a data collection screen even when its task type is the automated one.
        Class<?> screen;
        if (serviceType == ServiceType.DATA_COLLECT_METHOD) {
            screen = TaskDetailDataCollectionNative_.class;
        } else if (serviceType == ServiceType.DATA_COLLECT || serviceType == ServiceType.PRODUCT_SURVEY
                || serviceType == ServiceType.PRODUCT_EVALUATE) {
            screen = TaskDetailDataCollection_.class;
        } else if (TaskType.TEXT_AUTO.equals(taskType)) {
            screen = TaskDetailActivityAuto_.class;
        } else {
            screen = TaskDetailActivity_new_.class;
        }
        // The extras let the opened screen pick its flow without waiting for the detail: the
        // service type in onCreate and the address in startDataCollection.
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_TASK_TYPE, taskType);
        intent.putExtra(EXTRA_MDA_URL, url);
        intent.putExtra(EXTRA_SERVICE_TYPE, serviceType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        // The generated subclass may fill taskId before onCreate; the extra is only a fallback.
        if (taskId == null && intent != null) {
            taskId = intent.getStringExtra(EXTRA_TASK_ID);
        }
        mTaskId = taskId;
        if (intent != null) {
            // The -1 default matches mServiceType's initial value, so a missing extra keeps the
            // class-based fallback.
            mServiceType = intent.getIntExtra(EXTRA_SERVICE_TYPE, -1);
        }
        setTitleText("任务详情");
        // Made before any step that may send it messages, such as loadTaskDetail later.
        mHandler = new TaskDetailHandler(this);

        mTaskStateStore = new BaseDaoObject(this, TaskStateData.class);
        mTaskDetailStore = new BaseDaoObject(this, TaskDetailInfo.class);
        mTaskInfoStore = new BaseDaoObject(this, TaskInfo.class);
        // Without an id no detail, state row or app info is loaded. checkTaskData then fails for
        // every button, and loadTaskDetail reports the error.
        if (TextUtils.isEmpty(mTaskId)) {
            Log.e(TAG, "no task id in the intent");
        } else {
            // Null on a first visit. The screen then shows the task only once the server answers.
            mTaskDetailInfo = (TaskDetailInfo) mTaskDetailStore.query(mTaskId);
            loadTaskState();
            // Needs mTaskDetailInfo and returns early without it. It runs again after each server
            // detail.
            prepareTestAppInfo();
        }

        // Made before the receivers so downloadApk always has an intent to fill. All three
        // receivers are undone in onDestroy.
        mDownloadIntent = new Intent(this, DownloadService.class);
        registerDownloadReceiver();
        registerServiceRelay();
        registerInstallReceiver();
    }

    /**
     * The stored state of this user's task, or a new one in state "new".
     */
    private void loadTaskState() {
        String openId = AccountUtil.getOpenId(this);
        // The row key is the task id followed by the open id. For example, task "12" and open id
        // "abc" give "12abc", so each user has their own row per task.
        mTaskStateData = (TaskStateData) mTaskStateStore.query(mTaskId + openId);
        if (mTaskStateData == null) {
            // A new row is only in memory. It reaches the store on the first saveTaskState,
            // download or install.
            mTaskStateData = new TaskStateData();
            mTaskStateData.setId(mTaskId + openId);
            mTaskStateData.setTaskid(mTaskId);
            mTaskStateData.setOpenid(openId);
            mTaskStateData.setCurrentTaskState(STATE_NEW);
            mTaskStateData.setPreApkFinished(false);
            mTaskStateData.setPreJarFinished(false);
            mTaskStateData.setDownloadAllFileFinished(false);
            mTaskStateData.setCurrentDownloadedList(new ArrayList<String>());
            mTaskStateData.setCurrentInstalledList(new ArrayList<String>());
        }
        // Rows stored earlier may lack the lists or the state. Filling them here lets later code
        // call contains and add without null checks.
        if (mTaskStateData.getCurrentDownloadedList() == null) {
            mTaskStateData.setCurrentDownloadedList(new ArrayList<String>());
        }
        if (mTaskStateData.getCurrentInstalledList() == null) {
            mTaskStateData.setCurrentInstalledList(new ArrayList<String>());
        }
        if (TextUtils.isEmpty(mTaskStateData.getCurrentTaskState())) {
            mTaskStateData.setCurrentTaskState(STATE_NEW);
        }
    }

    // ------------------------------------------------------------------ views

    /**
     * Called by TaskDetailActivity_new_ and TaskDetailActivityAuto_ once the views are bound.
     */
    protected void setupViews() {
        // Both entry points end in the same setup; setupViews only forwards.
        initAfterViews();
    }

    /**
     * Called by the data collection screens once the views are bound; sets the screen up.
     */
    public void initAfterViews() {
        // Must come first, so that the three m*Button fields take whichever name the subclass
        // bound.
        joinViewFields();
        mStartButton = startTestButton;
        mDownloadButton = installButton;
        mExtraButton = continueTestButton;

        if (mStartButton != null) {
            mStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStartButtonClick();
                }
            });
        }
        if (mDownloadButton != null) {
            mDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkInstallAndDownload();
                }
            });
        }
        if (mExtraButton != null) {
            // Hidden until updateBtnText sees a joined state.
            mExtraButton.setText("继续测试");
            mExtraButton.setVisibility(View.GONE);
            mExtraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // continueTest dereferences the detail and state row without checks, so they
                    // are verified here first.
                    if (!checkTaskData()) {
                        return;
                    }
                    continueTest();
                }
            });
        }
        if (covTesterButton != null) {
            covTesterButton.setVisibility(View.GONE);
            covTesterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The manual upload from the coverage button. Closing a coverage task calls
                    // the same upload.
                    uploadCoverage(true);
                }
            });
        }
        if (expiredTipView != null) {
            expiredTipView.setVisibility(View.GONE);
        }
        // The gallery exists before mViewsReady is set, so showTaskInfo can hand it the pictures.
        setupGallery();
        mViewsReady = true;

        // The cached detail shows at once. loadTaskDetail then replaces it with the server's
        // answer.
        if (mTaskDetailInfo != null) {
            showTaskInfo();
        }
        loadTaskDetail();
    }

    /**
     * Fills each pair of view fields from whichever of the two the generated subclass bound.
     */
    private void joinViewFields() {
        // pick returns the first non-null of the two, and the chained assignment gives both names
        // that view. For example, if only rootView is bound, both end up as rootView.
        rootLayout = rootView = pick(rootLayout, rootView);
        titleView = tvTitle = pick(titleView, tvTitle);
        tabIndicator = pageIndicator = pick(tabIndicator, pageIndicator);
        covTesterButton = btnCovTester = pick(covTesterButton, btnCovTester);
        receiveCountView = tvTaskReceiveCount = pick(receiveCountView, tvTaskReceiveCount);
        deadlineView = tvTaskDeadline = pick(deadlineView, tvTaskDeadline);
        // Falls back to deadlineView itself. showTaskInfo's identity check then skips the copy.
        deadlineCopy = pick(deadlineCopy, deadlineView);
        continueTestButton = btnContinueTest = pick(continueTestButton, btnContinueTest);
        contentText = tvContent2 = pick(contentText, tvContent2);
        expiredTipView = tvTaskExpiredTip = pick(expiredTipView, tvTaskExpiredTip);
        startTestButton = btnStartTest = pick(startTestButton, btnStartTest);
        taskIcon = icTask = pick(taskIcon, icTask);
        taskGroupView = tgTask = pick(taskGroupView, tgTask);
        installButton = btnInstall = pick(installButton, btnInstall);
    }

    private static <T> T pick(T first, T second) {
        // When the first is null, the second is returned even if it is null too.
        return first != null ? first : second;
    }

    private void setupGallery() {
        if (viewPager == null) {
            return;
        }
        // One gallery fragment on one page. showTaskInfo later gives it the picture addresses.
        mGalleryFragment = new TaskDetailGalleryFragment_();
        final List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(mGalleryFragment);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGE_TITLES[position % PAGE_TITLES.length];
            }
        });
        // setViewPager needs the adapter that was just set.
        if (tabIndicator != null) {
            tabIndicator.setViewPager(viewPager);
        }
    }

    private void showTaskInfo() {
        // The cache path in onCreate and the server path can both reach here, but views only exist
        // after initAfterViews.
        if (!mViewsReady || mTaskDetailInfo == null) {
            return;
        }
        // An empty name becomes "任务" plus the id, for example "任务12".
        String name = TextUtils.isEmpty(mTaskDetailInfo.getName()) ? getDefaultTaskName() : mTaskDetailInfo.getName();
        if (titleView != null) {
            titleView.setText(name);
        }
        if (contentText != null) {
            contentText.setText(mTaskDetailInfo.getDesc() == null ? "" : mTaskDetailInfo.getDesc());
        }
        if (taskGroupView != null) {
            String type = TaskTextFormatter.taskTypeText(mTaskDetailInfo.getTaskType());
            taskGroupView.setText(type == null ? "" : type);
        }
        if (receiveCountView != null) {
            // A limit of 0 or less means no cap. For example, actual 5 with limit 20 shows "5/20",
            // and with limit 0 shows "5".
            if (mTaskDetailInfo.getLimitNo() > 0) {
                receiveCountView.setText("已领取：" + mTaskDetailInfo.getActualNo() + "/" + mTaskDetailInfo.getLimitNo());
            } else {
                receiveCountView.setText("已领取：" + mTaskDetailInfo.getActualNo());
            }
        }
        if (deadlineView != null) {
            String expire = TaskTextFormatter.truncateDate(mTaskDetailInfo.getExpire());
            // An empty truncated date shows as "无".
            deadlineView.setText("截止日期：" + (TextUtils.isEmpty(expire) ? "无" : expire));
        }
        if (deadlineCopy != null && deadlineCopy != deadlineView && deadlineView != null) {
            deadlineCopy.setText(deadlineView.getText());
        }
        // Only the first icon address is loaded, and only when it is non-empty.
        if (taskIcon != null && mTaskDetailInfo.getIconUrl() != null && !mTaskDetailInfo.getIconUrl().isEmpty()
                && !TextUtils.isEmpty(mTaskDetailInfo.getIconUrl().get(0))) {
            Glide.with(getApplicationContext()).load(mTaskDetailInfo.getIconUrl().get(0)).into(taskIcon);
        }
        if (mGalleryFragment != null) {
            ArrayList<String> images = mTaskDetailInfo.getImageURL();
            // A null list is replaced by an empty one, so the gallery never gets null.
            mGalleryFragment.setImageUrls(images == null ? new ArrayList<String>() : images);
            // The gallery adds only pictures it does not show yet; before its view exists this
            // does nothing and its own setup shows them.
            mGalleryFragment.loadImages();
        }
        // The buttons follow the stored state, which is "new" when there is no row.
        updateBtnText(getCurrentState());
    }

    /**
     * Shows the buttons for the task state: join ("new"), report bugs and continue ("working",
     * "closed"), nothing to do ("died"); the install button tells whether the app is ready.
     */
    protected void updateBtnText(String state) {
        // With no state or no start button bound, none of the buttons are updated.
        if (state == null || mStartButton == null) {
            return;
        }
        mStartButton.setVisibility(View.VISIBLE);
        mStartButton.setText(TaskTextFormatter.taskDetailButtonText(this, state));
        // A died task keeps the start button visible but disabled.
        mStartButton.setEnabled(!STATE_DIED.equals(state));

        // Without a detail the install state is ERROR.
        int installState = mTaskDetailInfo == null ? InstallState.ERROR
                : checkInstallState(mOnlineAppInfo, mTaskDetailInfo.getDownload(), mTaskDetailInfo.getIsForceDelete());
        if (mDownloadButton != null) {
            // A task without a target package has nothing to install, so the install button is
            // hidden.
            if (STATE_DIED.equals(state) || mTaskDetailInfo == null || !hasTargetApp()) {
                mDownloadButton.setVisibility(View.GONE);
            } else {
                mDownloadButton.setVisibility(View.VISIBLE);
                String version = mOnlineAppInfo == null ? null : mOnlineAppInfo.getVersionName();
                // Counts only downloads whose file is still on the phone, not just addresses in
                // the list.
                boolean downloaded = mTaskStateData != null && hasDownloadedApk(mTaskStateData.getCurrentDownloadedList());
                mDownloadButton.setText(TaskTextFormatter.installButtonText(this, installState, version, downloaded));
            }
        }
        if (mExtraButton != null) {
            boolean joined = STATE_WORKING.equals(state) || STATE_CLOSED.equals(state);
            mExtraButton.setVisibility(joined ? View.VISIBLE : View.GONE);
        }
        if (expiredTipView != null) {
            expiredTipView.setVisibility(STATE_DIED.equals(state) ? View.VISIBLE : View.GONE);
            expiredTipView.setText("任务已过期，无法继续领取和测试");
        }
        if (covTesterButton != null) {
            // Coverage is on only when the detail's flag equals StringBoolean.TRUE.
            boolean coverage = mTaskDetailInfo != null && StringBoolean.TRUE.equals(mTaskDetailInfo.getCoverage());
            boolean joined = STATE_WORKING.equals(state) || STATE_CLOSED.equals(state);
            covTesterButton.setVisibility(coverage && joined ? View.VISIBLE : View.GONE);
            covTesterButton.setText("上传覆盖率");
        }
    }

    protected String getDefaultTaskName() {
        return "任务" + (mTaskId == null ? "" : mTaskId);
    }

    private String getCurrentState() {
        // With no state row the task counts as not joined.
        return mTaskStateData == null ? STATE_NEW : mTaskStateData.getCurrentTaskState();
    }

    private boolean hasTargetApp() {
        return mTaskDetailInfo != null && !TextUtils.isEmpty(mTaskDetailInfo.getTargetApkName());
    }

    /**
     * Sends {@link #MSG_TASK_DATA_ERROR} and returns false while the task is not loaded.
     */
    private boolean checkTaskData() {
        if (mTaskDetailInfo == null || mTaskStateData == null) {
            // The handler shows the toast. Callers must stop on false.
            mHandler.sendEmptyMessage(MSG_TASK_DATA_ERROR);
            return false;
        }
        return true;
    }

    private boolean isDataCollectionTask() {
        // A passed service type decides. Without it, only the data collection screens count as
        // data collection.
        if (mServiceType >= 0) {
            return !ServiceType.isBugTestTask(mServiceType);
        }
        return this instanceof TaskDetailDataCollection;
    }

    // ------------------------------------------------------------------ server

    private void loadTaskDetail() {
        // Without an id there is nothing to ask for.
        if (TextUtils.isEmpty(mTaskId)) {
            mHandler.sendEmptyMessage(MSG_TASK_DATA_ERROR);
            return;
        }
        if (!NetworkUtil.isNetworkOk(this)) {
            mHandler.sendEmptyMessage(MSG_NETWORK_UNAVAILABLE);
            // With a cached detail the screen keeps showing it offline. Without one, the progress
            // bar is hidden.
            if (mTaskDetailInfo == null) {
                setLoading(false);
            }
            return;
        }
        setLoading(true);
        GetTaskDetailParams params = new GetTaskDetailParams();
        params.setTaskId(mTaskId);
        // The token is derived from the task id plus the shared salt.
        params.setToken(TokenUtils.generateToken(mTaskId + TokenUtils.TOKEN_SALT));
        mTaskDepository.getTaskDetail(this, params, new TaskSource.GetTaskDetailCallback() {
            @Override
            public void onFail(Object errorMsg) {
                // The answer may come after the screen has closed. Its views must not be touched
                // then.
                if (isFinishing()) {
                    return;
                }
                setLoading(false);
                Log.e(TAG, "task detail failed: " + errorMsg);
                ToastUtils.showShortToast(mContext, "获取任务详情失败，请检查网络");
            }

            @Override
            public void onSuccess(TaskAllInfoRespose data) {
                if (isFinishing()) {
                    return;
                }
                setLoading(false);
                onTaskDetailLoaded(data);
            }
        });
    }

    private void onTaskDetailLoaded(TaskAllInfoRespose data) {
        if (data == null || data.getTaskAllInfo() == null) {
            mHandler.sendEmptyMessage(MSG_TASK_DATA_ERROR);
            return;
        }
        // The parse fills the cached object when there is one, else a new one.
        TaskDetailInfo detail = mTaskDetailInfo != null ? mTaskDetailInfo : new TaskDetailInfo();
        detail = DataProcessing.parseTaskDetailData(mTaskId, detail, data);
        // the detail answer has no deadline: it is the one the task list gave
        List<TaskInfo> rows = mTaskInfoStore.queryForAllEq("taskId", mTaskId, "openid", AccountUtil.getOpenId(this));
        if (rows != null && !rows.isEmpty()) {
            detail.setExpire(rows.get(0).getExpire());
        }
        // Cached before it becomes current, so the next visit shows this version at once.
        mTaskDetailStore.add(detail);
        mTaskDetailInfo = detail;
        // A state in the detail answer is stored, but only when a state row exists.
        if (!TextUtils.isEmpty(data.getState()) && mTaskStateData != null) {
            saveTaskState(data.getState());
        }
        // Must run before showTaskInfo, because the target package or version may have changed.
        prepareTestAppInfo();
        showTaskInfo();
        // Always follows the detail, so the user's own state comes in after it.
        requestTaskState(mTaskId);
    }

    /**
     * Asks the server for this user's state of the task.
     */
    private void requestTaskState(String id) {
        String openId = AccountUtil.getOpenId(this);
        // Without an open id there is no user to ask about.
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        // an answer that comes after a change made here meanwhile is older than that change
        final int changesBefore = mStateChanges;
        mTaskDepository.getTaskState(openId, id, new TaskSource.GetTaskStateCallback() {
            @Override
            public void onFail(Object errorMsg) {
                Log.d(TAG, "task state failed: " + errorMsg);
            }

            @Override
            public void onSuccess(PersonalTaskStateResponse data) {
                // A late answer is dropped. For example, the counter is 0 when asked; the user
                // joins and it becomes 1; an answer of "new" then arrives and is ignored because 0
                // differs from 1.
                if (isFinishing() || data == null || TextUtils.isEmpty(data.getProcess_state())
                        || changesBefore != mStateChanges) {
                    return;
                }
                saveTaskState(data.getProcess_state());
                updateBtnText(getCurrentState());
            }
        });
    }

    /**
     * Asks the server to move the task to the state; on success runs the follow-up.
     */
    private void requestChangeTaskState(final String targetState, final Runnable onChanged) {
        if (!NetworkUtil.isNetworkOk(this)) {
            mHandler.sendEmptyMessage(MSG_NETWORK_UNAVAILABLE);
            return;
        }
        // Checked after the network test, so an offline tap gives the network toast even while a
        // request is pending.
        if (mJoining) {
            return;
        }
        mJoining = true;
        if (mStartButton != null) {
            // Disabled while the request runs. updateBtnText in each callback enables it again
            // unless the state is died.
            mStartButton.setEnabled(false);
        }
        showProgress("正在领取任务...");
        String networkType = NetworkUtil.getNetworkType(this);
        SettingsUtils location = SettingsUtils.getInstance();
        // The arguments are positional. Values that are unknown or null are sent as empty strings.
        mTaskDepository.changeTaskState(AccountUtil.getOpenId(this), mTaskId, targetState,
                networkType == null ? "" : networkType, "",
                emptyIfNull(location.getLocationCity(this)), emptyIfNull(DeviceHelper.getImei(this)),
                emptyIfNull(DeviceHelper.getSerialNum()), "", "",
                emptyIfNull(location.getLocationLocation(this)), emptyIfNull(location.getLocationLocationTencent(this)),
                emptyIfNull(Build.MODEL), new TaskSource.ChangeTaskStateCallback() {
                    @Override
                    public void onFail(Object errorMsg) {
                        // Cleared before the finishing check, so the flag never stays set.
                        mJoining = false;
                        if (isFinishing()) {
                            return;
                        }
                        hideProgress();
                        updateBtnText(getCurrentState());
                        ToastUtils.showShortToast(mContext, "请求失败，请检查网络后重试");
                    }

                    @Override
                    public void onSuccess(TaskStatePostResponse data) {
                        mJoining = false;
                        if (isFinishing()) {
                            return;
                        }
                        hideProgress();
                        // Only code 200 counts as changed. Any other code leaves the stored state
                        // and shows the server's message, or a default one.
                        if (data != null && data.getCode() == 200) {
                            // Raised before saving, so a requestTaskState answer still on its way
                            // is discarded as older.
                            mStateChanges++;
                            saveTaskState(targetState);
                            onTaskStateChanged(targetState);
                            // Shown for the target state directly; saveTaskState has just stored
                            // the same value.
                            updateBtnText(targetState);
                            if (onChanged != null) {
                                onChanged.run();
                            }
                        } else {
                            updateBtnText(getCurrentState());
                            String msg = data == null ? null : data.getMsg();
                            ToastUtils.showShortToast(mContext, TextUtils.isEmpty(msg) ? "领取任务失败" : msg);
                        }
                    }
                });
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Keeps the state in the task state row, which the task lists read.
     */
    private void saveTaskState(String state) {
        // Without a row or with a null state nothing is stored.
        if (mTaskStateData == null || state == null) {
            return;
        }
        mTaskStateData.setCurrentTaskState(state);
        if (mTaskDetailInfo != null) {
            // The task type is kept with the state for the task lists.
            mTaskStateData.setTask_type(mTaskDetailInfo.getTaskType());
        }
        mTaskStateStore.add(mTaskStateData);
    }

    /**
     * Counts the join and, for coverage tasks, has the coverage service follow the task.
     */
    private void onTaskStateChanged(String state) {
        if (STATE_WORKING.equals(state)) {
            // Counted on each successful move to "working".
            StatService.trackCustomEvent(this, "tesly_do_task");
        }
        // The task list rows get the new state too, so the list shows it when the user comes back.
        List<TaskInfo> rows = mTaskInfoStore.queryForAllEq("taskId", mTaskId, "openid", AccountUtil.getOpenId(this));
        if (rows != null) {
            for (TaskInfo row : rows) {
                row.setState(state);
                mTaskInfoStore.update(row);
            }
        }
        if (mTaskDetailInfo != null && StringBoolean.TRUE.equals(mTaskDetailInfo.getCoverage())) {
            if (STATE_WORKING.equals(state)) {
                // The service reloads the working coverage tasks on every start.
                startService(new Intent(this, CoverageTimerService.class));
            } else if (STATE_CLOSED.equals(state)) {
                // Closing a coverage task uploads its coverage once more.
                uploadCoverage(true);
            }
        }
    }

    private void uploadCoverage(boolean upload) {
        // The package name comes from the detail, so the upload needs a loaded task.
        if (!checkTaskData()) {
            return;
        }
        CoverageParams params = new CoverageParams();
        params.setOpenId(AccountUtil.getOpenId(this));
        params.setTaskId(mTaskId);
        params.setPackageName(mTaskDetailInfo.getTargetApkName());
        new CoverageUploadTask(this, upload) {
            @Override
            protected void handleResult(String result) {
                super.handleResult(result);
                if (!isFinishing()) {
                    // An empty result or "200" counts as done. Any other result text is shown as
                    // it is.
                    ToastUtils.showShortToast(mContext, TextUtils.isEmpty(result) || "200".equals(result) ? "覆盖率上传完成" : result);
                }
            }
        }.execute(params);
    }

    private void setLoading(boolean loading) {
        if (progressBar != null) {
            // There is no real progress to show, only loading.
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    // ------------------------------------------------------------------ buttons

    private void onStartButtonClick() {
        // The start button acts by state: join when "new", report or collect when joined, a toast
        // when died, and nothing for any other state.
        if (!checkTaskData()) {
            return;
        }
        String state = getCurrentState();
        if (STATE_NEW.equals(state)) {
            joinTask();
        } else if (STATE_WORKING.equals(state) || STATE_CLOSED.equals(state)) {
            if (isDataCollectionTask()) {
                startDataCollection();
            } else {
                reportBug();
            }
        } else if (STATE_DIED.equals(state)) {
            ToastUtils.showShortToast(this, "任务已过期！");
        }
    }

    /**
     * Joins the task once the app under test is ready, then starts the test.
     */
    private void joinTask() {
        // Joining needs the app ready (PASS). Otherwise the user is led to install it first.
        int installState = checkInstallState(mOnlineAppInfo, mTaskDetailInfo.getDownload(), mTaskDetailInfo.getIsForceDelete());
        if (installState != InstallState.PASS) {
            showPrepareApkTip();
            return;
        }
        requestChangeTaskState(STATE_WORKING, new Runnable() {
            @Override
            public void run() {
                // Runs only after the server accepted the join.
                startTestAfterJoin();
            }
        });
    }

    private void startTestAfterJoin() {
        // Data collection tasks open their page; bug-test tasks prepare and start the app under
        // test.
        if (isDataCollectionTask()) {
            startDataCollection();
        } else {
            prepareContinueTest();
            startAutoTestDelayed();
        }
    }

    private void showPrepareApkTip() {
        new AlertDialog.Builder(this)
                .setTitle("测试应用还没安装！")
                .setMessage("需要安装本任务的测试应用，才能领取任务！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // "确定" leads into the same flow as the install button.
                        checkInstallAndDownload();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ToastUtils.showShortToast(mContext, "要先安装测试应用，才能领任务哦");
                    }
                })
                .show();
    }

    private void reportBug() {
        // Marked first, so the report is filed under this task.
        markCurrentTask();
        FeedbackLauncher.launchFeedback(this);
    }

    /**
     * Makes this task the current one, so bug reports and the float window belong to it.
     */
    private void markCurrentTask() {
        if (mTaskDetailInfo == null || TextUtils.isEmpty(mTaskId)) {
            return;
        }
        String name = TextUtils.isEmpty(mTaskDetailInfo.getName()) ? getDefaultTaskName() : mTaskDetailInfo.getName();
        // The task is stored in both SettingUtil and AccountUtil.
        SettingUtil.setSettingCurrentTask(this, name);
        SettingUtil.setSettingCurrentTaskId(this, mTaskId);
        AccountUtil.setTaskId(this, mTaskId);
        AccountUtil.setTaskName(this, name);
        AccountUtil.setCurrentTaskId(this, mTaskId);
    }

    /**
     * Opens the data collection page of the task. The data collection screens override this.
     */
    protected void startDataCollection() {
        // The detail's address wins. The intent extra from getTaskDetailIntent is the fallback.
        String url = mTaskDetailInfo == null ? null : mTaskDetailInfo.getMda_task_url();
        if (TextUtils.isEmpty(url) && getIntent() != null) {
            url = getIntent().getStringExtra(EXTRA_MDA_URL);
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(this, "任务数据错误，请退出重试");
            return;
        }
        markCurrentTask();
        // Without a detail, the default name "任务" plus the id is used as the page title.
        WebViewActivity.activityStart(this, url, mTaskDetailInfo == null ? getDefaultTaskName() : mTaskDetailInfo.getName());
    }

    /**
     * Continues the test of a joined task: with the app ready it is started, otherwise the user is
     * led to update, install or download it.
     */
    public void continueTest() {
        prepareContinueTest();
        // Callers must make sure the detail and state row are loaded; the continue button checks
        // this first.
        int result = checkInstallState(mOnlineAppInfo, mTaskDetailInfo.getDownload(), mTaskDetailInfo.getIsForceDelete());
        if (result == InstallState.PASS) {
            Toast.makeText(getApplicationContext(), "继续测试！", Toast.LENGTH_SHORT).show();
            startAutoTestDelayed();
        } else if (result == InstallState.UNINSTALL) {
            // Another version is installed and the task wants it removed first.
            handleOutdatedInstall();
        } else if (result == InstallState.NEED_INSTALL) {
            // Install from an apk still on the phone; otherwise offer to download.
            if (hasDownloadedApk(mTaskStateData.getCurrentDownloadedList())) {
                promptInstall();
            } else {
                promptDownload();
            }
        } else {
            // ERROR, or any other code, is shown by its number.
            ToastUtils.showShortToast(this, "数据出错，错误码：" + result);
        }
    }

    /**
     * Before a test goes on: the installed versions are read again, the task becomes the current
     * one and the capture plug-ins run.
     */
    protected void prepareContinueTest() {
        // The installed version is read again before the task is marked and the plug-ins start.
        prepareTestAppInfo();
        markCurrentTask();
        PluginManager.start(this);
    }

    /**
     * Starts the test shortly after telling the user not to touch the phone: the app under test
     * is opened. The automated-script screen runs its script instead.
     */
    protected void startAutoTestDelayed() {
        if (mTaskDetailInfo == null) {
            mHandler.sendEmptyMessage(MSG_TASK_DATA_ERROR);
            return;
        }
        AccountUtil.setCurrentTaskId(mContext, mTaskId);
        // The toast shows now. The start follows AUTO_START_DELAY_MS (3000 ms) later on the
        // handler, and onDestroy cancels it if the screen closes first.
        mHandler.sendEmptyMessage(MSG_AUTO_START);
        // The task type is read now; the detail fields are read again when the start runs.
        final String type = mTaskDetailInfo.getTaskType();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped if the screen is finishing by the time the delay ends.
                if (isFinishing() || mTaskDetailInfo == null) {
                    return;
                }
                // A script runs only for a non-manual type with a test apk. If no runner is
                // returned for the type, the app is opened instead.
                if (type != null && !TaskType.MANUAL.equals(type) && !TextUtils.isEmpty(mTaskDetailInfo.getTestApkName())) {
                    BaseAutoTest test = AutoTestManager.getAutoTestInstance(type, mTaskDetailInfo.getTestApkName(),
                            mTaskDetailInfo.getTargetApkName(), mTaskDetailInfo.getTestCaseClassName());
                    if (test != null) {
                        test.startAutoTest(mContext);
                        return;
                    }
                }
                launchTargetApp();
            }
        }, AUTO_START_DELAY_MS);
    }

    /**
     * Opens the app under test at the task's start screen (and address), or at its launcher
     * screen.
     */
    private void launchTargetApp() {
        String packageName = mTaskDetailInfo.getTargetApkName();
        if (TextUtils.isEmpty(packageName)) {
            ToastUtils.showShortToast(this, "请手动打开被测应用开始测试");
            return;
        }
        String activityName = mTaskDetailInfo.getStartActivityName();
        String website = mTaskDetailInfo.getTaskUrl();
        Intent intent;
        if (TextUtils.isEmpty(activityName)) {
            // Null when the package is not installed or has no launcher screen.
            intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                ToastUtils.showShortToast(this, "启动程序失败，请手动启动");
                return;
            }
        } else {
            // ".Main" is short for the class in the app's package.
            if (!activityName.contains(packageName) && activityName.startsWith(".")) {
                activityName = packageName + activityName;
            }
            intent = new Intent();
            intent.setComponent(new ComponentName(packageName, activityName));
        }
        if (!TextUtils.isEmpty(website)) {
            // A task address turns either kind of intent into a VIEW of that address.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(website));
        }
        // The app under test opens in its own task, not on top of this screen's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "cannot start " + packageName + "/" + activityName, e);
            ToastUtils.showShortToast(this, "启动程序失败，请手动启动");
        }
    }

    // ------------------------------------------------------------------ install state

    /**
     * Reads what the task wants ({@link #mOnlineAppInfo}) and what is installed
     * ({@link #mLocalAppInfo}) for the app under test.
     */
    protected void prepareTestAppInfo() {
        if (mTaskDetailInfo == null) {
            return;
        }
        String packageName = mTaskDetailInfo.getTargetApkName();
        mOnlineAppInfo = new AppInfo();
        mOnlineAppInfo.setPackageName(packageName);
        mOnlineAppInfo.setAutoScript(false);
        mOnlineAppInfo.setBuildTime(mTaskDetailInfo.getBuildTime());
        // The task's version is "versionName_versionCode".
        String version = mTaskDetailInfo.getVersion();
        // For example, "2.3.1_230" gives name "2.3.1" and code "230". lastIndexOf splits at the
        // last '_', so "1.0_b_5" gives "1.0_b" and "5". Without '_' the whole text is the name and
        // the code is null.
        if (version != null && version.contains("_")) {
            int index = version.lastIndexOf('_');
            mOnlineAppInfo.setVersionName(version.substring(0, index));
            mOnlineAppInfo.setVersionCode(version.substring(index + 1));
        } else {
            mOnlineAppInfo.setVersionName(version);
            mOnlineAppInfo.setVersionCode(null);
        }

        mLocalAppInfo = new AppInfo();
        mLocalAppInfo.setPackageName(packageName);
        mLocalAppInfo.setAutoScript(false);
        if (!TextUtils.isEmpty(packageName)) {
            // The three entries are taken as version name, version code and build time, in that
            // order.
            String[] info = PackageHelper.getPackageInfo(this, packageName);
            mLocalAppInfo.setVersionName(info[0]);
            mLocalAppInfo.setVersionCode(info[1]);
            mLocalAppInfo.setBuildTime(info[2]);
        }
    }

    /**
     * Whether the app of the online info is installed as the task needs it.
     *
     * @param download      "1": the installed version and build must be exactly the task's
     * @param isForceDelete "1": an installed other version must be uninstalled first
     * @return {@link InstallState#PASS}, {@link InstallState#NEED_INSTALL},
     * {@link InstallState#UNINSTALL} (another version is installed and must go first) or
     * {@link InstallState#ERROR} (no online info); a task without a package has no app to install
     * and passes
     */
    protected int checkInstallState(AppInfo onLine, String download, String isForceDelete) {
        if (onLine == null || TextUtils.isEmpty(onLine.getPackageName())) {
            return onLine == null ? InstallState.ERROR : InstallState.PASS;
        }
        String packageName = onLine.getPackageName();
        // Not installed at all means install, whatever the flags.
        if (!UpdateManager.isAppInstalled(this, packageName)) {
            return InstallState.NEED_INSTALL;
        }
        AppInfo local = mLocalAppInfo;
        // mLocalAppInfo is reused only for the same package with a known version code. Otherwise
        // the installed values are read again.
        if (local == null || !packageName.equals(local.getPackageName()) || TextUtils.isEmpty(local.getVersionCode())) {
            local = new AppInfo();
            local.setPackageName(packageName);
            String[] info = PackageHelper.getPackageInfo(this, packageName);
            local.setVersionName(info[0]);
            local.setVersionCode(info[1]);
            local.setBuildTime(info[2]);
        }

        boolean matches;
        // Exact mode: each non-empty online field must equal the installed one. For example,
        // online name "2.0" with empty code and build compares only the names.
        if (StringBoolean.TRUE.equals(download)) {
            matches = (TextUtils.isEmpty(onLine.getBuildTime()) || onLine.getBuildTime().equals(local.getBuildTime()))
                    && (TextUtils.isEmpty(onLine.getVersionName()) || onLine.getVersionName().equals(local.getVersionName()))
                    && (TextUtils.isEmpty(onLine.getVersionCode()) || onLine.getVersionCode().equals(local.getVersionCode()));
        } else if (!TextUtils.isEmpty(onLine.getVersionName())) {
            // Otherwise the installed version name must be at least the task's. For example,
            // installed "1.2.10" against "1.2.9" passes.
            matches = compareVersionName(local.getVersionName(), onLine.getVersionName()) >= 0;
        } else {
            // Without an online version name, the build times decide.
            matches = isBuildUpToDate(local.getBuildTime(), onLine.getBuildTime());
        }
        if (matches) {
            return InstallState.PASS;
        }
        // A mismatch asks for an uninstall only when isForceDelete is "1"; otherwise installing
        // over it is enough.
        return StringBoolean.TRUE.equals(isForceDelete) ? InstallState.UNINSTALL : InstallState.NEED_INSTALL;
    }

    /**
     * The dot-separated parts compare as numbers ("1.2.10" > "1.2.9", "2.1" > "1.10"); parts
     * that are not numbers compare as text.
     */
    private static int compareVersionName(String local, String online) {
        if (local == null) {
            local = "";
        }
        if (online == null) {
            online = "";
        }
        String[] a = local.split("\\.");
        String[] b = online.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Leading zeros are stripped, so "01" becomes "1" and "0" becomes "". A missing part
            // is also "", so "1.0" equals "1".
            String x = i < a.length ? a[i].replaceFirst("^0+", "") : "";
            String y = i < b.length ? b[i].replaceFirst("^0+", "") : "";
            // Two digit parts of different length compare by length, and equal lengths compare as
            // text. "2.1" against "1.10" compares "2" with "1" and is positive. "1.2" against
            // "1.2.3" compares "" with "3" and gives -1, because an empty part passes
            // isDigitsOnly.
            int c = TextUtils.isDigitsOnly(x) && TextUtils.isDigitsOnly(y) && x.length() != y.length()
                    ? x.length() - y.length() : x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Build times are fixed-width texts ("yyyy-MM-dd HH:mm:ss"), so they compare as text. A task
     * without a build time accepts any installed build.
     */
    protected boolean isBuildUpToDate(String localBuildTime, String onlineBuildTime) {
        if (TextUtils.isEmpty(onlineBuildTime)) {
            return true;
        }
        // A task build time with no known installed build cannot be confirmed.
        if (TextUtils.isEmpty(localBuildTime)) {
            return false;
        }
        return localBuildTime.compareTo(onlineBuildTime) >= 0;
    }

    /**
     * The install button: passes, asks to uninstall another version, installs a downloaded apk
     * or downloads it.
     */
    protected void checkInstallAndDownload() {
        // Checked first, so offline the button only shows the network toast, even when an apk is
        // already downloaded.
        if (!NetworkUtil.isNetworkOk(this)) {
            mHandler.sendEmptyMessage(MSG_NETWORK_UNAVAILABLE);
            return;
        }
        // All three are set together by prepareTestAppInfo once a detail exists.
        if (mLocalAppInfo == null || mOnlineAppInfo == null || mTaskDetailInfo == null) {
            mHandler.sendEmptyMessage(MSG_TASK_DATA_ERROR);
            return;
        }
        int state = checkInstallState(mOnlineAppInfo, mTaskDetailInfo.getDownload(), mTaskDetailInfo.getIsForceDelete());
        if (state == InstallState.PASS) {
            ToastUtils.showShortToast(this, getResources().getString(R.string.logic_activity_task_detail_pass));
        } else if (state == InstallState.UNINSTALL) {
            promptUninstall(mContext, mOnlineAppInfo.getPackageName());
        } else if (state == InstallState.NEED_INSTALL) {
            // Prefers installing an apk still on the phone over a new download.
            if (mTaskStateData != null && hasDownloadedApk(mTaskStateData.getCurrentDownloadedList())) {
                promptInstall();
            } else {
                downloadApk();
            }
        } else {
            mHandler.sendEmptyMessage(MSG_TASK_DATA_ERROR);
        }
    }

    /**
     * Another version of the app is installed and the task needs its own: uninstall first.
     */
    protected void handleOutdatedInstall() {
        // Without a version the message asks for the latest version.
        String version = mOnlineAppInfo == null ? null : mOnlineAppInfo.getVersionName();
        new AlertDialog.Builder(this)
                .setTitle("测试应用版本不匹配！")
                .setMessage("已安装的测试应用需要更新到" + (TextUtils.isEmpty(version) ? "最新" : version)
                        + "版本，请先卸载旧版本，再安装本任务的版本！")
                .setPositiveButton("卸载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Re-read on click, because the info may have been rebuilt while the
                        // dialog was open.
                        if (mOnlineAppInfo != null) {
                            ApkUtil.unInstall(mContext, mOnlineAppInfo.getPackageName());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    protected void promptUninstall(final Context context, final String packageName) {
        new AlertDialog.Builder(context)
                .setTitle("注意！")
                .setMessage("手机上安装的版本与任务要求不一致，需要卸载后重新安装本任务对应的版本！")
                .setPositiveButton("卸载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ApkUtil.unInstall(context, packageName);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    protected void promptInstall() {
        // If no downloaded file is left, the user is offered a download instead.
        final String url = firstDownloadedUrl();
        if (url == null) {
            promptDownload();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("安装未完成")
                .setMessage("测试应用已下载，现在安装？")
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        installApk(mContext, url);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    protected void promptDownload() {
        new AlertDialog.Builder(this)
                .setTitle("测试应用还没下载！")
                .setMessage("需要下载并安装本任务的测试应用，才能继续测试！")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // ------------------------------------------------------------------ download

    /**
     * Downloads the task's apk, showing the progress.
     */
    protected void downloadApk() {
        if (mTaskDetailInfo == null) {
            mHandler.sendEmptyMessage(MSG_TASK_DATA_ERROR);
            return;
        }
        // Only the first address is used. With an empty list, mApkUrl keeps whatever it held
        // before.
        if (mTaskDetailInfo.getApkURL() != null && mTaskDetailInfo.getApkURL().size() > 0) {
            mApkUrl = mTaskDetailInfo.getApkURL().get(0);
        }
        if (TextUtils.isEmpty(mApkUrl)) {
            ToastUtils.showShortToast(this, "任务没有提供安装包，请手动安装被测应用");
            return;
        }
        if (mDownloadIntent != null) {
            // The old extras are removed so the shared intent carries only this address. The
            // startService override adds the service's own keys.
            mDownloadIntent.removeExtra(EXTRA_DOWNLOAD_TYPE);
            mDownloadIntent.removeExtra(EXTRA_DOWNLOAD_URL);
            // The dialog opens before the service starts, so early progress broadcasts have a
            // dialog to update.
            showProgressDialogDownload(mContext);
            mDownloadIntent.putExtra(EXTRA_DOWNLOAD_TYPE, DOWNLOAD_ADD);
            mDownloadIntent.putExtra(EXTRA_DOWNLOAD_URL, mApkUrl);
            startService(mDownloadIntent);
        }
    }

    /**
     * The download intent speaks "type"/"url"; DownloadService takes the address and a plain
     * file name. Every download the screen starts is remembered, so that the service's
     * broadcasts (which carry no address) can be told apart.
     */
    @Override
    public ComponentName startService(Intent service) {
        // Only the screen's own download intent gets the service keys and is queued. Any other
        // intent passes through unchanged.
        if (service != null && service == mDownloadIntent) {
            String url = service.getStringExtra(EXTRA_DOWNLOAD_URL);
            if (!TextUtils.isEmpty(url)) {
                service.putExtra(SERVICE_URL_KEY, url);
                service.putExtra(SERVICE_FILE_NAME_KEY, fileNameOf(url));
                synchronized (mPendingDownloads) {
                    // Queued in start order, matching the service's one-after-the-other downloads,
                    // so the relay can pair each broadcast with the head.
                    mPendingDownloads.add(url);
                }
            }
        }
        return super.startService(service);
    }

    private static String fileNameOf(String url) {
        String name = url;
        // The query is cut before the name is parsed. getName keeps only the last path part of
        // what ApkUtil.parseFilenameFromUrl returns.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = ApkUtil.parseFilenameFromUrl(name);
        return new File(name).getName();
    }

    /**
     * Listens on {@link #TAG_TASK_DETAIL_ACTIVITY} for the progress of this screen's downloads.
     */
    protected void registerDownloadReceiver() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(TAG_TASK_DETAIL_ACTIVITY);
        mDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleDownloadBroadcast(intent);
            }
        };
        // Registered from onCreate and unregistered in onDestroy.
        registerReceiver(mDownloadReceiver, mIntentFilter);
    }

    private void handleDownloadBroadcast(Intent intent) {
        if (intent == null || !TAG_TASK_DETAIL_ACTIVITY.equals(intent.getAction())) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        switch (intent.getIntExtra(EXTRA_DOWNLOAD_TYPE, -1)) {
            case DOWNLOAD_PROGRESS:
                // Progress for any other address is ignored. The progress comes as text and is
                // dropped when it is not a number or lies outside 0 to 100.
                if (url != null && url.equals(mApkUrl)) {
                    try {
                        int percent = Integer.parseInt(intent.getStringExtra(EXTRA_DOWNLOAD_PROGRESS));
                        if (percent >= 0 && percent <= 100) {
                            updateProgressDialogDownload(percent);
                        }
                    } catch (NumberFormatException e) {
                        Log.d(TAG, "bad progress", e);
                    }
                }
                break;
            case DOWNLOAD_COMPLETE:
                // Only the current address counts as finished here.
                if (url == null || !url.equals(mApkUrl)) {
                    break;
                }
                hideProgressDialogDownload();
                ToastUtils.showShortToast(mContext, "下载成功，请安装！");
                // The address is added and stored once, so a later visit still offers the install.
                if (mTaskStateData != null && !mTaskStateData.getCurrentDownloadedList().contains(url)) {
                    mTaskStateData.getCurrentDownloadedList().add(url);
                    mTaskStateStore.add(mTaskStateData);
                }
                updateBtnText(getCurrentState());
                // The installer opens right away. The package-added receiver takes over when it is
                // done.
                installApk(mContext, url);
                break;
            case DOWNLOAD_ERROR:
                // A failure without an address still closes the dialog; a failure for another
                // address is ignored.
                if (url != null && !url.equals(mApkUrl)) {
                    break;
                }
                hideProgressDialogDownload();
                ToastUtils.showShortToast(mContext, "下载失败:" + (url == null ? "" : url));
                break;
            default:
                break;
        }
    }

    /**
     * Passes DownloadService's broadcasts on as this screen's download broadcasts.
     */
    private void registerServiceRelay() {
        mServiceRelayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String url;
                synchronized (mPendingDownloads) {
                    // peek leaves the head in place: it is the download running now, and it
                    // receives every progress broadcast until that download ends.
                    url = mPendingDownloads.peek();
                }
                // Broadcasts while nothing is queued, such as for downloads started elsewhere, are
                // not relayed.
                if (url == null) {
                    return;
                }
                Intent relay = new Intent(TAG_TASK_DETAIL_ACTIVITY);
                relay.putExtra(EXTRA_DOWNLOAD_URL, url);
                int state = intent.getIntExtra(SERVICE_STATE_KEY, -1);
                // State 0 is progress. Any other state ends the head download, 1 as done and
                // anything else as failed, and poll makes the next broadcast pair with the next
                // address.
                if (state == 0) {
                    relay.putExtra(EXTRA_DOWNLOAD_TYPE, DOWNLOAD_PROGRESS);
                    relay.putExtra(EXTRA_DOWNLOAD_PROGRESS, String.valueOf(intent.getIntExtra(SERVICE_PROGRESS_KEY, 0)));
                } else {
                    synchronized (mPendingDownloads) {
                        mPendingDownloads.poll();
                    }
                    if (state == 1) {
                        String path = intent.getStringExtra(SERVICE_PATH_KEY);
                        // Only a saved path inside the download directory is remembered for
                        // findDownloadedFile.
                        if (path != null && isInDownloadDir(path)) {
                            mDownloadedFiles.put(url, path);
                        }
                        relay.putExtra(EXTRA_DOWNLOAD_TYPE, DOWNLOAD_COMPLETE);
                    } else {
                        relay.putExtra(EXTRA_DOWNLOAD_TYPE, DOWNLOAD_ERROR);
                    }
                }
                sendBroadcast(relay);
            }
        };
        registerReceiver(mServiceRelayReceiver, new IntentFilter(SERVICE_ACTION));
    }

    private boolean isInDownloadDir(String path) {
        try {
            // Canonical paths are compared, so the file's direct parent must be the directory
            // itself. A file in a subfolder, or a path leading out through "..", is refused.
            File dir = new File(AppFileUtils.getSubDirCreated(this, DOWNLOAD_DIR)).getCanonicalFile();
            return dir.equals(new File(path).getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    protected void showProgressDialogDownload(Context context) {
        // Any earlier dialog is closed first, so only one is ever open.
        hideProgressDialogDownload();
        mDownloadDialog = new ProgressDialog(context);
        mDownloadDialog.setTitle("请稍等...");
        mDownloadDialog.setMessage("测试应用下载中，下载后请完成安装");
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadDialog.setMax(100);
        mDownloadDialog.setProgress(0);
        // The download goes on; the screen keeps listening and installs it when done.
        mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "后台下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // A finishing screen cannot show a window, so the dialog is built but not shown.
        if (!isFinishing()) {
            mDownloadDialog.show();
        }
    }

    protected void updateProgressDialogDownload(int progress) {
        if (mDownloadDialog != null) {
            mDownloadDialog.setProgress(progress);
        }
    }

    protected void hideProgressDialogDownload() {
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
            // Cleared so a second hide does nothing and updateProgressDialogDownload skips it.
            mDownloadDialog = null;
        }
    }

    // ------------------------------------------------------------------ install

    /**
     * Whether a download of the list is still on the phone.
     */
    protected boolean hasDownloadedApk(ArrayList<String> downloadedUrls) {
        if (downloadedUrls == null) {
            return false;
        }
        for (String url : downloadedUrls) {
            // An address counts only while a file for it can still be found.
            if (findDownloadedFile(url) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The task's downloaded apk that is still on the phone, preferring the current address.
     */
    private String firstDownloadedUrl() {
        if (mTaskStateData == null) {
            return null;
        }
        ArrayList<String> downloaded = mTaskStateData.getCurrentDownloadedList();
        // The current address is preferred; otherwise the first listed address that still has a
        // file is used.
        if (mApkUrl != null && downloaded.contains(mApkUrl) && findDownloadedFile(mApkUrl) != null) {
            return mApkUrl;
        }
        for (String url : downloaded) {
            if (findDownloadedFile(url) != null) {
                return url;
            }
        }
        return null;
    }

    /**
     * The file a download of the address was saved to (the newest one), or null.
     */
    private File findDownloadedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The path the relay remembered comes first. The directory scan is the fallback, for
        // example after the screen was reopened.
        String saved = mDownloadedFiles.get(url);
        if (saved != null && new File(saved).exists()) {
            return new File(saved);
        }
        File dir = new File(AppFileUtils.getSubDirCreated(this, DOWNLOAD_DIR));
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        String name = fileNameOf(url);
        File newest = null;
        for (File file : files) {
            // DownloadService saves "<time>_<name>".
            if (file.isFile() && (file.getName().equals(name) || file.getName().endsWith("_" + name))) {
                if (newest == null || file.lastModified() > newest.lastModified()) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    /**
     * Opens the system installer for the downloaded apk of the address.
     */
    protected void installApk(Context context, String url) {
        File file = findDownloadedFile(url);
        if (file == null) {
            // The address of a vanished file is removed and stored, so the buttons stop offering
            // the install.
            if (mTaskStateData != null && mTaskStateData.getCurrentDownloadedList().remove(url)) {
                mTaskStateStore.add(mTaskStateData);
            }
            ToastUtils.showShortToast(context, "安装包已被清除，需要重新下载");
            updateBtnText(getCurrentState());
            return;
        }
        ApkUtil.installPkg(context, file);
    }

    private void registerInstallReceiver() {
        mInstallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String data = intent.getDataString();
                if (data == null) {
                    return;
                }
                // "package:com.example.app" names the installed package.
                String packageName = data.indexOf(':') >= 0 ? data.substring(data.indexOf(':') + 1).trim() : data;
                startTestIfInstallFinished(packageName);
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a "package:" address, and the filter matches them only with
        // this scheme.
        filter.addDataScheme("package");
        registerReceiver(mInstallReceiver, filter);
    }

    /**
     * A package was installed: when it is the app under test of a task not yet joined, the task
     * is joined and the test starts.
     */
    protected void startTestIfInstallFinished(String installPackageName) {
        if (installPackageName == null) {
            TeslyLog.errorLog(TAG, "installPackageName == null in startTestIfInstallFinished");
            return;
        }
        if (mTaskDetailInfo == null || mTaskStateData == null) {
            mHandler.sendEmptyMessage(MSG_TASK_DATA_ERROR);
            return;
        }
        // Installs of other packages are ignored.
        if (!installPackageName.equals(mTaskDetailInfo.getTargetApkName())) {
            return;
        }
        hideProgressDialogDownload();
        prepareTestAppInfo();
        ArrayList<String> installed = mTaskStateData.getCurrentInstalledList();
        // Kept free of duplicates across repeated installs.
        if (!installed.contains(installPackageName)) {
            installed.add(installPackageName);
        }
        mTaskStateData.setPreApkFinished(true);
        mTaskStateStore.add(mTaskStateData);
        updateBtnText(getCurrentState());
        // Joining is offered only while the task is still "new"; a joined task only gets its
        // buttons updated.
        if (STATE_NEW.equals(getCurrentState())) {
            onInstallFinished();
        }
    }

    /**
     * The app under test is ready for a task not yet joined: offer to join and start.
     */
    protected void onInstallFinished() {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("安装完成")
                .setMessage("检测到测试应用已经安装，领取任务并开始测试？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Checked again, since the state may have changed while the dialog was
                        // open.
                        if (STATE_NEW.equals(getCurrentState())) {
                            requestChangeTaskState(STATE_WORKING, new Runnable() {
                                @Override
                                public void run() {
                                    startTestAfterJoin();
                                }
                            });
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // ------------------------------------------------------------------ life cycle and menu

    @Override
    protected void onResume() {
        super.onResume();
        // The user may have installed or removed the app meanwhile.
        if (mTaskDetailInfo != null && mViewsReady) {
            prepareTestAppInfo();
            updateBtnText(getCurrentState());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_task_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu's report works like the start button's report and needs the task loaded.
        if (item.getItemId() == R.id.action_task_feedback) {
            if (checkTaskData()) {
                reportBug();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A dialog left open on a destroyed screen would leak its window.
        hideProgressDialogDownload();
        unregister(mDownloadReceiver);
        unregister(mServiceRelayReceiver);
        unregister(mInstallReceiver);
        mDownloadReceiver = null;
        mServiceRelayReceiver = null;
        mInstallReceiver = null;
        if (mHandler != null) {
            // Removes the pending delayed test start and any queued toasts.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void unregister(BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "receiver was not registered", e);
            }
        }
    }

    /**
     * Shows the notices that background work sends.
     */
    private static class TaskDetailHandler extends Handler {
        private final TaskDetailActivity_new activity;

        TaskDetailHandler(TaskDetailActivity_new activity) {
            // Bound to the main looper, so messages sent from any thread are shown on the UI
            // thread.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // No toast once the screen is closing.
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_NETWORK_UNAVAILABLE:
                    ToastUtils.showShortToast(activity, "网络不可用，请检查网络");
                    break;
                case MSG_TASK_DATA_ERROR:
                    ToastUtils.showTaskDetailError(activity, TAG);
                    break;
                case MSG_AUTO_START:
                    ToastUtils.showLongToast(activity, "程序将自动启动，启动前请勿操作手机!");
                    break;
                default:
                    break;
            }
        }
    }
}
