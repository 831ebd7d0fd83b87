/*
 * Subclasses ImagePreviewActivity to fill its image data from intent extras, bind its pager views
 * and start it through an intent builder. During onCreate, before the parent's onCreate, the
 * activity registers itself on its own view-changed notifier and copies the image index and URL
 * list from the extras into imageId and imageUrls. After super.onCreate the activity_image_circles
 * layout is set, which notifies the listener; onViewChanged binds the ViewPager and
 * CirclePageIndicator and calls initViews. setIntent re-reads the extras, and the nested builder
 * chooses a support fragment, platform fragment or context to launch the activity.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tesly.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePreviewActivity_ extends ImagePreviewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Public names for the extra keys; setupViewPager reads the same literal strings, so a caller
     * putting the list under M_ALL_IMAGES_EXTRA and the index under M_IMAGE_INDEX_EXTRA fills
     * imageUrls and imageId.
     */
    public final static String M_ALL_IMAGES_EXTRA = "key_image_all";
    public final static String M_IMAGE_INDEX_EXTRA = "key_image_id";
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current so the registration below attaches to it; the previous
        // notifier returns once super.onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds the pager and indicator and then calls initViews.
        setContentView(R.layout.activity_image_circles);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read here, before super.onCreate, so imageId and imageUrls are already set
        // when the parent's onCreate and later initViews run.
        setupViewPager();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the hierarchy is in place lets onViewChanged find both views; every
        // content change rebinds them and calls initViews again.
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

    public static ImagePreviewActivityIntentBuilder intent(Context context) {
        return new ImagePreviewActivityIntentBuilder(context);
    }

    public static ImagePreviewActivityIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new ImagePreviewActivityIntentBuilder(fragment);
    }

    public static ImagePreviewActivityIntentBuilder intent(Fragment fragment) {
        return new ImagePreviewActivityIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 a first back-key press also calls onBackPressed; super.onKeyDown runs
        // regardless.
        if (SdkVersionHelper.getSdkInt()<5&&keyCode==4/*KeyEvent.KEYCODE_BACK*/&&event.getRepeatCount()==0) {
          onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        indicator = ((CirclePageIndicator) hasViews.findViewById(R.id.indicatorActivityImage));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPagerActivityImage));
        // By this point both views are bound and setupViewPager has already copied imageId and
        // imageUrls from the intent.
        initViews();
    }

    // Reads the image index and the image list from the launching intent's extras.
    private void setupViewPager() {
        final Bundle extras = getIntent().getExtras();
        // Without extras, or when a key is absent, the matching field keeps its earlier value; an
        // intent carrying only key_image_id updates imageId and leaves imageUrls unchanged.
        if (extras!= null) {
            if (extras.containsKey("key_image_id")) {
                imageId = (extras.getInt("key_image_id"));
            }
            if (extras.containsKey("key_image_all")) {
                imageUrls = (extras.getStringArrayList("key_image_all"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps imageId and imageUrls in step with any later intent; views are not rebound and
        // initViews is not called from here.
        setupViewPager();
    }

    public static class ImagePreviewActivityIntentBuilder
        extends ActivityIntentBuilder<ImagePreviewActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ImagePreviewActivityIntentBuilder(Context context) {
            super(context, ImagePreviewActivity_.class);
        }

        public ImagePreviewActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ImagePreviewActivity_.class);
            this.fragment = fragment;
        }

        public ImagePreviewActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ImagePreviewActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragment wins over platform fragment, which wins over the context; only the
            // fragment and Activity paths pass requestCode along.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // lastOptions reach a platform fragment only on JELLY_BEAN or later.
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
                        // With a non-Activity context, requestCode is not used, and lastOptions
                        // are passed only on JELLY_BEAN or later.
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
