/*
 * Subclasses MyExchangeListActivity to bind its list views and start it through an intent builder.
 * onCreate makes its own view-changed notifier current, registers the activity on it, runs the
 * parent's onCreate, restores the previous notifier and sets the activity_my_exchange_list layout.
 * That layout change calls onViewChanged, which binds the empty-state text and the pull-to-refresh
 * list and then calls initViews. Each setContentView variant notifies again, so every content
 * change rebinds both fields. The static intent methods return a nested builder that launches this
 * subclass from a support fragment, a platform fragment or a context.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tesly.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyExchangeListActivity_ extends MyExchangeListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener; only content changes on this instance reach
     * onViewChanged.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is made current so registration attaches to it, and the previous one is put
        // back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so emptyView and listView are still null while the parent's
        // onCreate runs.
        setContentView(R.layout.activity_my_exchange_list);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows super.setContentView so the lookups in onViewChanged see the
        // new layout; repeated calls rebind the views and rerun initViews.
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

    public static MyExchangeListActivity_.MyExchangeListActivityIntentBuilder intent(Context context) {
        return new MyExchangeListActivity_.MyExchangeListActivityIntentBuilder(context);
    }

    public static MyExchangeListActivity_.MyExchangeListActivityIntentBuilder intent(Fragment fragment) {
        return new MyExchangeListActivity_.MyExchangeListActivityIntentBuilder(fragment);
    }

    public static MyExchangeListActivity_.MyExchangeListActivityIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new MyExchangeListActivity_.MyExchangeListActivityIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 a first back press also calls onBackPressed; super.onKeyDown still
        // handles the event afterwards.
        if (SdkVersionHelper.getSdkInt()<5&&keyCode==4/*KeyEvent.KEYCODE_BACK*/&&event.getRepeatCount()==0) {
          onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = ((TextView) hasViews.findViewById(R.id.tv_empty));
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listView));
        // initViews runs only after both fields are assigned; a missing tv_empty or listView id
        // leaves that field null.
        initViews();
    }

    public static class MyExchangeListActivityIntentBuilder
        extends ActivityIntentBuilder<MyExchangeListActivity_.MyExchangeListActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public MyExchangeListActivityIntentBuilder(Context context) {
            super(context, MyExchangeListActivity_.class);
        }

        public MyExchangeListActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MyExchangeListActivity_.class);
            this.fragment = fragment;
        }

        public MyExchangeListActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyExchangeListActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch target priority: support fragment, then platform fragment, then context. The
            // support fragment starts without lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // A platform fragment gets lastOptions only on JELLY_BEAN or later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat passes requestCode and lastOptions for an Activity
                        // context.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // With a non-Activity context requestCode is not used, and lastOptions are
                        // passed only on JELLY_BEAN or later.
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
