/*
 * Base for one question card in a data-collection survey: subclasses supply a layout and fill its
 * body, while this class builds the shared header, reports answer state and runs file uploads.
 * getView stores the display index and calls inflateView, which reuses a single rootView, fills
 * the title, index, type tag and marker text, then calls the subclass initContent. Answers are
 * read on demand through getAnswer and checked by isAnswerValid against the required flag. Uploads
 * set the shared uploading flag and end in onUploadSuccess or onUploadFail, which subclasses
 * extend; on success the returned file ids are written into the question as its answer.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.data.DataTaskResponsitory;
import com.tencent.tesly.data.DataTaskSource;
import com.tencent.tesly.data.bean.DataTaskBean.UploadDataTaskFileResponse;
import com.tencent.tesly.data.bean.DataTaskBean.UploadDataTaskFileResponse.FileUploadResponseDataFiles;
import com.tencent.tesly.datatask.DataCollectionFragment;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.download.util.StringUtils;
import com.tencent.tesly.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class QuestionView {

    /**
     * Set only by the four- and five-argument constructors. QuestionMarker declares no methods, so
     * this class only holds the value.
     */
    protected QuestionMarker delegate;

    protected static String SEPARATOR = "@@@";

    protected View rootView;
    protected TextView titleView;
    protected TextView typeView;
    protected TextView indexView;

    protected Context context;
    protected CorpusItem question;
    protected OnStateChangedListener stateListener;
    protected OnAnswerChangedListener answerListener;

    /**
     * True from the start of an upload until either outcome hook runs; subclasses read it to
     * refuse a second upload.
     */
    protected boolean uploading = false;

    /**
     * This form leaves delegate and answerListener null, so notifyAnswerChanged does nothing for
     * views built with it.
     */
    public QuestionView(Context context,
                        CorpusItem question,
                        OnStateChangedListener listener) {
        this.context = context;
        this.question = question;
        this.stateListener = listener;
    }

    public QuestionView(Context context, CorpusItem question, OnStateChangedListener listener,
                        QuestionMarker marker) {
        this.context = context;
        this.question = question;
        this.stateListener = listener;
        this.delegate = marker;
        this.answerListener = null;
    }

    public QuestionView(Context context, CorpusItem question, OnStateChangedListener listener,
                        QuestionMarker marker, OnAnswerChangedListener answerChangedListener) {
        this.context = context;
        this.question = question;
        this.stateListener = listener;
        this.delegate = marker;
        this.answerListener = answerChangedListener;
    }

    public void onStop() { }

    public void onDestroy() {

    }

    //初始界面
    protected abstract void initContent(View parentView);

    //layout id
    protected abstract int getLayoutId();

    /**
     * Optional questions (required 0) are valid even when empty. Any other required value needs a
     * non-empty getAnswer result.
     */
    public boolean isAnswerValid() {
        //非必填题直接有效
        if (question.getRequired() == 0) {
            return true;
        }
        //必填题需要有答案
        String answer = getAnswer();
        if (!StringUtils.isEmpty(answer)) {
            return true;
        }
        return false;
    }

    public Long getQuestionId() {
        // An absent question yields id 0 rather than null.
        return question == null ? Long.valueOf(0L) : question.getId();
    }

    public abstract String getAnswer();

    public View getView(int index) {
        // The index is stored on the item before inflation so the header can show it.
        question.setIndex(index);
        return inflateView(context, getLayoutId(), question);
    }

    protected View inflateView(Context context, int layoutId, CorpusItem item) {
        // Context and question are replaced on every call, but rootView is inflated only the first
        // time. Later calls therefore keep the first layout while still rerunning the header setup
        // and initContent.
        this.context = context;
        this.question = item;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (rootView == null) {
            // With a null parent the view is returned detached, and the caller attaches it.
            rootView = inflater.inflate(layoutId, null);
        }
        titleView = (TextView) rootView.findViewById(R.id.tv_question_title);
        indexView = (TextView) rootView.findViewById(R.id.tv_question_index);
        typeView = (TextView) rootView.findViewById(R.id.tv_question_type);
        showTitle(question.getTitle());
        indexView.setText(String.format("题目%d", question.getIndex()));

        // A null label, returned for types outside the mapped set, hides the tag view.
        String typeLabel = QuestionTypeLabel.getTypeLabel(question.getType(), question.getFileType());
        if (TextUtils.isEmpty(typeLabel)) {
            typeView.setVisibility(View.GONE);
        } else {
            typeView.setVisibility(View.VISIBLE);
            typeView.setText(typeLabel);
        }

        String startTag = null;
        // Only the text before the first "@@" is shown. For example, the marker "Hint@@extra"
        // shows "Hint", and a marker without "@@" is shown whole.
        String data = item.getMarker();
        if (!StringUtils.isEmpty(data)) {
            //截取@@之前的内容
            startTag = data;
            if (data.indexOf("@@") != -1) {
                int end = data.indexOf("@@");
                startTag = data.substring(0, end);
            }
        }
        TextView textView = (TextView) rootView.findViewById(R.id.tv_question_marker);
        //把数据给textview
        if (!StringUtils.isEmpty(data)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(Html.fromHtml(startTag));
            //支持超链接点击
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setVisibility(View.GONE);
        }

        // Runs last, after the header views are found, so subclass overrides such as hideTitle can
        // use them.
        initContent(rootView);

        return rootView;
    }

    protected void showTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            // Required questions (flag 1) get a trailing star before HTML parsing. An empty title
            // leaves the view's previous text.
            if (question.getRequired() == 1) {
                title += " *";
            }
            titleView.setText(Html.fromHtml(title));
            //支持超链接点击
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Wraps a single path in a list so it follows the same checks as a batch.
     */
    protected void uploadFile(final String filePath) {
        ArrayList<String> fileList = new ArrayList<String>();
        fileList.add(filePath);

        uploadFiles(fileList);
    }

    protected void uploadFiles(ArrayList<String> fileList) {

        // Validation failures go through onUploadFail before uploading is set, so the flag stays
        // false and no request is made.
        if (fileList == null || fileList.size() == 0) {
            onUploadFail("待提交列表为空");
            return;
        }

        //检查文件是否存在
        for (String filePath : fileList) {
            // Every path must exist locally; the first missing one aborts the whole batch, and its
            // path is included in the message.
            File file = new File(filePath);
            if (!file.exists()) {
                onUploadFail("文件不存在：" + filePath);
                return;
            }
        }

        //将文件提交上传
        uploading = true;
        // The list's string form is what the repository is constructed with. selectedFiles keeps a
        // final reference for the asynchronous callback.
        final String errorInfo = fileList.toString();
        final ArrayList<String> selectedFiles = fileList;

        new DataTaskResponsitory(errorInfo).uploadDataTaskFiles(
                fileList, new DataTaskSource.UploadDataTaskFilesCallback() {
                    @Override
                    public void onSuccess(UploadDataTaskFileResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFail(Object response) {
                        onUploadFail(response == null ?
                                "上传失败，返回为空" : response.toString());
                    }

                    public void handleResponse(UploadDataTaskFileResponse data) {
                        // A response counts as success only when it is non-null, has ret 0 and
                        // carries a non-empty file list. Anything else goes through onFail with
                        // the server error text, or with an empty-response message when the
                        // response is null.
                        if (data == null ||
                                data.getRet() != 0 ||
                                data.getData() == null ||
                                data.getData().getFiles() == null ||
                                data.getData().getFiles().size() <= 0) {
                            onFail(data == null ? "上传失败，返回为空" : data.getErrorInfo());
                        } else {
                            onUploadSuccess(selectedFiles, data.getData().getFiles());
                        }
                    }
                });
    }

    protected void onUploadSuccess(ArrayList<String> selectedFiles,
                                   ArrayList<FileUploadResponseDataFiles> resultList) {
        // Cleared before the answer is written, so a new upload is accepted afterward.
        uploading = false;
        ToastUtils.showShortToast(context, "上传成功");

        // Example: one result stores its uuid alone; three results with uuids a, b, c store
        // "a;b;c", with the separator added only between entries. A null or empty result list
        // leaves the answer and the state untouched.
        if (resultList != null && resultList.size() > 0) {
            //设置文件uuid
            if (resultList.size() == 1) {
                //单个文件
                question.setAnswer(resultList.get(0).getUuid());
            } else {
                //重新拼接多个文件
                StringBuffer sbFolderId = new StringBuffer();
                int index = 0;
                for (FileUploadResponseDataFiles fileData : resultList) {
                    index++;
                    sbFolderId.append(fileData.getUuid());
                    if (index < resultList.size()) {
                        sbFolderId.append(";");
                    }
                }
                question.setAnswer(sbFolderId.toString());
            }
            // State is reported only when ids were stored.
            notifyStateChanged(true);
        }
    }

    protected void onUploadFail(String text) {
        // Clearing the flag lets the user retry; a blank message falls back to a generic failure
        // toast.
        uploading = false;
        ToastUtils.showShortToast(context, StringUtils.isEmpty(text) ? "上传失败" : text);
    }

    //通知状态改变
    protected void notifyStateChanged(boolean hasAnswer) {
        // The state listener is optional, and without one state changes are not reported.
        if (stateListener != null) {
            stateListener.onStateChanged(hasAnswer);
        }
    }

    public CorpusItem getQuestion() {
        return question;
    }

    protected void notifyAnswerChanged(int index,
                                       DataCollectionFragment.FilePickCallback callback) {
        // Without an answer listener, as with the three-argument constructors, picker requests are
        // dropped silently.
        if (answerListener != null) {
            answerListener.onAnswerChanged(index, callback);
        }
    }

    /**
     * Declares no methods; it only types the value passed through the constructors and the
     * factory.
     */
    public interface QuestionMarker {

    }

    public interface OnStateChangedListener {
        void onStateChanged(boolean hasAnswer);
    }

    public interface OnAnswerChangedListener {
        void onAnswerChanged(int answerIndex,
                             DataCollectionFragment.FilePickCallback callback);
    }

    /**
     * Does nothing before inflateView has looked up titleView. Subclasses call it from showTitle,
     * which runs after that lookup.
     */
    protected void hideTitle() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }
}
