/*
 * Runs one answering session of a data-collection task: it asks the presenter for a group of
 * questions, builds a QuestionView for each item, runs an optional per-second countdown, and
 * submits or saves the collected answers. The first request goes out from initView with form id 0.
 * Each later group is requested with the current form id and the next-group flag, from either the
 * change-group dialog or the timeout dialog. showCorpus rebuilds the screen from the server data
 * and sets the state the click handlers later read: formId, questionViews, startTimeNanos and
 * minDurationSeconds. Empty data, parse failures and finished groups hand off to
 * DataTaskResultFragment.
 */
package com.tencent.tesly.datatask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.data.bean.DataTaskBean;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.datatask.question.QuestionView;
import com.tencent.tesly.datatask.question.QuestionViewFactory;
import com.tencent.tesly.download.util.StringUtils;
import com.tencent.tesly.imagepicker.ImagesGridActivity;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view, as the marker and answer-change listener given to every question
 * view, and as the click listener for the change-group, save-and-go-on and save-and-exit buttons.
 */
public class DataCollectionFragment extends BaseFragment implements View.OnClickListener, DataTaskContract.DataTaskView, QuestionView.QuestionMarker, QuestionView.OnAnswerChangedListener{

    private static final String TAG = DataCollectionFragment.class.getSimpleName();

    private String userId;
    private String taskId;
    /**
     * Server id of the group on screen; it is 0 until the first corpus arrives and is then sent
     * back with every submission and next-group request.
     */
    private Long formId = 0l;
    /**
     * Reused map that validateAnswers clears and refills just before each submission, keyed
     * "answer_<questionId>".
     */
    private Map<String, String> answers;

    private DataTaskContract.DataTaskPresenter dataTaskPresenter;
    private QuestionView.OnStateChangedListener questionStateListener;

    private Handler timerHandler;

    private DataTaskBean.GetCorpusResponse.GetCorpusResponseData corpusData;
    private ArrayList<CorpusItem> questions;
    /**
     * Question views in display order; position i matches child i of questionContainer, which
     * validateAnswers relies on when it scrolls to a failing question.
     */
    ArrayList<QuestionView> questionViews;

    /**
     * Seconds left for the current group, lowered by one on each timer tick; stopCountdown sets it
     * to 0.
     */
    private long countdownSeconds;

    /**
     * Stays true until the first hideLoading, so the content is hidden behind the progress bar
     * only during the first load.
     */
    private boolean firstLoad = true;

    /**
     * Groups already done, as reported by the most recent corpus; showGroupResult adds one to it.
     */
    private long doneFormCount = 0;
    /**
     * Set from the corpus necessary flag; a necessary group shows no countdown, never expires and
     * cannot be swapped.
     */
    private boolean necessaryGroup = false;

    /**
     * Minimum answering time in seconds, parsed from the remark; with 0, any elapsed time passes
     * isTimeSufficient.
     */
    private int minDurationSeconds = 0;
    /**
     * Monotonic start of the current group, reset in showCorpus and compared against in
     * isTimeSufficient.
     */
    private long startTimeNanos = 0;
    /**
     * Callback of the question that last asked for files; it is held across the picker activity
     * until onActivityResult delivers the paths.
     */
    protected FilePickCallback pickCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_collection;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Arguments must be read first, because the presenter created below is given the user id
        // they set.
        initArguments();
        scrollView = (ScrollView) view.findViewById(R.id.sv_root);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        dividerLayout = (LinearLayout) view.findViewById(R.id.ll_line_with_no_margin);
        questionContainer = (LinearLayout) view.findViewById(R.id.ll_root_view);
        headerLayout = (LinearLayout) view.findViewById(R.id.ll_header);
        remarkView = (TextView) view.findViewById(R.id.tv_survey_remark);
        currentCountView = (TextView) view.findViewById(R.id.tv_current_count);
        taskFinishedView = (TextView) view.findViewById(R.id.tv_task_finished);
        taskFinishedTipView = (TextView) view.findViewById(R.id.tv_task_finished_tip);
        leftTimeView = (TextView) view.findViewById(R.id.tv_left_time);
        leftTimePreView = (TextView) view.findViewById(R.id.tv_left_time_pre);
        changeGroupButton = (TextView) view.findViewById(R.id.tv_change_group);
        changeGroupButton.setOnClickListener(this);
        uploadLayout = (LinearLayout) view.findViewById(R.id.ll_upload_root);
        saveAndGoOnButton = (TextView) view.findViewById(R.id.tv_save_and_go_on);
        saveAndGoOnButton.setOnClickListener(this);
        saveAndExitButton = (TextView) view.findViewById(R.id.tv_save_and_exit);
        saveAndExitButton.setOnClickListener(this);

        // The presenter reports back through the DataTaskView methods, such as showCorpus,
        // showEmpty and showError.
        dataTaskPresenter = new DataTaskPresenterImpl(this, userId, TAG);
        loadQuestions();
    }

    protected void loadQuestions() {
        fetchCorpus(0l, false);
    }

    protected void initArguments() {
        userId = AccountUtil.getUserId(getHoldingActivity());
        // Requires the arguments bundle that newInstance supplies; a fragment created without it
        // fails here on the null bundle.
        taskId = getArguments().getString("key_task_id");
        answers = new HashMap<>();
        initListeners();
    }

    private void initListeners() {
        questionStateListener = new QuestionView.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean success) {
                if (!success) {
                    showUploadArea(success);
                } else {
                    if (allQuestionsAnswered()) {
                        showUploadArea(true);
                    } else {
                        showUploadArea(false);
                    }
                }
            }
        };
    }

    private void showUploadArea(boolean success) {
        uploadLayout.setVisibility(View.VISIBLE);
        changeGroupButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCorpus(DataTaskBean.GetCorpusResponse.GetCorpusResponseData data, ArrayList<CorpusItem> items) {
        // Stops any timer left from the previous group before the new group is set up, so two tick
        // chains never run at once.
        stopCountdown();
        this.corpusData = data;
        // Null data or an empty question list leads to the empty-result screen instead of a
        // question list.
        if (data == null ||  data.getQuestions_list() == null || data.getQuestions_list().size() <= 0) {
            showEmpty();
            return;
        }
        formId = this.corpusData.getForm_id();
        doneFormCount = this.corpusData.getDone_form_count();
        questionContainer.removeAllViews();
        getHoldingActivity().setTitle(data.getSurvey_title());
        // set up UI
        currentCountView.setText(String.format("%d组", data.getDone_form_count()));
        // When finished exceeds the total, the progress row is hidden; otherwise it reads, for
        // example, "3 / 10", and a total of 0 or less is shown as "不限".
        if (data.getTask_finished() > data.getTask_total()) {
            taskFinishedView.setVisibility(View.GONE);
            taskFinishedTipView.setVisibility(View.GONE);
        } else {
            taskFinishedView.setVisibility(View.VISIBLE);
            taskFinishedTipView.setVisibility(View.VISIBLE);
            String total = "";
            if (data.getTask_total() > 0) {
                total += data.getTask_total();
            } else {
                total = "不限";
            }
            taskFinishedView.setText(String.format("%d / %s", data.getTask_finished(), total));
            necessaryGroup = corpusData.getNecessary_flag() == 1;
        }
        countdownSeconds = data.getCountdown_timer();
        // A negative countdown marks an expired group unless the group is necessary, and the
        // activity closes. A value of 0 still starts the timer, and its first tick shows the
        // timeout dialog.
        if (countdownSeconds < 0 && !necessaryGroup) {
            ToastUtils.showLong(getHoldingActivity(), "该组题目已过期");
            getHoldingActivity().finish();
            return;
        }
        if (!necessaryGroup) {
            leftTimeView.setVisibility(View.VISIBLE);
            leftTimePreView.setVisibility(View.VISIBLE);
            leftTimeView.setText(String.format("%s", TaskTextFormatter.remainingTimeText(countdownSeconds)));
            startCountdown();
        } else {
            leftTimeView.setVisibility(View.GONE);
            leftTimePreView.setVisibility(View.GONE);
        }
        // Answering time is measured from here, after the group is accepted and before the views
        // are built.
        startTimeNanos = DateUtils.nanoTime();
        String remark = data.getSurvey_remark();
        if (!StringUtils.isEmpty(data.getSurvey_remark())) {
            // the minimum answering time in seconds follows the "@@@" marker in the remark
            int pos = data.getSurvey_remark().indexOf("@@@");
            // Example: "Read first@@@30" sets minDurationSeconds to 30 and displays "Read first".
            // A non-numeric tail is only logged and leaves minDurationSeconds unchanged, but the
            // marker and tail are still cut from the text.
            if (pos != -1) {
                try {
                    minDurationSeconds = Integer.valueOf(data.getSurvey_remark().substring(pos + "@@@".length()).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                remark = data.getSurvey_remark().substring(0, pos);
            }
            headerLayout.setVisibility(View.VISIBLE);
            // The remark is rendered as HTML, and the link movement method makes its links
            // clickable.
            remarkView.setText(Html.fromHtml(remark));
            remarkView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        // add question views
        questions = items;
        questionViews = new ArrayList<>();
        QuestionView questionView;
        int index = 0;
        // Items the factory cannot build (null) are skipped, and index counts only built views, so
        // the displayed numbers run 1, 2, 3 with no gaps.
        for (CorpusItem question : questions) {
            questionView = QuestionViewFactory.create(getHoldingActivity(), question, questionStateListener, this, this);
            if (questionView != null) {
                index ++;
                questionContainer.addView(questionView.getView(index));
                questionViews.add(questionView);
            }
        }
        // If no item produced a view, the error-result screen is shown with a parse-error message.
        if (questionViews.size() <= 0) {
            addFragment(DataTaskResultFragment.newInstanceWithInfo(2, 0, "题目解析出错..."));
            return;
        }
        // Scrolls back to the top for the new group, then sets the upload area from the current
        // answer state.
        scrollView.fullScroll(View.FOCUS_UP);
        showUploadArea(allQuestionsAnswered());
        ToastUtils.showShort(getHoldingActivity(), "题目拉取成功");
        // Re-enables the submit buttons that disableSubmitButtons disabled when the previous group timed
        // out.
        enableSubmitButtons();
    }

    @Override
    public void showGroupResult() {
        // Stops the timer and shows the success screen with one more than the done count from the
        // last corpus, so the group just submitted is counted.
        stopCountdown();
        addFragment(DataTaskResultFragment.newInstanceWithCount(0, doneFormCount + 1));
    }

    public void enableExitButton() {
        saveAndExitButton.setEnabled(true);
    }

    public void disableExitButton() {
        saveAndExitButton.setEnabled(false);
    }

    public void enableSaveButton() {
        saveAndGoOnButton.setEnabled(true);
    }

    public void disableSaveButton() {
        saveAndGoOnButton.setEnabled(false);
    }

    @Override
    public void showLoading() {
        if (firstLoad) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
        getHoldingActivity().showProgressBar();
    }

    @Override
    public void hideLoading() {
        if (firstLoad) {
            firstLoad = false;
            contentLayout.setVisibility(View.VISIBLE);
        }
        getHoldingActivity().hideProgressBar();
    }

    @Override
    public void showError(Object content) {
        // Any error also stops the countdown; null content falls back to a generic retry message.
        stopCountdown();
        String message;
        if (content == null) {
            message = "未知错误，请稍后重试";
        } else {
            message = content.toString();
        }
        ToastUtils.showLong(getHoldingActivity(), message);
    }

    @Override
    public void showEmpty() {
        addFragment(DataTaskResultFragment.newInstanceWithInfo(1, 0, "服务器返回数据为空"));
    }

    @Override
    public Activity getContext() {
        return getHoldingActivity();
    }

    /**
     * The initial load and every group change both go through the presenter's submitTask;
     * isNextGroup is true only when a new group should replace the current one.
     */
    private void fetchCorpus(long form_id, boolean isNextGroup) {
        dataTaskPresenter.submitTask(userId, taskId, form_id, isNextGroup);
    }

    private LinearLayout contentLayout, dividerLayout, questionContainer, headerLayout, uploadLayout;
    private ScrollView scrollView;
    private TextView remarkView, currentCountView, taskFinishedView, taskFinishedTipView, leftTimeView, leftTimePreView, changeGroupButton, saveAndGoOnButton, saveAndExitButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_group:
                // Necessary groups cannot be swapped; for other groups the question views are
                // paused before the confirmation dialog appears.
                if (necessaryGroup) {
                    ToastUtils.showShort(getHoldingActivity(), "本组题目是必答题，不能切换");
                } else {
                    pauseQuestions();
                    showChangeGroupConfirm("「换一组」将放弃本组已作答的题目，并领取新的题目；被换掉的题目，将无法重新领取。");
                }
                break;
            // Submitting runs three checks in order: questions were parsed, every answer is valid,
            // and the minimum time has passed. The first failing check shows a toast and nothing
            // is sent; otherwise the answers go to submitAnswers and the question views are
            // paused.
            case R.id.tv_save_and_exit:
                if (questions == null || questions.size() == 0) {
                    ToastUtils.showShort(getHoldingActivity(), "题目解析失败，请退出重试");
                    break;
                }
                if (!validateAnswers()) {
                    break;
                }
                if (!isTimeSufficient()) {
                    ToastUtils.showShort(getContext(), "手速过快，请仔细检查再提交");
                    break;
                }
                dataTaskPresenter.submitAnswers(userId, taskId, formId, answers);
                pauseQuestions();
                break;
            // Runs the same three checks as save-and-exit, but the answers go through saveDraft.
            case R.id.tv_save_and_go_on:
                if (questions == null || questions.size() == 0) {
                    ToastUtils.showShort(getHoldingActivity(), "题目解析失败，请退出重试");
                    break;
                }
                if (!validateAnswers()) {
                    break;
                }
                if (!isTimeSufficient()) {
                    ToastUtils.showShort(getContext(), "手速过快，请仔细检查再提交");
                    break;
                }
                dataTaskPresenter.saveDraft(userId, taskId, formId, answers);
                pauseQuestions();
                break;
        }
    }

    /**
     * Counts elapsed whole seconds since showCorpus, truncated: 29.9 s against a 30 s minimum
     * gives 29 and fails.
     */
    private boolean isTimeSufficient() {
        int elapsedtime = (int) ((DateUtils.nanoTime() - startTimeNanos) / 1000000000L);
        if (elapsedtime >= minDurationSeconds) {
            return true;
        }
        return false;
    }

    /**
     * Stops at the first invalid view, shows a 1-based message and scrolls to that question. A
     * question whose getQuestion is "file" gets the recording-file message instead.
     */
    private boolean validateAnswers() {
        QuestionView questionView;
        int index;
        for (index = 0; index < questionViews.size(); index++) {
            questionView = questionViews.get(index);
            if (!questionView.isAnswerValid()) {
                String message = String.format("请先完成%d道题", index + 1);
                if ("file".equals(questionView.getQuestion())) {
                    message = String.format("请先提交第%d道题的录音文件", index + 1);
                }
                ToastUtils.showShort(getHoldingActivity(), message);
                // The child index equals the view index because showCorpus clears the container
                // and adds only the views it keeps.
                int top = questionContainer.getChildAt(index).getTop();
                scrollView.smoothScrollTo(0, top);
                return false;
            }
        }
        // The map is rebuilt only after every view passes; for example, question id 7 becomes key
        // "answer_7" with its answer converted to a string.
        answers.clear();
        for (QuestionView question : questionViews) {
            answers.put(String.format("answer_%d", question.getQuestionId()), question.getAnswer() + "");
        }
        return true;
    }

    /**
     * Performs the same validity check as validateAnswers, but without toasts, scrolling or writes
     * to answers.
     */
    private boolean allQuestionsAnswered() {
        QuestionView questionView;
        int index;
        for (index = 0; index < questionViews.size(); index++) {
            questionView = questionViews.get(index);
            if (!questionView.isAnswerValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Receives local paths picked for a question: one path from the audio or video chooser, or up
     * to 20 from the image grid.
     */
    public interface FilePickCallback {
        void onFilesSelected(ArrayList<String> files);
    }

    @Override
    public void onDestroy() {
        // Releases the presenter first, then pauses the question views and stops the timer, so no
        // pending tick touches this fragment after it is gone.
        if (dataTaskPresenter != null) {
            dataTaskPresenter.onDestroy();
        }
        pauseQuestions();
        stopCountdown();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeQuestions();
    }

    /**
     * Called before a submission, before the change-group dialog and on destroy; it is safe before
     * any group has loaded because the list may still be null.
     */
    private void pauseQuestions() {
        if (questionViews != null) {
            for (QuestionView questionView : questionViews) {
                questionView.onStop();
            }
        }
    }

    private void resumeQuestions() {
        if (questionViews != null) {
            for (QuestionView questionView : questionViews) {
                questionView.onDestroy();
            }
        }
    }

    private void startCountdown() {
        // One handler is created lazily on the main looper and reused across groups; each call
        // queues a tick one second later. Example: with 3 seconds left, the ticks show 2 and then
        // 1, and the third tick reaches 0 and opens the timeout dialog instead of rescheduling.
        if (timerHandler == null) {
            timerHandler = new Handler(getHoldingActivity().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            countdownSeconds--;
                            if (countdownSeconds > 0) {
                                timerHandler.sendEmptyMessageDelayed(1, 1000);
                                leftTimeView.setText(String.format("%s", TaskTextFormatter.remainingTimeText(countdownSeconds)));
                            } else {
                                showTimeoutDialog("完成时间超时，请退出答题或者完成其他题目。");
                            }
                            break;
                    }
                }
            };
        }
        timerHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private void stopCountdown() {
        if (timerHandler != null) {
            // Removing the pending tick ends the chain, because each tick schedules the next one
            // itself.
            timerHandler.removeMessages(1);
            countdownSeconds = 0;
        }
    }

    private void showTimeoutDialog(String content) {
        // The submit buttons stay disabled until the next showCorpus re-enables them. The dialog
        // cannot be cancelled, so the user must either take a new group or leave.
        disableSubmitButtons();
        new AlertDialog.Builder(getHoldingActivity())
                .setTitle("提示")
                .setCancelable(false)
                .setMessage(content)
                .setPositiveButton("换一组", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        fetchCorpus(formId, true);
                    }
                })
                .setNegativeButton("退出答题", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        getHoldingActivity().finish();
                    }
                })
                .show();
    }

    /**
     * The answers are saved, so the screen closes.
     */
    @Override
    public void onSaveExitSuccess() {
        getHoldingActivity().finish();
    }

    @Override
    public void enableSubmitButtons() {
        enableExitButton();
        enableSaveButton();
    }

    @Override
    public void disableSubmitButtons() {
        disableExitButton();
        disableSaveButton();
    }

    private void showChangeGroupConfirm(String content) {
        // Confirming requests the next group with the current form id; cancelling only closes the
        // dialog and leaves the question views paused.
        new AlertDialog.Builder(getHoldingActivity())
                .setTitle("提示")
                .setCancelable(false)
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        fetchCorpus(formId, true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onAnswerChanged(int requestCode, FilePickCallback callback) {
        // The request code selects the picker (0 audio, 1 image grid, 2 video); other codes are
        // ignored. The same code returns in onActivityResult, which routes the result to
        // pickCallback.
        pickCallback = callback;
        switch (requestCode) {
            case 0:
                startFilePicker(requestCode, "audio/*");
                break;
            case 1:
                startImagePicker(requestCode);
                break;
            case 2:
                startFilePicker(requestCode, "video/*");
                break;
        }
    }

    protected void startFilePicker(int requestCode, String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // If no chooser can be started, the failure is shown as a toast instead of propagating.
        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
        } catch (Exception ex) {
            ToastUtils.showShort(getHoldingActivity(), "文件选择器打开失败：" + ex.getMessage());
        }
    }

    protected void startImagePicker(int requestCode) {
        Intent intent = new Intent();
        // The picker is a shared singleton and is configured before each launch: select mode 1, no
        // camera, at most 20 images.
        com.pizidea.imagepicker.AndroidImagePicker.getInstance().setSelectMode(1);
        com.pizidea.imagepicker.AndroidImagePicker.getInstance().setShouldShowCamera(false);
        com.pizidea.imagepicker.AndroidImagePicker.getInstance().setSelectLimit(20);
        intent.setClass(getHoldingActivity(), ImagesGridActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 reads the selection from the picker singleton rather than from the result intent.
        // Every other code resolves the intent's URI to a file path, and a path that cannot be
        // resolved produces a toast instead of a callback.
        switch (requestCode) {
            case 1:
                final List<com.pizidea.imagepicker.bean.ImageItem> images = com.pizidea.imagepicker.AndroidImagePicker.getInstance().getSelectedImages();
                if (images == null || images.size() == 0) {
                    ToastUtils.showShort(getHoldingActivity(), "图片未选择");
                    return;
                } else {
                    ArrayList<String> paths = new ArrayList<>();
                    for (com.pizidea.imagepicker.bean.ImageItem image : images) {
                        paths.add(image.path);
                    }
                    if (pickCallback != null) {
                        pickCallback.onFilesSelected(paths);
                    }
                }
                break;
            default:
                if (data != null) {
                    Uri uri = data.getData();
                    String path = AppFileUtils.getPathFromUri(getHoldingActivity(), uri);
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.showShort(getHoldingActivity(), "选择失败，请切换文件浏览器");
                        return;
                    }
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(path);
                    if (pickCallback != null) {
                        pickCallback.onFilesSelected(paths);
                    }
                } else {
                    ToastUtils.showShort(getHoldingActivity(), "未选择文件");
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Supplies the task id argument that initArguments reads, under the same "key_task_id" key.
     */
    public static BaseFragment newInstance(String taskId) {
        BaseFragment fragment = new DataCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_task_id", taskId);
        fragment.setArguments(bundle);
        return fragment;
    }

}
