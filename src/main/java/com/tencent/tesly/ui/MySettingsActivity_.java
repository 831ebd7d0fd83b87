/*
 * Subclass of MySettingsActivity that binds its views and offers an intent builder for it.
 * onCreate makes its own notifier current while the base onCreate runs, so that it registers
 * itself on that notifier, then restores the previous notifier and sets the layout. Each
 * setContentView override notifies the registered listener, which calls onViewChanged. That method
 * looks up the views into the inherited fields, routes each checkbox's checked change to the
 * matching base handler, and finally calls onViewsReady.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.widget.SettingItemView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MySettingsActivity_
    extends MySettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered while it is current are called after each
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current so that registerOnViewChangedListener adds
        // this activity to it. The previous notifier is put back before setContentView, which
        // notifies through the field directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the base onCreate triggers onViewChanged and then onViewsReady,
        // before onResume reloads the box states.
        setContentView(R.layout.activity_my_settings);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each overload returns a new builder bound to the given context or fragment.
     */
    public static MySettingsIntentBuilder intent(Context context) {
        return new MySettingsIntentBuilder(context);
    }

    public static MySettingsIntentBuilder intent(Fragment fragment) {
        return new MySettingsIntentBuilder(fragment);
    }

    public static MySettingsIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new MySettingsIntentBuilder(fragment);
    }

    /**
     * Below SDK 5, a first, non-repeated Back press is routed to onBackPressed; in every case the
     * key is still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt()< 5)
            && (keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A view missing from the layout leaves its field null. Listeners go only on the boxes that
     * were found, and the arrows and item views get none here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        aboutItem = ((SettingItemView) hasViews.findViewById(R.id.si_about_tesly));
        cbStartUp = ((CheckBox) hasViews.findViewById(R.id.cbStartUp));
        feedbackItem = ((SettingItemView) hasViews.findViewById(R.id.si_feedback_tesly));
        cbCapture = ((CheckBox) hasViews.findViewById(R.id.cbCapture));
        cbLogcat = ((CheckBox) hasViews.findViewById(R.id.cbLogcat));
        cbShareAlert = ((CheckBox) hasViews.findViewById(R.id.cbShareAlert));
        personalInfoItem = ((SettingItemView) hasViews.findViewById(R.id.si_personal_info));
        phoneBindItem = ((SettingItemView) hasViews.findViewById(R.id.si_phone_bind));
        exitLoginText = ((TextView) hasViews.findViewById(R.id.tv_exit_login));
        arrowLogcat = ((ImageView) hasViews.findViewById(R.id.arrowLogcat));
        cbScreencast = ((CheckBox) hasViews.findViewById(R.id.cbScreencast));
        cbTcpdump = ((CheckBox) hasViews.findViewById(R.id.cbTcpdump));
        cbVoiceInput = ((CheckBox) hasViews.findViewById(R.id.cbVoiceInput));
        arrowCapture = ((ImageView) hasViews.findViewById(R.id.arrowCapture));
        // Each listener forwards to the base handler, so the base class's own setChecked and
        // toggle calls also pass through those handlers.
        if (cbVoiceInput!= null) {
            cbVoiceInput.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    MySettingsActivity_.this.onVoiceInputChanged(compoundButton, b);
                }

            });
        }
        if (cbLogcat!= null) {
            cbLogcat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    MySettingsActivity_.this.onLogcatChanged(compoundButton, b);
                }

            });
        }
        if (cbShareAlert!= null) {
            cbShareAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    MySettingsActivity_.this.onShareAlertChanged(compoundButton, b);
                }

            });
        }
        if (cbScreencast!= null) {
            cbScreencast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    MySettingsActivity_.this.onScreencastChanged(compoundButton, b);
                }

            });
        }
        if (cbCapture!= null) {
            cbCapture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    MySettingsActivity_.this.onCaptureChanged(compoundButton, b);
                }

            });
        }
        if (cbStartUp!= null) {
            cbStartUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    MySettingsActivity_.this.onStartUpChanged(compoundButton, b);
                }

            });
        }
        if (cbTcpdump!= null) {
            cbTcpdump.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    MySettingsActivity_.this.onTcpdumpChanged(compoundButton, b);
                }

            });
        }
        // Called last, after every lookup and listener, so the base setup can use the bound
        // fields.
        onViewsReady();
    }

    /**
     * The fragment constructors take their context from fragment.getActivity() and keep the
     * fragment, so results are delivered to it.
     */
    public static class MySettingsIntentBuilder
        extends ActivityIntentBuilder<MySettingsIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public MySettingsIntentBuilder(Context context) {
            super(context, MySettingsActivity_.class);
        }

        public MySettingsIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MySettingsActivity_.class);
            fragment_ = fragment;
        }

        public MySettingsIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MySettingsActivity_.class);
            supportFragment_ = fragment;
        }

        /**
         * Launch order: support fragment first, then framework fragment (passing lastOptions from
         * JELLY_BEAN on), then an Activity context through ActivityCompat. A plain Context cannot
         * receive a result, so it falls back to startActivity and the request code is not used.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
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
