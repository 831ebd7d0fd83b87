/*
 * Shows the signed-in user's profile tab: header, points, level progress, daily sign-in and a list
 * of entries that open other screens. After view injection, init loads the cached UserData row for
 * the stored open ID and builds a main-thread Handler. It then fills the views from settings and
 * that row, and starts a background user fetch. The fetch thread stores its response in
 * userResposeData and posts message 0 or 1, and the handler checks the ret code, merges the reply
 * into the row, saves it and redisplays. Sign-in runs AttendenceAsyncTask, which updates the row
 * and the views, while the tutor entry's visibility and routing follow mTutorData from
 * updateTutorInfo.
 */
package com.tencent.tesly.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.achievement.AchievementActivity;
import com.tencent.tesly.api.response.AttendInfoResponse;
import com.tencent.tesly.api.response.UserResposeData;
import com.tencent.tesly.data.TutorDataSource;
import com.tencent.tesly.data.TutorResponsitory;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.operation.tutor.ChooseTutorActivity;
import com.tencent.tesly.operation.tutor.TutorListActivity;
import com.tencent.tesly.util.ApkUtil;
import com.tencent.tesly.util.DescConverter;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.LoginUtil;
import com.tencent.tesly.util.MtaUtils;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.TimeStampUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.TypefaceUtils;
import com.tencent.tesly.util.Utils;
import com.tencent.tesly.widget.CommonItemView;
import com.tencent.tesly.widget.image.ImageBlur;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 主页-【我】Tab 下面的Fragment; 显示用户信息
 */
@EFragment(R.layout.fragment_mine)
public class TeslyFragmentUserNew extends Fragment {
    /**
     * Tag used for debug logging and for the null-activity log in the handler.
     */
    private static final String LOG_TAG = TeslyFragmentUser.class
            .getSimpleName();
    private Context mContext;
    /**
     * DAO for UserData rows, queried and saved by open ID; it stays null until initData runs,
     * which is why showAllData and laySignIn check it.
     */
    BaseDaoObject mUserDataDao = null;

    // 用户信息相关
    private String mOpenId;
    /**
     * Written by the worker thread in updateUserData just before it posts message 1, and read by
     * the handler when that message is processed.
     */
    UserResposeData userResposeData;
    /**
     * Created in initData on the thread that runs init, the main thread, so handleMessage may
     * touch views directly.
     */
    Handler userHandle;
    /**
     * Local copy of the user's row; showAllData, laySignIn, the handler and the sign-in task each
     * re-query or rebuild it before use.
     */
    UserData userData;

    //模糊背景
    @ViewById(R.id.iv_avatar_blur)
    ImageView ivAvatarBlur;
    //头像
    @ViewById(R.id.iv_avatar)
    ImageView ivAvatar;
    //用户姓名
    @ViewById(R.id.tv_nickname)
    TextView tvNickname;
    //Vip等级
    @ViewById(R.id.tv_vip_level)
    TextView mTvVipLevel;
    //Vip等级进度
    @ViewById(R.id.pb_vip_level)
    ProgressBar pbVipLevel;
    //积分余额
    @ViewById(R.id.tv_score_rest)
    TextView tvScoreRest;
    //签到按钮
    @ViewById(R.id.btn_sign)
    ImageButton btnSign;
    //历史任务数 = 进行中的任务 + 已完成的任务
    @ViewById(R.id.tv_rank_history)
    TextView tvRankHistory;
    //反馈历史
    @ViewById(R.id.item_my_tab_history_feedback)
    CommonItemView mCiHistoryFeedback;
    //账户明细
    @ViewById(R.id.item_my_tab_account_detail)
    CommonItemView mCiAccountDetail;
    //我的礼品
    @ViewById(R.id.item_my_tab_my_gift)
    CommonItemView mCiMyGift;
    //我的朋友
    @ViewById(R.id.item_my_tab_my_friends)
    CommonItemView mCiMyFriends;
    //我的导师 或 选择导师
    @ViewById(R.id.item_my_tab_tutor)
    CommonItemView mCiTutor;
    //分享给朋友
    @ViewById(R.id.item_my_tab_share_to_friends)
    CommonItemView mCiShareToFriends;
    //设置
    @ViewById(R.id.item_my_tab_settings)
    CommonItemView mCiSettings;

    /**
     * Divider that is always shown or hidden together with the tutor entry.
     */
    @ViewById(R.id.line_tutor_vertical)
    LinearLayout mLlTutorLine;

    /**
     * Only ever set to true, by a tap on the tutor entry, so every resume after the first tap
     * refetches tutor info.
     */
    private boolean isRefreshTutorInfo = false;

    /**
     * initData must run before initView, because initView reads userData and starts
     * updateUserData, which needs mOpenId and userHandle.
     */
    @AfterViews
    public void init() {
        initData();
        initView();
        updateTutorInfo();
    }

    private void initData() {
        mContext = getActivity();
        mUserDataDao = new BaseDaoObject(getActivity(), UserData.class);
        mOpenId = SettingUtil.getQqOpenID(getActivity());
        // Null when no row is cached for this open ID; initView then shows no stats until the
        // server reply has been saved.
        userData = (UserData) mUserDataDao.query(mOpenId);
        initHandler();
    }

    private void initView() {

        //初始化TypeFaceUtils
        initTypeFace();

        //初始化头像相关
        initIvAvatar();

        //初始化CommonItem
        initCommonItem();

        //获取昵称
        tvNickname.setText(DescConverter.cutNickName(SettingUtil.getLoginNickname(getActivity())));

        // Glide loads the avatar URL into the header image and shows the launcher icon while
        // loading and on error.
        String adatar = SettingUtil.getQQAvatar(getActivity());
        Glide.with(mContext).load(adatar).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(ivAvatar);

        if (userData != null) {
            showAllData();
        }

        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laySignIn();
            }
        });

        // Started last, after all listeners exist; its result comes back later through userHandle
        // as message 0 or 1.
        updateUserData();

    }

    private void initTypeFace() {
        TypefaceUtils.TYPEFACE.setRobotTypeFace(tvNickname);
        TypefaceUtils.TYPEFACE.setRobotTypeFace(mTvVipLevel);
        TypefaceUtils.TYPEFACE.setRobotTypeFace(tvScoreRest);
        TypefaceUtils.TYPEFACE.setRobotTypeFace(tvRankHistory);
    }

    private void initIvAvatar() {
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ivAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The debug screen opens only when one of the two ApkUtil checks passes; returning
                // false leaves the long press unconsumed, so the view may still deliver its click
                // afterwards.
                if (ApkUtil.checkIsTencentWifi(getActivity())
                        || ApkUtil.checkInWhiteNameList(SettingUtil.getQqOpenID(getActivity()))) {
                    DebugActivity.activityStart(getActivity());
                }
                return false;
            }
        });
    }

    private void initCommonItem() {
        mCiHistoryFeedback.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {
            @Override
            public void onCLick() {
                MtaUtils.trackCustomEvent(getActivity(), "click_personal_my_bug");
                startActivity(new Intent(getActivity(), UserAllBugActivityNew_.class));
            }
        });

        mCiAccountDetail.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {
            @Override
            public void onCLick() {
                startActivity(new Intent(getActivity(), AccountDetailActivity_.class));
            }
        });

        mCiMyGift.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {
            @Override
            public void onCLick() {
                startActivity(new Intent(getActivity(), MyExchangeListActivity_.class));
            }
        });

        mCiMyFriends.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {
            @Override
            public void onCLick() {
                startActivity(new Intent(getActivity(), StudentActivity_.class));
            }
        });

        // On first init mTutorData is still null, because updateTutorInfo runs after initView, so
        // the entry starts hidden and the tutor callback shows it later.
        if (isShowTutor()) {
            mCiTutor.setVisibility(View.VISIBLE);
            mLlTutorLine.setVisibility(View.VISIBLE);
        } else {
            mCiTutor.setVisibility(View.GONE);
            mLlTutorLine.setVisibility(View.GONE);
        }

        mCiTutor.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {
            @Override
            public void onCLick() {
                // Routing example: hasTutor 0, hasStudent 0, hasStudentQualify 1 opens
                // ChooseTutorActivity; any tutor or student opens the list; all three at 0 only
                // shows a toast.
                if (mTutorData != null) {
                    if (mTutorData.getHasTutor() > 0 || mTutorData.getHasStudent() > 0) {
                        TutorListActivity.activityStart(getActivity(), mTutorData.getHasStudent());
                    } else if (mTutorData.getHasStudentQualify() > 0) {
                        ChooseTutorActivity.activityStart(getActivity());
                    } else {
                        ToastUtil.showShortToast(getActivity(), "该功能只对部分人员开放");
                    }
                } else {
                    ToastUtil.showShortToast(getActivity(), "数据出错，请稍后重试");
                }
                // Set on every tap, including the toast-only branches, so the next onResume
                // refetches tutor info.
                isRefreshTutorInfo = true;
            }
        });

        mCiShareToFriends.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {
            @Override
            public void onCLick() {
                MtaUtils.trackCustomEvent(mContext, "user_share_from_action_bar");
                Intent intentShare = new Intent(mContext, ShareActivity_.class);
                // Extras are passed to ShareActivity under these two keys; their names must match
                // what that screen reads.
                intentShare.putExtra("activity_share_type_key", ShareActivity.SHARE_TYPE_TESLY);
                intentShare.putExtra("activity_share_url_key", Constant.SHARE_URL_TESLY);
                startActivity(intentShare);
            }
        });

        mCiSettings.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {
            @Override
            public void onCLick() {
                MySettingsActivity.activityStart(mContext);
            }
        });
    }

    @Click(R.id.btn_achievement_detail_look)
    void getMyAchievement() {
        MtaUtils.trackCustomEvent(getActivity(), "click_mine_achievement_detail");
        // Passes the stored open ID and a true flag to the achievement screen.
        AchievementActivity.activityStart(getActivity(), SettingUtil.getQqOpenID(getActivity()), true);
    }

    private void initHandler() {
        userHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A message can arrive after the fragment has detached, when getActivity returns
                // null; it is then logged and dropped.
                if (getActivity() == null) {
                    Utils.logGetActivityIsNull(LOG_TAG);
                    return;
                }
                switch (msg.what) {
                    // Message 0 is posted when the user request returned null.
                    case 0:
                        ToastUtil.showLongToast(mContext, "网络连接失败或登录异常，请重新登录。");
                        break;
                    case 1:
                        try {

                            if (userResposeData != null) {
                                // ret mapping: 255 or -16 means timeout, -3 means check failed,
                                // any other positive value means expired, 0 means success, and
                                // other negatives show an error toast. 255 is tested before the
                                // general positive branch so it gets its own text; for example ret
                                // 7 shows the expired tip and ret -5 shows the toast with [-5].
                                if (userResposeData.getRet() == 255 || userResposeData.getRet() == -16) {
                                    LoginUtil.showLoginTimeOutTip(getActivity(), String.format("登录信息超时，请重新登录[%d]", userResposeData.getRet()));
                                } else if (userResposeData.getRet() == -3) {
                                    LoginUtil
                                            .showLoginTimeOutTip(getActivity(), String.format("用户信息校验失败，请重新登录[%d]",
                                                    userResposeData.getRet()));
                                } else if (userResposeData.getRet() > 0) {
                                    LoginUtil
                                            .showLoginTimeOutTip(getActivity(), String.format("登录信息过期，请重新登录[%d]",
                                                    userResposeData.getRet()));
                                } else {
                                    if (userResposeData.getRet() == 0) {
                                        // The existing row, or a new UserData when none is cached,
                                        // is passed to parseUserData as the base; the result
                                        // replaces userData, is saved with add, and is then
                                        // displayed.
                                        UserData userDataTemp = (UserData) mUserDataDao.query(mOpenId);
                                        if (userDataTemp == null) {
                                            userDataTemp = new UserData();
                                        }
                                        userData = DataProcessing.parseUserData(SettingUtil.getQqOpenID(getActivity()),
                                                SettingUtil.getLoginType(getActivity()),
                                                userResposeData, userDataTemp);
                                        mUserDataDao.add(userData);
                                        showAllData();
                                    } else {
                                        ToastUtil.showLongToast(getActivity(), String.format("出现错误，请重新登录企鹅众测试试[%d]", userResposeData
                                                .getRet()));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in this branch is printed and swallowed, so the
                            // handler stays usable for later messages.
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Reads the row back from the DAO rather than trusting the field, so the views show what was
     * last saved.
     */
    private void showAllData() {
        if (mUserDataDao != null) {
            userData = (UserData) mUserDataDao.query(SettingUtil.getQqOpenID(getActivity()));
            if (userData != null) {
                tvScoreRest.setText("" + userData.getPointRecord());
                tvRankHistory.setText("" + (userData.getWorkingTask() + userData.getDoneTask()));
                // The bar spans the current level band, with max = next minus level start and
                // progress = experience minus level start; for example levelPoint 100,
                // nextLevelPoint 300 and experience 180 give max 200 and progress 80.
                pbVipLevel.setMax(userData
                        .getNextLevelPoint() - userData.getLevelPoint());
                pbVipLevel.setProgress(userData.getExperience() - userData
                        .getLevelPoint());
                // The button is disabled only when both the date check and the signed flag say
                // today is done; either one saying otherwise enables it.
                if (checkNeedSign(userData.getLastSignDate()) || !userData.isSignedToday()) {
                    btnSign.setEnabled(true);
                } else {
                    btnSign.setEnabled(false);
                }
                mTvVipLevel.setText(DescConverter.convertVip(userData.getVipLevel()));
            }
        }
    }

    /**
     * 用户查询,ret=0表示用户存在,其他表示错误<br>
     */
    private void updateUserData() {
        // A plain thread keeps the network call off the main thread; it does not touch views and
        // hands its result over only through userHandle.
        new Thread() {
            public void run() {
                userResposeData = HttpManager
                        .getInstance()
                        .getHttpHelper()
                        .userGet(
                                getActivity(),
                                mOpenId,
                                SettingUtil.getLoginType(getActivity()),
                                SettingUtil.getLoginNickname(getActivity()),
                                SettingUtil.getQQAvatar(getActivity()),
                                SettingUtil.getTeacherId(getActivity()),
                                SettingUtil.getChannel(getActivity()),
                                SettingUtil.getQQPskey(getActivity()),
                                SettingUtil.getQQSkey(getActivity()),
                                SettingUtil.getQQSt(getActivity()),
                                SettingUtil.getQQA2(getActivity()));
                // A null response posts 0 (failure toast); anything else is logged and posts 1 for
                // ret handling.
                if (userResposeData == null) {
                    userHandle.sendEmptyMessage(0);
                } else {
                    LogU.d(LOG_TAG,
                            "userResponseData:" + userResposeData.toString());
                    userHandle.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Sends the daily sign-in request in doInBackground and applies the reply to the row and views
     * in onPostExecute on the main thread.
     */
    class AttendenceAsyncTask extends AsyncTask<Void, Integer, AttendInfoResponse> {
        @Override
        protected AttendInfoResponse doInBackground(Void... ids) {
            AttendInfoResponse attendInfo = null;
            // With no open ID no request is sent, and the null result is handled below as a
            // network failure.
            if (mOpenId != null) {
                attendInfo = HttpManager.getInstance().getHttpHelper().attendEachDay(getActivity(), mOpenId);
            }
            return attendInfo;
        }

        @Override
        protected void onPostExecute(AttendInfoResponse result) {
            if (result != null) {
                // The error code arrives as a string: 0 means signed in now, 2 means already
                // signed today, and any other value means failure.
                if (Integer.parseInt(result.getErrorCode()) == 0) {
                    UserData userDataTemp = (UserData) mUserDataDao.query(mOpenId);
                    // The signed flag is set before saving so that later checks in showAllData and
                    // laySignIn treat today as done.
                    userData = DataProcessing.parseUserData(mOpenId, result, userDataTemp);
                    userData.setSignedToday(true);
                    mUserDataDao.add(userData);
                    setAttendInfo(result);
                    // The dialog is shown only while the fragment is still attached; the row has
                    // already been saved either way.
                    if (getActivity() != null) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("签到成功")
                                .setMessage("恭喜您签到成功，获取" + result.getAddPoint() + "积分!连续签到更多惊喜")
                                .setPositiveButton("确定", null)
                                .show();
                    }
                } else if (Integer.parseInt(result.getErrorCode()) == 2) {
                    // Already signed on the server, so the local row is marked signed with today's
                    // date to match, and the button stays off.
                    btnSign.setEnabled(false);
                    if (userData != null) {
                        if (mUserDataDao != null) {
                            userData.setSignedToday(true);
                            userData.setLastSignDate(TimeStampUtil.getTimeStampOnlyDate());
                            mUserDataDao.add(userData);
                        }
                    }
                    ToastUtil.showShortToast(getActivity(), "您今日已经签到，明天再来吧!");
                } else {
                    // Re-enabled so the user can retry, since laySignIn disabled it before sending
                    // the request.
                    btnSign.setEnabled(true);
                    ToastUtil.showShortToast(getActivity(), "签到失败，请您稍后再尝试!");
                }
            } else {
                btnSign.setEnabled(true);
                ToastUtil.showShortToast(getActivity(), "网络异常,签到失败，请稍后再尝试!");
            }
        }
    }

    /**
     * Returns true when no date is recorded (null or blank) or when the stored string differs from
     * today's local date formatted as yyyy-MM-dd; the match is exact, so a value stored in any
     * other format always counts as needing sign-in.
     */
    private boolean checkNeedSign(String lastSignDate) {
        boolean result = true;
        if (lastSignDate != null && !lastSignDate.trim().equals("")) {
            SimpleDateFormat formateDate = new SimpleDateFormat(
                    "yyyy-MM-dd");
            String strNow = formateDate.format(new Date());
            if (strNow.equals(lastSignDate)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Glide target used by loadImageSimpleTarget: it blurs the loaded avatar and sets it as the
     * header background, and it checks the view for null because the load finishes asynchronously.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
            //对头像图片进行模糊处理并设为背景
            Bitmap blurBamp = blur(mContext, bitmap);
            if (null != ivAvatarBlur) {
                ivAvatarBlur.setImageBitmap(blurBamp);
            }
        }
    };

    private void loadImageSimpleTarget() {
        String url = SettingUtil.getQQAvatar(mContext);
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .centerCrop().into(target);
    }

    /**
     * 设置模糊背景
     * 对背景图片进行模糊处理
     */
    public static Bitmap blur(Context context, Bitmap image) {
        Bitmap result;
        try {
            // Bitmap.copy makes a new mutable ARGB_8888 bitmap, so the blur works on that copy and
            // not on the bitmap Glide delivered; 20 is the radius passed to ImageBlur.
            Bitmap bitmap = image.copy(Bitmap.Config.ARGB_8888, true);
            result = ImageBlur.blur(bitmap, 20, false);
        } catch (Exception e) {
            // 若出现异常，则进行默认处理，获取本地颜色资源
            result = Bitmap.createBitmap(new int[]{context.getResources().getColor(R.color.colorAccent)},
                    1, 1, Bitmap.Config.ARGB_8888);
        }
        return result;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the host never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Removes items already in the menu before inflating, so the toolbar shows only this
            // fragment's menu.
            menu.clear();
        }
        inflater.inflate(R.menu.menu_user_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The settings action opens the same screen as the settings entry in the list.
            case R.id.action_user_setting:
                MySettingsActivity.activityStart(mContext);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 签到触发事件
     * 今日未签到时发起签到请求，否则提示已签到
     */
    public void laySignIn() {
        if (getActivity() != null) {
            if (btnSign != null) {
                // The button is disabled before the request so repeated taps cannot start a second
                // sign-in. It is enabled again by showAllData or setAttendInfo, when the request
                // fails, or below when no local row exists.
                btnSign.setEnabled(false);
            }
            //上报MTA
            MtaUtils.trackCustomEvent(getActivity(), "click_sign");
            if (mUserDataDao != null) {
                // Re-reads the row so the decision uses the latest saved sign state, including one
                // written by an earlier sign-in task.
                userData = (UserData) mUserDataDao.query(mOpenId);
            }
            if (userData != null) {
                // 判断是否未签到或者签到时间过期，需要进行数据处理
                if (checkNeedSign(userData.getLastSignDate()) || !userData.isSignedToday()) {
                    AttendenceAsyncTask attendenceAsyncTask = new AttendenceAsyncTask();
                    attendenceAsyncTask.execute();
                } else {
                    // The local row already says signed today, so no request is sent and the
                    // button stays off.
                    ToastUtil.showLongToast(getActivity(), "您今日已经签到，连续签到更多惊喜喔!");
                    btnSign.setEnabled(false);
                }
            } else if (btnSign != null) {
                // With no cached row there is nothing to decide on, so the button is re-enabled
                // without sending a request.
                btnSign.setEnabled(true);
            }
        }
    }

    /**
     * 签到数据赋值
     * 如将个人信息中积分和经验进行数据处理，相应按钮状态修改
     */
    private void setAttendInfo(AttendInfoResponse attendInfo) {
        if (attendInfo != null) {
            // Called after onPostExecute has set the local signed flag to true, so the button ends
            // up enabled only when the server's last sign date is not today.
            if (checkNeedSign(attendInfo.getLastSignDate()) || !userData.isSignedToday()) {
                btnSign.setEnabled(true);
            } else {
                btnSign.setEnabled(false);
            }
            tvScoreRest.setText("" + attendInfo.getPointRecord());
            // The level fields arrive as strings; if any of them fails to parse, the bar keeps its
            // old values while the points text has already been updated.
            try {
                int nextLevel = Integer.parseInt(attendInfo.getNextLevelPoint());
                int levelPoint = Integer.parseInt(attendInfo.getLevelPoint());
                int exp = Integer.parseInt(attendInfo.getExperience());
                pbVipLevel.setMax(nextLevel - levelPoint);
                pbVipLevel.setProgress(exp - levelPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showTimeErrorTip() {
    }

    /**
     * Data from the last successful tutor lookup; it stays null until then and drives both the
     * entry's visibility and its click routing.
     */
    private TutorBean.HaveTutorStudentResponse.HaveTutorStudentResponseData mTutorData = null;

    private void updateTutorInfo() {
        TutorResponsitory responsitory = new TutorResponsitory();
        responsitory.getHaveTutorStudent(SettingUtil.getQqOpenID(getActivity()), new TutorDataSource.HaveTutorStudentCallback() {
            @Override
            public void onSuccess(TutorBean.HaveTutorStudentResponse response) {
                // Only ret 0 updates the data and visibility; any other value goes to onFail, and
                // the current state is kept.
                if (response.getRet() == 0) {
                    mTutorData = response.getData();
                    mCiTutor.setVisibility(isShowTutor() ? View.VISIBLE : View.GONE);
                    mLlTutorLine.setVisibility(isShowTutor() ? View.VISIBLE : View.GONE);
                } else {
                    onFail(response.getErrorInfo());
                }
            }

            @Override
            public void onFail(Object errorInfo) {

            }
        });
    }

    /**
     * True when any of the three counts is positive, and false while no tutor data has arrived.
     */
    private boolean isShowTutor() {
        return mTutorData != null && (mTutorData.getHasStudent() > 0
                || mTutorData.getHasTutor() > 0
                || mTutorData.getHasStudentQualify() > 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only after the tutor entry was tapped, so returning from the tutor screens
        // shows current tutor and student status.
        if (isRefreshTutorInfo)
            updateTutorInfo();
    }

}
