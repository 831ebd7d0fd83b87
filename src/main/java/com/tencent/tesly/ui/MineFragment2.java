package com.tencent.tesly.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.achievement.AchievementActivity;
import com.tencent.tesly.api.response.AttendInfoResponse;
import com.tencent.tesly.api.response.UserResposeData;
import com.tencent.tesly.data.ExcitationDataSource;
import com.tencent.tesly.data.ExcitationDepository;
import com.tencent.tesly.data.TutorDataSource;
import com.tencent.tesly.data.TutorResponsitory;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppStateHelper;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.LoginChecker;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TypefaceHelper;
import com.tencent.tesly.util.UpdateManager;
import com.tencent.tesly.operation.tutor.ChooseTutorActivity;
import com.tencent.tesly.operation.tutor.TutorListActivity;
import com.tencent.tesly.widget.CommonItemView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Drives the "mine" tab: nickname, avatar, points, task count, VIP progress, a daily sign-in
 * button, a conditional tutor entry and navigation rows. init first reads the cached UserData row
 * for the current user id and creates a main-thread Handler. It then binds views and listeners,
 * shows cached stats, and starts a background user-info request whose result reaches the Handler
 * as message 0 or 1. On success the Handler merges the response into the stored row and redraws.
 * Sign-in goes through ExcitationDepository and updates both the store and the views. Tutor status
 * is kept in tutorInfo; it decides the tutor row's visibility and is refetched on resume after
 * that row is tapped.
 */
@EFragment(R.layout.fragment_mine)
public class MineFragment2 extends Fragment {

    /**
     * Used as the log tag when the Handler runs without an attached activity.
     */
    private static final String TAG = MineFragment2.class.getSimpleName();
    /**
     * 所属用户的id
     */
    private String userId;
    /**
     * Filled by the subclass's onViewChanged before init runs.
     */
    @ViewById(R.id.iv_avatar)
    ImageView avatarView;
    @ViewById(R.id.tv_nickname)
    TextView nicknameView;
    @ViewById(R.id.pb_vip_level)
    ProgressBar vipProgress;
    @ViewById(R.id.btn_sign)
    ImageButton signButton;
    @ViewById(R.id.tv_score_rest)
    TextView scoreRestView;
    @ViewById(R.id.tv_rank_history)
    TextView rankHistoryView;
    @ViewById(R.id.item_my_tab_history_feedback)
    CommonItemView feedbackItem;
    @ViewById(R.id.item_my_tab_account_detail)
    CommonItemView accountDetailItem;
    @ViewById(R.id.item_my_tab_my_gift)
    CommonItemView giftItem;
    @ViewById(R.id.item_my_tab_my_friends)
    CommonItemView friendsItem;
    @ViewById(R.id.item_my_tab_share_to_friends)
    CommonItemView shareItem;
    @ViewById(R.id.item_my_tab_settings)
    CommonItemView settingsItem;
    @ViewById(R.id.item_my_tab_tutor)
    CommonItemView tutorItem;
    @ViewById(R.id.line_tutor_vertical)
    LinearLayout tutorLine;
    @ViewById(R.id.tv_vip_level)
    TextView vipLevelView;

    /**
     * The hosting activity, captured in initData and used for Glide, share, settings and some
     * toasts.
     */
    private Context context;
    /**
     * Stays null until initData; refreshUserStats returns early while it is null.
     */
    BaseDaoObject dao = null;
    Handler handler;
    /**
     * Written by the fetch thread and read on the main thread when message 1 arrives.
     */
    UserResposeData userResponse;
    UserData userData;

    /**
     * Set by any tap on the tutor row and never cleared, so every later onResume refetches tutor
     * status.
     */
    private boolean needReloadTutor = false;
    private com.bumptech.glide.request.target.SimpleTarget bitmapTarget = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
        }
    };

    /**
     * The order matters: initData creates the dao, handler, userId and context that bindUserInfo
     * needs. loadTutorStatus comes last so the tutor row is already bound when its result arrives.
     */
    @AfterViews
    public void init (){
        initData();
        bindUserInfo();
        loadTutorStatus();
    }

    private void initData(){
        context = getActivity();
        dao = new BaseDaoObject(getActivity(), UserData.class);
        userId = AccountUtil.getUserId(getActivity());
        // Null when no row is cached for this user yet.
        userData = (UserData) dao.query(userId);
        // Created here, on the thread running init, so handleMessage runs on that thread's looper.
        initHandler();
    }

    private void bindUserInfo(){
        applyTypeface();
        setupAvatarClick();
        setupItemListeners();
        // 设置昵称
        nicknameView.setText(TaskTextFormatter.displayName(AccountUtil.getNickname(getActivity())));
        // 设置用户头像
        String imageUrl = AccountUtil.getAvatarUrl(getActivity());
        // The launcher icon is shown both while loading and when the avatar URL fails to load.
        Glide.with(context).load(imageUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(avatarView);
        // Cached stats are shown at once only if a row exists; otherwise the view waits for the
        // fetch result.
        if (userData != null) {
            refreshUserStats();
        }

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignClick();
            }
        });

        // Started last, after the handler exists and the views are bound, because its result
        // updates them.
        fetchUserInfo();
    }

    private void applyTypeface() {
        TypefaceHelper.TYPEFACE.applyTypeface(nicknameView);
        TypefaceHelper.TYPEFACE.applyTypeface(vipLevelView);
        TypefaceHelper.TYPEFACE.applyTypeface(scoreRestView);
        TypefaceHelper.TYPEFACE.applyTypeface(rankHistoryView);
    }

    private void setupAvatarClick() {
        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 进入调试页面
        avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The debug screen opens only when one of the two UpdateManager checks passes.
                // Returning false reports the long press as not consumed.
                if (UpdateManager.isFreeWifi(getActivity())
                        || UpdateManager.isWhitelistedId(AccountUtil.getUserId(getActivity()))) {
                    DebugActivity.activityStart(getActivity());
                }
                return false;
            }
        });
    }

    private void setupItemListeners() {
        feedbackItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(getActivity(), "click_personal_my_bug");
                Intent intent = new Intent(getActivity(), UserAllBugActivityNew_.class);
                startActivity(intent);
            }
        });
        accountDetailItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                Intent intent = new Intent(getActivity(), AccountDetailActivity_.class);
                startActivity(intent);
            }
        });
        giftItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                Intent intent = new Intent(getActivity(), MyExchangeListActivity_.class);
                startActivity(intent);
            }
        });
        friendsItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                Intent intent = new Intent(getActivity(), StudentActivity_.class);
                startActivity(intent);
            }
        });
        // On first bind tutorInfo is still null, so the tutor row and its divider start hidden
        // until loadTutorStatus succeeds.
        refreshTutorVisibility();
        tutorItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                // A tutor or a student opens the list, passing the student count. With neither, a
                // student qualification opens the chooser; otherwise a toast appears. For example,
                // hasTutor 0, hasStudent 0 and hasStudentQualify 1 opens ChooseTutorActivity.
                if (tutorInfo != null) {
                    if (tutorInfo.getHasTutor() > 0 || tutorInfo.getHasStudent() > 0) {
                        TutorListActivity.activityStart(getActivity(),tutorInfo.getHasStudent());
                    } else if(tutorInfo.getHasStudentQualify() > 0) {
                        ChooseTutorActivity.activityStart(getActivity());
                    } else {
                        String text = "该功能只对部分人员开放";
                        ToastUtils.showShortToast(getActivity(),text);
                    }
                } else {
                    String text = "数据出错，请稍后重试";
                    ToastUtils.showShortToast(getActivity(),text);
                }
                // Set on every branch, including the toast paths, so returning to this fragment
                // reloads tutor status.
                needReloadTutor = true;
            }
        });
        shareItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(context, "user_share_from_action_bar");
                Intent intentShare = new Intent(context, ShareActivity_.class);
                // Tells ShareActivity which share type to use and which invite URL to share.
                intentShare.putExtra("activity_share_type_key", ShareActivity.SHARE_TYPE_TESLY);
                intentShare.putExtra("activity_share_url_key", ServerConfig.inviteFriendsUrl);
                startActivity(intentShare);
            }
        });
        settingsItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                // 进入设置页面
                MySettingsActivity.activityStart(context);
            }
        });
    }

    @Click(R.id.ll_mine_achievement)
    void onAchievementClick() {
        StatEventUtil.trackCustomEvent(getActivity(),"click_mine_achievement_detail");
        AchievementActivity.activityStart(getActivity(),AccountUtil.getUserId(getActivity()),true);
    }

    private void initHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Messages can arrive after the fragment has left its activity; in that case the
                // message is logged and dropped.
                if (getActivity() == null) {
                    AppStateHelper.logNullActivity(TAG);
                    return;
                }
                switch (msg.what) {
                    // What 0 means the request returned null.
                    case 0:
                        ToastUtils.showLongToast(context, "网络连接失败或登录异常，请重新登录。");
                        break;

                    case 1:
                        try {
                            if (userResponse != null) {

                                // 检测登录是否过期
                                if (userResponse.getRet() == 255 || userResponse.getRet() == -16) {
                                    LoginChecker.showRelogDialog(getActivity(), String.format("登录信息超时，请重新登录[%d]", userResponse.getRet()));
                                    // 用户信息校验失败
                                } else if (userResponse.getRet() == -3) {
                                    LoginChecker.showRelogDialog(getActivity(), String.format("用户信息校验失败，请重新登录[%d]", userResponse.getRet()));
                                } else if (userResponse.getRet() > 0) {
                                    LoginChecker.showRelogDialog(getActivity(), String.format("登录信息过期，请重新登录[%d]", userResponse.getRet()));
                                } else if (userResponse.getRet() != 0) {
                                    ToastUtils.showLongToast(getActivity(), String.format("出现错误，请重新登录企鹅众测试试[%d]", userResponse.getRet()));
                                } else {
                                    // The response is merged onto the existing row, or onto an
                                    // empty one, so fields the response lacks keep their cached
                                    // values.
                                    UserData oldUserData = (UserData) dao.query(userId);
                                    if (oldUserData == null) {
                                        oldUserData = new UserData();
                                    }

                                    userData = DataProcessing.parseUserData(AccountUtil.getUserId(getActivity()), AccountUtil.getAccessToken(getActivity()), userResponse, oldUserData);
                                    dao.add(userData);

                                    // 更新个人信息展示
                                    refreshUserStats();
                                }
                            }
                        } catch (Exception e) {
                            // A parse or store failure is only printed, and the views keep their
                            // previous values.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    /**
     * The row is reread from the store so the display matches what was last saved, not a stale
     * field.
     */
    private void refreshUserStats() {
        if (dao == null) {
            return;
        }
        userData = (UserData) dao.query(AccountUtil.getUserId(getActivity()));
        if(userData != null) {
            scoreRestView.setText("" + userData.getPointRecord());
            // The count is working plus done tasks; for example, 3 and 12 show "15".
            rankHistoryView.setText("" + (userData.getWorkingTask() + userData.getDoneTask()));
            // The bar covers only the current level. With levelPoint 100, nextLevelPoint 300 and
            // experience 180, max is 200 and progress is 80.
            vipProgress.setMax(userData.getNextLevelPoint() - userData.getLevelPoint());
            vipProgress.setProgress(userData.getExperience() - userData.getLevelPoint());
            String lastSignDate = userData.getLastSignDate();
            // The button is disabled only when the stored last sign date equals today and the
            // signed flag is true.
            if (isLastSignBeforeToday(lastSignDate) || !userData.isSignedToday()) {
                signButton.setEnabled(true);
            } else {
                signButton.setEnabled(false);
            }
            vipLevelView.setText(TaskTextFormatter.vipLevelText(userData.getVipLevel()));
        }
    }

    private void fetchUserInfo() {
        // The request runs off the main thread, and its result is handed to the Handler because
        // views may be touched only on the main thread.
        new Thread() {
            public void run() {
                userResponse = HttpManager.getInstance().getHttp().userGet(getActivity(), userId, AccountUtil.getAccessToken(getActivity()),
                        AccountUtil.getNickname(getActivity()), AccountUtil.getAvatarUrl(getActivity()), AccountUtil.getChannel(getActivity()),
                        AccountUtil.getAppVersion(getActivity()), AccountUtil.getOsVersion(getActivity()), AccountUtil.getDeviceModel(getActivity()),
                        AccountUtil.getNetworkType(getActivity()), AccountUtil.getDeviceId(getActivity()));
                if (userResponse == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    TeslyLog.debugLogAlt(TAG, "userResponseData:" + userResponse.toString());
                    handler.sendEmptyMessage(1);
                }
            };
        }.start();
    }

    /**
     * Returns false only when the string equals today formatted as yyyy-MM-dd. Null, blank, future
     * dates or any other spelling of today return true.
     */
    private boolean isLastSignBeforeToday(String date) {
        if (date == null || date.trim().equals("")) {
            return true;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String resDate = dateFormat.format(new Date());
        if (resDate.equals(date)) {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (null != menu) {
            // Clearing first stops items already in the activity's menu from appearing alongside
            // this fragment's.
            menu.clear();
        }
        inflater.inflate(R.menu.menu_user_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Opens settings, then still defers to super for the return value.
            case R.id.action_user_setting:
                MySettingsActivity.activityStart(context);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 签到
     */
    public void onSignClick() {
        if (getActivity() == null) {
            return;
        }
        // Disabled at once so repeated taps cannot send a second request. Each failure path
        // re-enables it.
        signButton.setEnabled(false);
        StatEventUtil.trackCustomEvent(getActivity(), "click_sign");
        // Refreshed from the store so the check below sees the latest saved sign state.
        if (dao != null) {
            userData = (UserData) dao.query(userId);
        }
        if (userData == null) {
            signButton.setEnabled(true);
            return;
        }
        // Already signed means the last sign date is today and the flag is set; no request is
        // sent.
        if (!(isLastSignBeforeToday(userData.getLastSignDate())) && userData.isSignedToday()) {
            String message = "您今日已经签到，连续签到更多惊喜喔!";
            ToastUtils.showLongToast(getActivity(), message);
            signButton.setEnabled(false);
            return;
        }

        // 执行签到请求
        ExcitationDepository excitationDepository = new ExcitationDepository();
        excitationDepository.signIn(userId,new ExcitationDataSource.SignInCallback() {
            @Override
            public void onSuccess(Object object) {
                onSignInResult((AttendInfoResponse) object);
            }

            @Override
            public void onFail(Object object) {
                String fail = "签到失败，请您稍后再尝试!";
                // The failure object's text becomes the message, or a network message when it is
                // null.
                if (object != null)
                    fail = object.toString();
                else
                    fail = "网络异常，签到失败，请稍后再尝试";
                signButton.setEnabled(true);
                ToastUtils.showShortToast(getActivity(), fail);
            }

            public void onSignInResult(AttendInfoResponse response) {
                String success = "签到成功!";
                if (response != null && getActivity() != null) {
                    // The error code arrives as a string. 0 means signed in, 2 means already
                    // signed today, and anything else is a failure. A non-numeric code throws
                    // NumberFormatException.
                    if (Integer.parseInt(response.getErrorCode()) == 0) {
                        UserData oldData = (UserData) dao.query(userId);
                        userData = DataProcessing.parseUserData(userId,response,oldData);
                        // The flag is forced true because the merged row may not carry it.
                        userData.setSignedToday(true);
                        dao.add(userData);
                        // Relies on userData having just been assigned, since updateSignResult
                        // reads its flag.
                        updateSignResult(response);
                        new AlertDialog.Builder(getActivity()).setTitle("签到成功").setMessage("恭喜您签到成功，获取" + response.getAddPoint() + "积分!连续签到更多惊喜").setPositiveButton("确定", null)
                                .show();
                    } else {
                        if (Integer.parseInt(response.getErrorCode()) == 2) {
                            success = "您今日已经签到，明天再来吧!";
                            signButton.setEnabled(false);
                            if (userData != null && dao != null) {
                                userData.setSignedToday(true);
                                // Storing today's date makes isLastSignBeforeToday return false,
                                // so later checks treat the user as signed.
                                userData.setLastSignDate(DateUtils.currentDate());
                                dao.add(userData);
                            }
                        }else {
                            success = "签到失败，请您稍后再尝试!";
                            signButton.setEnabled(true);
                        }
                        ToastUtils.showShortToast(getActivity(), success);
                    }
                } else {
                    // A null response or a detached activity is reported like a network failure,
                    // and the button is re-enabled.
                    onFail(null);
                }
            }
        });
    }
    /**
     * Redraws the sign button, score and VIP bar from the sign-in response. The caller must have
     * set userData, which is dereferenced here.
     */
    private void updateSignResult(AttendInfoResponse response) {
        if (response == null) {
            return;
        }
        String lastSignDate = response.getLastSignDate();
        if (isLastSignBeforeToday(lastSignDate) || !userData.isSignedToday()) {
            signButton.setEnabled(true);
        } else {
            signButton.setEnabled(false);
        }
        scoreRestView.setText("" + response.getPointRecord());
        // Level numbers arrive as strings. If any fails to parse, the bar keeps its old range and
        // progress, while the score above is already updated.
        try {
            int nextlevel = Integer.parseInt(response.getNextLevelPoint());
            int level = Integer.parseInt(response.getLevelPoint());
            int experience = Integer.parseInt(response.getExperience());
            vipProgress.setMax(nextlevel - level);
            vipProgress.setProgress(experience - level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure is ignored, so the tutor row keeps whatever visibility it had before.
     */
    private void loadTutorStatus() {
        TutorResponsitory responsitory = new TutorResponsitory();
        responsitory.getHaveTutorStudent(AccountUtil.getUserId(getActivity()),new TutorDataSource.HaveTutorStudentCallback() {
            @Override
            public void onSuccess(TutorBean.HaveTutorStudentResponse object) {
                onTutorStudentLoaded(object);
            }

            @Override
            public void onFail(Object object) {
                // ignore
            }

            public void onTutorStudentLoaded(TutorBean.HaveTutorStudentResponse response) {
                // A nonzero ret goes to onFail, which also ignores it, so tutorInfo keeps its
                // previous value.
                if (response.getRet() == 0 ) {
                    tutorInfo = response.getData();
                    refreshTutorVisibility();
                } else {
                    onFail(response.getErrorInfo());
                }
            }
        });
    }

    /**
     * True when any of the three counters is positive; false while nothing has loaded.
     */
    private boolean hasTutorRelation() {
        return tutorInfo != null
                && (tutorInfo.getHasStudent() > 0 || tutorInfo.getHasTutor() > 0
                        || tutorInfo.getHasStudentQualify() > 0);
    }

    /**
     * Null until the first successful load. The tutor click handler and the visibility check both
     * read it.
     */
    private TutorBean.HaveTutorStudentResponse.HaveTutorStudentResponseData tutorInfo = null;

    @Override
    public void onResume() {
        super.onResume();
        if (needReloadTutor) {
            loadTutorStatus();
        }
    }

    /**
     * The row and its divider line are always shown or hidden together.
     */
    private void refreshTutorVisibility() {
        if (hasTutorRelation()) {
            tutorItem.setVisibility(View.VISIBLE);
            tutorLine.setVisibility(View.VISIBLE);
        } else {
            tutorItem.setVisibility(View.GONE);
            tutorLine.setVisibility(View.GONE);
        }
    }
}
