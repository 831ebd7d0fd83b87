/*
 * Subclasses ExcellentUserActivity to bind its views and to start it through an intent builder.
 * onCreate makes this instance's notifier current, registers the activity as its listener, runs
 * the parent's onCreate, restores the previous notifier, and only then sets the
 * activity_excellent_user layout. Every setContentView variant notifies that listener, so
 * onViewChanged binds the pull-to-refresh list into pullListView and calls initViews each time
 * content is set. The static intent methods return a builder aimed at this subclass; its
 * startForResult picks a support fragment, a platform fragment or the builder's context to do the
 * launch.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tesly.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExcellentUserActivity_ extends ExcellentUserActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onViewChanged is registered on it during onCreate, so later content
     * changes reach only this activity's binding code.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, so this one is
        // made current first; the returned previous notifier is put back after super.onCreate so
        // other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so pullListView is still null while the parent's onCreate
        // runs; this call is what triggers onViewChanged.
        setContentView(R.layout.activity_excellent_user);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets findViewById in onViewChanged see the new
        // hierarchy; each further call rebinds the view and runs initViews again.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public static ExcellentUserActivityIntentBuilder intent(Context context) {
        return new ExcellentUserActivityIntentBuilder(context);
    }

    public static ExcellentUserActivityIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new ExcellentUserActivityIntentBuilder(fragment);
    }

    public static ExcellentUserActivityIntentBuilder intent(Fragment fragment) {
        return new ExcellentUserActivityIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 is a first back-key press (repeat count 0) routed to
        // onBackPressed; the event still goes to super in every case.
        if (SdkVersionHelper.getSdkInt()<5&&keyCode==4/*KeyEvent.KEYCODE_BACK*/&&event.getRepeatCount()==0) {
          onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullListView = ((PullToRefreshListView) hasViews.findViewById(R.id.listView));
        // Runs after the field is assigned, so initViews can use pullListView; if the layout has
        // no R.id.listView the field is null.
        initViews();
    }

    public static class ExcellentUserActivityIntentBuilder
        extends ActivityIntentBuilder<ExcellentUserActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ExcellentUserActivityIntentBuilder(Context context) {
            super(context, ExcellentUserActivity_.class);
        }

        public ExcellentUserActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ExcellentUserActivity_.class);
            this.fragment = fragment;
        }

        public ExcellentUserActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ExcellentUserActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch target is chosen in priority order: support fragment, then platform fragment,
            // then context. A builder made from a support fragment calls that fragment's
            // startActivityForResult without lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // A platform fragment receives lastOptions only on JELLY_BEAN or later; older
                    // levels use the two-argument call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat passes lastOptions on platform levels that accept them
                        // and otherwise starts without them.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context has no result channel, so requestCode is not used
                        // here and the activity is just started.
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
