/*
 * Extends TaskDetailDataCollection with startup wiring: the task id is taken from the launch
 * Intent before the parent's onCreate, and activity_task_detail_new is inflated after it. The
 * layout's views are assigned to the parent's fields in onViewChanged, which the instance notifier
 * calls on every setContentView, followed by initAfterViews. Changing the activity's Intent
 * through setIntent reloads the id. TaskDetailIntentBuilder starts this subclass from a Context, a
 * platform Fragment or a support Fragment.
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

public final class TaskDetailDataCollection_
        extends TaskDetailDataCollection
        implements HasViews, OnViewChangedListener {

    /**
     * Name of the String extra holding the task id; callers must put the id under this key for
     * loadTaskId to pick it up.
     */
    public static final String TASK_ID_EXTRA = "id";
    /**
     * Owned by this activity; it collects the listener registered during onCreate and later
     * dispatches onViewChanged to it.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped only for the span of registration and the
        // parent's onCreate, then restored, so registrations outside that window are not attached
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Loads taskId from the extras before the parent's onCreate, so the parent can already
        // read it there.
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here causes onViewChanged to fire, so the view fields are bound and
        // initAfterViews runs only after the parent's onCreate has finished.
        setContentView(R.layout.activity_task_detail_new);
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadTaskId();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the base call lets onViewChanged find views in the new layout; the two
        // View-based overloads below follow the same pattern.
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
     * Static factories that build an Intent targeting this subclass, which is the class that
     * performs the extra loading and view binding.
     */
    public static TaskDetailDataCollection_.TaskDetailIntentBuilder intent(Context context) {
        return new TaskDetailDataCollection_.TaskDetailIntentBuilder(context);
    }

    public static TaskDetailDataCollection_.TaskDetailIntentBuilder intent(Fragment fragment) {
        return new TaskDetailDataCollection_.TaskDetailIntentBuilder(fragment);
    }

    public static TaskDetailDataCollection_.TaskDetailIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskDetailDataCollection_.TaskDetailIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5, an unrepeated back key press is routed to onBackPressed; on all
        // levels the parent's onKeyDown still handles the event and supplies the return value.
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
        // Every lookup runs against the current content view; an id absent from the layout leaves
        // its field null.
        tvTitle = ((TextView) hasViews.findViewById(R.id.tv_title));
        btnStartTest = ((Button) hasViews.findViewById(R.id.btnStartTest));
        tvTaskDeadline = ((TextView) hasViews.findViewById(R.id.tv_task_deadline));
        icTask = ((ImageView) hasViews.findViewById(R.id.ic_task));
        btnCovTester = ((Button) hasViews.findViewById(R.id.btn_cov_tester));
        tvContent2 = ((TextView) hasViews.findViewById(R.id.tv_content_2));
        tvTaskReceiveCount = ((TextView) hasViews.findViewById(R.id.tv_task_receive_count));
        tgTask = ((TextView) hasViews.findViewById(R.id.tg_task));
        rootView = ((LinearLayout) hasViews.findViewById(R.id.rootView));
        pageIndicator = ((TabPageIndicator) hasViews.findViewById(R.id.pageIndicator));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        btnContinueTest = ((Button) hasViews.findViewById(R.id.btnContinueTest));
        // Aliases tvTaskDeadline, which was assigned earlier in this method; moving this line
        // above that lookup would leave deadlineCopy with the previous value.
        deadlineCopy = tvTaskDeadline;
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        btnInstall = ((Button) hasViews.findViewById(R.id.btnInstall));
        tvTaskExpiredTip = ((TextView) hasViews.findViewById(R.id.tv_task_expired_tip));
        // Called after all lookups so the parent's setup sees every field assigned.
        initAfterViews();
    }

    /**
     * Only overwrites taskId when the extras exist and contain the key; otherwise the previous
     * value stays.
     */
    private void loadTaskId() {
        Bundle extras = getIntent().getExtras();
        if ((extras != null) && (extras.containsKey(TASK_ID_EXTRA))) {
            taskId = extras.getString(TASK_ID_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The new Intent is stored before loadTaskId so that getIntent returns it.
        super.setIntent(newIntent);
        loadTaskId();
    }

    public static class TaskDetailIntentBuilder
            extends ActivityIntentBuilder<TaskDetailDataCollection_.TaskDetailIntentBuilder> {

        /**
         * At most one of these two is set, by the matching constructor; both stay null when the
         * builder was made from a Context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public TaskDetailIntentBuilder(Context context) {
            super(context, TaskDetailDataCollection_.class);
        }

        public TaskDetailIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), TaskDetailDataCollection_.class);
            this.fragment = fragment;
        }

        public TaskDetailIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskDetailDataCollection_.class);
            this.supportFragment = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context; a
         * non-Activity context falls back to startActivity, where the request code is not used.
         * Options are added only on JELLY_BEAN and above, except through ActivityCompat, which
         * always receives lastOptions.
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
