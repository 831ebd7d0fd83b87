/*
 * Loads a remote image as a bitmap through Glide, with disk caching off, and adds a marking view
 * over it once it arrives. The marked result is written as a JPEG to a path passed in the intent.
 * createIntent packs the URL, save path and mark type into extras that setupContent reads back,
 * and the mark type picks the rectangle or freehand view. Saving, from the menu or the exit
 * dialog, goes through markView.save(), which calls saveBitmapToImage through the listener within
 * the same call, so callers read saveFailed right after it returns. The back key and home both go
 * through confirmExit, which offers to save only when marks exist.
 */
package com.tencent.tesly.widget.imagemark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.tencent.tesly.R;
import com.tencent.tesly.base.BaseAppSingleActivity;
import com.tencent.tesly.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageMarkActivity extends BaseAppSingleActivity {
    private LinearLayout container;

    /**
     * Values for the mark type extra; any value other than MARK_TYPE_GRAFFITI gives the rectangle
     * view.
     */
    public static final int MARK_TYPE_RECT = 1;
    public static final int MARK_TYPE_GRAFFITI = 2;

    private String imageUrl;
    private String savePath;
    private int markType;
    private Context context;
    /**
     * Stays null until Glide delivers the bitmap; the menu handlers and confirmExit test for null
     * to cover that gap.
     */
    private ImageMarkView markView;
    /**
     * Reset at the start of each save and set when writing throws; valid to read only right after
     * markView.save() returns.
     */
    private boolean saveFailed;

    /**
     * The three extra keys must match the ones read in setupContent.
     */
    public static Intent createIntent(Context context, String imageUrl, String savePath, int markType) {
        Intent intent = new Intent(context, ImageMarkActivity.class);
        intent.putExtra("key_image_url", imageUrl);
        intent.putExtra("key_image_save_path", savePath);
        intent.putExtra("key_image_mark_type", markType);
        return intent;
    }

    @Override
    protected void setupContent() {
        this.context = this;
        container = (LinearLayout) findViewById(R.id.ll_imv);
        imageUrl = getIntent().getStringExtra("key_image_url");
        savePath = getIntent().getStringExtra("key_image_save_path");
        // A missing extra falls back to rectangle marking.
        markType = getIntent().getIntExtra("key_image_mark_type", MARK_TYPE_RECT);
        loadImage(imageUrl);
    }

    private void loadImage(final String imageUrl) {
        // Wraps the URL with an empty header set.
        GlideUrl glideUrl = new GlideUrl(imageUrl, new LazyHeaders.Builder().build());

        // asBitmap hands the view a Bitmap it can copy and draw on; with DiskCacheStrategy.NONE
        // the image is fetched again each time instead of coming from the disk cache.
        Glide.with(context).load(glideUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                ImageMarkView.OnSaveListener saveListener = new ImageMarkView.OnSaveListener() {
                    @Override
                    public void onSave(Bitmap output) {
                        saveBitmapToImage(output);
                    }
                };

                // MARK_TYPE_RECT and every unknown value share the default branch.
                switch (markType) {
                    case MARK_TYPE_GRAFFITI:
                        markView = new ImageMarkGraffitiView(context, null, bitmap, saveListener);
                        break;
                    case MARK_TYPE_RECT:
                    default:
                        markView = new ImageMarkView(context, null, bitmap, saveListener);
                        break;
                }
                // The view is added only after loading, so until then the container holds no mark
                // view.
                container.addView(markView);
            }
        });
    }

    @Override
    public void setTitle() {
        setTitle("图片标记");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_image_mark;
    }

    /**
     * Overwrites any file at savePath at JPEG quality 100. Any exception, including one from a
     * null bitmap or an unopenable path, sets saveFailed and shows a toast. The stream is closed
     * either way, and close errors are only printed.
     */
    public void saveBitmapToImage(Bitmap bitmap) {
        saveFailed = false;
        File file=new File(savePath);
        FileOutputStream out = null;
        try{
            out=new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }catch(Exception e){
            e.printStackTrace();
            saveFailed = true;
            ToastUtils.showShortToast(context,"图片保存失败");
        }
        if(out!=null){
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_mark, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Save needs at least one mark; on success it toasts and finishes, on failure the
            // activity stays open and saveBitmapToImage has already shown its own toast.
            case R.id.menu_save_image:
                if (markView != null) {
                    if (markView.hasMarks()) {
                        markView.save();
                        if (!saveFailed) {
                            ToastUtils.showShortToast(context, "保存成功");
                            finish();
                        }
                    } else {
                        ToastUtils.showShortToast(context, "图片尚未标记");
                    }
                } else {
                    ToastUtils.showShortToast(context, "图片尚未准备好");
                }
                break;
            // Revert drops only the most recent mark through the view's undo.
            case R.id.menu_revert:
                if (markView != null) {
                    if (markView.hasMarks()) {
                        markView.undo();
                    } else {
                        ToastUtils.showShortToast(context, "图片尚未标记");
                    }
                } else {
                    ToastUtils.showShortToast(context, "图片尚未准备好");
                }
                break;
            // Returns true here so the superclass does not also handle home.
            case android.R.id.home:
                confirmExit();
                return true;
        }
        // The save and revert cases break out to here and still reach the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is always consumed, and confirmExit decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    protected void confirmExit() {

        // With no view yet or no marks the activity closes without asking.
        if (markView != null && markView.hasMarks()) {
            showSaveDialog("你已经进行了标注，尚未保存，是否保存标注结果？");
        } else {
            finish();
        }
    }

    private void showSaveDialog(String title) {
        // The positive button saves and finishes only if the save did not fail; the negative
        // button discards the marks and finishes.
        new AlertDialog.Builder(context).setTitle("请确认").setMessage(title)
                .setPositiveButton("保存",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        markView.save();
                        if (!saveFailed) {
                            finish();
                        }
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }
}
