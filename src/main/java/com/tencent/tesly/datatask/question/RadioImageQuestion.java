/*
 * Single-choice question that shows an image above its options. initContent lets RadioQuestion
 * build the options, then loads the content image, or hides the view when the content is empty.
 * Tapping the image opens it in ImagePreviewActivity. showTitle hides the title instead of showing
 * it.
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

public class RadioImageQuestion extends RadioQuestion {

    private ImageView imageView;

    public RadioImageQuestion(Context context, CorpusItem question, OnStateChangedListener stateChangedListener) {
        super(context, question, stateChangedListener);
    }

    @Override
    protected void initContent(View view) {
        super.initContent(view);

        imageView = (ImageView) view.findViewById(R.id.iv_image);

        final String imagePath = question.getContent();
        if (!TextUtils.isEmpty(imagePath)) {
            imageView.setVisibility(View.VISIBLE);
            AvatarLoader.loadAvatar(context, imagePath, imageView, false);
        } else {
            imageView.setVisibility(View.GONE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview takes a list, so the single content path is wrapped in a one-element
                // list. imagePath was read once in initContent, so the preview does not follow
                // later content changes.
                ArrayList<String> imageList = new ArrayList<>();
                imageList.add(imagePath);
                ImagePreviewActivity.activityStart(context, imageList);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_data_task_question_radio_image;
    }

    @Override
    protected void showTitle(String title) {
        hideTitle();
    }
}
