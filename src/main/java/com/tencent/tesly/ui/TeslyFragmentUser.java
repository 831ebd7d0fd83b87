/*
 * Shows the signed-in user's profile screen: nickname, avatar, points, rank, level name,
 * experience bar, daily sign-in state, VIP tag and the count of unsent drafts. The view setup
 * callback builds the UserData DAO and open id, shows any cached record at once, then starts a
 * worker thread that fetches fresh user data. The thread stores the reply in the shared
 * userResposeData field and posts message 0 or 1 to userHandle. On the main thread the handler
 * merges that reply into the stored record, saves it and redraws. Sign-in runs in an AsyncTask
 * whose result updates the database, the labels and the clickable state of the sign-in row.
 * onResume refreshes the draft count and avatar and redraws from the database.
 */
package com.tencent.tesly.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.library.tag.TagGroup;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.AttendInfoResponse;
import com.tencent.tesly.api.response.UserResposeData;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.Upload;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.ApkUtil;
import com.tencent.tesly.util.DescConverter;
import com.tencent.tesly.util.DialogUtils;
import com.tencent.tesly.util.DisplayImageUtil;
import com.tencent.tesly.util.MtaUtils;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.TimeStampUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 个人中心主类
 */
@EFragment(R.layout.user_info)
public class TeslyFragmentUser extends Fragment {

    /**
     * Tag passed to Utils.logGetActivityIsNull whenever the fragment is found detached from its
     * activity.
     */
    private static final String LOG_TAG = TeslyFragmentUser.class
            .getSimpleName();

    @ViewById
    TextView labelFriend;

    @ViewById
    TextView labelNickname;

    @ViewById
    TextView labelScore;

    @ViewById
    TextView textBug;

    @ViewById
    ImageView imageAvatar;

    @ViewById
    ProgressBar experienceBar;

    @ViewById
    TextView textViewLevel;

    @ViewById
    TextView textViewLevelName;

    @ViewById
    View laySignIn;

    @ViewById
    ImageView iconFragmentUserSignState;

    @ViewById
    TextView signState;

    @ViewById
    TextView textViewGetActivityNullTip;

    @ViewById(R.id.ll_vip)
    LinearLayout mLlVip;

    @ViewById(R.id.tg_vip)
    TagGroup mTgVip;

    @ViewById(R.id.tg_vip_grey)
    TagGroup mTgNotVip;

    /**
     * DAO for UserData rows looked up by open id; it stays null until initData runs, which is why
     * showAllData checks it first.
     */
    private BaseDaoObject mUserDataDao = null;
    private String mOpenId = null;

    /**
     * Created in init on the main thread, so updateUserData's worker thread can hand results back
     * to the UI through it: what 0 means no response, what 1 means userResposeData is filled.
     */
    Handler userHandle;
    Thread thread;
    /**
     * State shared across threads: written by the worker thread just before it sends message 1,
     * then read by the handler when it merges the data into the database.
     */
    UserResposeData userResposeData;
    /**
     * The current user record, replaced from the database by showAllData, by the handler after a
     * fetch and by the sign-in task; laySignIn and setAttendInfo read its signed-today flag.
     */
    UserData userData;
    private DbUtils dbUtils;
    /**
     * Number of drafts found by the last resumeData query.
     */
    int size = 0;
    private static final String ATTENDCE = "attendence";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("onCreate");
    }

    /**
     * Redraws only while attached: resumeData first so the draft label and avatar are fresh, then
     * showAllData from the stored record.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            resumeData();
            showAllData();
        }
    }


    @AfterViews
    public void init() {
        // Must come before updateUserData, whose thread posts to userHandle; creating it later
        // would leave the thread sending to null.
        initHandler();

        if (getActivity() != null) {
            textViewGetActivityNullTip.setVisibility(View.GONE);
            MtaUtils.trackCustomEvent(getActivity(), "click_personal");
            initData();
            initView();

            // 0，获取本地缓存用户信息
            userData = (UserData) mUserDataDao.query(mOpenId);
            if (userData != null) {
                showAllData();
            }

            // 1，RPC请求服务器获取用户详细信息
            updateUserData();
        } else {
            if (textViewGetActivityNullTip != null) {
                textViewGetActivityNullTip.setVisibility(View.VISIBLE);
            }
            Utils.logGetActivityIsNull(LOG_TAG);
        }
    }

    /**
     * Long-pressing the avatar opens the debug screen only when ApkUtil.checkIsTencentWifi passes;
     * returning false leaves the event unconsumed. Both VIP tag groups open the same rules dialog,
     * and the grey group always holds one fixed tag.
     */
    private void initView() {
        // 内测功能，调试界面
        imageAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 只有腾讯wifi下才允许进入
                if (ApkUtil.checkIsTencentWifi(getActivity())) {
                    DebugActivity.activityStart(getActivity());
                }
                return false;
            }
        });

        mTgVip.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag, TagGroup.TagView view) {
                onShowVipTip();
            }
        });

        mTgNotVip.setTags("非VIP");
        mTgNotVip.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag, TagGroup.TagView view) {
                onShowVipTip();
            }
        });

        labelNickname.setText(SettingUtil.getLoginNickname(getActivity()));
        DisplayImageUtil.init(getActivity());
        ImageLoader.getInstance().displayImage(
                SettingUtil.getQQAvatar(getActivity()), imageAvatar);
    }

    /**
     * Open id from settings is the key for every UserData query and save in this fragment.
     */
    private void initData() {
        mUserDataDao = new BaseDaoObject(getActivity(), UserData.class);
        mOpenId = SettingUtil.getQqOpenID(getActivity());
    }

    private void initHandler() {
        userHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages can arrive after the fragment is detached, so nothing is shown or saved
                // then.
                if (getActivity() == null) {
                    Utils.logGetActivityIsNull(LOG_TAG);
                } else {
                    switch (msg.what) {
                        case 0:
                            Toast.makeText(getActivity(), "网络连接不可用，请稍后重试",
                                    Toast.LENGTH_SHORT).show();
                            break;

                        case 1:
                            try {
                                // 1，生成用户信息
                                UserData userDataTemp = null;
                                // Existing row, or a blank UserData if none, is passed to
                                // parseUserData as the base for merging the response.
                                userDataTemp = (UserData) mUserDataDao
                                        .query(mOpenId);
                                if (userDataTemp == null) {
                                    userDataTemp = new UserData();
                                }

                                userData = DataProcessing
                                        .parseUserData(
                                                SettingUtil
                                                        .getQqOpenID(getActivity()),
                                                SettingUtil
                                                        .getLoginType(getActivity()),
                                                userResposeData, userDataTemp);

                                // 2，保存用户信息至数据库
                                mUserDataDao.add(userData);

                                // 3，显示用户信息
                                showAllData();
                            } catch (Exception e) {
                                // Any failure while parsing or saving is only printed; the screen
                                // keeps whatever it already showed.
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        };
    }

    /**
     * Runs the user-info request off the main thread, sending the login credentials held in
     * SettingUtil; a null reply becomes the network-unavailable toast through message 0.
     */
    private void updateUserData() {
        thread = new Thread() {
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
                if (userResposeData == null) {
                    userHandle.sendEmptyMessage(0);
                } else {
                    userHandle.sendEmptyMessage(1);
                }
            }
        };
        thread.start();
    }

    /**
     * 登陆后数据更新
     */
    private void showAllData() {
        if (mUserDataDao != null) {
            userData = (UserData) mUserDataDao.query(SettingUtil
                    .getQqOpenID(getActivity()));
            if (userData != null) {
                labelScore.setText("可用积分: " + userData.getPointRecord());
                labelFriend.setText(DescConverter.covertUserRank(userData
                        .getRank()));

                if (userData.getLevel() != null
                        && userData.getLevelName() != null) {
                    textViewLevelName.setText("" + userData.getLevelName());
                }

                // 设置经验进度条对应的数据
                experienceBar.setMax(userData.getNextLevelPoint()
                        - userData.getLevelPoint());
                experienceBar.setProgress(userData.getExperience()
                        - userData.getLevelPoint());

                // Shows the sign prompt if either the stored date is not today or the flag is
                // unset.
                if (checkNeedSign(userData.getLastSignDate())
                        || !userData.isSignedToday()) {
                    signState.setText("签到");
                    iconFragmentUserSignState
                            .setImageResource(R.drawable.icon_fragment_user_sign);
                } else {
                    signState.setText("已签");
                    iconFragmentUserSignState
                            .setImageResource(R.drawable.icon_fragment_user_signed);
                }

                if (mTgVip != null && userData.getVipLevel() > 0) {
                    mTgVip.setVisibility(View.VISIBLE);
                    ArrayList<String> vipStr = new ArrayList<String>();
                    String vipTip = "VIP" + userData.getVipLevel();
                    if (!vipStr.contains(vipTip)) {
                        vipStr.add(vipTip);
                    }
                    mTgVip.setTags(vipStr);
                    mTgNotVip.setVisibility(View.GONE);
                } else {
                    mTgVip.setVisibility(View.GONE);
                    mTgNotVip.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 更新草稿箱
    private void resumeData() {
        dbUtils = DbUtils.create(getActivity());
        List<Upload> uploads = null;
        try {
            if (getActivity() != null) {
                uploads = dbUtils.findAll(Selector
                        .from(Upload.class)
                        .where("username", "=",
                                SettingUtil.getLoginUsername(getActivity()))
                        .and("result", "!=", "上传成功")
                        .and("result", "!=", "正在上传")
                        .and("processing", "=", false)
                        .orderBy("createDate", true));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (uploads != null) {
            size = uploads.size();
            textBug.setText("当前草稿: " + size + "个");
        }

        // 设置用户头像
        DisplayImageUtil.init(getActivity());
        ImageLoader.getInstance().displayImage(SettingUtil.getQQAvatar(getActivity()),
                imageAvatar);
    }

    /**
     * Each click handler below runs only while attached and opens one screen; most also log an
     * analytics event first.
     */
    @Click
    public void layInfo() {
        if (getActivity() != null) {
            MtaUtils.trackCustomEvent(getActivity(), "click_personal_info");
            startActivity(new Intent(getActivity(),
                    UserInfoUploadActivityNew_.class));
        }
    }

    @Click
    public void layAccountDetail() {
        if (getActivity() != null) {
            MtaUtils.trackCustomEvent(getActivity(),
                    "click_personal_score_rank");
            startActivity(new Intent(getActivity(),
                    AccountDetailActivity_.class));
        }
    }

    @Click
    public void layBug() {
        if (getActivity() != null) {
            // 草稿箱入口
            MtaUtils.trackCustomEvent(getActivity(), "click_personal_draft");
            startActivity(new Intent(getActivity(), ListBugActivity_.class));
        }
    }

    @Click
    public void layUserBug() {
        if (getActivity() != null) {
            MtaUtils.trackCustomEvent(getActivity(), "click_personal_my_bug");
            startActivity(new Intent(getActivity(), UserAllBugActivity_.class));
        }
    }

    /**
     * Same guard as the other entries but without an analytics event.
     */
    @Click
    public void layUserBugNew() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), UserAllBugActivityNew_.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sign-in flow: loads the record if none is held, then starts AttendenceAsyncTask only when a
     * record exists and it is not marked signed for today; in the other cases the row is made
     * clickable again at once.
     */
    @Click
    public void laySignIn() {
        if (getActivity() != null) {
            if (laySignIn != null) {
                // Disabled so repeated taps cannot start a second sign-in request. It is enabled
                // again in onPostExecute, or directly below when the cached data already shows
                // today as signed or no cached data is available.
                laySignIn.setClickable(false);
            }

            MtaUtils.trackCustomEvent(getActivity(), "click_sign");
            if (userData == null && mUserDataDao != null) {
                userData = (UserData) mUserDataDao.query(mOpenId);
            }

            if (userData != null) {
                // 如果已经签过到，则提示用户今日已经签到
                if (!checkNeedSign(userData.getLastSignDate())
                        && userData.isSignedToday()) {
                    showToast("您今日已经签到，连续签到更多惊喜喔!");
                    if (laySignIn != null) {
                        laySignIn.setClickable(true);
                    }
                } else {
                    new AttendenceAsyncTask().execute();
                }
            } else if (laySignIn != null) {
                laySignIn.setClickable(true);
            }
        }
    }

    @Click
    public void layUserStudent() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), StudentActivity_.class));
        }
    }

    @Click
    public void layUserMyExchangeList() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), MyExchangeListActivity_.class));
        }
    }

    /**
     * 显示签到提示信息
     *
     * @param msg 提示内容
     */
    private void showToast(String msg) {
        boolean isHasShowed = false;
        if (getActivity() != null) {
            try {
                Toast toast = Toast
                        .makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                // Centers the toast, shifted by the given offsets of 10 and 10.
                toast.setGravity(Gravity.CENTER, 10, 10);
                isHasShowed = true;
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isHasShowed) {
                ToastUtil.showShortToast(getActivity(), msg);
            }
        }
    }

    /**
     * 签到信息更新
     */
    private void setAttendInfo(AttendInfoResponse attendInfo) {
        if (attendInfo != null) {
            if (!checkNeedSign(attendInfo.getLastSignDate())
                    && userData.isSignedToday()) {
                signState.setText("已签");
                iconFragmentUserSignState
                        .setImageResource(R.drawable.icon_fragment_user_signed);
            } else {
                signState.setText("签到");
                iconFragmentUserSignState
                        .setImageResource(R.drawable.icon_fragment_user_sign);
            }

            labelScore.setText("可用积分: " + attendInfo.getPointRecord());
            textViewLevelName.setText("" + attendInfo.getLevelName());

            try {
                int nextLevel = Integer.parseInt(attendInfo.getNextLevelPoint());
                int levelPoint = Integer.parseInt(attendInfo.getLevelPoint());
                int exp = Integer.parseInt(attendInfo.getExperience());
                experienceBar.setMax(nextLevel - levelPoint);
                experienceBar.setProgress(exp - levelPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否是今日第一次签到
     */
    private boolean checkNeedSign(String lastSignDate) {
        boolean needSign = true;
        if (lastSignDate != null && !lastSignDate.trim().equals("")) {
            SimpleDateFormat formateDate = new SimpleDateFormat("yyyy-MM-dd");
            String strNow = formateDate.format(new Date());
            if (strNow.equals(lastSignDate)) {
                needSign = false;
            }
        }

        return needSign;
    }

    /**
     * In the format string, %% prints a literal percent sign and %s is filled with the app name
     * resource.
     */
    public void onShowVipTip() {
        MtaUtils.trackCustomEvent(getActivity(), "user_click_vip_tip");
        DialogUtils mDu = new DialogUtils();
        mDu.showAlertDialog(getActivity(), "VIP评选规则与福利", String.format("VIP评选规则：\n" +
                "按照有效bug积分+有效徒弟积分（徒弟有效bug5个以上）+额外奖励积分来评定的，共设7个等级，新人通过努力，一般两个月内可以成为VIP。\n" +
                "VIP福利：\n" +
                "1）VIP1~VIP7，提bug积分额外奖励5%%~35%%\n" +
                "2）点亮加V荣誉图标\n" +
                "3）提前内测%s新版本\n" +
                "4）获得Bug复现任务资格（奖励极高）\n" +
                "等一大波福利", getString(R.string.app_name)));
    }

    /**
     * 签到功能异步请求
     */
    class AttendenceAsyncTask extends AsyncTask<Void, Integer, AttendInfoResponse> {
        @Override
        protected AttendInfoResponse doInBackground(Void... params) {
            // A null open id skips the request and returns null, which onPostExecute reports as a
            // network failure.
            return mOpenId == null ? null : HttpManager.getInstance().getHttpHelper().attendEachDay(getActivity(), mOpenId);
        }

        @Override
        protected void onPostExecute(AttendInfoResponse result) {
            if (result != null) {
                // Error code 0 is a new sign-in: the response is merged into the stored row,
                // marked signed, saved, drawn and confirmed with the points gained.
                if (Integer.parseInt(result.getErrorCode()) == 0) {
                    UserData userDataTemp = (UserData) mUserDataDao.query(mOpenId);
                    userData = DataProcessing.parseUserData(mOpenId, result, userDataTemp);
                    userData.setSignedToday(true);// 签到成功设置标志位
                    mUserDataDao.add(userData);// 更新本地数据库

                    // 更新界面数据
                    setAttendInfo(result);

                    if (getActivity() != null) {
                        new AlertDialog.Builder(getActivity()).setTitle("签到成功")
                                .setMessage("恭喜您签到成功，获取" + result.getAddPoint() + "积分!")
                                .setPositiveButton("确定", null).show();
                    }

                } else if (Integer.parseInt(result.getErrorCode()) == 2) {
                    signState.setText("已签");
                    iconFragmentUserSignState
                            .setImageResource(R.drawable.icon_fragment_user_signed);
                    if (userData != null && mUserDataDao != null) {
                        userData.setSignedToday(true);
                        userData.setLastSignDate(TimeStampUtil.getTimeStampOnlyDate());
                        mUserDataDao.add(userData);// 更新本地数据库
                    }

                    showToast("您今日已经签到，明天再来吧!");
                } else {
                    showToast("签到失败，请您稍后再尝试!");
                }
            } else {
                showToast("网络异常,签到失败，请稍后再尝试!");
            }
            // Runs after every outcome, undoing the setClickable(false) made in laySignIn.
            laySignIn.setClickable(true);
        }
    }
}
