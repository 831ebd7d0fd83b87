/*
 * Adds view binding and task-id loading around TaskDetailDataCollectionNative, so its fields are
 * filled in before its own setup code runs. onCreate first reads the task id from the launch
 * Intent, then runs the parent's onCreate, then inflates activity_task_detail_new. Every
 * setContentView call fires this instance's OnViewChangedNotifier, which calls onViewChanged to
 * look up each view by id and then calls initAfterViews. setIntent re-reads the task id, so a
 * replaced Intent updates taskId. The nested builder creates the Intent that starts this class and
 * picks how to launch it from the caller it was built with.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskDetailDataCollectionNative_
        extends TaskDetailDataCollectionNative
        implements HasViews, OnViewChangedListener {

    /**
     * Extras key that loadTaskId reads the task id from, as a String; an Intent without this key
     * leaves taskId unchanged.
     */
    public static final String TASK_ID_EXTRA = "id";
    /**
     * Per-instance notifier; only listeners registered while it is the current static notifier
     * (see onCreate) receive onViewChanged when setContentView runs.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so registerListeners attaches this
        // activity to it and not to whatever notifier was current before. The previous notifier is
        // put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Runs before super.onCreate, so taskId is already set from the Intent extras while the
        // parent's onCreate executes.
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is inflated after super.onCreate, and that triggers onViewChanged, so this
        // class has not yet bound the view fields while the parent's onCreate is running.
        setContentView(R.layout.activity_task_detail_new);
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadTaskId();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the base call, so any change of content view rebinds all
        // view fields and runs initAfterViews again.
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
     * Callers get a builder whose target is this subclass; starting this class, not the parent, is
     * what runs the binding and id loading.
     */
    public static TaskDetailDataCollectionNative_.NativeTaskDetailIntentBuilder intent(Context context) {
        return new TaskDetailDataCollectionNative_.NativeTaskDetailIntentBuilder(context);
    }

    public static TaskDetailDataCollectionNative_.NativeTaskDetailIntentBuilder intent(Fragment fragment) {
        return new TaskDetailDataCollectionNative_.NativeTaskDetailIntentBuilder(fragment);
    }

    public static TaskDetailDataCollectionNative_.NativeTaskDetailIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskDetailDataCollectionNative_.NativeTaskDetailIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below API level 5 is a first, non-repeated back key press turned into
        // onBackPressed; the event still goes to super.onKeyDown in every case.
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
        // Each field is found by id in the current content view; an id that is not present yields
        // null, and a view of another type throws ClassCastException at the cast.
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        btnStartTest = ((Button) hasViews.findViewById(R.id.btnStartTest));
        tvTaskReceiveCount = ((TextView) hasViews.findViewById(R.id.tv_task_receive_count));
        btnInstall = ((Button) hasViews.findViewById(R.id.btnInstall));
        pageIndicator = ((TabPageIndicator) hasViews.findViewById(R.id.pageIndicator));
        icTask = ((ImageView) hasViews.findViewById(R.id.ic_task));
        tvTaskExpiredTip = ((TextView) hasViews.findViewById(R.id.tv_task_expired_tip));
        tvTitle = ((TextView) hasViews.findViewById(R.id.tv_title));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        tvContent2 = ((TextView) hasViews.findViewById(R.id.tv_content_2));
        tvTaskDeadline = ((TextView) hasViews.findViewById(R.id.tv_task_deadline));
        rootView = ((LinearLayout) hasViews.findViewById(R.id.rootView));
        btnContinueTest = ((Button) hasViews.findViewById(R.id.btnContinueTest));
        tgTask = ((TextView) hasViews.findViewById(R.id.tg_task));
        btnCovTester = ((Button) hasViews.findViewById(R.id.btn_cov_tester));
        // deadlineCopy refers to the same TextView as tvTaskDeadline, so it has to be assigned
        // after that lookup.
        deadlineCopy = tvTaskDeadline;
        // Runs last, so all the fields above are set before the parent's post-view setup uses
        // them.
        initAfterViews();
    }

    /**
     * When there are no extras or no id key, taskId keeps its current value; after setIntent, that
     * is the id from the earlier Intent.
     */
    private void loadTaskId() {
        Bundle extras = getIntent().getExtras();
        if ((extras != null) && (extras.containsKey(TASK_ID_EXTRA))) {
            taskId = extras.getString(TASK_ID_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The stored Intent is replaced first, so the getIntent call inside loadTaskId sees the
        // new extras.
        super.setIntent(newIntent);
        loadTaskId();
    }

    public static class NativeTaskDetailIntentBuilder
            extends ActivityIntentBuilder<TaskDetailDataCollectionNative_.NativeTaskDetailIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public NativeTaskDetailIntentBuilder(Context context) {
            super(context, TaskDetailDataCollectionNative_.class);
        }

        public NativeTaskDetailIntentBuilder(Fragment fragment) {
            // The fragment's activity is used as the context for building the Intent, and the
            // fragment itself is kept so that startForResult launches through it.
            super(fragment.getActivity(), TaskDetailDataCollectionNative_.class);
            this.fragment = fragment;
        }

        public NativeTaskDetailIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskDetailDataCollectionNative_.class);
            this.supportFragment = fragment;
        }

        /**
         * Checks launch sources in a fixed order: support fragment, platform fragment, Activity
         * context, then any other Context. For example, a builder made from a Service context
         * reaches the last branch, which uses startActivity without a request code, so no result
         * is returned. lastOptions is passed to ActivityCompat, and to the platform fragment and
         * plain-context calls on JELLY_BEAN and later.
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
