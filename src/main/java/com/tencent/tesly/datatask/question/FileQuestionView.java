/*
 * Attachment question view: files are picked through an external picker, listed in a text view,
 * then uploaded, and the file ids the server returns become the answer. Tapping add asks the
 * answer listener to open the picker and passes fileAddedListener, which appends the chosen paths
 * to selectedFiles and redraws the list. Tapping upload sends selectedFiles through the base-class
 * upload, whose success and failure hooks are extended here to show the result text. Long-pressing
 * the list offers to clear the selection, and the base uploading flag blocks a second upload while
 * one is running.
 */
package com.tencent.tesly.datatask.question;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.data.bean.DataTaskBean.UploadDataTaskFileResponse.FileUploadResponseDataFiles;
import com.tencent.tesly.datatask.DataCollectionFragment;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TeslyLog;

import java.util.ArrayList;

public class FileQuestionView extends QuestionView implements View.OnClickListener,
        View.OnLongClickListener,
        DataCollectionFragment.FilePickCallback {
    protected ImageButton addButton;
    protected TextView uploadButton;
    protected TextView fileListView;
    /**
     * The callback handed to the picker; it is separate from this class's own onFilesSelected,
     * which only logs.
     */
    protected DataCollectionFragment.FilePickCallback fileAddedListener;
    /**
     * Local paths accumulated across picker rounds. Only the long-press dialog clears them; a
     * successful upload leaves them in place.
     */
    protected ArrayList<String> selectedFiles;

    public FileQuestionView(Context context, CorpusItem item, OnStateChangedListener listener,
                            QuestionMarker marker, OnAnswerChangedListener answerChangedListener) {
        super(context, item, listener, marker, answerChangedListener);
    }

    @Override
    protected void initContent(View parentView) {
        addButton = (ImageButton) parentView.findViewById(R.id.ib_file_add);
        uploadButton = (TextView) parentView.findViewById(R.id.tv_upload);
        fileListView = (TextView) parentView.findViewById(R.id.tv_chose_file);

        uploadButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        fileListView.setOnLongClickListener(this);
        // The listener and the list are both created here during inflation, before any click can
        // reach onClick or the picker callback.
        createFileListener();
        selectedFiles = new ArrayList<>();
    }


    protected void createFileListener() {
        fileAddedListener = new DataCollectionFragment.FilePickCallback() {
            @Override
            public void onFilesSelected(ArrayList<String> filePathList) {
                // A null or empty result adds nothing but still redraws the current list.
                if (filePathList != null && filePathList.size() > 0) {
                    selectedFiles.addAll(filePathList);
                }
                showSelectedFiles(selectedFiles);
            }
        };
    }

    /**
     * Shows a count header, then at most three paths, with an ellipsis line only when more exist.
     * Example: five files give the header, three paths and "..."; exactly three give the header
     * and three paths without the ellipsis. A null or empty list leaves the text unchanged.
     */
    protected void showSelectedFiles(ArrayList<String> filePaths) {
        if (filePaths != null && filePaths.size() > 0) {
            int maxShowCount = 3;
            int count = 0;
            StringBuffer sbFiles = new StringBuffer();
            sbFiles.append(String.format("共%d个文件\n", filePaths.size()));
            for (String path : filePaths) {
                sbFiles.append(path + "\n");
                count++;
                if (count == maxShowCount && filePaths.size() > maxShowCount) {
                    sbFiles.append("...\n");
                    break;
                }
            }
            fileListView.setText(sbFiles.toString());
        }
    }

    @Override
    public String getAnswer() {

        // The answer is the uuid string that onUploadSuccess stores on the question, not the local
        // paths, so picking files without uploading does not change it.
        return question != null ? question.getAnswer() : null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_data_task_question_file;
    }

    @Override
    public void onFilesSelected(ArrayList<String> filePathList) {
        TeslyLog.errorLog("DataSurveyViewFile", filePathList.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_file_add:
                //1.显示选择文件界面
                notifyAnswerChanged(0, fileAddedListener);
                break;
            case R.id.tv_upload:
                //2.上传本地文件
                if (selectedFiles == null || selectedFiles.size() == 0) {
                    ToastUtils.showShortToast(context, "请先选择文件");
                    return;
                }

                fileListView.setText("文件上传中...");

                // The base class sets uploading when a real upload starts and clears it in both
                // outcome hooks, so uploads from this view run one at a time.
                if (!uploading) {
                    uploadFiles(selectedFiles);
                } else {
                    ToastUtils.showShortToast(context, "文件上传中，暂不能操作...");
                }
                break;
        }
    }

    @Override
    protected void onUploadSuccess(ArrayList<String> selectedFiles,
                                   ArrayList<FileUploadResponseDataFiles> resultList) {
        // super clears the uploading flag, stores the uuids as the answer and notifies the state
        // listener before the list text is replaced.
        super.onUploadSuccess(selectedFiles, resultList);

        // The count shown is the number of local files sent, not the number of server results.
        fileListView.setText(String.format("上传成功，共%d个文件", selectedFiles.size()));
    }

    @Override
    protected void onUploadFail(String errorInfo) {
        super.onUploadFail(errorInfo);

        // A null error shows a generic failure text; otherwise the same message the base class
        // toasts is also written into the list.
        fileListView.setText(errorInfo == null ? "文件上传失败" : errorInfo);
    }

    //长按清空所选的文件
    @Override
    public boolean onLongClick(View v) {
        // Only the file list consumes the long press; other views return false so normal handling
        // continues.
        switch (v.getId()) {
            case R.id.tv_chose_file:
                showClearDialog("确定清除所选文件吗？");
                return true;
        }
        return false;
    }

    private void showClearDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("请确认")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming empties the local selection and resets the hint text. Any
                        // uploaded answer already stored on the question is left as it is.
                        if (selectedFiles != null) {
                            selectedFiles.clear();
                            fileListView.setText("长按可清除文件");
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
