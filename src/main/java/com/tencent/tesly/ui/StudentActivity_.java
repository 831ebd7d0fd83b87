/*
 * Extends StudentActivity with view wiring: onCreate inflates activity_student, and each
 * setContentView call fires viewChangedNotifier_. Its callback onViewChanged binds five text
 * views, attaches click handlers that call showMyInfo and showInvite, and finally calls
 * setupViews. No intent extras are read. The nested builder creates intents for this class and, in
 * startForResult, launches through a support fragment, a platform fragment or the context, in that
 * priority.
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

import com.tencent.tesly.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentActivity_
    extends StudentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as a listener when init_ runs during onCreate, and calls it back on
     * each content change.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ attaches to whichever notifier is current, so this one
        // is installed first and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the view fields stay null throughout the parent's
        // onCreate.
        setContentView(R.layout.activity_student);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies after the content is set, so every call re-binds the views,
     * re-attaches the listeners and reruns setupViews.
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

    public static StudentActivity_.StudentActivityIntentBuilder_ intent(Context context) {
        return new StudentActivity_.StudentActivityIntentBuilder_(context);
    }

    public static StudentActivity_.StudentActivityIntentBuilder_ intent(Fragment fragment) {
        return new StudentActivity_.StudentActivityIntentBuilder_(fragment);
    }

    public static StudentActivity_.StudentActivityIntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new StudentActivity_.StudentActivityIntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is called here only below API level ECLAIR, and only for the first back
        // press of a hold; super.onKeyDown still receives the event.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these ids absent from the layout leaves its field null, since findViewById
        // returns null.
        goldCoinView = ((TextView) hasViews.findViewById(R.id.textviewActivityStudentGoldCoin));
        planView = ((TextView) hasViews.findViewById(R.id.tv_student_plan));
        studentNumView = ((TextView) hasViews.findViewById(R.id.textviewActivityStudentNum));
        goldCoinRankView = ((TextView) hasViews.findViewById(R.id.textviewActivityStudentGoldCoinRank));
        studentNumRankView = ((TextView) hasViews.findViewById(R.id.textviewActivityStudentNumRank));
        {
            // The null check lets a layout without this button skip its listener instead of
            // failing; a click calls showMyInfo on the outer activity.
            View view = hasViews.findViewById(R.id.btnMyStudentInfoActivityStudent);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StudentActivity_.this.showMyInfo();
                    }

                }
                );
            }
        }
        {
            // Same guard as above; a click here calls showInvite.
            View view = hasViews.findViewById(R.id.btnInviteStudentActivityStudent);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StudentActivity_.this.showInvite();
                    }

                }
                );
            }
        }
        // Runs last so every view field above is assigned before setup uses it.
        setupViews();
    }

    /**
     * Builder for intents opening StudentActivity_; a fragment-based constructor takes the
     * fragment's activity as context and keeps the fragment so results return to it.
     */
    public static class StudentActivityIntentBuilder_
        extends ActivityIntentBuilder<StudentActivity_.StudentActivityIntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public StudentActivityIntentBuilder_(Context context) {
            super(context, StudentActivity_.class);
        }

        public StudentActivityIntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), StudentActivity_.class);
            fragment_ = fragment;
        }

        public StudentActivityIntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), StudentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragments ignore lastOptions; platform fragments get them from JELLY_BEAN
            // on; an Activity context uses ActivityCompat; any other context starts with no
            // request code, so no result is delivered.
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
