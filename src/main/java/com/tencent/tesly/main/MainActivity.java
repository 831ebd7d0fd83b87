/*
 * Main tabbed screen that starts the app's background work and handles leaving the app. onCreate
 * loads the stored user id and UserData, builds the presenter, then runs the startup tasks through
 * it: push registration, tutor check, DAU upload, periodic upload, the sync and logcat services,
 * and a home-key receiver. The presenter calls back showNeedTutor to offer a tutor. The back key
 * opens a dialog to run in the background or quit. exitApp records that choice, and onPause reads
 * it to pick the exit animation.
 */
package com.tencent.tesly.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.base.BaseTabActivity;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.operation.tutor.ChooseTutorActivity;
import com.tencent.tesly.capture.PluginManager;
import com.tencent.tesly.service.HomeKeyReceiver;
import com.tencent.tesly.service.ServiceLauncher;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.FeedbackLauncher;
import com.tencent.tesly.util.ImageLoaderHelper;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.ToastGuide;
import com.tencent.tesly.util.ToastUtils;

public class MainActivity extends BaseTabActivity implements MainContract.MainView {

    /**
     * Set only when the user picks background running; onPause reads it after finish to choose the
     * exit animation.
     */
    private boolean runInBackground = false;
    private BroadcastReceiver homeKeyReceiver;
    private Context context;
    private String userId;
    UserData userData;
    private MainPresenterImpl presenter;
    BaseDaoObject userDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUserData must run first, because initTasks uses the presenter, userId and userData
        // that it sets.
        initUserData();
        initTasks();
    }

    private void initUserData() {
        context = this;
        userId = AccountUtil.getUserId(context);
        // An empty id keeps the DAO query and presenter calls from receiving null. checkUserInfo
        // re-reads the stored id and exits when it is null or empty.
        if (userId == null)
            userId = "";
        presenter = new MainPresenterImpl(context, this);
        userDao = new BaseDaoObject(context, UserData.class);
        // Null when no row exists for this id; checkNeedTutor treats a null record as a user with
        // no VIP level.
        userData = (UserData) userDao.query(userId);
    }

    private void initTasks() {
        // A missing user id only schedules the kill 100 ms later, so the tasks below still start
        // in that case.
        checkUserInfo();
        presenter.registerPush(context, userId);
        presenter.checkNeedTutor(userId, userData);
        presenter.uploadDau(userId);
        presenter.schedulePeriodicTask(context, userId);
        presenter.startSyncService(context);
        presenter.startLogcatService();
        registerHomeKeyReceiver();
    }

    @Override
    public void initAdapter() {
        // MainPagerAdapter supplies the four tabs and builds each tab's fragment.
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
    }

    @Override
    public void setTitle() {
        setTitle("任务广场");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.bug_index;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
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
                FeedbackLauncher.launchFeedback(this);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getNavigationIcon() {
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        // A limit of three pages on each side keeps all four tab fragments alive while switching
        // tabs.
        mViewPager.setOffscreenPageLimit(3);
        initGuide();
    }

    private void initGuide(){
        ImageLoaderHelper.initImageLoader(context);
    }

    @Override
    public void showNeedTutor() {
        // Called by the presenter when the server reports a tutor is needed. The positive button
        // opens ChooseTutorActivity, and the negative one only closes the dialog.
        DialogInterface.OnClickListener chooseTutorListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(context, ChooseTutorActivity.class));
            }
        };
        DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogHelper.showCustomDialog(this,
                "导师推荐",
                String.format("欢迎你加入%s，作为新人，你的表现很不错哦，为了让你更快学习技能，系统给你推荐了导师，快去拜师吧。", getAppName()),
                "拜师去",
                "下次吧",
                chooseTutorListener,
                laterListener);
    }

    /**
     * The loading, error and empty callbacks of the view contract do nothing on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(Object errorMessage) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public Activity getContext() {
        return this;
    }

    private void registerHomeKeyReceiver() {
        homeKeyReceiver = new HomeKeyReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the home or recent-apps key is pressed,
        // which is how the receiver notices home presses.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver is set only at the end of initTasks.
        if (homeKeyReceiver != null)
            unregisterReceiver(homeKeyReceiver);
        System.gc();
    }

    private void checkUserInfo() {
        if (!hasUserId()) {
            ToastUtils.showLongToast(context, "检测到用户信息错误，程序自动退出");
            // The kill is posted 100 ms later, so onCreate returns and the toast is queued before
            // the app is killed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppKiller.getInstance().killApp(context);
                }
            }, 100);
        } else {
           ToastGuide.showUserGuide(context);
        }
    }

    private boolean hasUserId() {
        String userId = AccountUtil.getUserId(context);
        // Both null and empty count as missing, matching the empty-string fallback in
        // initUserData.
        if (userId == null || "".equals(userId)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: instead of leaving, a dialog offers background running or a full
        // exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(AccountUtil.getNickname(getBaseContext()) + String.format(" 你要退出%s吗？", getAppName()))
                    .setPositiveButton("后台运行", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            // Background choice: starts the background launcher and finishes only
                            // this activity.
                            exitApp(true);
                        }

                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            // Full exit: records foreground mode, finishes, destroys the plugin
                            // manager, then kills the app through AppKiller.
                            exitApp(false);
                            PluginManager.destroy(MainActivity.this.getBaseContext());
                            AppKiller.getInstance().killApp(MainActivity.this.getBaseContext());
                        }
                    }).create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp(boolean runInBackground) {
        // The choice is stored through AccountUtil either way, but only background mode sets the
        // flag and starts ServiceLauncher.
        AccountUtil.setRunInBackground(this, runInBackground);
        if (runInBackground) {
            this.runInBackground = true;
            ServiceLauncher.startInBackground(this);
        }
        // finish leads to onPause, which reads the flag set just above to choose the animation.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.runInBackground) {
            // Background exit plays the status-bar scale animation with no enter animation. Any
            // other pause uses the slide pair.
            overridePendingTransition(0, R.anim.scale_up_to_status_bar);
        } else {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }
}
