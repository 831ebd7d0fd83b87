/*
 * Builds a one-shot share screen for an achievement result and hands a picture of it to a sharing
 * target. initView binds the views and calls start. start reads the result and share type from the
 * arguments, draws the header and the data, and then waits one second. After the wait, it saves
 * the share area as an image file, passes the file path to ShareHelper for the chosen type, and
 * closes the progress dialog. The fragment removes itself on every pause.
 */
package com.tencent.tesly.achievement;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.tesly.R;
import com.tencent.tesly.achievement.data.AchievementResult;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.util.BitmapUtils;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.ShareHelper;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TaskTextFormatter;

import java.io.File;

/**
 * description:成就分享界面<br>
 */
public class AchievementShareFragment extends AchievementFragment {

    /**
     * The layout region that is saved as the shared image; initView looks it up before start runs.
     */
    protected LinearLayout mLlToShare;
    /**
     * 图片保存的文件名
     */
    protected String mLocalImagePath = "achievement.jpg";
    /**
     * Picks the share target in start: 0 and 1 go to shareImageToQQ with the type passed through,
     * 2 and 3 go to shareImageToWeChat with false and true, and any other value shares nothing but
     * still closes the dialog.
     */
    protected int mShareType;
    public static final String KEY_SHARE_DATA = "key_share_data";
    public static final String KEY_SHARE_TYPE = "key_share_type";
    DialogHelper mLoadingDialog;

    /**
     * Packs the type and result into the arguments under the two keys that start reads back, so
     * AchievementResult must be Serializable for putSerializable.
     */
    public static AchievementFragment getInstance(int shareType, AchievementResult result) {
        AchievementShareFragment f = new AchievementShareFragment();
        Bundle b = new Bundle();
        b.putInt(KEY_SHARE_TYPE, shareType);
        b.putSerializable(KEY_SHARE_DATA, result);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void start() {
        StatEventUtil.trackCustomEvent(getActivity(), "click_mine_achievement_share");
        Bundle b = getArguments();
        if (b != null) {
            mResult = (AchievementResult) b.getSerializable(KEY_SHARE_DATA);
            mShareType = b.getInt(KEY_SHARE_TYPE);
        }
        // With no result, nothing is drawn, no dialog appears and nothing is shared.
        if (mResult != null) {
            mLoadingDialog = new DialogHelper();
            mLoadingDialog.showProgressDialog(getHoldingActivity(), "", "正在准备中", true);
            showBaseInfo(mResult);
            showData(mResult);
            // The delay gives the views a second to lay out and load the avatar before the
            // snapshot. The Handler is bound to the looper of the thread that calls start, which
            // is the one running initView.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String path = AppFileUtils.getBuglyRootDir(getHoldingActivity()) + File
                            .separator + mLocalImagePath;
                    // The image is written before either share call, so the path points to an
                    // existing file when it is shared.
                    BitmapUtils.saveViewAsImage(mLlToShare, path);
                    switch (mShareType) {
                        case 0:
                            ShareHelper.create(getHoldingActivity()).shareImageToQQ(path,
                                    mShareType);
                            break;
                        case 1:
                            ShareHelper.create(getHoldingActivity()).shareImageToQQ(path,
                                    mShareType);
                            break;
                        case 2:
                            ShareHelper.create(getHoldingActivity()).shareImageToWeChat(path,
                                    false);
                            break;
                        case 3:
                            ShareHelper.create(getHoldingActivity()).shareImageToWeChat(path,
                                    true);
                            break;
                    }

                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismissProgressDialog();
                    }
                }
            }, 1000);

        }
    }

    @Override
    public void showBaseInfo(AchievementResult result) {

        AvatarLoader.loadAvatar(getHoldingActivity(), result.getAvater(), mIvAvatar);
        // The display name is followed by a fixed suffix, so the header reads as that user's
        // record.
        mTvNickName.setText(TaskTextFormatter.displayName(result
                .getNickname()) + "的众测战绩");
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        getHoldingActivity().hideToolBar();
        mLlToShare = (LinearLayout) view.findViewById(R.id.ll_achievement_to_share);
        initBaseInfo(view);
        initGridView(view);
        // start runs last because it fills in the views that the three calls above look up.
        start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_achievement;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with no data.
        mAdapter = new AchievementShareAdapter(getHoldingActivity(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        getHoldingActivity().hideToolBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // removeFragment runs on every pause, including when the share target app comes to the
        // front, so the screen does not persist after a share.
        removeFragment();
    }
}
