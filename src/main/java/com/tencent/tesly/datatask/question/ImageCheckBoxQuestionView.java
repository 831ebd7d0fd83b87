/*
 * Multiple-choice question that shows an image above its checkboxes. The question title serves as
 * the image path, so the text title is hidden. Tapping the image opens a preview activity for that
 * single path.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.ui.ImagePreviewActivity;
import com.tencent.tesly.util.AvatarLoader;

import java.util.ArrayList;

public class ImageCheckBoxQuestionView extends CheckBoxQuestionView {

    private ImageView imageView;
    public ImageCheckBoxQuestionView(Context context, CorpusItem item, QuestionView.OnStateChangedListener listener) {
        super(context, item, listener);
    }

    @Override
    protected void initContent(View parentView) {
        super.initContent(parentView);
        imageView = (ImageView) parentView.findViewById(R.id.iv_image);
        // Declared final so the click listener can capture it; the title doubles as the image
        // location.
        final String path = question.getTitle();
        if (!TextUtils.isEmpty(path)) {
            imageView.setVisibility(View.VISIBLE);
            AvatarLoader.loadAvatar(context, path, imageView, false);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The listener is attached even when the path is empty, but the view is then GONE and
        // cannot be tapped.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<String> imagePath = new ArrayList<>();
                imagePath.add(path);
                ImagePreviewActivity.activityStart(context, imagePath);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_data_task_question_checkbox_image;
    }

    /**
     * Hides the title because here it holds the image path rather than text.
     */
    @Override
    protected void showTitle(String title) {
        hideTitle();
    }
}
