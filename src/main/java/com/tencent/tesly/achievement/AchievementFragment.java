/*
 * Shows a user's achievement page: a profile header with avatar, name and level progress, a grid
 * of achievement values, and share buttons on the user's own page. initView reads the user id and
 * the own-page flag from the arguments, binds the views, then creates AchievementPresenter. The
 * presenter first fills the header from local data and then requests the full result. Loading,
 * empty and error states swap the data panels for a tip text, while showData swaps them back,
 * stores the result and refreshes the grid and header. Share clicks open AchievementShareFragment
 * with a target code and the stored result.
 */
package com.tencent.tesly.achievement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.achievement.data.AchievementResult;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TaskTextFormatter;

public class AchievementFragment extends BaseFragment implements View.OnClickListener ,AchievementContract.View{

    public static final String KEY_USER_ID = "key_user_id";

    public static final String KEY_USER_TYPE = "key_user_type";

    /**
     * Created in initAdapter, which a subclass may override to supply a different adapter before
     * the grid is bound.
     */
    protected com.tencent.mymvplibrary.adapter.BaseListAdapter mAdapter;

    GridView mGridView;

    TextView mTvVipLevel;

    TextView mTvAchievement;

    protected LinearLayout mLlTipInfo;

    protected LinearLayout mLlBaseInfo;

    protected LinearLayout mLlData;

    protected LinearLayout mLlShare;

    LinearLayout mShareQQ;

    LinearLayout mShareQZone;

    LinearLayout mShareWechat;

    LinearLayout mShareWechatMoment;

    ImageView mIvAvatar;

    TextView mTvNickName;

    ProgressBar mPbVipLevel;


    protected String mUserId;

    protected boolean mIsMine;

    /**
     * Last result passed to showData or showBaseInfo; share clicks send it to the share fragment.
     */
    protected AchievementResult mResult;

    /**
     * Target codes passed to AchievementShareFragment.getInstance, one for each share button.
     */
    public static final int SHARE_TO_QQ = 0;

    public static final int SHARE_TO_QZONE = 1;

    public static final int SHARE_TO_WECHAT = 2;

    public static final int SHARE_TO_WECHATMOMENT = 3;


    AchievementPresenter mPresenter;


    /**
     * The arguments go into a Bundle that initView reads back, with the own-page flag defaulting
     * to true there.
     */
    public static AchievementFragment getInstance(String userId, boolean isMine) {
        AchievementFragment fragment = new AchievementFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_ID, userId);
        bundle.putBoolean(KEY_USER_TYPE, isMine);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView(View view, Bundle bundle) {
        getHoldingActivity().setTitle("详情");
        mUserId = getArguments().getString(KEY_USER_ID);
        mIsMine = getArguments().getBoolean(KEY_USER_TYPE, true);
        initBaseInfo(view);
        initShareView(view);
        initGridView(view);
        mTvAchievement = (TextView) view.findViewById(R.id.tv_achievement);
        mLlTipInfo = (LinearLayout) view.findViewById(R.id.ll_info);
        mLlBaseInfo = (LinearLayout) view.findViewById(R.id.ll_base_info);
        mLlData = (LinearLayout) view.findViewById(R.id.ll_data);
        mLlShare = (LinearLayout) view.findViewById(R.id.ll_share);
        // mLlShare must be bound before this call, and every panel before start, because the
        // presenter calls showBaseInfo synchronously from its start.
        showShareLayout(mIsMine);
        start();

    }


    protected void initGridView(View view) {
        initAdapter();
        mGridView = (GridView) view.findViewById(R.id.gridViewUpdateThanks);
        mGridView.setAdapter(mAdapter);
    }

    protected void initAdapter() {
        // The adapter starts with no data; showData supplies the beans later through
        // refereshDatas.
        mAdapter = new AchievementAdapter(getHoldingActivity(), null);
    }


    protected void start() {
        mPresenter = new AchievementPresenter(this,mUserId);
        mPresenter.start(mIsMine);
    }

    protected void initBaseInfo(View view) {
        mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        mTvNickName = (TextView) view.findViewById(R.id.tv_nickname);
        mTvVipLevel = (TextView) view.findViewById(R.id.tv_vip_level);
        mPbVipLevel = (ProgressBar) view.findViewById(R.id.pb_vip_level);
    }

    protected void initShareView(View view) {

        mShareQQ = (LinearLayout) view.findViewById(R.id.ll_share_to_qq_friend);
        mShareQZone = (LinearLayout) view.findViewById(R.id.ll_share_to_qzone);
        mShareWechat = (LinearLayout) view.findViewById(R.id.ll_share_to_wechat);
        mShareWechatMoment = (LinearLayout) view.findViewById(R.id.ll_share_to_timeline);

        mShareQQ.setOnClickListener(this);
        mShareQZone.setOnClickListener(this);
        mShareWechat.setOnClickListener(this);
        mShareWechatMoment.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_achievement;
    }


    @Override
    public void showLoading() {
        showInfo();
        mTvAchievement.setText("数据加载中...");
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(Object message) {
        showInfo();
        mTvAchievement.setText("加载失败，请退出重试");
    }

    @Override
    public void showEmpty() {
        showInfo();
        // The empty state shows the same text as loading.
        mTvAchievement.setText("数据加载中...");
    }

    @Override
    public Activity getContext() {
        return getHoldingActivity();
    }

    @Override
    public void showData(AchievementResult bean) {
        // The panels switch first, so the header is visible before showBaseInfo fills it with the
        // remote result, replacing what the local data put there.
        showData();
        this.mResult = bean;
        mAdapter.refereshDatas(bean.getDatas());
        showBaseInfo(bean);
    }

    @Override
    public void showBaseInfo(AchievementResult bean) {
        if (bean != null) {
            mLlBaseInfo.setVisibility(View.VISIBLE);
            this.mResult = bean;
            AvatarLoader.loadAvatar(getHoldingActivity(), bean.getAvater(), mIvAvatar);
            mTvNickName.setText(TaskTextFormatter.displayName(bean.getNickname()));
            mTvVipLevel.setText(TaskTextFormatter.vipLevelText(bean.getVipLevel()));
            // The bar spans the current level only. For example, a level point of 100, a next
            // level of 300 and experience of 180 give a maximum of 200 and a progress of 80.
            mPbVipLevel.setMax(bean.getNextLevelPoint() - bean.getLevelPoint());
            mPbVipLevel.setProgress(bean.getExperience() - bean.getLevelPoint());

            // The level bar is hidden on other users' pages.
            if (!mIsMine) {
                mPbVipLevel.setVisibility(View.GONE);
            } else {
                mPbVipLevel.setVisibility(View.VISIBLE);
            }
        } else {
            // A null result hides the whole header.
            mLlBaseInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button records its own analytics event, then adds a share fragment for its target
        // carrying the stored result.
        switch (v.getId()) {
            case R.id.ll_share_to_qq_friend:
                StatEventUtil.trackCustomEvent(getActivity(),"click_mine_achievement_share_qq");
                addFragment(AchievementShareFragment.getInstance(SHARE_TO_QQ,mResult));
                break;
            case R.id.ll_share_to_qzone:
                StatEventUtil.trackCustomEvent(getActivity(), "click_mine_achievement_share_qzone");
                addFragment(AchievementShareFragment.getInstance(SHARE_TO_QZONE, mResult));
                break;
            case R.id.ll_share_to_wechat:
                StatEventUtil.trackCustomEvent(getActivity(), "click_mine_achievement_share_wechat");
                addFragment(AchievementShareFragment.getInstance(SHARE_TO_WECHAT, mResult));
                break;
            case R.id.ll_share_to_timeline:
                StatEventUtil.trackCustomEvent(getActivity(), "click_mine_achievement_share_wechatmoment");
                addFragment(AchievementShareFragment.getInstance(SHARE_TO_WECHATMOMENT,mResult));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getHoldingActivity().showToolBar();
    }

    private void showInfo() {
        // Returns without effect if called before initView has bound the panels.
        if (mLlData == null || mLlTipInfo == null) {
            return;
        }
        mLlTipInfo.setVisibility(View.VISIBLE);
        mLlData.setVisibility(View.GONE);
        mLlBaseInfo.setVisibility(View.GONE);
        // The share buttons are hidden while the tip text shows, whatever the own-page flag.
        showShareLayout(false);
    }

    private void showData() {
        if (mLlData == null || mLlTipInfo == null) {
            return;
        }
        mLlTipInfo.setVisibility(View.GONE);
        mLlData.setVisibility(View.VISIBLE);
        mLlBaseInfo.setVisibility(View.VISIBLE);
        showShareLayout(true);
    }

    private void showShareLayout(boolean isShow) {
        // Sharing is shown only on the user's own page, and there isShow decides: true after
        // showData, false in the loading, empty and error states.
        if (!mIsMine) {
            mLlShare.setVisibility(View.GONE);
        } else {
            if (isShow) {
                mLlShare.setVisibility(View.VISIBLE);
            } else {
                mLlShare.setVisibility(View.GONE);
            }
        }
    }

}
