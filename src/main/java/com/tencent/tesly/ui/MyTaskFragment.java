/*
 * Binds the inherited list, container and empty-view fields of PersonalTaskFragment to views found
 * by id in the inflated layout. onCreate registers this object as a view-changed listener on its
 * own notifier, onCreateView keeps the root view, and onViewCreated fires that notifier, which
 * calls onViewChanged to look the three views up through findViewById on the stored root.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tesly.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyTaskFragment extends PersonalTaskFragment implements
        HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // installed first and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(viewChangedNotifier);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups only succeed while the view
        // hierarchy exists.
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.task_listview_pull, container,
                    false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void registerViewChangedListener(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, when the root is already stored; binding finishes
        // before onResume calls refresh, which needs these fields.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (PullToRefreshListView) hasViews.findViewById(R.id.listView);
        taskListContainer = (LinearLayout) hasViews.findViewById(R.id.ll_my_task);
        emptyView = (TextView) hasViews.findViewById(R.id.tv_empty);
    }
}
