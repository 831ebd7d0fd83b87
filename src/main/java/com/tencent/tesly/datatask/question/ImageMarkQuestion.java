/*
 * Shows a corpus image that the user marks in ImageMarkActivity and then uploads. initContent
 * loads the content image and wires two listeners. Tapping the image starts marking through
 * launchMarkActivity, which picks a fresh output path. The upload button sends that output file
 * through the inherited uploadFile. If a marked file already exists, re-marking first goes through
 * a confirm dialog that deletes it. onUploadSuccess and onUploadFail toggle the upload button and
 * tip text, and the imagePath field links all of these steps.
 */
package com.tencent.tesly.datatask.question;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.data.bean.DataTaskBean;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.UuidGenerator;
import com.tencent.tesly.widget.imagemark.ImageMarkActivity;

import java.io.File;
import java.util.ArrayList;

public class ImageMarkQuestion extends QuestionView {

    private ImageView imageView;
    private ImageButton uploadButton;
    private TextView tipView;
    /**
     * Output path of the marked image; it is null until launchMarkActivity runs, and each launch
     * replaces it with a new path.
     */
    private String imagePath;

    public ImageMarkQuestion(Context context, CorpusItem question, OnStateChangedListener stateChangedListener, QuestionMarker marker) {
        super(context, question, stateChangedListener, marker);
    }

    @Override
    protected void initContent(View view) {

        uploadButton = (ImageButton) view.findViewById(R.id.btn_voice_upload);
        tipView = (TextView) view.findViewById(R.id.tv_image_mark_tip);
        uploadButton.setEnabled(true);

        imageView = (ImageView) view.findViewById(R.id.iv_image);

        // Local path of the source image; the listeners below read the field imagePath instead,
        // which holds the marked output path.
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
                // An existing marked file means earlier marking would be lost, so the user
                // confirms first; a path whose file was never written starts marking directly.
                if (!TextUtils.isEmpty(ImageMarkQuestion.this.imagePath)) {
                    File file = new File(ImageMarkQuestion.this.imagePath);
                    if (file.exists()) {
                        showConfirmDialog("重新标记将清除之前标记记录，是否继续？");
                    } else {
                        launchMarkActivity();
                    }
                } else {
                    launchMarkActivity();
                }
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads only when no upload is running and the marked output file exists on
                // disk; otherwise a toast explains why.
                if (!uploading) {
                    if (TextUtils.isEmpty(ImageMarkQuestion.this.imagePath)) {
                        ToastUtils.showShortToast(ImageMarkQuestion.this.context, "请先对图片进行标注");
                    } else {
                        File file = new File(ImageMarkQuestion.this.imagePath);
                        if (file.exists()) {
                            uploadFile(ImageMarkQuestion.this.imagePath);
                        } else {
                            ToastUtils.showShortToast(ImageMarkQuestion.this.context, "请先对图片进行标注");
                        }
                    }
                } else {
                    ToastUtils.showShortToast(ImageMarkQuestion.this.context, "正在提交，不能操作");
                }
            }
        });
    }

    @Override
    public String getAnswer() {

        return question != null ? question.getAnswer() : null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_data_task_question_image_mark;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Refreshes the view from disk. An existing marked file is shown with an upload prompt;
        // otherwise the original content image comes back with a marking prompt. Nothing changes
        // if marking was never started.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                AvatarLoader.loadAvatar(context, imagePath, imageView, false);
                uploadButton.setEnabled(true);
                tipView.setText("标注完成，请上传");
            } else {
                AvatarLoader.loadAvatar(context, question.getContent(), imageView, false);
                uploadButton.setEnabled(true);
                tipView.setText("请先点击图片进行标记");
            }
        }
    }

    @Override
    protected void onUploadSuccess(ArrayList<String> data, ArrayList<DataTaskBean.UploadDataTaskFileResponse.FileUploadResponseDataFiles> files) {
        super.onUploadSuccess(data, files);
        // Disabling the button keeps the same marked file from being sent again after a success.
        uploadButton.setEnabled(false);
        tipView.setText("上传成功");
    }

    @Override
    protected void onUploadFail(String msg) {
        super.onUploadFail(msg);
        uploadButton.setEnabled(true);
        tipView.setText("上传失败，请重试");
    }

    @Override
    protected void showTitle(String title) {
        hideTitle();
    }

    private void showConfirmDialog(String tip) {
        new AlertDialog
                .Builder(context)
                .setTitle("请确认")
                .setMessage(tip)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletes the previous marked output before launching, because
                        // launchMarkActivity assigns a new path and the old file would otherwise
                        // stay on disk.
                        if (!TextUtils.isEmpty(imagePath)) {
                            File file = new File(imagePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        launchMarkActivity();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void launchMarkActivity() {
        int modelType;
        // A tag containing "@@涂鸦" selects model type 2, and any other tag or none selects type 1;
        // for example, tag "q@@涂鸦" gives 2.
        if (!TextUtils.isEmpty(question.getTag()) && question.getTag().contains("@@涂鸦")) {
            modelType = 2;
        } else {
            modelType = 1;
        }
        // A UUID file name gives each marking run its own output file in the image directory.
        imagePath = AppFileUtils.getImageDir(context) + File.separator + UuidGenerator.generateUuid() + ".jpeg";
        Intent intent = ImageMarkActivity.createIntent(context, question.getContent(), imagePath, modelType);
        context.startActivity(intent);

    }
}
