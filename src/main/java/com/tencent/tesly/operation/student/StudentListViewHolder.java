/*
 * Binds one student row: avatar, nickname, time and openid come from MyStudentsInfo, and the
 * thumb-up widget shows and edits its like state. A like tap is sent through LikeUtil; only on
 * success is the bound data object updated, so its flag and count change after the request
 * succeeds. Failures show a toast and leave the data unchanged.
 */
package com.tencent.tesly.operation.student;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.MyStudentsInfo;
import com.tencent.tesly.util.GlideUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.widget.thumbup.CommonThumbUpView;
import com.tencent.tesly.widget.thumbup.LikeUtil;

public class StudentListViewHolder extends BaseViewHolder<MyStudentsInfo> {

    private ImageView mIvAvatar;
    private TextView mTvNickname;
    private TextView mTvQQNum;
    private TextView mTvTime;
    private CommonThumbUpView mThumbUpView;

    /**
     * Inflates the item layout and looks up each child view once per holder.
     */
    public StudentListViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_student_list);

        mIvAvatar = (ImageView) $(R.id.icon_activity_my_Students);
        mTvNickname = (TextView) $(R.id.nickname_activity_my_Students);
        mTvQQNum = (TextView) $(R.id.qq_activity_my_Students);
        mTvTime = (TextView) $(R.id.time_activity_my_Students);
        mThumbUpView = (CommonThumbUpView) $(R.id.commonThumbUpView);
    }

    @Override
    public void setData(final MyStudentsInfo data) {
        GlideUtil.showIcon(getContext(), data.getUserImage() , mIvAvatar);
        mTvNickname.setText(data.getNickname());
        mTvTime.setText(data.getTime());
        mTvQQNum.setText(data.getOpenid());
        // Widget state is reset from the data on every bind because holders are reused.
        mThumbUpView.setLiked(data.isLike());
        mThumbUpView.setLikeTotal(data.getLikeNum());
        // A new listener is attached on each bind, so a recycled holder acts on the student
        // currently bound.
        mThumbUpView.setOnLikeClickListener(new CommonThumbUpView.OnLikeClickListener() {
            @Override
            public void update(final boolean isLike) {
                // isLike maps to 1 for like and 0 for unlike, and the student's openid identifies
                // the liked item.
                new LikeUtil().updateSSL(getContext(), data.getOpenid(), isLike?1:0, 5,
                        new LikeUtil.LikeResultCallBack() {
                            @Override
                            public void onSuccess(String mModuleId, boolean like, int moduleType) {
                                // The callback's own parameters are ignored; the state captured
                                // from the tap is applied instead.
                                data.setLike(isLike);
                                if(isLike)
                                    data.setLikeNum(data.getLikeNum()+1);
                                else {
                                    // The count never drops below zero, e.g. an unlike at 0 leaves
                                    // it at 0.
                                    if(data.getLikeNum()>0)
                                        data.setLikeNum(data.getLikeNum()-1);
                                }
                            }

                            @Override
                            public void onFail(String mModuleId, boolean like, int moduleType, Object fail) {
                                String info = fail==null?"点赞失败":fail.toString();
                                ToastUtil.showShortToast(getContext(), info);
                            }
                        });
            }
        });
    }
}
