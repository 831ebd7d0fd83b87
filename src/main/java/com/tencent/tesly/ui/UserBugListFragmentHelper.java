/*
 * Wires the annotated fragment's views. onCreate registers this object with a notifier owned by
 * the instance, and onCreateView inflates the layout and keeps its root. onViewCreated then fires
 * that notifier, and onViewChanged looks up the list and empty views before calling initViews.
 * findViewById resolves against the kept root and returns null before onCreateView and after
 * onDestroyView.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tesly.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserBugListFragmentHelper extends UserBugListFragment
		implements HasViews, OnViewChangedListener {

	private View rootView;
	private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Temporarily makes notifier_ the current notifier so that registerListener lands in it,
		// then restores the previous one.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(notifier_);
		registerListener(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public View findViewById(int id) {
		return (rootView == null ? null : rootView.findViewById(id));
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.userbug_listview_pull,
					container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Cleared so later findViewById calls return null instead of searching a destroyed view.
		rootView = null;
		super.onDestroyView();
	}

	private void registerListener(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		notifier_.notifyViewChanged(this);
	}

	public void onViewChanged(HasViews hasViews) {
		// Must run before initViews, which dereferences both fields.
		bugListView = (PullToRefreshListView) hasViews
				.findViewById(R.id.userBugListView);
		emptyView = (TextView) hasViews
				.findViewById(R.id.tv_empty_user_all_bug);
		initViews();
	}
}
