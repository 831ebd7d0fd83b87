/*
 * Shows an image file, given by path, inside a size-capped container where tags can be placed,
 * then saves or deletes tags from the action bar menu. Callers build the launch intent with
 * activityStart or activityIntent, which store the path under the same extra key that
 * loadArguments reads back in onCreate. Views are set up only when that path is present. The save
 * item renders the tag container through BitmapUtils with the original path and closes the screen.
 */
package com.tencent.tesly.widget.imagetag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.tesly.R;
import com.tencent.tesly.util.BitmapUtils;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.widget.helper.ListViewStyler;

public class TagActivity extends BaseActivity {
    private Context         context;
    private String          imagePath;
    private ImageView       imageView;
    private RelativeLayout  tagContainer;
    private PictureTagLayout pictureTagLayout;

    /**
     * Does nothing when the context is null or the path is empty, so no screen opens without an
     * image.
     */
    public static void activityStart(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) return;
        Intent intent = new Intent(context, TagActivity.class);
        intent.putExtra("key_image_path", filePath);
        context.startActivity(intent);
    }

    /**
     * Returns null for a null context or an empty path, so callers must check the result before
     * starting it.
     */
    public static Intent activityIntent(Context context, String filePath) {
        Intent intent = null;
        if (context == null || TextUtils.isEmpty(filePath)) return intent;
        intent = new Intent(context, TagActivity.class);
        intent.putExtra("key_image_path", filePath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        loadArguments();
    }

    private void loadArguments() {
        // The assignment inside the condition fills imagePath as a side effect; when the extra is
        // missing, only the toast runs and every view field stays null.
        if (getIntent() == null || TextUtils.isEmpty(imagePath = getIntent().getStringExtra("key_image_path"))) {
            ToastUtils.showShortToast(this, "解析图片错误，请重试");
        } else {
            // Must run before initViews, which passes context to the styler and to Glide.
            initContext();
            initViews();
        }
    }

    private void initContext() {
        context = this;
    }

    private void initViews() {
        tagContainer = (RelativeLayout) findViewById(R.id.rl_tag);
        ListViewStyler.applyStyle(context, tagContainer, 2);

        // Caps the container at 78 percent of each screen dimension, truncated by the int cast: a
        // 1080x1920 display gives 842 wide by 1497 high.
        int maxHeight = (int)(DeviceHelper.getDisplayMetrics(this).heightPixels * 0.78);
        int maxWidth = (int)(DeviceHelper.getDisplayMetrics(this).widthPixels * 0.78);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxWidth, maxHeight);
        tagContainer.setLayoutParams(layoutParams);

        pictureTagLayout = (PictureTagLayout) findViewById(R.id.ptl_tag);

        imageView = (ImageView) findViewById(R.id.iv_tag_image);
        // Both Glide caches are skipped, so the file at imagePath is read anew each time instead
        // of reusing an earlier cached copy.
        Glide.with(context).load(imagePath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).crossFade().into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Stays null when loadArguments found no path and skipped initViews.
                if (pictureTagLayout != null) {
                    pictureTagLayout.deleteTag();
                }
                break;
            case R.id.action_save:
                BitmapUtils.saveViewAsImage(tagContainer, imagePath);
                // The finish override sets RESULT_CANCELED, so a caller waiting for a result sees
                // cancelled even after a save.
                TagActivity.this.finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save_or_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_CANCELED);
        super.finish();
    }
}
