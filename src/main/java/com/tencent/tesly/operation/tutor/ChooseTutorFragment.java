/*
 * Shows one candidate tutor supplied by ChooseTutorPresenter and lets the user accept that tutor
 * or ask for another. initView binds the views, creates the presenter and grid adapter, and
 * requests a candidate at once with mNext 0. The presenter calls back through showLoading,
 * hideLoading, showData, showError and showInfo. showData stores the candidate in mData, which the
 * avatar, score and make-tutor clicks read. Accepting passes through a confirmation dialog before
 * makeTutor, and a successful result disables every choosing control.
 */
package com.tencent.tesly.operation.tutor;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mymvplibrary.adapter.ViewHolderAdapter;
import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.achievement.AchievementActivity;
import com.tencent.tesly.achievement.data.AchievementBean;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.ShareHelper;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.ui.WebViewActivity;
import com.tencent.tesly.widget.CircularImage;

import java.util.ArrayList;

public class ChooseTutorFragment extends BaseFragment implements View.OnClickListener, TutorContract.ChooseTutorView {
    /**
     * The adapter and mTutorInfoDatas share one list, which showData refills and then passes back
     * through refereshDatas.
     */
    protected ViewHolderAdapter mAdapter;
    protected ArrayList<AchievementBean> mTutorInfoDatas;
    private GridView mGvTutorInfo;

    private TextView mTvAverageScore;
    private TextView mTvStudentNums;
    private TextView mTvNickname;
    private TextView mTvVipLevel;
    private TextView mTvMakeTutor;
    private TextView mTvChangeTutorLeftTime;
    private Button mBtnChangeTutor;
    private CircularImage mIvAvater;
    private LinearLayout mLlMakeTutor;
    private LinearLayout mLlRoot;
    private LinearLayout mLlTutorTip;


    private TextView mTvErrorTip;

    /**
     * The current candidate. It stays null until the first non-null showData, and the click
     * handlers check it before use.
     */
    private TutorBean.GetTutorResponse.GetTutorResponseData mData;
    private ChooseTutorPresenter mPresenter;


    /**
     * 0 for the first request; set to 1 by the change button and kept at 1 for any later refresh.
     */
    private int mNext = 0;


    public static ChooseTutorFragment getInstance() {
        return new ChooseTutorFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_tutor;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        mTvAverageScore = (TextView) view.findViewById(R.id.tv_average_score);
        mTvStudentNums = (TextView) view.findViewById(R.id.tv_student_num);
        mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        mTvChangeTutorLeftTime = (TextView) view.findViewById(R.id.tv_choose_tutor_left_time);
        mTvVipLevel = (TextView) view.findViewById(R.id.tv_vip_level);
        mIvAvater = (CircularImage) view.findViewById(R.id.iv_avatar);
        mLlMakeTutor = (LinearLayout) view.findViewById(R.id.ll_make_tutor);
        mTvMakeTutor = (TextView) view.findViewById(R.id.tv_make_tutor);
        mBtnChangeTutor = (Button) view.findViewById(R.id.btn_change_tutor);
        mLlRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        mLlTutorTip = (LinearLayout) view.findViewById(R.id.ll_tutor_tip);

        mTvErrorTip = (TextView) view.findViewById(R.id.tv_error_tip);
        mLlMakeTutor.setOnClickListener(this);
        mBtnChangeTutor.setOnClickListener(this);



        // The presenter must exist before refresh is called below, since refresh goes straight
        // through it.
        mPresenter = new ChooseTutorPresenter(this, getHoldingActivity());


        mGvTutorInfo = (GridView) view.findViewById(R.id.gv_tutor_info);
        // The list and adapter are created before the first request, so showData always has
        // somewhere to put the statistics.
        mTutorInfoDatas = new ArrayList<AchievementBean>();
        mAdapter = new ChooseTutorAdapter(getHoldingActivity(), mTutorInfoDatas);
        mGvTutorInfo.setAdapter(mAdapter);

        // Loads the first candidate with next flag 0; the presenter shows the loading state at
        // once.
        refresh(mNext);

        // Tapping the score opens the same confirmation as the make-tutor row, but only once a
        // candidate has loaded.
        mTvAverageScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null) {
                    showDoubleCheckTip();
                } else {
                    showInfo("导师数据拉取出错啦~");
                }
            }
        });
        mLlTutorTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatEventUtil.trackCustomEvent(getHoldingActivity(), "tutor_enter_tutor_rule_from_title");
                WebViewActivity.activityStart(getHoldingActivity(), ServerConfig.tutorRuleUrl,"导师制度说明");
            }
        });
        StatEventUtil.trackCustomEvent(getHoldingActivity(), "tutor_enter_choose_tutor");
    }

    /**
     * Requests a candidate for the signed-in account's uin; results return asynchronously through
     * the view callbacks.
     */
    private void refresh(int next) {
        mPresenter.getTutorForChoose(AccountUtil.getUin(getHoldingActivity()), next);
    }

    @Override
    public void showData(TutorBean.GetTutorResponse.GetTutorResponseData data) {
        if (data != null) {
            // Replaces the grid with exactly three statistics: student count, average score and
            // feedback count, each as text.
            mTutorInfoDatas.clear();
            mTutorInfoDatas.add(new AchievementBean("徒弟数", "" + data.getStudentCount()));
            mTutorInfoDatas.add(new AchievementBean("得分", "" + data.getAvgScore()));
            mTutorInfoDatas.add(new AchievementBean("反馈数", "" + data.getBugCount()));
            mAdapter.refereshDatas(mTutorInfoDatas);
            // mData is set before the avatar listener is attached, and the listener reads mData
            // when clicked, so it always opens the current candidate's achievements.
            this.mData = data;
            AvatarLoader.loadAvatar(getHoldingActivity(), data.getAvatarUrl(), mIvAvater);
            mIvAvater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatEventUtil.trackCustomEvent(getHoldingActivity(), "tutor_click_avatar");
                    AchievementActivity.activityStart(getHoldingActivity(), mData.getUserName(), false);
                }
            });

            mTvAverageScore.setText(TaskTextFormatter.scoreText(data.getAvgScore()));
            mTvStudentNums.setText("徒弟数:" + data.getStudentCount());
            mTvNickname.setText(data.getNickName());
            mTvVipLevel.setText(data.getVipLevel());
            // With no changes left (0 or fewer), the remaining-changes hint is hidden and the
            // change button disabled. Otherwise, for example, 2 left puts 2 into the hint text.
            if (data.getLeftTimes() <= 0) {
                mTvChangeTutorLeftTime.setVisibility(View.GONE);
                mBtnChangeTutor.setEnabled(false);
            } else {
                mTvChangeTutorLeftTime.setText(String.format("更换后不能回退，还有%d次机会", data.getLeftTimes()));
            }

        } else {
            // A null candidate only shows a toast; views and mData from any earlier candidate stay
            // as they were.
            ToastUtils.showShortToast(getHoldingActivity(), "返回数据为空");
        }
    }


    @Override
    public void showInfo(String info) {
        ToastUtils.showShortToast(getHoldingActivity(), info);
    }

    @Override
    public void showMakeTutorResult(final String tutorName) {
        // After a successful make-tutor, all choosing controls are disabled so no second tutor can
        // be picked from this screen.
        mTvMakeTutor.setEnabled(false);
        mBtnChangeTutor.setEnabled(false);
        mLlMakeTutor.setEnabled(false);
        mTvChangeTutorLeftTime.setVisibility(View.GONE);
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the QQ chat cannot be opened, a long toast gives the tutor name instead so
                // the user can contact them manually.
                if(!ShareHelper.openQqChat(getHoldingActivity(), tutorName)){
                    ToastUtils.showLongToast(getHoldingActivity(), "启动qq失败，请通过QQ联系你的导师：" + tutorName);
                }
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogHelper.showCustomDialog(getHoldingActivity(), "恭喜你拜师成功", String.format("你的导师是%s(QQ)，赶紧让ta传授众测技能吧！", tutorName), "联系导师", "下次再说", confirmListener, cancelListener);
    }

    @Override
    public void showLoading() {
        // Loading, error and empty states share one text view and hide the whole content root;
        // hideLoading reverses only the visibility.
        mLlRoot.setVisibility(View.GONE);
        mTvErrorTip.setVisibility(View.VISIBLE);

        mTvErrorTip.setText("加载中...");
    }

    @Override
    public void hideLoading() {
        mLlRoot.setVisibility(View.VISIBLE);
        mTvErrorTip.setVisibility(View.GONE);

    }

    @Override
    public void showError(Object errorInfo) {
        mLlRoot.setVisibility(View.GONE);
        mTvErrorTip.setVisibility(View.VISIBLE);

        // A null error falls back to a generic retry message; any other object is shown via
        // toString.
        if (errorInfo != null) {
            mTvErrorTip.setText(errorInfo.toString());
        } else {
            mTvErrorTip.setText("出错了~，请稍后重试");
        }

    }

    @Override
    public void showEmpty() {
        mLlRoot.setVisibility(View.GONE);
        mTvErrorTip.setVisibility(View.VISIBLE);

        mTvErrorTip.setText("空空如也~");
    }

    @Override
    public Activity getContext() {
        // Gives the presenter's view contract the hosting activity.
        return getHoldingActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_make_tutor:
                showDoubleCheckTip();
                break;
            case R.id.btn_change_tutor:
                // Requests another candidate with flag 1; the flag is set before refresh so the
                // request carries it.
                mNext = 1;
                StatEventUtil.trackCustomEvent(getHoldingActivity(), "tutor_choose_change_tutor");
                refresh(mNext);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation with the candidate's nickname before binding to them; without a loaded
     * candidate it only shows a toast.
     */
    private void showDoubleCheckTip() {
        if (mData == null) {
            ToastUtils.showShortToast(getHoldingActivity(), "数据出错~");
        } else {
            DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatEventUtil.trackCustomEvent(getHoldingActivity(), "tutor_make_tutor");
                    // mData is checked again because the confirm click runs later than this
                    // method.
                    if (mData != null) {
                        // The tutor's user name, not the nickname, is sent; the presenter passes
                        // that same name to showMakeTutorResult for the QQ chat.
                        mPresenter.makeTutor(AccountUtil.getUin(getHoldingActivity()), mData.getUserName());
                    } else {
                        ToastUtils.showShortToast(getHoldingActivity(), "数据出错~");
                    }
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            DialogHelper.showCustomDialog(getHoldingActivity(), "请确认", String.format("拜师后将不能更换导师，你确定要拜【%s】为师吗？", mData.getNickName()), "确定", "取消", confirmListener, cancelListener);
        }
    }
}
