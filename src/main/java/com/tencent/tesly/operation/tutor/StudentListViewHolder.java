/*
 * Binds one apprentice row in the tutor's student list and handles its two clickable actions.
 * setData copies the item into mData and picks one of three states from its status. A status of 1
 * or below turns the judge area into an unbind action, 2 shows an unrated prompt, and anything
 * higher shows the saved score. Click handlers read mData at click time, so they act on whatever
 * item was last bound. Unbinding is handed to the UnbindListener given at construction, while
 * rating goes through JudgeUtil and, on success, updates mData and the row in place.
 */
package com.tencent.tesly.operation.tutor;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tencent.tesly.R;
import com.tencent.tesly.achievement.AchievementActivity;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.util.ShareHelper;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.widget.CircularImage;

public class StudentListViewHolder extends BaseViewHolder<TutorBean.GetStudentListResponse.GetStudentListResponseDataStudent> implements View.OnClickListener{
    private TextView mTvNickname;
    private TextView mTvStudentStatus;
    private TextView mTvScoreHistory;
    private TextView mTvBugNum;
    private CircularImage mIvAvater;
    private ImageView mIvJudgeTutor;
    private ImageView mIvJudgeRedPoint;
    private TextView mTvJudgeTip;
    private LinearLayout mLlJudge;
    private LinearLayout mLlLineVertical;
    private TextView mTvMyJudgeScore;
    private LinearLayout mLlMakeTutor;
    private TextView mTvDays;
    private UnbindListener mUnbindListener;
    private TutorBean.GetStudentListResponse.GetStudentListResponseDataStudent mData;
    public StudentListViewHolder(ViewGroup parent, UnbindListener listener) {
        super(parent, R.layout.item_tutor_student_list);

        mTvNickname = $(R.id.tv_nickname);
        mTvStudentStatus = $(R.id.tv_status);

        mTvScoreHistory = $(R.id.tv_score_history);
        mTvBugNum = $(R.id.tv_bug_num);
        mIvAvater = $(R.id.iv_avatar);

        mIvJudgeTutor = $(R.id.iv_judge_tutor);

        mIvJudgeRedPoint = $(R.id.iv_judge_red_point);
        mTvJudgeTip = $(R.id.tv_judge_tip);
        mLlJudge = $(R.id.ll_judge);
        mLlLineVertical = $(R.id.line_tutor_vertical);
        mTvMyJudgeScore = $(R.id.tv_my_judge_score);
        mLlMakeTutor = $(R.id.ll_make_tutor);
        mTvDays = $(R.id.tv_days);
        // One listener (this) serves both clickable areas, and onClick tells them apart by view
        // id, so these ids must match the cases there.
        mLlMakeTutor.setOnClickListener(this);
        mLlJudge.setOnClickListener(this);
        // This may be null; the unbind confirmation checks it before calling.
        mUnbindListener = listener;
    }

    @Override
    public void setData(TutorBean.GetStudentListResponse.GetStudentListResponseDataStudent data) {
        // A null item is ignored, so the row keeps showing the previous item's content and keeps
        // the old mData.
        if(data != null) {
            mData=data;
            mTvNickname.setText(mData.getStudentNickName());
            mTvStudentStatus.setText(TaskTextFormatter.apprenticeStateText(mData.getStatus()));
            AvatarLoader.loadAvatar(getContext(),mData.getAvatarUrl(),mIvAvater);
            mTvScoreHistory.setText(mData.getHistoryRecord() + "");
            mTvBugNum.setText(mData.getBugCount() + "");
            // A day count of zero is shown as 1, so 0 gives "1" and 5 gives "5".
            mTvDays.setText((mData.getStudentDays() == 0 ? 1 : mData.getStudentDays())+"");
            // A status of 0, 1 or below offers the unbind action instead of rating; judgeOrUnbind
            // uses the same test, so the label and the click behaviour agree.
            if(mData.getStatus() <= 1) {
                hideJudgeButton();
            } else if(mData.getStatus() == 2) {
                // 还没评价
                showJudgeButton();
                showUnJudge();
            } else {
                // 已经评价过
                showJudgeButton();
                showJudged(mData.getPoint());
            }

            // The listener is replaced on each bind and reads mData when clicked, so a recycled
            // row opens the student it currently shows.
            mIvAvater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AchievementActivity.activityStart(getContext(), mData.getStudentName(), false);
                }
            });
        }
    }

    /**
     * For the rated state this hides the icon and red dot, shows the point as text under a grey
     * "my score" label, and disables the judge area; a disabled view's click never reaches
     * onClick.
     */
    private void showJudged(int point) {
        mIvJudgeTutor.setVisibility(View.GONE);
        mTvJudgeTip.setVisibility(View.VISIBLE);
        mLlJudge.setEnabled(false);
        mTvMyJudgeScore.setVisibility(View.VISIBLE);
        mTvMyJudgeScore.setText(point+"");
        mTvJudgeTip.setText("我的评分");
        mTvJudgeTip.setTextColor(getContext().getResources().getColor(R.color.color_text_black_transparent_60));
        mIvJudgeRedPoint.setVisibility(View.GONE);
    }

    /**
     * For the unrated state this shows the icon, the black "rate" label and the red dot, hides the
     * score, and enables the judge area so a click opens the rating dialog.
     */
    private void showUnJudge() {
        mIvJudgeTutor.setVisibility(View.VISIBLE);
        mTvJudgeTip.setVisibility(View.VISIBLE);
        mTvMyJudgeScore.setVisibility(View.GONE);
        mLlJudge.setEnabled(true);
        mTvJudgeTip.setText("评分");
        mTvJudgeTip.setTextColor(getContext().getResources().getColor(R.color.black));
        mIvJudgeRedPoint.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the judge area and its divider visible and enabled with the "rate" label; callers
     * follow it with showUnJudge or showJudged to set the rest.
     */
    private void showJudgeButton() {
        mLlJudge.setVisibility(View.VISIBLE);
        mLlLineVertical.setVisibility(View.VISIBLE);
        mTvJudgeTip.setText("评分");
        mLlJudge.setEnabled(true);
        mIvJudgeTutor.setEnabled(true);
        mTvJudgeTip.setEnabled(true);
    }

    /**
     * Keeps the judge area enabled but gives it the expel label and hides the icon, score and red
     * dot, so a click reaches the unbind branch of judgeOrUnbind.
     */
    private void hideJudgeButton() {
        mLlJudge.setEnabled(true);

        mIvJudgeTutor.setVisibility(View.GONE);
        mTvJudgeTip.setEnabled(true);
        mTvJudgeTip.setText("逐出师门");
        mTvJudgeTip.setTextColor(getContext().getResources().getColor(R.color.black));
        mTvMyJudgeScore.setVisibility(View.GONE);
        mIvJudgeRedPoint.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_judge:
                judgeOrUnbind();
                break;
            case R.id.ll_make_tutor:
                // The event is recorded even when mData is null.
                StatEventUtil.trackCustomEvent(getContext(),"tutor_click_message_student");
                if(mData != null) {
                    // Opens a chat with the student's name as the contact id; if that reports
                    // failure, the toast shows the name so the user can reach the student by hand.
                    boolean isOpenSuccess = ShareHelper.openQqChat(getContext(), mData.getStudentName());
                    if(!isOpenSuccess) {
                        ToastUtils.showLongToast(getContext(),"启动qq失败，请通过QQ联系你的导师：" + mData.getStudentName());
                    }
                } else {
                    ToastUtils.showLongToast(getContext(),"拉取师傅信息失败，请退出重试");
                }
                break;
        }
    }

    /**
     * Branches on the same status test as setData: 1 or below asks for confirmation and then
     * reports the student's name to mUnbindListener, and higher statuses open the rating dialog.
     */
    private void judgeOrUnbind() {
        if(mData == null) {
            ToastUtils.showShortToast(getContext(),"数据出错");
        } else if(mData.getStatus() <= 1) {
            // 逐出
            DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed first, so the listener runs with the dialog already
                    // gone.
                    dialog.dismiss();
                    if(mUnbindListener != null) {
                        mUnbindListener.onUnbind(mData.getStudentName());
                    }
                }
            };
            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            // The message is filled with the nickname first and then the name, matching the two %s
            // placeholders in order.
            DialogHelper.showCustomDialog(getContext(),"请确认",String.format("你确认将%s(%s)逐出师门？",
                    mData.getStudentNickName(),mData.getStudentName()),"确定","取消",confirm,cancel);
        } else {
            // 评分
            StatEventUtil.trackCustomEvent(getContext(),"tutor_click_judge_student");
            if(mData != null) {
                JudgeUtil.showJudgeDialog(getContext(), mData.getStudentName(), mData.getStudentNickName(),
                        mData.getAvatarUrl(), false, new JudgeUtil.JudgeCallback() {

                    @Override
                    public void onSuccess(int point,String pointComment) {
                        // On success the row switches to the rated state in place, without
                        // reloading the list; mData is updated so a rebind shows it rated too.
                        mData.setPoint(point);
                        // Status 3 is above 2, so a later setData of this item takes the rated
                        // branch.
                        mData.setStatus(3);
                        mIvJudgeTutor.setVisibility(View.GONE);
                        showJudged(point);
                    }

                    @Override
                    public void onFail(Object o) {
                        if (o != null) {
                            ToastUtils.showShortToast(getContext(), o.toString());
                        } else {
                            ToastUtils.showShortToast(getContext(), "评价失败");
                        }
                        // Puts the row back into the unrated state so the rating can be tried
                        // again.
                        showUnJudge();
                    }
                });
            } else {
                ToastUtils.showLongToast(getContext(), "评价失败，数据为空");
            }
        }
    }

    /**
     * The listener gets the student's name, passed as userId, once the user confirms the unbind
     * dialog.
     */
    public interface UnbindListener{
        void onUnbind(String userId);
    }
}
