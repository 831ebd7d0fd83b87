/*
 * Extends TeslyActivity so that its three view fields are bound from the bug_index layout before
 * its setup method runs. onCreate registers this activity with its own notifier, lets the parent's
 * onCreate run, then calls setContentView, which notifies and so calls onViewChanged to look up
 * the view pager, title text and tab layout, and then initAfterViews. Unlike activities that read
 * launch extras, it reads no Intent data. TeslyIntentBuilder builds the Intent for this class and
 * launches it from whichever caller it was created with.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.widget.viewpager.CustomViewPager;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TeslyActivity_
        extends TeslyActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered during onCreate; notified from each setContentView overload.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, registerListeners adds this activity to it; the prior
        // notifier is reinstated after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation happens after the parent's onCreate, so mViewPager, titleView and tabLayout
        // are still unbound by this class while that method runs.
        setContentView(R.layout.bug_index);
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the base call so the lookups in onViewChanged see the new views; every
        // call, including later ones, rebinds the fields and reruns initAfterViews.
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each factory returns a builder whose target is this subclass, so launching through it runs
     * the binding above.
     */
    public static TeslyIntentBuilder intent(Context context) {
        return new TeslyIntentBuilder(context);
    }

    public static TeslyIntentBuilder intent(Fragment fragment) {
        return new TeslyIntentBuilder(fragment);
    }

    public static TeslyIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new TeslyIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only devices below API level 5 get onBackPressed for a first back press; the result
        // always comes from super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The pager is cast to the app's CustomViewPager, so the view with id viewpager in
        // bug_index must be of that type or the cast throws.
        mViewPager = ((CustomViewPager) hasViews.findViewById(R.id.viewpager));
        titleView = ((TextView) hasViews.findViewById(R.id.tv_title_toolbar));
        tabLayout = ((TabLayout) hasViews.findViewById(R.id.sliding_tabs));
        // Runs after all three fields are set.
        initAfterViews();
    }

    public static class TeslyIntentBuilder
            extends ActivityIntentBuilder<TeslyIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public TeslyIntentBuilder(Context context) {
            super(context, TeslyActivity_.class);
        }

        public TeslyIntentBuilder(Fragment fragment) {
            // Builds from the fragment's activity and keeps the fragment so startForResult can
            // launch through it.
            super(fragment.getActivity(), TeslyActivity_.class);
            this.fragment = fragment;
        }

        public TeslyIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TeslyActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * Launch order: support fragment, platform fragment, Activity context, other Context. A
         * plain Context gets startActivity, with lastOptions only on JELLY_BEAN or later, and the
         * request code is not used.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }
    }
}
