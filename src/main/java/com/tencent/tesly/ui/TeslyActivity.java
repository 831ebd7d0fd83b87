/*
 * The app's main four-tab screen; at startup it also triggers background uploads, a
 * root-permission prompt and a tutor recommendation. onCreate resolves the user id and DAO records
 * in initData, then schedules feedback upload, starts the root check, push registration and logcat
 * service, and asks whether a tutor dialog is due. After the views are injected, initAfterViews
 * builds the toolbar and the pager whose tabs switch pages and titles. A Handler carries messages
 * from the background root-check thread to dialogs and toasts on the main thread. onResume uploads
 * daily-active data and periodic device info, and the isCreate and exitToBackground flags pick the
 * transition animations.
 */
package com.tencent.tesly.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.api.response.DauUploadResponse;
import com.tencent.tesly.capture.PluginManager;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.controller.TimeController;
import com.tencent.tesly.data.StatisticDataSource;
import com.tencent.tesly.data.StatisticDepository;
import com.tencent.tesly.data.TutorDataSource;
import com.tencent.tesly.data.TutorResponsitory;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.DauUploadInfo;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.model.CommonVar;
import com.tencent.tesly.operation.tutor.ChooseTutorActivity;
import com.tencent.tesly.service.HomeKeyReceiver;
import com.tencent.tesly.service.LogcatControlService;
import com.tencent.tesly.service.ResumeHelper;
import com.tencent.tesly.ui.adapter.MainPagerAdapter;
import com.tencent.tesly.upload.FeedbackUploader;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.DeviceInfoReporter;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.FeedbackLauncher;
import com.tencent.tesly.util.ImageLoaderHelper;
import com.tencent.tesly.util.NetworkUtil;
import com.tencent.tesly.util.PermissionUtil;
import com.tencent.tesly.util.RootUtil;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastGuide;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.widget.viewpager.CustomViewPager;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bug_index)
public class TeslyActivity extends BaseResourceActivity {

    private static final String TAG = TeslyActivity.class.getSimpleName();

    private Context context;
    private String userId;

    /**
     * Indexed by tab position when a tab is selected, so the pager must not expose more tabs than
     * there are titles here.
     */
    private static final String[] tabTitles = {"任务广场", "我的任务", "发现", "我的"};

    @ViewById(R.id.viewpager)
    public CustomViewPager mViewPager;
    @ViewById(R.id.tv_title_toolbar)
    TextView titleView;
    public MainPagerAdapter mPagerAdapter;
    @ViewById(R.id.sliding_tabs)
    TabLayout tabLayout;

    BaseDaoObject userDao;
    UserData userData;

    private BroadcastReceiver homeKeyReceiver;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * True until the first onResume; it picks the entering animation there and can be overridden
     * by the "isCreate" intent extra in initAfterViews.
     */
    private boolean isCreate = true;
    /**
     * Set only by exitApp(true), so onPause can play the shrink-to-status-bar animation instead of
     * the slide.
     */
    private boolean exitToBackground = false;

    private Menu menu;

    private BaseDaoObject dauDao;
    private DauUploadInfo dauUploadInfo;

    private Handler handler;

    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    /**
     * The order matters: initData must run first because it sets context, userId and
     * mPagerAdapter, which the feedback schedule and the fragment restore use. initHandler must
     * also run before updateLaunchCount, whose thread posts to the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeslyLog.debugLogAlt(TAG, "ip is:" + ServerConfig.host);
        initData();
        FeedbackUploader.getInstance().scheduleUpload(context.getApplicationContext(), userId, 300000);
        initHandler();
        updateLaunchCount();
        registerPush();
        AppKiller.getInstance().addActivity(this);
        initSecurity();

        // With a null or empty user id, the kill is posted 100 ms later instead of run at once, so
        // onCreate keeps going and the remaining setup still runs before the app is killed.
        if (!hasUserId()) {
            ToastUtils.showLongToast(context, "检测到用户信息错误，程序自动退出");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppKiller.getInstance().killApp(context);
                }
            }, 100);
        }
        else {
            ToastGuide.showUserGuide(context);
        }
        try {
            // Re-registers fragments saved in onSaveInstanceState under their class-name keys; any
            // failure, such as a missing saved fragment, is only printed so restoring cannot stop
            // startup.
            if (savedInstanceState != null && mPagerAdapter != null) {
                mPagerAdapter.registerFragment(getSupportFragmentManager().getFragment(savedInstanceState, MyTaskFragment.class.getName()));
                mPagerAdapter.registerFragment(getSupportFragmentManager().getFragment(savedInstanceState, TaskSquareFragment.class.getName()));
                mPagerAdapter.registerFragment(getSupportFragmentManager().getFragment(savedInstanceState, MineFragment.class.getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        startLogcatService();
        checkNeedTutor(userId);
    }

    /**
     * Messages 0 to 3 show ROM-specific root-grant guidance, and message 4, sent by
     * updateLaunchCount, shows the root prompt whose agree button picks one of 0 to 3.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://认定为小米
                        ToastUtils.showLongToast(context,getAppName() + "是示例科技官方出品，不会对用户进行任何恶意行为");
                        PermissionUtil.openPermissionSettings(context);
                        break;
                    case 1://认定为TOS
                        ToastUtils.showLongToast(context,"TOS授权Root方法：管理中心—>权限监控—>ROOT权限—>选择" + getAppName() + "即可");
                        PermissionUtil.openQromPermissionPage(context);
                        break;
                    case 2:
                        String msg0 = "魅族手机请，设置->账户->登录帐号->点击昵称->系统权限->root权限—>选择" + getAppName();
                        new DialogHelper().showConfirmDialog(context, "魅族手机授权方法", msg0);
                        break;
                    case 3:
                        String msgs = String.format("请在设置或第三方root里，对%s进行root授权", getAppName());
                        new DialogHelper().showConfirmDialog(context, "强烈建议root授权", msgs);
                        break;
                    case 4:
                        DialogInterface.OnClickListener agreeListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The ROM name picks the follow-up message, for example "MIUI"
                                // sends 0, which toasts and opens the permission settings, while
                                // any unmatched name, including null, falls to 3 and its generic
                                // dialog.
                                String romName = AccountUtil.getRomName(context);
                                if ("MIUI".equals(romName)) {
                                    handler.sendEmptyMessage(0);
                                } else if ("tos".equals(romName)) {
                                    handler.sendEmptyMessage(1);
                                } else if ("FlyMe".equals(romName)) {
                                    handler.sendEmptyMessage(2);
                                } else {
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        };

                        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.showChoiceDialog(context, "root提示",
                                String.format("%s需要root权限，来获取bug对应的日志，日志对bug的价值提升意义重大。请授予%sRoot权限，每个有效bug平均至少多5积分哦", getAppName(),
                                        getAppName()), agreeListener, cancelListener);
                }


            }
        };

    }

    /**
     * Database failures are only printed and leave userData or dauUploadInfo null; checkNeedTutor
     * then treats the user as non-VIP, and a successful DAU upload creates a fresh DauUploadInfo.
     */
    private void initData() {
        context = this;
        userId = AccountUtil.getUserId(context);
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        try {
            userDao = new BaseDaoObject(context, UserData.class);
            userData = (UserData) userDao.query(userId);

            dauDao = new BaseDaoObject(context, DauUploadInfo.class);
            dauUploadInfo = (DauUploadInfo) dauDao.query(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The extra key and value are passed as given to LogcatControlService and are read only by
     * that service.
     */
    private void startLogcatService() {
        Intent intent = new Intent(context, LogcatControlService.class);
        intent.putExtra("key_logcat_control", "value_logcat_control");
        startService(intent);
    }

    /**
     * Each fragment is stored under its class name, the same keys onCreate reads back. Errors such
     * as IllegalStateException from a fragment not attached to the manager are logged so saving
     * state never throws.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            getSupportFragmentManager().putFragment(outState, MyTaskFragment.class.getName(), mPagerAdapter.getMyTaskFragment());
            getSupportFragmentManager().putFragment(outState, TaskSquareFragment.class.getName(), mPagerAdapter.getTaskSquareFragment());
            getSupportFragmentManager().putFragment(outState, MineFragment.class.getName(), mPagerAdapter.getMineFragment());
        } catch (IllegalStateException e) {
            TeslyLog.errorLog(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            TeslyLog.errorLog(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Runs once the layout views are injected; the toolbar is set up before the pager, and the
     * home-key receiver listens for ACTION_CLOSE_SYSTEM_DIALOGS until onDestroy unregisters it.
     */
    @AfterViews
    void initAfterViews() {
        setupToolbar();
        AccountUtil.applyWindowFlags(this);
        TimeController.getCurrentTimeStamp();
        setupViewPager();

        homeKeyReceiver = new HomeKeyReceiver();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        isCreate = getIntent().getBooleanExtra("isCreate", true);
    }

    private void initSecurity() {
        ImageLoaderHelper.initImageLoader(this);
    }

    /**
     * The receiver is unregistered only if initAfterViews created it, which avoids an
     * IllegalArgumentException from unregistering one that was never registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister homekey receiver.
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        System.gc();
    }

    /**
     * Runs on every return to the screen, so DAU upload and the device-info check repeat on each
     * resume. The first resume after creation slides in from the right; later ones slide from the
     * left.
     */
    @Override
    public void onResume() {
        super.onResume();
        uploadDauData();
        //在这个方法里面来判断是否是第一次启动
        if (isCreate) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            isCreate = false;
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                TeslyLog.debugLogAlt(TAG, "fragment" + 0 + " is null?" + (fragment == null ? "yes" : "no"));
            }
        }
        TeslyLog.debugLogAlt(TAG, "result enter upload");
        // Uploads device info only when it has never been uploaded or the last upload is older
        // than the threshold in isUploadDue.
        uploadDeviceInfoIfNeeded();
    }

    /**
     * Clearing the tab flags here makes the task tabs reload their data when the screen is shown
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resetTabFlag();

        if (exitToBackground) {
            overridePendingTransition(0, R.anim.scale_up_to_status_bar);
        } else
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);//动画
    }


    /**
     * On result 0 the user id and today's date are written through dauDao; a non-zero result is
     * silently ignored, and only a null response is routed to onFail for logging.
     */
    private void uploadDauData() {
        StatisticDepository statisticDepository = new StatisticDepository();
        statisticDepository.uploadDauData(userId, new StatisticDataSource.UploadDauCallback() {
            @Override
            public void onSuccess(Object dauUploadResponse) {
                onDauUploaded((DauUploadResponse) dauUploadResponse);
            }

            public void onDauUploaded(DauUploadResponse dauUploadResponse) {
                if (dauUploadResponse != null) {
                    if (dauUploadResponse.getResult() == 0) {
                        TeslyLog.debugLog(TAG, "dau result: success");
                        if (dauUploadInfo == null) {
                            dauUploadInfo = new DauUploadInfo();
                        }
                        dauUploadInfo.setUserId(userId);
                        dauUploadInfo.setLastUploadDauDate(DateUtils.currentDate());
                        try {
                            dauDao.add(dauUploadInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    onFail(null);
                }
            }

            @Override
            public void onFail(Object object) {
                TeslyLog.debugLog(TAG, "dau result: error, dauUploadResponse == null");
            }
        });
    }

    /**
     * Every back press is consumed (returns true) and shows the exit dialog. "后台运行" finishes the
     * activity but keeps the app alive, while "退出" finishes it, destroys the plugins and kills the
     * app. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String msg = AccountUtil.getDeviceBrand(getBaseContext()) + String.format(" 你要退出%s吗？", getAppName());
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("后台运行", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetTabFlag();
                            dialog.dismiss();
                            exitApp(true);
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitApp(false);
                            PluginManager.destroy(getBaseContext());
                            AppKiller.getInstance().killApp(getBaseContext());
                        }
                    });
            builder.create().show();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * The exit flag is stored before finish(); for the background case exitToBackground is set
     * first so the onPause that follows finish() picks the status-bar animation.
     */
    private void exitApp(boolean enterBackground) {
        AccountUtil.setExitFlag(this, enterBackground);
        if (enterBackground) {
            exitToBackground = true;
            ResumeHelper.onFeedbackRequested(this);
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_feedback:
                StatEventUtil.trackCustomEvent(this, "ua_feedback_from_task_list");
                FeedbackLauncher.launchFeedback(context);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the push service to the current user id; both callbacks ignore their results, and any
     * exception is only logged.
     */
    private void registerPush() {
        try {
            XGPushManager.registerPush(getApplicationContext(), AccountUtil.getUserId(this), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {

                }

                @Override
                public void onFail(Object data, int errCode, String msg) {

                }
            });
        } catch (Exception ex) {
            TeslyLog.errorLog(Log.getStackTraceString(ex));
        }

    }

    /**
     * Runs on a new thread because the root checks may block; results go back to the main thread
     * only through the handler. The prompt fires only when root is available but not granted and
     * the stored count is 2, 3 or 4. For example, a count of 3 shows the prompt and stores 4, and
     * a later count of 5 stores 6 with no prompt.
     */
    private void updateLaunchCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = AccountUtil.getLaunchCount(context);
                if (RootUtil.checkRoot(false) && count > 1 && count < 5 && !RootUtil.checkRoot(true)) {
                    RootUtil.resetRootCheck();
                    handler.sendEmptyMessage(4);
                }
                // The count is incremented and saved on every launch whether or not the prompt
                // showed, and the root availability and grant results are re-checked and stored
                // each time.
                AccountUtil.setLaunchCount(context, ++count);
                AccountUtil.setRootAvailable(context, RootUtil.checkRoot(false));
                AccountUtil.setRootAccessGranted(context, RootUtil.checkRoot(true));
            }
        }).start();
    }

    /**
     * Clears static flags shared with the task fragments, so they reload their lists the next time
     * they are displayed.
     */
    public void resetTabFlag() {
        TaskListFragment.hasLoaded = false;
        PersonalTaskFragment.refreshed = false;
    }

    private void uploadDeviceInfoIfNeeded() {
        TeslyLog.debugLogAlt(TAG, "last upload time is:" + CommonVar.getInstance().getLastUploadDeviceInfoTime());
        if (CommonVar.getInstance().getLastUploadDeviceInfoTime() == 0 || isUploadDue()) {
            uploadUserData();
        }
    }

    /**
     * The stored time is subtracted directly, so it must be on the same clock and nanosecond unit
     * as DateUtils.nanoTime. Integer division drops partial seconds and the test is strict: a
     * difference of 15000 seconds is due, while exactly 14400 seconds is not.
     */
    private boolean isUploadDue() {
        long curTime = DateUtils.nanoTime();
        TeslyLog.debugLogAlt(TAG, "current time is:" + curTime);
        Long timeDiff = curTime - CommonVar.getInstance().getLastUploadDeviceInfoTime();
        TeslyLog.debugLogAlt(TAG, "diff time is:" + timeDiff / 1000000000 + "阈值：14400");
        return timeDiff / 1000000000 > 14400;


    }

    /**
     * The pending flag is set before the reporter starts. Without network nothing is stored, so
     * the check simply runs again on the next onResume.
     */
    private void uploadUserData() {
        if (NetworkUtil.isNetworkOk(this)) {
            TeslyLog.debugLogAlt(TAG, "enter upload");
            AccountUtil.setUploadPending(this, true);
            TeslyLog.debugLogAlt(TAG, "result Upload user data");
            DeviceInfoReporter.startAndUpload(this);
        } else {
            TeslyLog.debugLogAlt(TAG, "no network when, enter upload");
        }

    }

    /**
     * Reads the id afresh instead of using the field; null and the empty string both count as
     * missing.
     */
    private boolean hasUserId() {
        String userId = AccountUtil.getUserId(context);
        return userId != null && !"".equals(userId);
    }

    /**
     * Depends on mPagerAdapter from initData. An offscreen limit of 3 keeps all four pages alive
     * next to any selected page, so switching tabs does not recreate fragments.
     */
    private void setupViewPager() {
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        //禁止左右滚动
        mViewPager.setScanScroll(false);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(mViewPager);

        // Selecting a tab updates the title from tabTitles, jumps to the page without animation,
        // and asks the adapter to refresh that page.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                final int position = tab.getPosition();
                onTabChanged(tab.getPosition());
                setTitleText(tabTitles[position]);

                mViewPager.setCurrentItem(position, false);

                if (mPagerAdapter != null) {
                    mPagerAdapter.refreshTab(position);
                }
            }
        });

        // Custom tab views are set after setupWithViewPager because that call rebuilds the tabs
        // from the adapter and would drop views set earlier.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(mPagerAdapter.getTabView(i));
        }

    }

    /**
     * Position 3 is the fourth tab, titled "我的" in tabTitles.
     */
    private void onTabChanged(int position) {
        if (position == 3) {
            onMineTabSelected();
        } else {
            onOtherTabSelected();
        }
    }

    private void onMineTabSelected() {
    }

    private void onOtherTabSelected() {
    }

    /**
     * The toolbar's own title is blanked so only titleView shows a title, which starts at the
     * first tab's title to match the initially selected page.
     */
    private void setupToolbar() {
        // 原生的toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitle("");

        setTitleText(tabTitles[0]);

        setSupportActionBar(myToolbar);

    }

    /**
     * titleView is injected by the annotations and is checked for null before use.
     */
    private void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Only users with no stored record or a VIP level of 0 or lower are asked about a tutor. The
     * dialog shows only when ret is 0 and boolNeed is 1; any other answer logs its error info
     * through onFail.
     */
    private void checkNeedTutor(String userId) {
        if (userData == null || userData.getVipLevel() <= 0) {
            TutorResponsitory tutorResponsitory = new TutorResponsitory();
            tutorResponsitory.getNeedTutor(userId, new TutorDataSource.NeedTutorCallback() {


                @Override
                public void onSuccess(Object jsonObject) {
                    onNeedTutorResponse((TutorBean.NeedTutorResponse) jsonObject);
                }

                public void onNeedTutorResponse(TutorBean.NeedTutorResponse needTutorResponse) {

                    if (needTutorResponse.getRet() == 0) {
                        if (needTutorResponse.getData().getBoolNeed() == 1) {
                            showTutorDialog(context);
                        } else {
                            onFail(needTutorResponse.getErrorInfo());
                        }
                    } else {
                        onFail(needTutorResponse.getErrorInfo());
                    }
                }

                @Override
                public void onFail(Object responseInfo) {
                    if (responseInfo != null) {
                        TeslyLog.errorLog("checkNeedTutor:", responseInfo.toString());
                    } else {
                        TeslyLog.errorLog("checkNeedTutor:", "返回为空");
                    }


                }
            });
        }
    }


    /**
     * Agreeing opens ChooseTutorActivity and declining only closes the dialog, so the question can
     * come up again on a later launch while the server still answers boolNeed 1.
     */
    private void showTutorDialog(final Context context) {

        DialogInterface.OnClickListener agreeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(context, ChooseTutorActivity.class));
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogHelper.showCustomDialog(this, "导师推荐",
                String.format("欢迎你加入%1$s，作为新人，你的表现很不错哦，为了让你更快学习技能，" +
                        "系统给你推荐了导师，快去拜师吧。", getAppName()), "拜师去", "下次吧", agreeListener, cancelListener);

    }

}
