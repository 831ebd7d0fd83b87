/*
 * Extends ScoreExchangeActivity to bind its lucky-draw and store items, and provides intent
 * builders that start this subclass. onCreate runs init_, which installs this activity's notifier
 * while the superclass onCreate runs, and then inflates activity_score_exchange. The resulting
 * notification calls onViewChanged, which binds the two items and then calls setupViews. Until
 * that step, luckyDrawItem and storeItem are null, including during the superclass onCreate.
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

import com.tencent.tesly.R;
import com.tencent.tesly.widget.CommonItemView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScoreExchangeActivity_
  extends ScoreExchangeActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * This activity registers itself here in init_, and each setContentView overload notifies it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * These factories make the started class ScoreExchangeActivity_, so its view binding applies.
   */
  public static ScoreExchangeIntentBuilder intent(Context context)
  {
    return new ScoreExchangeIntentBuilder(context);
  }

  public static ScoreExchangeIntentBuilder intent(Fragment fragment)
  {
    return new ScoreExchangeIntentBuilder(fragment);
  }

  public static ScoreExchangeIntentBuilder intent(android.support.v4.app.Fragment supportFragment)
  {
    return new ScoreExchangeIntentBuilder(supportFragment);
  }

  /**
   * The static current notifier is swapped for ours during registration and super.onCreate, so
   * those listeners attach here, and then the old one is reinstated.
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
    // Only on devices below API 5, which never call onBackPressed themselves: the first event of a
    // back press calls it, and super.onKeyDown still handles the key.
    if ((SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  private void registerViewChangedListener(Bundle savedInstanceState)
  {
    // Binds this activity to the current notifier; the Bundle argument is ignored.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // setContentView must follow init_, because the notification it sends goes only to listeners
    // that are already registered.
    init_(savedInstanceState);
    setContentView(R.layout.activity_score_exchange);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifies once the layout is in place so the item lookups succeed.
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
    // Missing ids yield null items; setupViews runs after both lookups.
    luckyDrawItem = ((CommonItemView) hasViews.findViewById(R.id.item_score_lucky_draw));
    storeItem = ((CommonItemView) hasViews.findViewById(R.id.item_score_store));
    setupViews();
  }

  /**
   * Builder whose launch path depends on whether it was made from a context, a platform fragment
   * or a support fragment.
   */
  public static class ScoreExchangeIntentBuilder
    extends ActivityIntentBuilder<ScoreExchangeIntentBuilder>
  {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public ScoreExchangeIntentBuilder(Context context)
    {
      super(context, ScoreExchangeActivity_.class);
    }

    public ScoreExchangeIntentBuilder(Fragment fragment)
    {
      // The fragment's activity serves as the context, so the fragment must be attached at this
      // point.
      super(fragment.getActivity(), ScoreExchangeActivity_.class);
      this.fragment = fragment;
    }

    public ScoreExchangeIntentBuilder(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.getActivity(), ScoreExchangeActivity_.class);
      this.supportFragment = supportFragment;
    }

    /**
     * A support fragment is used first, then a platform fragment (options only from API 16), then
     * an Activity context via ActivityCompat. Otherwise startActivity is called, and the request
     * code produces no result callback.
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
