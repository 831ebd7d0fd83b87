/*
 * Builds its layout in code (a hidden empty notice, a three-column grid and a complete button
 * below it) and then loads the images on a background task. A tap on a cell goes through toggle(),
 * which changes the picks held by the shared picker and then redraws the grid and the button. The
 * button and a single-mode pick end through complete(), while back and the up arrow end through
 * cancel(). The grid stays empty until the load task hands its list to showImages().
 */
package com.tencent.tesly.imagepicker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.tencent.tesly.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images from the device's pictures in a grid. The picker's settings (select mode and
 * limit) are set by the caller on {@link AndroidImagePicker} before starting; the picks are kept
 * there too. "完成" ends with RESULT_OK and the caller reads
 * {@link AndroidImagePicker#getSelectedImages()}; leaving with back ends with RESULT_CANCELED and
 * no picks, so a caller that reads the picks whatever the result finds none.
 */
public class ImagesGridActivity extends AppCompatActivity {

    /**
     * Number of grid columns, and also the divisor for cell height, so cells are square: a 1080 px
     * wide grid gives cells 360 px tall.
     */
    private static final int COLUMNS = 3;

    /**
     * The picks are kept in the shared picker and not in this activity, so the caller can still
     * read them after finish().
     */
    private final AndroidImagePicker picker = AndroidImagePicker.getInstance();
    /**
     * Rows of the grid. The adapter's count and the click positions both index this list, so it
     * changes only together with notifyDataSetChanged(), as showImages() does.
     */
    private final List<ImageItem> images = new ArrayList<ImageItem>();

    private GridView gridView;
    private TextView emptyView;
    private Button completeButton;
    private ImageGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every start is a new pick.
        picker.clearSelectedImages();
        // This must run before updateCompleteButton(), which uses completeButton; that field is
        // only set here.
        setContentView(buildContentView(this));
        setTitle("选择图片");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The picks were just cleared, so the count is 0 and the button starts disabled.
        updateCompleteButton();
        // Until the task returns, the grid has no rows and the empty notice stays hidden.
        new LoadImagesTask().execute();
    }

    private View buildContentView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        emptyView = new TextView(context);
        emptyView.setText("没有可选的图片");
        emptyView.setGravity(Gravity.CENTER);
        // Hidden until showImages() finds the loaded list empty, so the notice does not show while
        // loading.
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        adapter = new ImageGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter draws from.
                toggle(images.get(position));
            }
        });
        // Height 0 with weight 1 makes the grid take all the height left between the notice and
        // the button.
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        completeButton = new Button(context);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        root.addView(completeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Picks the image or drops it again. In single mode a pick ends the screen at once.
     */
    void toggle(ImageItem item) {
        // A picked image is dropped on tap. Otherwise it is added, and a false return from the add
        // is shown as the limit message, e.g. "最多选择9张图片" for a limit of 9, with the picks left as
        // they were.
        if (picker.isSelect(item)) {
            picker.deleteSelectedImageItem(item);
        } else if (!picker.addSelectedImageItem(item)) {
            ToastUtils.showShortToast(this, String.format("最多选择%d张图片", picker.getSelectLimit()));
        } else if (picker.getSelectMode() == AndroidImagePicker.MODE_SINGLE) {
            complete();
            // The return skips redrawing a screen that is already finishing.
            return;
        }
        // Redraw so every checkbox and the button count follow the new picks.
        adapter.notifyDataSetChanged();
        updateCompleteButton();
    }

    void complete() {
        // The result carries no data; the caller reads the picks from the picker.
        setResult(RESULT_OK);
        finish();
    }

    private void cancel() {
        picker.clearSelectedImages();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow ends the same way as back.
        if (item.getItemId() == android.R.id.home) {
            cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateCompleteButton() {
        // For example, in multi mode with 2 picks and a limit of 9 the text is "完成(2/9)". The
        // button is disabled at 0, so it can never end with RESULT_OK and no picks.
        int count = picker.getSelectedImages().size();
        if (picker.getSelectMode() == AndroidImagePicker.MODE_MULTI) {
            completeButton.setText(String.format("完成(%d/%d)", count, picker.getSelectLimit()));
        } else {
            completeButton.setText("完成");
        }
        completeButton.setEnabled(count > 0);
    }

    void showImages(List<ImageItem> loaded) {
        images.clear();
        // A null list counts as an empty one.
        if (loaded != null) {
            images.addAll(loaded);
        }
        adapter.notifyDataSetChanged();
        // The notice shows only when the load found nothing, including after a failed read.
        emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the device's pictures off the UI thread.
     */
    class LoadImagesTask extends AsyncTask<Void, Void, List<ImageItem>> {

        @Override
        protected List<ImageItem> doInBackground(Void... voids) {
            try {
                return picker.loadImages(getApplicationContext());
            } catch (Exception e) {
                // No readable media store (no permission, no storage): nothing to pick from.
                e.printStackTrace();
                return new ArrayList<ImageItem>();
            }
        }

        @Override
        protected void onPostExecute(List<ImageItem> loaded) {
            // A cancel during loading finishes the screen, and its views are then left unfilled.
            if (!isFinishing()) {
                showImages(loaded);
            }
        }
    }

    class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell;
            if (convertView == null) {
                cell = new Cell(parent.getContext());
                // Before layout the parent's width can be 0, and then the height wraps the
                // content. A recycled cell keeps the height it got when it was made.
                int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS
                        : ViewGroup.LayoutParams.WRAP_CONTENT;
                cell.root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                // The holder is stored as the tag so that a recycled view hands it back in the
                // else branch.
                cell.root.setTag(cell);
            } else {
                cell = (Cell) convertView.getTag();
            }
            ImageItem item = getItem(position);
            // A recycled cell still shows another image's state, so the box is set on every bind.
            cell.checkBox.setChecked(picker.isSelect(item));
            // The file at item.path is loaded into the cell, cropped to fill it.
            Glide.with(ImagesGridActivity.this).load(new File(item.path)).centerCrop().into(cell.imageView);
            return cell.root;
        }
    }

    /**
     * Holds one cell's views, built in code: the image fills the frame and the box sits at its top
     * right.
     */
    static class Cell {
        final FrameLayout root;
        final ImageView imageView;
        final CheckBox checkBox;

        Cell(Context context) {
            root = new FrameLayout(context);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            checkBox = new CheckBox(context);
            // The cell takes the tap; the box only shows the state.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            root.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
    }
}
