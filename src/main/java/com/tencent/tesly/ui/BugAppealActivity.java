/*
 * Shows one bug's details and appeal status, then sends the user either to file an appeal or to
 * view its result. After view injection it reads the bug and its appeal record from the local
 * database by the bugId extra. It then builds a one-page image pager and binds the cached data.
 * Each onResume asks the feedback repository for fresh appeal data; the callback stores the
 * response in a field and posts message 1, or 0 on failure, to a Handler. That Handler merges the
 * response into the appeal record, saves it and rebinds. The button compares done against total
 * appeal counts to choose where to go.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.api.ErrorType;
import com.tencent.tesly.api.response.BugAppealInfoResponse;
import com.tencent.tesly.data.FeedbackDataSource;
import com.tencent.tesly.data.FeedbackDepository;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.BugAppealInfo;
import com.tencent.tesly.database.table.UserBugsData;
import com.tencent.tesly.feedback.AppealFeedbackActivity;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bug_appeal)
public class BugAppealActivity extends BaseFragmentActivity {
    public static final String LOG_TAG = BugAppealActivity.class.getSimpleName();
    /**
     * Its length, one, is the pager's page count through getCount, and getPageTitle wraps any
     * position into it with a modulo.
     */
    private static final String[] pageTitles = new String[]{"bug图片"};
    @ViewById
    ViewPager viewPager;
    @ViewById
    LinearLayout imageContainer;
    /**
     * Created in setupViewPager and dereferenced by bindAppealInfo whenever the appeal record has
     * image URLs, so setupViewPager must run before the first bind.
     */
    BugImageFragment imageFragment;
    @ViewById(R.id.et_bug_desc_activity_bug_appeal)
    TextView descText;
    @ViewById(R.id.et_bug_detail_activity_bug_appeal)
    TextView detailText;
    @ViewById(R.id.et_bug_taskname_activity_bug_appeal)
    TextView taskNameText;
    @ViewById(R.id.et_bug_log_num)
    TextView logNumText;
    @ViewById(R.id.et_bug_point_activity_bug_appeal)
    TextView pointText;
    @ViewById(R.id.et_bug_state_activity_bug_appeal)
    TextView stateText;
    @ViewById(R.id.et_bug_reason_activity_bug_appeal)
    TextView reasonText;
    @ViewById(R.id.et_bug_judge_time_activity_bug_appeal)
    TextView judgeTimeText;
    @ViewById(R.id.et_bug_bad_info_activity_bug_appeal)
    TextView badInfoText;
    @ViewById(R.id.et_bug_appeal_state_activity_bug_appeal)
    TextView appealStateText;
    @ViewById(R.id.ll_bug_appeal_info)
    LinearLayout infoLayout;
    @ViewById(R.id.btn_appeal_activity_bug_appeal)
    Button appealButton;

    /**
     * Key for both local queries and the server request; when absent, init stops before any data
     * is loaded.
     */
    @Extra("bugId")
    String bugId;

    private String userId;
    private Activity activity;
    private Handler resultHandler;
    private BaseDaoObject bugDao = null;
    private BaseDaoObject appealDao = null;
    private UserBugsData userBug = null;
    private BugAppealInfo appealInfo = null;
    /**
     * Hand-off slot between the repository callback, which writes it, and the Handler's message 1,
     * which reads it.
     */
    private BugAppealInfoResponse appealResponse = null;
    /**
     * Backs the pager adapter, whose count comes from pageTitles, so it must hold at least as many
     * fragments as there are titles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Extra keys used when launching the appeal form; the bug id itself is sent under "id".
     */
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_TASK_NAME = "taskName";
    public static final String KEY_BUG_ID = "bugId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setActionBar();
    }

    public void setActionBar() {
        setTitle(getString(R.string.tx_title_activity_bug_appeal));
    }

    /**
     * If bugId or userId is null, it returns before the Handler is created, so onResume never
     * sends a request and nothing is bound.
     */
    @AfterViews
    void init() {
        StatEventUtil.trackCustomEvent(getBaseContext(), "user_bug_detail");
        if (bugId == null) {
            TeslyLog.errorLog(LOG_TAG, "bugId is null:");
            return;
        }
        loadLocalData();
        if (userId == null) {
            TeslyLog.errorLog(LOG_TAG, "mUserId is null:");
            return;
        }
        // The pager comes first because bindAppealInfo may hand image URLs to imageFragment, and
        // the Handler must exist before onResume posts results to it.
        setupViewPager();
        initHandler();
        // 只是绑定本地信息
        bindAppealInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次onResume时请求服务器获取最新的bug状态
        if (resultHandler != null) {
            requestFeedbackDetail();
        }
    }

    /**
     * Either queried record may be null when nothing is stored for bugId; bindAppealInfo then
     * hides the info layout instead of failing.
     */
    private void loadLocalData() {
        activity = this;
        userId = AccountUtil.getUserId(activity);
        bugDao = new BaseDaoObject(activity, UserBugsData.class);
        appealDao = new BaseDaoObject(activity, BugAppealInfo.class);
        userBug = (UserBugsData) bugDao.query(bugId);
        appealInfo = (BugAppealInfo) appealDao.query(bugId);
    }

    /**
     * Built with the no-argument Handler constructor from init, so messages are handled on the
     * thread that ran init. That lets callback results update views there. Code 0 is a network
     * failure and code 1 means appealResponse holds a reply.
     */
    private void initHandler() {
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ToastUtils.showNetworkError(activity, LOG_TAG);
                        break;
                    case 1:
                        // A reply with ret 0 but null data falls through to the error handler with
                        // code 0, just like a nonzero ret.
                        if (appealResponse.getRet() == 0 && appealResponse.getData() != null) {
                            if (appealInfo == null) {
                                appealInfo = new BugAppealInfo();
                            }
                            // The existing record, or a fresh one, is passed in, so the parsed
                            // server fields land on the same object that is saved and bound next.
                            DataProcessing.parseBugAppealInfo(bugId, appealResponse, appealInfo);
                            if (appealDao != null) {
                                // Persisting here means the next launch binds the updated appeal
                                // counts from the local database before the server replies.
                                appealDao.add(appealInfo);
                            }
                            // 显示bug信息列表
                            bindAppealInfo();
                            break;
                        }
                        ErrorType.dealWithError(activity, appealResponse.getRet());
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void requestFeedbackDetail() {
        new FeedbackDepository().getFeedbackDetail(bugId, userId, new FeedbackDataSource.GetFeedbackDetailCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((BugAppealInfoResponse) object);
            }

            // A null response is routed to onFail, so the user sees a network error rather than
            // the Handler reading a null reply.
            public void handleResponse(BugAppealInfoResponse response) {
                appealResponse = response;
                if (appealResponse != null) {
                    resultHandler.sendEmptyMessage(1);
                } else {
                    onFail(null);
                }
            }

            @Override
            public void onFail(Object object) {
                resultHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Fills every field from the local bug record and the appeal record; with either missing, the
     * whole info block is hidden and the button handler later shows its own toast.
     */
    private void bindAppealInfo() {
        if (appealInfo == null || userBug == null) {
            infoLayout.setVisibility(View.GONE);
            return;
        }
        // Once all allowed appeals are used, the bug is marked as appealed and saved. For example,
        // total 2 and done 2 marks it, while done 1 leaves it unchanged and the button reads
        // "我要申诉".
        if (appealInfo.getDoneAppealTime() >= appealInfo.getTotalAppealTime()) {
            userBug.setHasAppealed(true);
            if (bugDao != null) {
                bugDao.add(userBug);
            }
        }
        infoLayout.setVisibility(View.VISIBLE);
        descText.setText("Bug描述：" + userBug.getBugtitle());
        taskNameText.setText("任务名：" + userBug.getTaskName());
        badInfoText.setText(TaskTextFormatter.improvementText(userBug.getBadInfo()));
        judgeTimeText.setText("处理时间：" + TaskTextFormatter.truncateDate(userBug.getJudgeTime()));
        reasonText.setText(TaskTextFormatter.remarkText(userBug.getReason()));
        stateText.setText("Bug状态：" + TaskTextFormatter.feedbackStatusLabel(userBug.getBugstate()));
        pointText.setText("积分：" + userBug.getBugpoint());
        detailText.setText("Bug详情：" + appealInfo.getBugDetail());
        // The %d placeholders require the three counts to be integer types, or String.format
        // throws at runtime.
        logNumText.setText(String.format("视频%d个，其他附件%d个，日志%d个",
                appealInfo.getVideoCount(),
                appealInfo.getAttachCount(),
                appealInfo.getApplogCount()));
        appealStateText.setText(TaskTextFormatter.reportCountText(appealInfo.getTotalAppealTime(), appealInfo.getDoneAppealTime()));
        appealButton.setText(appealInfo.getDoneAppealTime() < appealInfo.getTotalAppealTime() ? "我要申诉" : "查看申诉结果");
        // A null or empty URL value hides the image container instead of asking the fragment to
        // load nothing.
        if (appealInfo.getImageURL() != null && !appealInfo.getImageURL().isEmpty()) {
            if (imageContainer != null) {
                imageContainer.setVisibility(View.VISIBLE);
            }
            imageFragment.setImageUrls(appealInfo.getImageURL());
            imageFragment.loadImages();
        } else {
            if (imageContainer != null) {
                imageContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null records or an empty bug state stop with a toast asking to exit and retry, before any
     * navigation.
     */
    @Click(R.id.btn_appeal_activity_bug_appeal)
    void onAppealClicked() {
        if (appealInfo == null) {
            ToastUtils.showShortToast(activity, "bug申诉信息有误，请退出重试");
            return;
        }
        if (userBug == null) {
            ToastUtils.showShortToast(activity, "用户bug信息有误，请退出重试");
            return;
        }
        if (userBug.getBugstate() == null || "".equals(userBug.getBugstate())) {
            ToastUtils.showShortToast(activity, "bug状态有误，请退出重试");
            return;
        }
        try {
            // While appeals remain, a bug still open, reopened or being worked on has not been
            // reviewed, so only a toast is shown. Other states open the appeal form, and this
            // screen finishes so it is not left under the form.
            if (appealInfo.getDoneAppealTime() < appealInfo.getTotalAppealTime()) {
                if (userBug.getBugstate().equals("open") || userBug.getBugstate().equals("reopen")
                        || userBug.getBugstate().equals("working")) {
                    ToastUtils.showLongToast(activity, "bug审核后才能进行申诉，当前状态：" + TaskTextFormatter.feedbackStatusLabel(userBug.getBugstate()));
                } else {
                    StatEventUtil.trackCustomEvent(getBaseContext(), "user_bug_appeal_upload");
                    Intent intent = new Intent(activity, AppealFeedbackActivity.class);
                    intent.putExtra("id", bugId);
                    intent.putExtra(KEY_TASK_ID, userBug.getTaskid());
                    intent.putExtra(KEY_TASK_NAME, userBug.getTaskName());
                    startActivity(intent);
                    finish();
                }
            } else {
                // With no appeals left, the result screen opens under key "bug_id_key", and this
                // screen stays on the back stack.
                StatEventUtil.trackCustomEvent(getBaseContext(), "user_bug_appeal_show");
                Intent intent = new Intent(activity, BugAppealShowActivity_.class);
                intent.putExtra("bug_id_key", bugId);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception while building or starting the intent is only printed, so the click
            // silently does nothing.
            e.printStackTrace();
        }
    }

    private void setupViewPager() {
        imageFragment = new BugImageFragment();
        fragments.add(imageFragment);
        AppealPagerAdapter adapter = new AppealPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The page margin comes from a dimension resource, converted to pixels for the current
        // screen.
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.ViewPageMargin));
    }

    /**
     * Pages come from the fragments list by position, while titles and count come from pageTitles.
     */
    class AppealPagerAdapter extends FragmentPagerAdapter {

        public AppealPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position % pageTitles.length];
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }
    }
}
