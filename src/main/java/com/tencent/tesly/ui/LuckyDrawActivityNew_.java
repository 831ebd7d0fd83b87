/*
 * Subclasses LuckyDrawActivityNew to bind its lottery screen and start it through an intent
 * builder. onCreate registers the activity on its own view-changed notifier, runs the parent's
 * onCreate, restores the previous notifier and sets the activity_lucky_draw_new layout. That
 * triggers onViewChanged, which binds the wheel, result list, text views and layouts, attaches
 * click handlers to the gift and rule texts, and then calls initialize. Each setContentView
 * variant notifies again, so every content change repeats the whole binding and initialisation.
 * The nested builder chooses a support fragment, platform fragment or context to launch the
 * activity.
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
import com.tencent.tesly.widget.lucky.MyLotteryWheel;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LuckyDrawActivityNew_ extends LuckyDrawActivityNew
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onViewChanged is registered on it during onCreate, so only this
     * activity reacts to its content changes.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener uses the current notifier, so this one is made current
        // first and the previous one restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so every bound field, including lotteryWheel, is
        // still null while the parent's onCreate runs.
        setContentView(R.layout.activity_lucky_draw_new);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets findViewById in onViewChanged see the new
        // views; each later call rebinds them, adds new click listeners and calls initialize
        // again.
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

    public static LuckyDrawActivityNewIntentBuilder intent(Context context) {
        return new LuckyDrawActivityNewIntentBuilder(context);
    }

    public static LuckyDrawActivityNewIntentBuilder intent(Fragment fragment) {
        return new LuckyDrawActivityNewIntentBuilder(fragment);
    }

    public static LuckyDrawActivityNewIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new LuckyDrawActivityNewIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 a first back press also calls onBackPressed; super.onKeyDown is called
        // either way.
        if (SdkVersionHelper.getSdkInt()<5&&keyCode==4/*KeyEvent.KEYCODE_BACK*/&&event.getRepeatCount()==0) {
          onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lotteryWheel = ((MyLotteryWheel) hasViews.findViewById(R.id.lotterywheel));
        resultListView = ((ListView) hasViews.findViewById(R.id.lv_lucky_draw_result));
        drawTimesView = ((TextView) hasViews.findViewById(R.id.tv_draw_times));
        nicknameView = ((TextView) hasViews.findViewById(R.id.tv_nickname));
        myGiftView = ((TextView) hasViews.findViewById(R.id.tv_my_gift));
        rootLayout = ((LinearLayout) hasViews.findViewById(R.id.llRootView));
        ruleView = ((TextView) hasViews.findViewById(R.id.tv_lucky_draw_rule));
        allResultLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_all_result));
        // Listeners are attached only to views the layout provides; a missing tv_my_gift or
        // tv_lucky_draw_rule leaves the field null and skips its handler.
        if (myGiftView!= null) {
            myGiftView
                .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // A tap on the gift text is forwarded to myLuckyDrawResult on the
                        // enclosing activity.
                        LuckyDrawActivityNew_.this.myLuckyDrawResult();
                    }

                }
                );
        }
        if (ruleView!= null) {
            ruleView
                .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // A tap on the rule text is forwarded to clickRule on the enclosing
                        // activity.
                        LuckyDrawActivityNew_.this.clickRule();
                    }

                }
                );
        }
        // initialize runs last, after all eight fields are assigned and both click handlers are in
        // place.
        initialize();
    }

    public static class LuckyDrawActivityNewIntentBuilder
        extends ActivityIntentBuilder<LuckyDrawActivityNewIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public LuckyDrawActivityNewIntentBuilder(Context context) {
            super(context, LuckyDrawActivityNew_.class);
        }

        public LuckyDrawActivityNewIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), LuckyDrawActivityNew_.class);
            this.fragment = fragment;
        }

        public LuckyDrawActivityNewIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LuckyDrawActivityNew_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch target priority: support fragment, then platform fragment, then context; the
            // support-fragment call omits lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // A platform fragment receives lastOptions only on JELLY_BEAN or later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot return a result, so requestCode is not
                        // used; lastOptions are passed only on JELLY_BEAN or later.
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
