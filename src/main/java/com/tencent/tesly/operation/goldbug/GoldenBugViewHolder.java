/*
 * Binds one GoldenBugsData to an item_golden_bug row showing the avatar, nickname, title, task
 * name, reward points and a thumb-up widget. Tapping the avatar opens that user's achievement
 * page. Tapping the row opens the bug page in a web view, with the URL built from the HTTPS base
 * URL plus the item's relative url. Toggling the thumb-up sends a like request and, on success,
 * mirrors the change into the bound data object so later binds show it.
 */
package com.tencent.tesly.operation.goldbug;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.achievement.AchievementActivity;
import com.tencent.tesly.database.table.GoldenBugsData;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.ui.WebViewActivity;
import com.tencent.tesly.widget.thumbup.CommonThumbUpView;
import com.tencent.tesly.widget.thumbup.ThumbUpRequest;

public class GoldenBugViewHolder extends BaseViewHolder<GoldenBugsData>{

    private ImageView mAvatar;
    private TextView mNickname;
    private TextView mTitle;
    private TextView mTaskName;
    private TextView mRewardPoint;
    private LinearLayout mLlRoot;
    private CommonThumbUpView mLikeView;

    public GoldenBugViewHolder(ViewGroup itemView) {
        super(itemView, R.layout.item_golden_bug);
        mAvatar = $(R.id.cover_user_photo);
        mNickname = $(R.id.nickname);
        mTitle = $(R.id.title);
        mTaskName = $(R.id.taskname);
        mRewardPoint = $(R.id.reward_point);
        mLlRoot = $(R.id.ll_root);
        mLikeView = $(R.id.commonThumbUpView);
    }

    @Override
    public void setData(final GoldenBugsData data) {
        AvatarLoader.loadAvatar(getContext(), data.getAvatar(), mAvatar);
        mNickname.setText(data.getUsername());
        mTitle.setText(data.getTitle());
        mTaskName.setText("任务名：" + data.getTask_name());
        mRewardPoint.setText("奖励积分：" + data.getPoint());
        // Like state and count are set on every bind because the row may be recycled from another
        // item.
        mLikeView.setLiked(data.isLike());
        mLikeView.setLikeTotal(data.getLikeNum());

        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AchievementActivity.activityStart(getContext(), data.getUserId(), false);
            }
        });

        mLlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.activityStart(getContext(), ServerConfig.httpsBaseUrl + data.getUrl(), "优秀反馈展示");
            }
        });

        mLikeView.setOnLikeClickListener(new CommonThumbUpView.OnLikeClickListener() {
            @Override
            public void update(final boolean like) {
                ThumbUpRequest request = new ThumbUpRequest();
                // The like flag is sent as 1 or 0, and the request is keyed by the bug author's
                // user id taken from the item.
                request.sendLike(getContext(), data.getUserId(), like?1:0, 3, new ThumbUpRequest.ThumbUpCallback() {
                    @Override
                    public void onSuccess(String eMsg, boolean isLike, int likeNum) {
                        // The local model follows the requested flag, not the server's isLike or
                        // likeNum. Liking adds one, and unliking subtracts one but never below
                        // zero, so a count of 3 becomes 2 and a count of 0 stays 0.
                        data.setLike(like);
                        if (like) {
                            data.setLikeNum(data.getLikeNum() + 1);
                        }else{
                            if(data.getLikeNum() > 0){
                                data.setLikeNum(data.getLikeNum() - 1);
                            }
                        }
                    }

                    @Override
                    public void onFail(String eMsg, boolean isLike, int likeNum, Object msg) {
                        // On failure the bound data is left unchanged, and the toast shows the
                        // given message or a default one.
                        String emsg = msg == null ? "点赞失败" : msg.toString();
                        ToastUtils.showShortToast(getContext(), emsg);
                    }
                });
            }
        });
    }
}
