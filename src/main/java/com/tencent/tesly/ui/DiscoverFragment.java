/*
 * Binds the discover screen's layout to its item views using the AndroidAnnotations view-notifier
 * pattern. onCreate briefly installs this fragment's own notifier so that registering the listener
 * attaches this fragment to it, then puts the previous notifier back. onCreateView inflates
 * fragment_discover unless the superclass already returned a view. onViewCreated then fires the
 * notifier, which calls onViewChanged to look up each item view through findViewById on rootView
 * and finally runs initViews.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tesly.R;
import com.tencent.tesly.widget.CommonItemView;
import com.tencent.tesly.widget.banner.BannerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscoverFragment
    extends BaseFragment
    implements HasViews, OnViewChangedListener
{
	private View rootView;
	private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The static registration in registerViewListener goes to whichever notifier is current,
        // so this fragment's notifier must be installed first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the outer notifier so later registrations made elsewhere are not captured by
        // this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// A view from the superclass takes precedence, and fragment_discover is inflated only when
		// it returns null.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_discover, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Cleared before the superclass call so findViewById returns null rather than searching a
		// destroyed hierarchy.
		rootView = null;
		super.onDestroyView();
	}

	private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier.notifyViewChanged(this);
	}

	@Override
	public View findViewById(int id) {
		// Lookups go through rootView, so they only work between onCreateView and onDestroyView.
		return (rootView == null)? null: rootView.findViewById(id);
	}
	
	@Override
	public void onViewChanged(HasViews hasViews) {
		// Runs once the view exists, because notifyViewChanged is called from onViewCreated;
		// initViews therefore sees all of these fields assigned.
		scoreExchangeItem = ((CommonItemView) hasViews.findViewById(R.id.item_discover_score_exchange));
		activityItem = ((CommonItemView) hasViews.findViewById(R.id.item_discover_activity));
		bannerView = ((BannerView) hasViews.findViewById(R.id.banner_view));
		bulletinBoardItem = ((CommonItemView) hasViews.findViewById(R.id.item_discover_bulletin_board));
		luckyDrawItem = ((CommonItemView) hasViews.findViewById(R.id.item_discover_score_lucky_draw));
		excellentPersonItem = ((CommonItemView) hasViews.findViewById(R.id.item_discover_excellent_person));
		userGuideItem = ((CommonItemView) hasViews.findViewById(R.id.item_discover_user_guide));
		organizationItem = ((CommonItemView) hasViews.findViewById(R.id.item_discover_organization));
		goldenBugItem = ((CommonItemView) hasViews.findViewById(R.id.item_discover_golden_bug));
		initViews();
	}
}
