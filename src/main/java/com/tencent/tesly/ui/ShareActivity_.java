/*
 * Extends ShareActivity with start-up wiring: it copies share data from the launching intent's
 * extras into inherited fields, inflates the share layout, binds the list view and calls
 * setupListView, and supplies an intent builder. Extras are read in init_ before super.onCreate.
 * Views are bound only once setContentView fires viewChangedNotifier_, which calls back
 * onViewChanged. The builder's startForResult picks a launcher: support fragment first, then
 * platform fragment, then the context.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.tesly.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareActivity_
    extends ShareActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys for callers filling the intent; each equals a literal read in loadIntentExtras, so
     * renaming one means changing both.
     */
    public final static String SHARE_TYPE_EXTRA = "activity_share_type_key";
    public final static String M_SHARE_TITLE_EXTRA = "activity_share_title_key";
    public final static String M_SHARE_ICON_EXTRA = "activity_share_icon_key";
    public final static String M_SHARE_CONTENT_EXTRA = "activity_share_content_key";
    public final static String URL_EXTRA = "activity_share_url_key";
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so init_'s static registration attaches to it;
        // the saved notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Runs before super.onCreate, so the share fields are already set when the parent's
        // onCreate runs, though listView is still unbound.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation triggers onViewChanged, so listView binding and setupListView happen only
        // after super.onCreate returns.
        setContentView(R.layout.activity_share);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    /**
     * All three overloads notify after setting content, so every call re-binds listView and reruns
     * setupListView.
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

    public static ShareActivity_.ShareActivityIntentBuilder_ intent(Context context) {
        return new ShareActivity_.ShareActivityIntentBuilder_(context);
    }

    public static ShareActivity_.ShareActivityIntentBuilder_ intent(Fragment supportFragment) {
        return new ShareActivity_.ShareActivityIntentBuilder_(supportFragment);
    }

    public static ShareActivity_.ShareActivityIntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShareActivity_.ShareActivityIntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level ECLAIR a first, non-repeated back press calls onBackPressed here; the
        // event still passes on to super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null if the layout lacks activity_share_list_view, and
        // setupListView then sees a null listView.
        listView = ((ListView) hasViews.findViewById(R.id.activity_share_list_view));
        setupListView();
    }

    /**
     * Only keys that are present are copied; a missing key or a null bundle leaves the matching
     * field unchanged.
     */
    private void loadIntentExtras() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("activity_share_title_key")) {
                shareTitle = extras_.getString("activity_share_title_key");
            }
            if (extras_.containsKey("activity_share_content_key")) {
                shareContent = extras_.getString("activity_share_content_key");
            }
            if (extras_.containsKey("activity_share_icon_key")) {
                shareIcon = extras_.getString("activity_share_icon_key");
            }
            if (extras_.containsKey("activity_share_type_key")) {
                // Read as a Serializable and cast, so the caller must store an Integer here; any
                // other type throws ClassCastException.
                shareType = ((Integer) extras_.getSerializable("activity_share_type_key"));
            }
            if (extras_.containsKey("activity_share_url_key")) {
                shareUrl = extras_.getString("activity_share_url_key");
            }
        }
    }

    /**
     * Re-reads the extras so the share fields follow whatever intent replaces the current one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    public static class ShareActivityIntentBuilder_
        extends ActivityIntentBuilder<ShareActivity_.ShareActivityIntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public ShareActivityIntentBuilder_(Context context) {
            super(context, ShareActivity_.class);
        }

        public ShareActivityIntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ShareActivity_.class);
            fragment_ = fragment;
        }

        public ShareActivityIntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ShareActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Routes by source: a support fragment drops lastOptions, a platform fragment passes them
         * only from JELLY_BEAN on, an Activity context goes through ActivityCompat, and any other
         * context uses plain startActivity, where the request code is unused and no result comes
         * back.
         */
        @Override
        public void startForResult(int requestCode) {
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
