/*
 * Extends OperationDetailActivity through AndroidAnnotations: it binds views, wires three click
 * targets to the superclass actions, and provides intent builders that start this subclass.
 * onCreate runs init_ with this activity's notifier installed around the superclass onCreate, then
 * inflates activity_operation_detail_new. The setContentView call triggers onViewChanged, which
 * looks up the result list, rank text and rule layout, attaches the click listeners and then calls
 * initViews. Because these fields are bound only after the layout is set, the superclass onCreate
 * sees them unset.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tesly.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OperationDetailActivity_
  extends OperationDetailActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Registered listeners wait here and are fired with this activity each time any setContentView
   * overload runs.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * The three factories differ only in what launches the screen; each builder's intent names
   * OperationDetailActivity_.
   */
  public static OperationDetailIntentBuilder intent(Context context)
  {
    return new OperationDetailIntentBuilder(context);
  }

  public static OperationDetailIntentBuilder intent(Fragment fragment)
  {
    return new OperationDetailIntentBuilder(fragment);
  }

  public static OperationDetailIntentBuilder intent(android.support.v4.app.Fragment supportFragment)
  {
    return new OperationDetailIntentBuilder(supportFragment);
  }

  /**
   * While onViewChangedNotifier_ is the static current notifier, both this registration and
   * anything super.onCreate registers attach to it. Restoring the previous notifier afterwards
   * stops later registrations elsewhere from landing here.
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
    // Before API 5 the framework does not call onBackPressed, so a non-repeated back press calls
    // it here, and super.onKeyDown still runs.
    if ((SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  private void registerViewChangedListener(Bundle savedInstanceState)
  {
    // Registers on the notifier that is current at call time, which is this activity's own
    // notifier when called from init_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // This order matters: registration happens in init_, so the notification sent by
    // setContentView reaches onViewChanged.
    init_(savedInstanceState);
    setContentView(R.layout.activity_operation_detail_new);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Sending the notification after the superclass has attached the layout means the lookups find
    // views from that layout.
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
    // Each lookup yields null when the id is absent from the current layout, and the field then
    // stays null.
    resultListView = ((ListView) hasViews.findViewById(R.id.lv_operation_result));
    myRankView = ((TextView) hasViews.findViewById(R.id.tv_my_rank));
    ruleLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_operation_rule));
    View view_lucky = hasViews.findViewById(R.id.btn_lucky);
    // The lucky-draw and join buttons are kept only as local views; the null checks skip wiring
    // when a layout lacks them instead of throwing.
    if (view_lucky != null) {
      view_lucky.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OperationDetailActivity_.this.luckyDraw();
        }
      });
    }
    View view_join = hasViews.findViewById(R.id.btn_join);
    if (view_join != null) {
      view_join.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OperationDetailActivity_.this.join();
        }
      });
    }
    // ruleLayout is both a field and a click target, so the null check guards both uses.
    if (ruleLayout != null) {
      ruleLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OperationDetailActivity_.this.onRuleClick();
        }
      });
    }
    // Runs last, after every field is bound and every listener attached.
    initViews();
  }

  /**
   * Exactly one launch source is recorded by the constructor used: the context alone, a platform
   * fragment or a support fragment.
   */
  public static class OperationDetailIntentBuilder
    extends ActivityIntentBuilder<OperationDetailIntentBuilder>
  {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public OperationDetailIntentBuilder(Context context)
    {
      super(context, OperationDetailActivity_.class);
    }

    public OperationDetailIntentBuilder(Fragment fragment)
    {
      // The fragment's host activity becomes the context; a detached fragment returns null from
      // getActivity.
      super(fragment.getActivity(), OperationDetailActivity_.class);
      this.fragment = fragment;
    }

    public OperationDetailIntentBuilder(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.getActivity(), OperationDetailActivity_.class);
      this.supportFragment = supportFragment;
    }

    /**
     * A support fragment is tried first, then a platform fragment (with options from API 16), then
     * an Activity context through ActivityCompat. Any other context uses startActivity, so the
     * request code has no effect and onActivityResult is never called.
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
