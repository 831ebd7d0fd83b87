/*
 * Extends PointMallActivityNew to bind a pull-to-refresh list and an empty-state image, and
 * provides intent builders that start this subclass. onCreate calls init_, which installs this
 * activity's notifier while the superclass onCreate runs, and then inflates task_listview_pull.
 * That call notifies onViewChanged, which binds the two fields and then calls initPullRefresh.
 * Because binding happens only at this step, listView and emptyView are still unset during the
 * superclass onCreate.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tesly.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PointMallActivityNew_
  extends PointMallActivityNew
  implements HasViews, OnViewChangedListener
{
  /**
   * Listeners gathered here are notified with this activity whenever a setContentView overload
   * completes.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Each factory returns a builder whose intent names PointMallActivityNew_, which is what makes
   * the binding below take effect.
   */
  public static PointMallActivityNewIntentBuilder intent(Context context)
  {
    return new PointMallActivityNewIntentBuilder(context);
  }

  public static PointMallActivityNewIntentBuilder intent(Fragment fragment)
  {
    return new PointMallActivityNewIntentBuilder(fragment);
  }

  public static PointMallActivityNewIntentBuilder intent(android.support.v4.app.Fragment supportFragment)
  {
    return new PointMallActivityNewIntentBuilder(supportFragment);
  }

  /**
   * With our notifier installed as the static current one, this registration and any made inside
   * super.onCreate go to onViewChangedNotifier_. The prior notifier is restored afterwards so it
   * does not stay pointed at this activity.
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
    // Needed only below API 5, where the framework lacks onBackPressed; a back press with zero
    // repeats calls it, and the key is still passed on.
    if ((SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  private void registerViewChangedListener(Bundle savedInstanceState)
  {
    // Registers with the notifier current at this moment, which init_ has set to ours.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Because init_ registers before the layout is set, the notification from setContentView is
    // not missed.
    init_(savedInstanceState);
    setContentView(R.layout.task_listview_pull);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // The notification follows super.setContentView so that findViewById sees the freshly attached
    // views.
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
    // Both ids come from the inflated layout; if one is absent, its field stays null when
    // initPullRefresh runs.
    listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listView));
    emptyView = ((ImageView) hasViews.findViewById(R.id.iv_empty_activity_points_mall));
    initPullRefresh();
  }

  /**
   * Holds either a platform fragment or a support fragment when built from one, and neither when
   * built from a context.
   */
  public static class PointMallActivityNewIntentBuilder
    extends ActivityIntentBuilder<PointMallActivityNewIntentBuilder>
  {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public PointMallActivityNewIntentBuilder(Context context)
    {
      super(context, PointMallActivityNew_.class);
    }

    public PointMallActivityNewIntentBuilder(Fragment fragment)
    {
      // Requires an attached fragment, since its getActivity result is the context.
      super(fragment.getActivity(), PointMallActivityNew_.class);
      this.fragment = fragment;
    }

    public PointMallActivityNewIntentBuilder(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.getActivity(), PointMallActivityNew_.class);
      this.supportFragment = supportFragment;
    }

    /**
     * The checks run in this order: support fragment, then platform fragment (options only from
     * API 16), then an Activity context through ActivityCompat. A context that is not an Activity
     * uses startActivity, which discards the request code.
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
