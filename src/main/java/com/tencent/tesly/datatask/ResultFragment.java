/*
 * Loads one image from the URL in the fragment arguments into an ImageMarkView so the user can
 * mark it, and writes the marked bitmap as a JPEG to the save path from the same arguments.
 * initView reads both arguments and starts the Glide load. markView exists only after
 * onResourceReady adds it to the container, so both menu handlers check it for null first. Saving
 * runs from the save menu item to markView.save(), whose listener passes the bitmap to saveImage.
 */
package com.tencent.tesly.datatask;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.widget.imagemark.ImageMarkView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片标记界面
 */
public class ResultFragment extends BaseFragment {


    /**
     * Receives markView once the bitmap has loaded.
     */
    private LinearLayout container;

    private String imageUrl;
    private String savePath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the save and undo items never
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        container = (LinearLayout) view.findViewById(R.id.ll_imv);
        Bundle bundle = getArguments();
        // Both keys are read without a default, so a missing key leaves the field null.
        imageUrl = bundle.getString("key_image_url");
        savePath = bundle.getString("key_image_save_path");
        loadImage(imageUrl);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_mark;
    }

    /**
     * Null until Glide delivers the bitmap.
     */
    private ImageMarkView markView;

    public void saveImage(Bitmap bmp) {
        File file = new File(savePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // 100 is the highest JPEG quality; the finally block closes the stream whether or not
            // writing succeeds, and a failure to open or write only logs and shows a toast.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(getHoldingActivity(), "图片保存失败");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save_image:
                if (markView != null) {
                    // Saving needs at least one mark; the success toast and goBack follow
                    // markView.save() directly and do not wait on anything reported by saveImage.
                    if (markView.hasMarks()) {
                        markView.save();
                        ToastUtils.showShortToast(getHoldingActivity(), "保存成功");
                        goBack();
                    } else {
                        ToastUtils.showShortToast(getHoldingActivity(), "图片尚未标记");
                    }
                } else {
                    ToastUtils.showShortToast(getHoldingActivity(), "图片尚未准备好");
                }
                break;
            case R.id.menu_revert:
                if (markView != null) {
                    if (markView.hasMarks()) {
                        // Undo is offered only when there are marks; otherwise the user sees the
                        // "not marked" toast.
                        markView.undo();
                    } else {
                        ToastUtils.showShortToast(getHoldingActivity(), "图片尚未标记");
                    }
                } else {
                    ToastUtils.showShortToast(getHoldingActivity(), "图片尚未准备好");
                }
                break;
            default:
                break;
        }
        // The superclass still receives the item after whichever branch ran.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        if (menu != null) {
            // Clears items already in the menu so that only the items inflated from this
            // fragment's menu are shown.
            menu.clear();
        }
        inflater.inflate(R.menu.menu_image_mark, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void loadImage(String arrayList) {
        // With the disk cache off, Glide fetches the image again on every load; nothing is added
        // to the container until the bitmap arrives.
        Glide.with(getHoldingActivity()).load(arrayList).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Builds the mark view around the delivered bitmap; its save listener sends the
                // marked bitmap to saveImage.
                markView = new ImageMarkView(getHoldingActivity(), null, resource, new ImageMarkView.OnSaveListener() {
                    @Override
                    public void onSave(Bitmap bitmap) {
                        saveImage(bitmap);
                    }
                });
                container.addView(markView);
            }
        });
    }

    private void goBack() {
        // Leaves through the activity's back handling, just as if the user had pressed back.
        getHoldingActivity().onBackPressed();
    }

}
