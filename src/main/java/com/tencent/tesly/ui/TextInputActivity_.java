/*
 * Extends TextInputActivity so that its input widgets are bound from activity_text_input before
 * setupInputType runs. onCreate registers this activity with its own notifier around the parent's
 * onCreate, then inflates the layout. setContentView then notifies, which calls onViewChanged.
 * That method assigns the edit text, the radio groups and buttons, the date picker and two
 * layouts, and then calls setupInputType. The nested builder creates the Intent for this class and
 * picks the launch call from the caller it holds.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.tesly.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TextInputActivity_
        extends TextInputActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Receives this activity as its listener during onCreate and calls onViewChanged from each
     * setContentView overload.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes the static registration in registerListeners land on it;
        // the previous notifier is restored once the parent's onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views are bound only when this inflation notifies, so the widget fields are not yet set
        // by this class during the parent's onCreate.
        setContentView(R.layout.activity_text_input);
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification follows the base call so onViewChanged searches the newly set layout; a
        // second setContentView binds again and calls setupInputType again.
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
     * Static entry points returning a builder aimed at this subclass, which is the class that
     * binds the widgets.
     */
    public static TextInputActivity_.TextInputIntentBuilder intent(Context context) {
        return new TextInputActivity_.TextInputIntentBuilder(context);
    }

    public static TextInputActivity_.TextInputIntentBuilder intent(Fragment fragment) {
        return new TextInputActivity_.TextInputIntentBuilder(fragment);
    }

    public static TextInputActivity_.TextInputIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new TextInputActivity_.TextInputIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels under 5, a back press with zero repeats calls onBackPressed; the parent's
        // onKeyDown then still handles the key and returns the result.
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
        // Each widget is fetched by id from the current layout; an absent id leaves its field null
        // and a different view type fails the cast.
        phoneButton = ((RadioButton) hasViews.findViewById(R.id.rb_phone));
        femaleButton = ((RadioButton) hasViews.findViewById(R.id.rb_female));
        birthdayPicker = ((DatePicker) hasViews.findViewById(R.id.dp_birthday));
        qqButton = ((RadioButton) hasViews.findViewById(R.id.rb_qq));
        maleButton = ((RadioButton) hasViews.findViewById(R.id.rb_male));
        inputEdit = ((EditText) hasViews.findViewById(R.id.et_text_input));
        sexGroup = ((RadioGroup) hasViews.findViewById(R.id.rg_sex));
        // Both layouts are bound so that setupInputType, which runs next, can use them together
        // with the radio groups.
        wechatIdTypeLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_wechat_id_type));
        datePickerLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_date_picker));
        wechatButton = ((RadioButton) hasViews.findViewById(R.id.rb_wechat));
        wechatIdTypeGroup = ((RadioGroup) hasViews.findViewById(R.id.rg_wechat_id_type));
        // Called only after all eleven fields are assigned.
        setupInputType();
    }

    public static class TextInputIntentBuilder
            extends ActivityIntentBuilder<TextInputActivity_.TextInputIntentBuilder> {

        /**
         * Set by whichever constructor was used; both are null for a builder created from a
         * Context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public TextInputIntentBuilder(Context context) {
            super(context, TextInputActivity_.class);
        }

        public TextInputIntentBuilder(Fragment fragment) {
            // The fragment's activity supplies the context for the Intent, and the fragment is
            // kept for launching in startForResult.
            super(fragment.getActivity(), TextInputActivity_.class);
            this.fragment = fragment;
        }

        public TextInputIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TextInputActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * A support fragment wins, then a platform fragment, then an Activity context. Any other
         * Context gets startActivity, where the request code has no effect. For example, a builder
         * created from an Activity uses ActivityCompat.startActivityForResult with lastOptions.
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
