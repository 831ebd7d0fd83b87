/*
 * Binds one invited student's row: the avatar, nickname, time and openid text, plus a thumb-up
 * widget that sends a like or unlike request for that student. The like flag and count on the
 * bound MyStudentsInfo change only after the request succeeds, so a later bind reads the confirmed
 * values. A failure only shows a toast.
 */
package com.tencent.tesly.operation.invite;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.MyStudentsInfo;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.widget.thumbup.CommonThumbUpView;
import com.tencent.tesly.widget.thumbup.ThumbUpRequest;

public class MyInviteListViewHolder extends BaseViewHolder<MyStudentsInfo> {

    private ImageView mIvAvatar;
    private TextView mTvNickname;
    private TextView mTvTime;
    private TextView mTvQQNum;
    private CommonThumbUpView mThumbUpView;

    /**
     * Inflates item_student_list and looks up the row's views once, so setData only has to fill
     * them.
     */
    public MyInviteListViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_student_list);
        mIvAvatar = (ImageView) $(R.id.icon_activity_my_Students);
        mTvNickname = (TextView) $(R.id.nickname_activity_my_Students);
        mTvQQNum = (TextView) $(R.id.qq_activity_my_Students);
        mTvTime = (TextView) $(R.id.time_activity_my_Students);
        mThumbUpView = (CommonThumbUpView) $(R.id.commonThumbUpView);
    }

    @Override
    public void setData(final MyStudentsInfo data) {
        AvatarLoader.loadAvatar(getContext(), data.getUserImage(), mIvAvatar);
        mTvNickname.setText(data.getNickname());
        mTvTime.setText(data.getTime());
        mTvQQNum.setText(data.getOpenid());
        mThumbUpView.setLiked(data.isLike());
        mThumbUpView.setLikeTotal(data.getLikeNum());
        // A listener is set on every bind and captures this row's data, so the request targets the
        // student the row currently shows.
        mThumbUpView.setOnLikeClickListener(new CommonThumbUpView.OnLikeClickListener() {
            @Override
            public void update(final boolean isLike) {
                // Sends action 1 for a like and 0 for an unlike against the student's openid, with
                // the constant 5 passed as given.
                new ThumbUpRequest().sendLike(getContext(), data.getOpenid(), isLike ? 1 : 0, 5, new ThumbUpRequest.ThumbUpCallback() {
                    @Override
                    public void onSuccess(String reveiver, boolean isCollection, int action) {
                        data.setLike(isLike);
                        if (isLike) {
                            data.setLikeNum(data.getLikeNum() + 1);
                        } else {
                            // The count never drops below zero: unliking at 0 keeps 0, and
                            // unliking at 4 stores 3.
                            if (data.getLikeNum() > 0) {
                                data.setLikeNum(data.getLikeNum() - 1);
                            }
                        }
                    }

                    @Override
                    public void onFail(String receiver, boolean isCollection, int action, Object error) {
                        // A null error falls back to a fixed failure text.
                        String text = error == null ? "点赞失败" : error.toString();
                        ToastUtils.showShortToast(getContext(), text);
                    }
                });
            }
        });
    }
}
