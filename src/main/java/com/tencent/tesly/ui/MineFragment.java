/*
 * Subclass of MineFragment2 that binds the layout's views to the inherited fields and then starts
 * the parent's setup. In onCreate it swaps in its own OnViewChangedNotifier, registers itself as
 * listener, runs the parent onCreate, and restores the previous notifier. onCreateView keeps the
 * inflated root in contentView, and findViewById searches only inside it. onViewCreated fires the
 * notifier, which calls onViewChanged. That method looks up each view by id, attaches the
 * achievement click, and finally calls init().
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tesly.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineFragment extends MineFragment2
        implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerViewListener add this fragment to its own notifier. Restoring the
        // old one after super.onCreate keeps later registrations elsewhere from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields
        // null.
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass supplies no view. attachToRoot is false
        // because the fragment manager adds the returned view to the container itself.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root makes later lookups return null and drops the reference to the
        // destroyed view tree.
        contentView = null;
        super.onDestroyView();
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier calls onViewChanged with this fragment as the HasViews, so each lookup goes
        // through findViewById above.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the id names that widget type in fragment_mine. An id absent from the
        // layout leaves its field null.
        giftItem = (com.tencent.tesly.widget.CommonItemView) hasViews.findViewById(R.id.item_my_tab_my_gift);
        avatarView = (ImageView) hasViews.findViewById(R.id.iv_avatar);
        shareItem = (com.tencent.tesly.widget.CommonItemView) hasViews.findViewById(R.id.item_my_tab_share_to_friends);
        feedbackItem = (com.tencent.tesly.widget.CommonItemView) hasViews.findViewById(R.id.item_my_tab_history_feedback);
        tutorItem = (com.tencent.tesly.widget.CommonItemView) hasViews.findViewById(R.id.item_my_tab_tutor);
        rankHistoryView = (TextView) hasViews.findViewById(R.id.tv_rank_history);
        tutorLine = (LinearLayout) hasViews.findViewById(R.id.line_tutor_vertical);
        vipProgress = (ProgressBar) hasViews.findViewById(R.id.pb_vip_level);
        signButton = (ImageButton) hasViews.findViewById(R.id.btn_sign);
        vipLevelView = (TextView) hasViews.findViewById(R.id.tv_vip_level);
        scoreRestView = (TextView) hasViews.findViewById(R.id.tv_score_rest);
        settingsItem = (com.tencent.tesly.widget.CommonItemView) hasViews.findViewById(R.id.item_my_tab_settings);
        nicknameView = (TextView) hasViews.findViewById(R.id.tv_nickname);
        friendsItem = (com.tencent.tesly.widget.CommonItemView) hasViews.findViewById(R.id.item_my_tab_my_friends);
        accountDetailItem = (com.tencent.tesly.widget.CommonItemView) hasViews.findViewById(R.id.item_my_tab_account_detail);
        // The click is attached only when the achievement container exists in the layout.
        View view_ll_mine_achievement = hasViews.findViewById(R.id.ll_mine_achievement);
        if (view_ll_mine_achievement != null) {
            view_ll_mine_achievement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineFragment.this.onAchievementClick();
                }
            });
        }
        // init runs last because the parent dereferences these fields without null checks.
        init();
    }
}
