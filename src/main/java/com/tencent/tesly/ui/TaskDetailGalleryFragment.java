/*
 * Fills a container with one image view per URL, each loaded through Glide at a fixed 190 dp size;
 * tapping an image opens ImagePreviewActivity_ with its index and the full URL list. setImageUrls
 * must be called before the view is ready, because loadImages runs on view creation and reads
 * imageUrls then. Each image view carries its URL as its tag, so a later loadImages call adds only
 * URLs not yet shown.
 */
package com.tencent.tesly.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.stat.StatService;
import com.tencent.tesly.R;
import com.tencent.tesly.util.TeslyLog;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 描述:item的图片展示
 */
@EFragment(R.layout.task_detail_gallery)
public class TaskDetailGalleryFragment extends Fragment {
    private static final String TAG = TaskDetailGalleryFragment.class.getName();

    @ViewById(R.id.contentView)
    LinearLayout imageContainer;

    @ViewById(R.id.tv_image_tip)
    TextView imageTipView;

    /**
     * URLs to show, in display order; loadImages treats null as an empty list.
     */
    ArrayList<String> imageUrls;    //显示的图片路径

    /**
     * Loop cursor of loadImages; click handlers use the view id instead, because this field equals
     * the list size once the loop ends.
     */
    int currentIndex;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    @AfterViews
    void loadImages() {
        if (imageUrls == null) {
            imageUrls = new ArrayList<String>();
        }
        int size = imageUrls.size();
        // Every image view gets a width of 190 dp and the container's full height; Glide decodes
        // to 190×190 dp.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                (dpToPx(190), LinearLayout.LayoutParams.MATCH_PARENT);
        for (currentIndex = 0; currentIndex < size; currentIndex++) {
            // Stops the whole loop when detached or unbound, since the views and Glide need the
            // activity's context.
            if (getActivity() == null) {
                TeslyLog.debugLogAlt(TAG, "展示Fragment的activity为null，请检查逻辑");
                break;
            }
            if (imageContainer == null) {
                break;
            }

            boolean needCreateImageView = true;
            // Scans existing children for a tag equal to this URL; a match means the image is
            // already shown, so duplicate URLs in the list produce only one view.
            for (int j = 0; j < imageContainer.getChildCount(); j++) {
                View itemView = imageContainer.getChildAt(j);
                String url = (String) itemView.getTag();
                if (url != null && url.equals(imageUrls.get(currentIndex))) {
                    needCreateImageView = false;
                }
            }

            if (needCreateImageView) {
                ImageView imageView = new ImageView(getActivity());
                // An empty URL still gets an image view without a picture, and it is still added
                // and clickable.
                if (!TextUtils.isEmpty(imageUrls.get(currentIndex))) {
                    Glide.with(getActivity().getApplicationContext())
                            .load(imageUrls.get(currentIndex))
                            .override(dpToPx(190), dpToPx(190))
                            .error(R.drawable.iv_default_flash)
                            .into(imageView);
                }
                imageView.setLayoutParams(layoutParams);
                try {
                    // The id is the list position, later sent as "key_image_id" so the preview can
                    // open at that image; the tag holds the URL for the reuse check above.
                    imageView.setId(currentIndex);
                    //Tag存放图片的url用于判断当前屏幕上view的复用情况
                    imageView.setTag(imageUrls.get(currentIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "set imageView id ERROR！");
                }
                imageContainer.addView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            StatService.trackCustomEvent(getActivity(), "task_detail_image_preview");
                            // Passes the tapped view's position and the whole list; any failure
                            // while starting the preview is only logged.
                            int id = v.getId();
                            Intent intent = new Intent(getActivity(),  ImagePreviewActivity_.class);
                            intent.putExtra("key_image_id", id);
                            intent.putExtra("key_image_all", imageUrls);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "点击图片的时候出现异常");
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示图片
     */
    void setImageUrls(ArrayList<String> imageUrls) {
        // Stores the list reference as given; call this before the view is created for the images
        // to appear.
        this.imageUrls = imageUrls;
    }

    /**
     * dp to px
     */
    private int dpToPx(int dp) {
        // Falls back to density 2 if the lookup throws, and the result is rounded to the nearest
        // pixel: 190 dp at density 3 gives 570.5, which becomes 570; at density 1.5 it gives
        // 285.5, which becomes 285.
        float density = 2;
        try {
            density = DeviceHelper.getScreenDensity(getActivity());
        } catch (Exception e){
            e.printStackTrace();
        }
        return (int) (dp * density + 0.5f);
    }
}
