/*
 * Binds one leaderboard row: avatar, nickname, points, rank number and a like control, with a tap
 * on the row opening that user's achievement page. Toggling a like sends a request for the row's
 * user and rank type. Only on success are the PointSortedData item's like flag and count updated,
 * so a later rebind shows the new values. A failure shows a toast and leaves the item unchanged.
 */
package com.tencent.tesly.operation.scorerank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tencent.tesly.R;
import com.tencent.tesly.achievement.AchievementActivity;
import com.tencent.tesly.database.table.PointSortedData;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.widget.thumbup.CommonThumbUpView;
import com.tencent.tesly.widget.thumbup.ThumbUpRequest;

public class ScoreRankViewHolder extends BaseViewHolder<PointSortedData> {
    private ImageView mIvAvatar;
    private TextView mTvNickName;
    private TextView mTvScore;
    private TextView mTvRate;
    private CommonThumbUpView mThumbUpView;
    private LinearLayout mLlItem;

    public ScoreRankViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_list_friend);
        mIvAvatar = $(R.id.icon);
        mTvNickName = $(R.id.nickname);
        mTvScore = $(R.id.tv_student_num);
        mTvRate = $(R.id.rate);
        mThumbUpView = $(R.id.commonThumbUpView);
        mLlItem = $(R.id.ll_item);
    }

    @Override
    public void setData(final PointSortedData data) {
        AvatarLoader.loadAvatar(getContext(), data.getUserImage(), mIvAvatar);
        mTvNickName.setText(data.getFriendsNickname());
        // Concatenating with an empty string converts the values to text before they are
        // displayed.
        mTvScore.setText(data.getTaskPoint() + "");
        mTvRate.setText(data.getRankNum() + "");
        // The like count and state come from the data item, which the success callback below keeps
        // current.
        mThumbUpView.setLikeTotal(data.getLikeNum());
        mThumbUpView.setLiked(data.isLike());
        mThumbUpView.setOnLikeClickListener(new CommonThumbUpView.OnLikeClickListener() {
            @Override
            public void update(final boolean isLike) {
                ThumbUpRequest request = new ThumbUpRequest();
                // isLike is sent as 1 for a like and 0 for an unlike.
                request.sendLike(getContext(), data.getOpenid(), isLike?1:0, data.getRankType(), new ThumbUpRequest.ThumbUpCallback() {
                    @Override
                    public void onSuccess(String openId, boolean isLiked, int rankType) {
                        // Uses the isLike captured from the click, not the isLiked value passed
                        // back by the request.
                        data.setLike(isLike);
                        if (isLike) {
                            data.setLikeNum(data.getLikeNum()+1);
                        } else {
                            // The count is never lowered below zero, so an unlike at 0 leaves it
                            // at 0.
                            if (data.getLikeNum() > 0) {
                                data.setLikeNum(data.getLikeNum()-1);
                            }
                        }
                    }

                    @Override
                    public void onFail(String openId, boolean isLiked, int rankType, Object object) {
                        // Shows the failure object's text when one is given, otherwise the default
                        // message.
                        String errorInfo = "点赞失败";
                        if(object != null) {
                            errorInfo =object.toString();
                        }
                        ToastUtils.showShortToast(getContext(), errorInfo);
                    }
                });
            }
        });

        // Each bind sets new listeners that capture this row's data, so a recycled holder acts on
        // the item it currently shows.
        mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatEventUtil.trackCustomEvent(getContext(), "click_score_rank_user");
                AchievementActivity.activityStart(getContext(), data.getOpenid(), false);
            }
        });
    }
}
