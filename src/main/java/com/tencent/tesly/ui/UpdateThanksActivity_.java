/*
 * Extends UpdateThanksActivity so that its grid and info text are bound from
 * activity_update_thanks before initAfterViews runs. onCreate registers this activity with its
 * instance notifier while the parent's onCreate runs, then inflates the layout. The inflation
 * notifies, which calls onViewChanged; that method fills the two fields and calls initAfterViews.
 * No Intent extras are read. UpdateThanksIntentBuilder builds the Intent for this class and
 * launches it through a support fragment, a platform fragment or a Context.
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
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.tesly.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdateThanksActivity_
        extends UpdateThanksActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Instance notifier that this activity registers with in onCreate; every setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is made current so registerListeners attaches to it, and the
        // earlier one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because this runs after the parent's onCreate, gridViewThanks and infoText are bound
        // only after that method returns.
        setContentView(R.layout.activity_update_thanks);
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the base call lets onViewChanged find views in the layout just set; each
        // later call rebinds and reruns initAfterViews.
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
     * Factories for builders targeting this subclass, which is what runs the view binding.
     */
    public static UpdateThanksActivity_.UpdateThanksIntentBuilder intent(Context context) {
        return new UpdateThanksActivity_.UpdateThanksIntentBuilder(context);
    }

    public static UpdateThanksActivity_.UpdateThanksIntentBuilder intent(Fragment fragment) {
        return new UpdateThanksActivity_.UpdateThanksIntentBuilder(fragment);
    }

    public static UpdateThanksActivity_.UpdateThanksIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new UpdateThanksActivity_.UpdateThanksIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, a back press that is not a repeat calls onBackPressed; the event is
        // still passed to super.onKeyDown, whose result is returned.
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
        // The grid must be a GridView and the info text a TextView in the layout, or the casts
        // throw; an absent id leaves the field null.
        gridViewThanks = ((GridView) hasViews.findViewById(R.id.gridViewUpdateThanks));
        infoText = ((TextView) hasViews.findViewById(R.id.textInfo));
        // Both fields are set before this call.
        initAfterViews();
    }

    public static class UpdateThanksIntentBuilder
            extends ActivityIntentBuilder<UpdateThanksActivity_.UpdateThanksIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UpdateThanksIntentBuilder(Context context) {
            super(context, UpdateThanksActivity_.class);
        }

        public UpdateThanksIntentBuilder(Fragment fragment) {
            // Uses the fragment's activity as the Intent's context and keeps the fragment for the
            // launch in startForResult.
            super(fragment.getActivity(), UpdateThanksActivity_.class);
            this.fragment = fragment;
        }

        public UpdateThanksIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), UpdateThanksActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * Order of launch: support fragment, platform fragment, Activity context, any other
         * Context. Only the last case loses the request code, since it uses startActivity;
         * lastOptions goes to ActivityCompat always and to the other calls on JELLY_BEAN and
         * later.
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
