/*
 * Subclasses MyExchangeDetailActivity to bind its detail views and start it through an intent
 * builder. onCreate registers the activity on its own view-changed notifier, runs the parent's
 * onCreate, restores the previous notifier and sets the activity_myexchange_detail layout. Setting
 * the layout notifies the listener, so onViewChanged binds the detail list, the detail layout and
 * two text views and then calls initialize. Every setContentView variant repeats that
 * notification, so each content change rebinds the fields and calls initialize again. The static
 * intent methods return a builder that targets this subclass.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tesly.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyExchangeDetailActivity_
    extends MyExchangeDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier whose only listener is this activity, registered during onCreate.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the current notifier makes the registration below attach to this instance's
        // notifier; restoring it afterwards leaves the previous one current for other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so detailList, detailLayout, infoView and emptyView are null
        // while the parent's onCreate executes.
        setContentView(R.layout.activity_myexchange_detail);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the hierarchy changes lets onViewChanged look up views that now exist.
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

    public static MyExchangeDetailActivityIntentBuilder intent(Context context) {
        return new MyExchangeDetailActivityIntentBuilder(context);
    }

    public static MyExchangeDetailActivityIntentBuilder intent(Fragment fragment) {
        return new MyExchangeDetailActivityIntentBuilder(fragment);
    }

    public static MyExchangeDetailActivityIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new MyExchangeDetailActivityIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 is a first back-key press routed to onBackPressed; the event then
        // goes to super regardless.
        if (SdkVersionHelper.getSdkInt()<5&&keyCode==4/*KeyEvent.KEYCODE_BACK*/&&event.getRepeatCount()==0) {
          onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        detailList = ((ListView) hasViews.findViewById(R.id.myExchangeDetailList));
        detailLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_detail));
        infoView = ((TextView) hasViews.findViewById(R.id.textInfo));
        emptyView = ((TextView) hasViews.findViewById(R.id.iv_empty_exchange_detail));
        // initialize runs after all four fields are assigned; any id absent from the layout leaves
        // its field null.
        initialize();
    }

    public static class MyExchangeDetailActivityIntentBuilder
        extends ActivityIntentBuilder<MyExchangeDetailActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public MyExchangeDetailActivityIntentBuilder(Context context) {
            super(context, MyExchangeDetailActivity_.class);
        }

        public MyExchangeDetailActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MyExchangeDetailActivity_.class);
            this.fragment = fragment;
        }

        public MyExchangeDetailActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyExchangeDetailActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch target priority: support fragment, then platform fragment, then the builder's
            // context. The support-fragment path passes no lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // lastOptions reach a platform fragment only on JELLY_BEAN or later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // For an Activity context, ActivityCompat carries both requestCode and
                        // lastOptions.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context has no result delivery, so requestCode is not
                        // used and the activity is only started.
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
