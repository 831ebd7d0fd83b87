/*
 * Extends TaskDetailActivityAuto with start-up wiring: it reads the task id from the launching
 * intent, inflates activity_task_detail_new, binds the detail screen's views and then calls
 * setupViews. loadTaskId runs in init_ before super.onCreate. Binding waits for setContentView,
 * whose overloads all fire viewChangedNotifier_ and so call onViewChanged. setIntent reloads the
 * id when the intent is replaced, and the nested builder starts the screen from a context or a
 * fragment.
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

public final class TaskDetailActivityAuto_
    extends TaskDetailActivityAuto
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key for the task id; it matches the literal that loadTaskId reads, so both must change
     * together.
     */
    public final static String TASK_ID_EXTRA = "id";
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier while init_ registers the listener, then restores the
        // saved one after super.onCreate, so the registration targets this notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Reading the id before super.onCreate means taskId is set during the parent's onCreate,
        // while all view fields are still null.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here is what triggers the view binding and setupViews.
        setContentView(R.layout.activity_task_detail_new);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadTaskId();
    }

    /**
     * Every overload notifies after setting content, so each call re-binds all views and reruns
     * setupViews.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    public static TaskDetailActivityAuto_.TaskDetailActivityAutoIntentBuilder_ intent(Context context) {
        return new TaskDetailActivityAuto_.TaskDetailActivityAutoIntentBuilder_(context);
    }

    public static TaskDetailActivityAuto_.TaskDetailActivityAutoIntentBuilder_ intent(Fragment fragment) {
        return new TaskDetailActivityAuto_.TaskDetailActivityAutoIntentBuilder_(fragment);
    }

    public static TaskDetailActivityAuto_.TaskDetailActivityAutoIntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskDetailActivityAuto_.TaskDetailActivityAutoIntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level ECLAIR a first, non-repeated back press is turned into onBackPressed;
        // the key event is passed to super either way.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if its id is absent from the layout, and each cast requires the
        // found view to have the declared type.
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        taskIcon = ((ImageView) hasViews.findViewById(R.id.ic_task));
        contentText = ((TextView) hasViews.findViewById(R.id.tv_content_2));
        continueTestButton = ((Button) hasViews.findViewById(R.id.btnContinueTest));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        expiredTipView = ((TextView) hasViews.findViewById(R.id.tv_task_expired_tip));
        tabIndicator = ((TabPageIndicator) hasViews.findViewById(R.id.pageIndicator));
        deadlineView = ((TextView) hasViews.findViewById(R.id.tv_task_deadline));
        rootLayout = ((LinearLayout) hasViews.findViewById(R.id.rootView));
        covTesterButton = ((Button) hasViews.findViewById(R.id.btn_cov_tester));
        receiveCountView = ((TextView) hasViews.findViewById(R.id.tv_task_receive_count));
        // Points at the same TextView as deadlineView, not a second view, so changes through
        // either field show on one widget.
        deadlineCopy = deadlineView;
        startTestButton = ((Button) hasViews.findViewById(R.id.btnStartTest));
        installButton = ((Button) hasViews.findViewById(R.id.btnInstall));
        titleView = ((TextView) hasViews.findViewById(R.id.tv_title));
        taskGroupView = ((TextView) hasViews.findViewById(R.id.tg_task));
        // Called after all fields are assigned, including deadlineCopy, so setup never sees a
        // partly bound screen.
        setupViews();
    }

    /**
     * Sets taskId only when an extras bundle exists and contains "id"; otherwise taskId keeps its
     * current value.
     */
    private void loadTaskId() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                // getString yields null when the value under "id" is not a String, so callers must
                // pass the id as text.
                taskId = extras_.getString("id");
            }
        }
    }

    /**
     * Keeps taskId in step with a replacement intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadTaskId();
    }

    /**
     * Builder for intents opening TaskDetailActivityAuto_; the fragment constructors use
     * fragment.getActivity() as context and remember the fragment for result routing.
     */
    public static class TaskDetailActivityAutoIntentBuilder_
        extends ActivityIntentBuilder<TaskDetailActivityAuto_.TaskDetailActivityAutoIntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public TaskDetailActivityAutoIntentBuilder_(Context context) {
            super(context, TaskDetailActivityAuto_.class);
        }

        public TaskDetailActivityAutoIntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskDetailActivityAuto_.class);
            fragment_ = fragment;
        }

        public TaskDetailActivityAutoIntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskDetailActivityAuto_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment is preferred and launches without lastOptions; a platform
            // fragment passes them from JELLY_BEAN on; an Activity context goes through
            // ActivityCompat; any other context uses startActivity without the request code, so no
            // result returns.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
