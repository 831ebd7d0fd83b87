/*
 * Fills a three-column grid, built in code, with the bug folder's screenshots. Each onResume calls
 * loadImages, which refills the shared images list and notifies ImageAdapter, and the adapter
 * reads that same list by position. The tap and long-press handlers branch on editable and pass
 * the tapped path to TagActivity, showLarge or confirmDelete. A confirmed delete removes the file
 * and reloads, so the list and grid follow the folder. Every picture, in the grid or large, goes
 * through loadInto.
 */
package com.tencent.tesly.ui.view.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.sdk.utils.FileUtil;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.widget.imagetag.TagActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screenshots (.jpg) of a bug folder (extra "path"), oldest first, in a grid. While the bug
 * can still be changed (extra "editable", true unless given), tapping a screenshot opens it for
 * tagging and a long press offers to delete it; otherwise tapping shows it large. The grid is read
 * again on every resume, and the screen closes once no screenshot is left.
 */
public class BugPostCaptureActivity extends BaseActivity {

    /**
     * A null path leaves images empty on the first load, so the screen closes at once.
     */
    private String bugPath;
    /**
     * Read once in onCreate; both grid listeners check it on every tap.
     */
    private boolean editable;
    /**
     * Shared by the adapter and both listeners, so a grid position is an index into this list as
     * of the last load; final so the adapter always sees the same object.
     */
    private final List<String> images = new ArrayList<String>();
    /**
     * Created in onCreate, before the first onResume, so loadImages can always notify it.
     */
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("屏幕截图");
        bugPath = getIntent().getStringExtra("path");
        // A missing extra counts as editable.
        editable = getIntent().getBooleanExtra("editable", true);

        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        // For example, at density 2.0 this is 8 px of spacing and padding.
        int spacing = dp(4);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setPadding(spacing, spacing, spacing, spacing);
        setContentView(gridView);

        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editable) {
                    TagActivity.activityStart(BugPostCaptureActivity.this, images.get(position));
                } else {
                    showLarge(images.get(position));
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // When not editable, returning false leaves the long press unconsumed.
                if (!editable) {
                    return false;
                }
                confirmDelete(images.get(position));
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also picks up changes made while away, such as a
        // screenshot rewritten by tagging.
        loadImages();
    }

    private void loadImages() {
        // Cleared first so each load holds only the paths found this time, with no leftovers or
        // duplicates.
        images.clear();
        if (bugPath != null) {
            images.addAll(FileUtils.getFilePathByExt(bugPath, ".jpg", true));
        }
        // Covers a null path, a folder with no .jpg and deleting the last screenshot; the return
        // skips notifying an adapter whose screen is closing.
        if (images.isEmpty()) {
            finish();
            return;
        }
        adapter.notifyDataSetChanged();
    }

    private void confirmDelete(final String image) {
        new AlertDialog.Builder(this)
                .setMessage("删除这张截图？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is deleted before the reload, so the reload no longer finds it;
                        // deleting the last one closes the screen through loadImages.
                        FileUtil.deleteFile(new File(image));
                        loadImages();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Shows one screenshot in a plain dialog; tapping the picture dismisses it.
     */
    private void showLarge(String image) {
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadInto(image, imageView);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Screenshots may be rewritten under the same name (tagging), so no cached copy is used.
     */
    private void loadInto(String image, ImageView imageView) {
        Glide.with(this).load(new File(image)).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    private int dp(int value) {
        // Truncates toward zero: 160 at density 1.5 gives 240 px, and 4 at 0.75 gives 3.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so the same id can name another file after a reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views can be cast because this adapter only ever returns ImageViews.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(BugPostCaptureActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell matches its column's width and is a fixed 160 dp high, with the
                // picture cropped to fill it.
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(160)));
            }
            // Loaded on every call, so a recycled view shows the path now at its position.
            loadInto(images.get(position), imageView);
            return imageView;
        }
    }
}
