/*
 * Subclasses ListBugActivity to bind its list views and start it through an intent builder.
 * onCreate registers the activity on its own view-changed notifier, runs the parent's onCreate,
 * restores the previous notifier and then sets the task_listview layout. That layout change
 * notifies the listener, so onViewChanged binds the empty-state text, the list and the empty image
 * and then calls loadDrafts. Every setContentView variant repeats that notification, so each
 * content change rebinds the three fields and loads drafts again. The static intent methods return
 * a builder aimed at this subclass.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tesly.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListBugActivity_
    extends ListBugActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; because it is current only during registration, later notifications
     * from it reach just this activity.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped in so registerOnViewChangedListener attaches here, then
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so emptyView, listView and emptyImage are still null while
        // the parent's onCreate runs.
        setContentView(R.layout.task_listview);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is set lets onViewChanged find its views; without it the
        // fields would stay null and loadDrafts would never run.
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

    public static ListBugActivityIntentBuilder intent(Context context) {
        return new ListBugActivityIntentBuilder(context);
    }

    public static ListBugActivityIntentBuilder intent(Fragment fragment) {
        return new ListBugActivityIntentBuilder(fragment);
    }

    public static ListBugActivityIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ListBugActivityIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 does a non-repeated back press call onBackPressed; the key event
        // is then passed to super in every case.
        if (SdkVersionHelper.getSdkInt()<5&&keyCode==4/*KeyEvent.KEYCODE_BACK*/&&event.getRepeatCount()==0) {
          onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = ((TextView)hasViews.findViewById(R.id.textInfo));
        listView = ((ListView)hasViews.findViewById(R.id.listView));
        emptyImage = ((ImageView)hasViews.findViewById(R.id.iv_empty_activity_bug_list));
        // loadDrafts runs after all three views are assigned; any id missing from the layout
        // leaves its field null.
        loadDrafts();
    }

    public static class ListBugActivityIntentBuilder
        extends ActivityIntentBuilder<ListBugActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ListBugActivityIntentBuilder(Context context) {
            super(context, ListBugActivity_.class);
        }

        public ListBugActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ListBugActivity_.class);
            this.fragment = fragment;
        }

        public ListBugActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ListBugActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch target priority: support fragment, then platform fragment, then context. The
            // support-fragment path does not pass lastOptions.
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
                        // ActivityCompat carries requestCode and lastOptions for an Activity
                        // context.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A plain context cannot deliver a result, so requestCode is not used and
                        // the activity is only started.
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
