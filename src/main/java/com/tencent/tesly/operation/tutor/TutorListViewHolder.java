/*
 * Binds the user's own tutor row: average score, the user's own rating and comment, status, name
 * and avatar, plus a rating button. setData stores the item in mData. The button opens JudgeUtil's
 * dialog with this holder as the callback, and onSuccess fills in the rating and hides the button.
 * The holder also implements JudgeView, whose messages appear as toasts.
 */
package com.tencent.tesly.operation.tutor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tencent.tesly.R;
import com.tencent.tesly.achievement.AchievementActivity;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.widget.CircularImage;

public class TutorListViewHolder extends BaseViewHolder<TutorBean.GetTutorInfoResponse.GetTutorInfoResponseDataTutor> implements JudgeUtil.JudgeCallback,TutorContract.JudgeView {

    private TutorBean.GetTutorInfoResponse.GetTutorInfoResponseDataTutor mData;
    private android.widget.TextView mTvAverageScore;
    private TextView mTvMyScore;
    private TextView mTvMyEvaluateInfo;
    private TextView mTvNickname;
    private TextView mTvUserNameQQ;
    private CircularImage mIvAvater;
    private TextView mTvStatus;
    private Button mBtnEvaluateTutor;

    public TutorListViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_tutor_list);

        mTvAverageScore = $(R.id.tv_average_score);
        mTvMyScore = $(R.id.tv_my_score);
        mTvMyEvaluateInfo = $(R.id.tv_my_evaluate_info);
        mTvNickname = $(R.id.tv_nickname);
        mTvUserNameQQ = $(R.id.tv_username);
        mIvAvater = $(R.id.iv_avatar);
        mTvStatus = $(R.id.tv_status);
        mBtnEvaluateTutor = $(R.id.btn_evaluate_tutor);

        // The handler reads mData at click time, so it rates the tutor that was last bound.
        mBtnEvaluateTutor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mData != null) {
                    JudgeUtil.showJudgeDialog(getContext(), mData.getTutorName(), mData.getNickName(),
                            mData.getAvatarUrl(), true,TutorListViewHolder.this);
                } else {
                    ToastUtils.showLongToast(getContext(), "评价失败，数据为空");
                }
            }
        });
    }

    @Override
    public void setData(TutorBean.GetTutorInfoResponse.GetTutorInfoResponseDataTutor data) {

        if(data != null) {
            mData = data;
            mTvAverageScore.setText(TaskTextFormatter.scoreText(mData.getAvgScore()));
            // The point is cast to float for the formatter.
            mTvMyScore.setText(TaskTextFormatter.myRatingText((float) mData.getPoint()));
            mTvMyEvaluateInfo.setText(TaskTextFormatter.ratingDetailText(mData.getJudgeInfo()));
            // A point of -1 means not yet rated and hides both rating views, and a positive point
            // shows them; any other value leaves their visibility unchanged.
            if(mData.getPoint() == -1) {
                mTvMyEvaluateInfo.setVisibility(View.GONE);
                mTvMyScore.setVisibility(View.GONE);
            } else if(mData.getPoint() > 0) {
                mTvMyEvaluateInfo.setVisibility(View.VISIBLE);
                mTvMyScore.setVisibility(View.VISIBLE);
            }

            // The button appears only when status is 2 and no rating exists; status 2 with point
            // -1 shows it, and status 2 with point 4 hides it.
            if(mData.getStatus() == 2 && mData.getPoint() == -1) {
                mBtnEvaluateTutor.setVisibility(View.VISIBLE);
            } else {
                mBtnEvaluateTutor.setVisibility(View.GONE);
            }
            mTvStatus.setText(TaskTextFormatter.apprenticeStateText(mData.getStatus()));
            mTvUserNameQQ.setText("QQ:" + mData.getTutorName());
            mTvNickname.setText(mData.getNickName());
            AvatarLoader.loadAvatar(getContext(),mData.getAvatarUrl(),mIvAvater);
            // The listener reads mData when clicked, so a recycled row opens the tutor it
            // currently shows.
            mIvAvater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AchievementActivity.activityStart(getContext(),mData.getTutorName(),false);
                }
            });
        } else {
            // With null data the toast appears, and the row keeps the previous item's views and
            // mData.
            ToastUtils.showShortToast(getContext(),"数据为空");
        }
    }

    @Override
    public void onSuccess(int point,String pointComment) {
        // The views are filled from the dialog's values, and mData is updated to match.
        if (mData != null) {
            mData.setPoint(point);
            mData.setJudgeInfo(pointComment);
        }
        mTvMyEvaluateInfo.setVisibility(View.VISIBLE);
        mTvMyScore.setVisibility(View.VISIBLE);
        mBtnEvaluateTutor.setVisibility(View.GONE);
        mTvMyScore.setText(TaskTextFormatter.myRatingText((float) point));
        mTvMyEvaluateInfo.setText(TaskTextFormatter.ratingDetailText(pointComment));
    }

    @Override
    public void onFail(Object o) {
        if (o != null) {
            ToastUtils.showShortToast(getContext(), o.toString());
        } else {
            ToastUtils.showShortToast(getContext(), "评价失败");
        }
    }

    @Override
    public void showResult(String message) {
        ToastUtils.showShortToast(getContext(),message);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(Object msg) {
        // A null msg appears as the text "null" through string concatenation.
        ToastUtils.showLongToast(getContext(), msg + "");
    }

    @Override
    public void showEmpty() {

    }
}
