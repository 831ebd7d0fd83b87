/*
 * Extends MyLuckyDrawResultActivity so that its views get bound through AndroidAnnotations, and
 * provides intent builders that launch this subclass. onCreate first runs init_, which installs
 * this activity's notifier while the superclass onCreate runs. It then inflates
 * activity_my_lucky_draw_result. Every setContentView overload then notifies the registered
 * listeners, so onViewChanged fills emptyView and listView and calls initViews. Those fields are
 * therefore still unset during the superclass onCreate. The nested builder can start this screen
 * from a context, a platform fragment or a support fragment.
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

import com.tencent.tesly.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyLuckyDrawResultActivity_
  extends MyLuckyDrawResultActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listeners registered while init_ has it installed; each setContentView overload
   * fires them with this activity.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * The returned builder targets this subclass rather than MyLuckyDrawResultActivity, so the view
   * binding below runs once the screen starts.
   */
  public static MyLuckyDrawResultIntentBuilder intent(Context context)
  {
    return new MyLuckyDrawResultIntentBuilder(context);
  }

  public static MyLuckyDrawResultIntentBuilder intent(Fragment fragment)
  {
    return new MyLuckyDrawResultIntentBuilder(fragment);
  }

  public static MyLuckyDrawResultIntentBuilder intent(android.support.v4.app.Fragment supportFragment)
  {
    return new MyLuckyDrawResultIntentBuilder(supportFragment);
  }

  /**
   * replaceNotifier swaps a static current notifier and returns the old one. Registration and
   * super.onCreate both run while ours is current, so listeners added during them land in
   * onViewChangedNotifier_. The previous notifier is put back afterwards so that later
   * registrations elsewhere do not end up here.
   */
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    registerViewChangedListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // onBackPressed exists only from API 5 (ECLAIR); below that, a first back press with no
    // repeats is routed to it by hand, and the key event still goes on to the superclass.
    if ((SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  private void registerViewChangedListener(Bundle savedInstanceState)
  {
    // Adds this activity to whichever notifier is current, which inside init_ is
    // onViewChangedNotifier_; the Bundle is not read.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // init_ has to come first: if the listener were registered after setContentView, the
    // notification would already have been sent and onViewChanged would never run.
    init_(savedInstanceState);
    setContentView(R.layout.activity_my_lucky_draw_result);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifies right after the layout is attached so that findViewById in onViewChanged sees the
    // new views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // A missing id leaves the field null; initViews is called only after both lookups so it can
    // rely on them having been attempted.
    emptyView = ((ImageView) hasViews.findViewById(R.id.iv_empty));
    listView = ((ListView) hasViews.findViewById(R.id.lv_my_lucky_draw_result));
    initViews();
  }

  /**
   * At most one of fragment or supportFragment is set, depending on which constructor was used;
   * startForResult chooses how to launch from that.
   */
  public static class MyLuckyDrawResultIntentBuilder
    extends ActivityIntentBuilder<MyLuckyDrawResultIntentBuilder>
  {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public MyLuckyDrawResultIntentBuilder(Context context)
    {
      super(context, MyLuckyDrawResultActivity_.class);
    }

    public MyLuckyDrawResultIntentBuilder(Fragment fragment)
    {
      // Takes the host activity as the context; getActivity is null for a detached fragment, so
      // the fragment must be attached when the builder is made.
      super(fragment.getActivity(), MyLuckyDrawResultActivity_.class);
      this.fragment = fragment;
    }

    public MyLuckyDrawResultIntentBuilder(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.getActivity(), MyLuckyDrawResultActivity_.class);
      this.supportFragment = supportFragment;
    }

    /**
     * Preference order is support fragment, then platform fragment, then context. Options are
     * passed only from API 16, where those overloads exist. For a context that is not an Activity,
     * startActivity is used, so the request code is dropped; for example, an application context
     * with code 5 simply opens the screen and no result returns.
     */
    @Override
    public void startForResult(int requestCode)
    {
      if (supportFragment != null)
        supportFragment.startActivityForResult(intent, requestCode);
      else {
        if (fragment != null) {
          if (Build.VERSION.SDK_INT >= 16) {
            fragment.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment.startActivityForResult(intent, requestCode);
          }
        } else {
          if ((context instanceof Activity)) {
            ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
          } else {
            if (Build.VERSION.SDK_INT >= 16) {
              context.startActivity(intent, lastOptions);
            } else
              context.startActivity(intent);
          }
        }
      }
    }
  }
}
