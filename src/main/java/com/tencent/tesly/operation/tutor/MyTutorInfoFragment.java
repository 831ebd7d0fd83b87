/*
 * Shows the current user's tutor: avatar, nickname, VIP level, status text and a four-cell stats
 * grid, plus entries for the rules page, a QQ chat and rating the tutor. initView binds the views,
 * registers this fragment as their click listener, attaches the grid adapter to mTutorInfoDatas,
 * and asks a TutorListPresenter to load the tutor for the current account. The presenter answers
 * through the view methods: showLoading, hideLoading, showData, showError and showEmpty. showData
 * stores the tutor in mData, which the chat and rating clicks depend on; until it arrives those
 * clicks only show a toast. The rating area has three states (hidden, unrated, rated), chosen by
 * tutor status and then changed by the JudgeUtil dialog's result.
 */
package com.tencent.tesly.operation.tutor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mymvplibrary.adapter.BaseListAdapter;
import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.achievement.AchievementActivity;
import com.tencent.tesly.achievement.data.AchievementBean;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.util.ShareHelper;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.ui.WebViewActivity;
import com.tencent.tesly.widget.CircularImage;

import java.util.ArrayList;

public class MyTutorInfoFragment extends BaseFragment implements View.OnClickListener, TutorContract.TutorListView {

    private TextView mTvErrorTip;
    private TextView mTvNickname;
    private CircularImage mIvAvater;
    private LinearLayout mLlTutorTip;
    private GridView mGvTutorInfo;
    private LinearLayout mLlMakeTutor;
    private LinearLayout mLlJudge;
    private LinearLayout mLlRoot;
    private TextView mTvStatus;
    private TextView mTvVipLevel;
    private LinearLayout mLlLineVertical;
    private ImageView mIvJudgeTutor;
    private TextView mTvJudgeTip;
    private TextView mTvMyJudgeScore;

    protected BaseListAdapter mAdapter;
    /**
     * This is the same list instance the grid adapter was built with; showData clears and refills
     * it rather than replacing it.
     */
    protected ArrayList<AchievementBean> mTutorInfoDatas;

    /**
     * Stays null until showData receives a non-null tutor. The click handlers check it before
     * using tutor fields.
     */
    TutorBean.GetTutorInfoResponse.GetTutorInfoResponseDataTutor mData;
    TutorContract.TutorListPresenter mPresenter;

    public static MyTutorInfoFragment getInstance() {
        return new MyTutorInfoFragment();
    }

    /**
     * The parameter named position is the fragment's root view; every view is looked up from it.
     */
    @Override
    protected void initView(View position, Bundle savedInstanceState) {
        mTvNickname = (TextView) position.findViewById(R.id.tv_nickname);
        mTvErrorTip = (TextView) position.findViewById(R.id.tv_error_tip);
        mTvVipLevel = (TextView) position.findViewById(R.id.tv_vip_level);
        mTvStatus = (TextView) position.findViewById(R.id.tv_status);
        mTvJudgeTip = (TextView) position.findViewById(R.id.tv_judge_tip);
        mTvMyJudgeScore = (TextView) position.findViewById(R.id.tv_my_judge_score);
        mIvAvater = (CircularImage) position.findViewById(R.id.iv_avatar);
        mIvJudgeTutor = (ImageView) position.findViewById(R.id.iv_judge_tutor);
        mLlTutorTip = (LinearLayout) position.findViewById(R.id.ll_tutor_tip);
        mGvTutorInfo = (GridView) position.findViewById(R.id.gv_tutor_info);
        mLlMakeTutor = (LinearLayout) position.findViewById(R.id.ll_make_tutor);
        mLlJudge = (LinearLayout) position.findViewById(R.id.ll_judge);
        mLlRoot = (LinearLayout) position.findViewById(R.id.ll_root);
        mLlLineVertical = (LinearLayout) position.findViewById(R.id.line_tutor_vertical);
        mLlMakeTutor.setOnClickListener(this);
        mLlJudge.setOnClickListener(this);
        mLlTutorTip.setOnClickListener(this);

        // 初始化导师信息GridView
        mTutorInfoDatas = new ArrayList<>();
        mAdapter = new ChooseTutorAdapter(getHoldingActivity(), mTutorInfoDatas);
        mGvTutorInfo.setAdapter(mAdapter);
        mPresenter = new TutorListPresenter(getHoldingActivity(), this);
        // Loading starts as soon as the views exist. Results arrive later through showData,
        // showError or showEmpty.
        mPresenter.getTutorList(AccountUtil.getUserId(getHoldingActivity()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_tutor_info;
    }

    @Override
    public void showData(TutorBean.GetTutorInfoResponse.GetTutorInfoResponseData data) {
        // Null data or a null tutor shows an error text in place of the layout. mData keeps its
        // previous value in that case.
        if (data == null || data.getTutor() == null) {
            showError("数据为空");
            return;
        }
        final TutorBean.GetTutorInfoResponse.GetTutorInfoResponseDataTutor tutor = data.getTutor();
        mData = tutor;
        // 初始化导师拜师天数等信息
        mTutorInfoDatas.clear();
        // A count of 0 days is shown as 1, so a bond made today reads "1"; any other value is
        // shown unchanged.
        mTutorInfoDatas.add(new AchievementBean("拜师天数", (tutor.getStudentDays() == 0 ? 1 : tutor.getStudentDays()) + ""));
        mTutorInfoDatas.add(new AchievementBean("徒弟数", tutor.getStudentCount() + ""));
        mTutorInfoDatas.add(new AchievementBean("得分", tutor.getAvgScore() + ""));
        mTutorInfoDatas.add(new AchievementBean("反馈数", tutor.getBugCount() + ""));
        // Hands the refilled list to the adapter so the grid redraws with the four new cells.
        mAdapter.refereshDatas(mTutorInfoDatas);
        mTvStatus.setText(TaskTextFormatter.apprenticeHintText(tutor.getStatus()));

        AvatarLoader.loadAvatar(getHoldingActivity(), tutor.getAvatarUrl(), mIvAvater);
        // The listener captures this tutor, so a later showData replaces it with a listener for
        // the newer tutor.
        mIvAvater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AchievementActivity.activityStart(getHoldingActivity(), tutor.getTutorName(), false);
            }
        });
        mTvNickname.setText(tutor.getNickName());
        mTvVipLevel.setText(tutor.getVipLevel());
        // Status alone decides the rating area. For example, status 0 or 1 hides it; status 2
        // offers rating; status 3 with point 4 shows "4" under the my-rating label and disables
        // the area.
        if (mData.getStatus() <= 1) {
            // 不显示"评分"按钮
            hideJudgeButton();
        } else if (mData.getStatus() == 2) {
            // 可以进行评分
            showJudgeButton();
            showUnJudge();
        } else {
            // 已经评分过了，status > 2
            showJudgeButton();
            showJudged(mData.getPoint());
        }
    }

    @Override
    public void showLoading() {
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
    public void showError(Object reason) {
        mLlRoot.setVisibility(View.GONE);
        mTvErrorTip.setVisibility(View.VISIBLE);
        // A null reason falls back to a generic "load failed, retry later" message.
        if (reason != null) {
            mTvErrorTip.setText(reason.toString());
        } else {
            mTvErrorTip.setText("加载失败，请稍后重试");
        }
    }

    @Override
    public void showEmpty() {
        mLlRoot.setVisibility(View.GONE);
        mTvErrorTip.setVisibility(View.VISIBLE);
        mTvErrorTip.setText("无师傅信息");
    }

    @Override
    public Activity getContext() {
        // Returns the holding Activity. The presenter uses it, and it is also the dialog context
        // for rating.
        return getHoldingActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tutor_tip:// 师傅制度的说明
                WebViewActivity.activityStart(getHoldingActivity(), ServerConfig.tutorRuleUrl, "导师制度说明");
                break;
            case R.id.ll_make_tutor:// 私聊师傅
                StatEventUtil.trackCustomEvent(getHoldingActivity(), "tutor_click_message_tutor");
                if (mData != null) {
                    // openQqChat returns false when the chat cannot be opened; the toast then
                    // shows the tutor name so the user can reach them another way.
                    if (!ShareHelper.openQqChat(getHoldingActivity(), mData.getTutorName())) {
                        ToastUtils.showLongToast(getHoldingActivity(), "启动qq失败，请通过QQ联系你的导师：" + mData
                                .getTutorName());
                    }
                } else {
                    ToastUtils.showLongToast(getHoldingActivity(), "拉取师傅信息失败，请退出重试");
                }
                break;
            case R.id.ll_judge:// 评分
                StatEventUtil.trackCustomEvent(getHoldingActivity(), "tutor_click_judge_tutor");
                if (this.mData != null) {
                    // isJudgeTutor is true, so the current account is sent as the student and the
                    // tutor's name as the rated user.
                    JudgeUtil.showJudgeDialog(getContext(), mData.getTutorName(), mData.getNickName(), mData.getAvatarUrl(), true, new JudgeUtil.JudgeCallback() {
                        @Override
                        public void onSuccess(int judgeScroe, String more) {
                            // The rated state shows the score just submitted; the tutor data is
                            // not reloaded from the server.
                            mIvJudgeTutor.setVisibility(View.GONE);
                            showJudged(judgeScroe);
                        }

                        @Override
                        public void onFail(Object reason) {
                            if (reason != null) {
                                ToastUtils.showShortToast(MyTutorInfoFragment.this.getContext(), reason.toString());
                            } else {
                                ToastUtils.showShortToast(MyTutorInfoFragment.this.getContext(), "评价失败");
                            }
                            // Any failure, including submitting with no star chosen, returns the
                            // area to the enabled, unrated state.
                            showUnJudge();
                        }
                    });
                } else {
                    ToastUtils.showLongToast(getContext(), "评价失败，数据为空");
                }
                break;
        }
    }

    /**
     * Disabling the area blocks a second rating from this screen and shows the given score under
     * the my-rating label in a muted color.
     */
    private void showJudged(int judgeScroe) {
        mIvJudgeTutor.setVisibility(View.GONE);
        mTvJudgeTip.setVisibility(View.VISIBLE);
        mLlJudge.setEnabled(false);
        mTvMyJudgeScore.setVisibility(View.VISIBLE);
        mTvMyJudgeScore.setText(judgeScroe + "");
        mTvJudgeTip.setText("我的评分");
        mTvJudgeTip.setTextColor(getResources().getColor(R.color.color_text_black_transparent_60));
    }

    /**
     * Re-enables the rating area and restores the prompt icon and black label, undoing showJudged.
     */
    private void showUnJudge() {
        mIvJudgeTutor.setVisibility(View.VISIBLE);
        mTvJudgeTip.setVisibility(View.VISIBLE);
        mTvMyJudgeScore.setVisibility(View.GONE);
        mLlJudge.setEnabled(true);
        mTvJudgeTip.setText("评分");
        mTvJudgeTip.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * The rating entry and its vertical divider are always shown or hidden together.
     */
    private void showJudgeButton() {
        mLlJudge.setVisibility(View.VISIBLE);
        mLlLineVertical.setVisibility(View.VISIBLE);
    }

    private void hideJudgeButton() {
        mLlJudge.setVisibility(View.GONE);
        mLlLineVertical.setVisibility(View.GONE);

    }
}
