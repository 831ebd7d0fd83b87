/*
 * Adds view binding to the bulletin board screen. The bulletin layout is inflated when the parent
 * returns no view, the list and the empty-state text are looked up by id into the parent's fields,
 * and the parent's initViews runs afterwards. The notifier installed in onCreate is fired from
 * onViewCreated, so binding happens after inflation each time the view is created.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tesly.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BulletinFilterFragment extends BulletinBoardFragment implements HasViews, OnViewChangedListener {

    private View fragmentView;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no view yet, or after the view is destroyed, this returns null, so lookups outside
        // the view's lifetime give null fields.
        if (fragmentView == null) {
            return null;
        }
        return fragmentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.activity_bulltin_board_new, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes lookups return null once the view is gone.
        fragmentView = null;
        super.onDestroyView();
    }

    private void registerViewListener(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // viewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.listView = ((ListView) hasViews.findViewById(R.id.listView_1));
        this.emptyNotificationView = ((TextView) hasViews.findViewById(R.id.tv_empty_notification));
        // initViews sees listView and emptyNotificationView already assigned, because both lookups
        // run first.
        this.initViews();
    }


}
