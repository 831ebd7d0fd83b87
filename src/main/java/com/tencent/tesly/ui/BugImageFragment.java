/*
 * Adds view binding to the image gallery. When the parent returns no view it inflates the gallery
 * layout, then it binds the tip text and image container by id into the parent's fields and calls
 * loadImages. During onCreate its own notifier is made current just long enough to register this
 * fragment as a listener, and the previous notifier is then restored. onViewCreated fires that
 * notifier, which calls onViewChanged with this fragment as the view source.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tesly.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BugImageFragment extends TaskDetailGalleryFragment implements HasViews, OnViewChangedListener {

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
        // Returns null before onCreateView and after onDestroyView, so binding only works while
        // the view exists.
        if (fragmentView == null) {
            return null;
        }
        return fragmentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent supplies no view, the gallery layout is inflated here without being
        // attached to the container.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.task_detail_gallery, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        fragmentView = null;
        super.onDestroyView();
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.imageTipView = ((TextView) hasViews.findViewById(R.id.tv_image_tip));
        this.imageContainer = ((LinearLayout) hasViews.findViewById(R.id.contentView));
        // loadImages runs only after both fields are bound; it stops early if the container lookup
        // returned null.
        this.loadImages();
    }

}
