package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Full-screen gallery of pictures: one page per picture address, swiped sideways, with dots
 * showing the position. It opens at the picture with index {@link #imageId}; tapping a picture
 * closes it. ImagePreviewActivity_ reads the extras and binds the views.
 */
public class ImagePreviewActivity extends AppCompatActivity {
    private static final String LOG_TAG = ImagePreviewActivity.class.getSimpleName();

    static final String KEY_IMAGE_ID = "key_image_id";
    static final String KEY_IMAGE_ALL = "key_image_all";

    /**
     * Index of the picture shown first.
     */
    int imageId;

    ArrayList<String> imageUrls;

    CirclePageIndicator indicator;

    ViewPager viewPager;

    /**
     * Shows the pictures, starting with the first one.
     */
    public static void activityStart(Context context, ArrayList<String> imageUrls) {
        Intent intent = new Intent(context, ImagePreviewActivity_.class);
        intent.putExtra(KEY_IMAGE_ID, 0);
        intent.putStringArrayListExtra(KEY_IMAGE_ALL, imageUrls);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    void initViews() {
        if (viewPager == null) {
            Log.e(LOG_TAG, "the layout has no view pager");
            return;
        }
        if (imageUrls == null) {
            imageUrls = new ArrayList<String>();
        }
        viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        // An index outside the list falls back to the nearest end.
        int start = Math.max(0, Math.min(imageId, imageUrls.size() - 1));
        viewPager.setCurrentItem(start);
        if (indicator != null) {
            indicator.setViewPager(viewPager);
            // One picture needs no position dots.
            indicator.setVisibility(imageUrls.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ImagePreviewFragment.newInstance(imageUrls.get(position));
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }
    }
}
