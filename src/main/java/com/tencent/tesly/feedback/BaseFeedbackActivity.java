package com.tencent.tesly.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.tencent.bugly.sdk.helper.PackageHelper;
import com.tencent.tesly.R;
import com.tencent.tesly.data.param.FeedbackParams;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.Program;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.feedback.model.FeedbackDraft;
import com.tencent.tesly.feedback.model.TagResult;
import com.tencent.tesly.imagepicker.ImagesGridActivity;
import com.tencent.tesly.sdk.utils.FileUtil;
import com.tencent.tesly.survey.SurveyActivity;
import com.tencent.tesly.survey.models.QuestionAnswer;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.ui.TextTagsActivity;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.AppStateHelper;
import com.tencent.tesly.util.ImageUtil;
import com.tencent.tesly.util.ProgramUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.UserGuideUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * The bug report form (layout bug_post): the task the report belongs to, a description, the
 * details (or the task's survey), how often the bug happens, the task's tags, and the pictures of
 * the bug directory. "提交" hands the report to {@link FeedbackService}, "存草稿" to
 * {@link DraftService}, both through {@link FeedbackService#createIntent}; the services then move,
 * upload or store the directory.
 * <p>
 * Order in onCreate: {@link #bindViews()}, then {@link #resolveBugDir()} (the subclass says where
 * the report's files are and may finish the page), then {@link #initView()} (task, target app,
 * template, attachments). Every resume refreshes the task and the pictures, since a task can be
 * chosen and screenshots can be taken while the page is in the background.
 */
public class BaseFeedbackActivity extends BaseActivity implements View.OnClickListener {

    protected static final String LOG_TAG = BaseFeedbackActivity.class.getSimpleName();

    /** The description sent when none was written (the draft index uses the same placeholder). */
    protected static final String DEFAULT_DESC = "未填写";

    /** bug_frequency values; DraftFeedbackActivity reads them back into the radios. */
    protected static final String FREQUENCY_ALWAYS = "1";
    protected static final String FREQUENCY_HIGH = "2";
    protected static final String FREQUENCY_LOW = "3";
    protected static final String FREQUENCY_NONE = "0";

    protected static final int REQUEST_CODE_IMAGES = 2;
    protected static final int REQUEST_CODE_SURVEY = 3;
    protected static final int REQUEST_CODE_TAGS = 100;

    /** Pictures shown in the row; more are counted on the capture label. */
    private static final int MAX_THUMBNAILS = 4;
    private static final int IMAGE_SELECT_LIMIT = 20;
    /** The task id meaning "no task chosen" (AccountUtil.getTaskId). */
    private static final String NO_TASK_ID = "0";

    protected Context context;
    /** The directory holding the report's files (screenshots, logs, bug.json of a draft). */
    protected String bugDir;
    /**
     * True when the report comes from the draft box: its directory is kept as it is (not moved to a
     * new one) and its draft record is removed once it is sent.
     */
    protected boolean sendImmediately = false;

    protected EditText descEdit;
    protected EditText detailEdit;
    protected RadioButton alwaysRadio;
    protected RadioButton highProbabilityRadio;
    protected RadioButton lowProbabilityRadio;
    /** "存草稿"; pages whose reports can't be drafts hide it. */
    protected Button leftButton;
    /** "提交". */
    protected Button rightButton;

    /** The task's survey as answered here, or null. */
    protected QuestionAnswer surveyAnswer;
    /** The report's task as stored locally by the task lists, or null. */
    protected TaskInfo taskInfo;

    protected View taskRow;
    protected TextView taskNameText;
    protected View detailRow;
    protected View surveyRow;
    protected TextView surveyText;
    protected View tagsRow;
    protected TextView tagsText;
    protected TextView tagsUnchosenText;
    protected LinearLayout imageLayout;
    protected TextView captureText;
    protected ImageView appIconView;
    protected TextView appNameText;

    /** The chosen tags (keys of the task's tag map, "1;4;") and the task they were chosen for. */
    protected final TagResult tagResult = new TagResult();
    /** Description and details as last loaded or saved; leaving with other text asks to save. */
    protected FeedbackDraft savedDraft;
    /** How many pictures the report had then. */
    private int savedImageCount;

    private boolean handedOver = false;
    private boolean imageProcessing = false;
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mainHandler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.bug_post);
        setHeaderTitle("提交反馈");
        bindViews();
        showProgress("正在准备反馈...");
        resolveBugDir();
        if (isFinishing()) {
            dismissProgress();
            return;
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bugDir != null && !isFinishing()) {
            refreshTask();
            showTarget(currentProgram());
            loadAttachments();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed without handing the report to a service: the subclass decides what happens to
        // its files (there are none when the page gave up before having a directory).
        if (!handedOver && isFinishing() && bugDir != null) {
            onFeedbackClosed();
        }
    }

    /**
     * Looks up the form's views and wires the rows and the two buttons to {@link #onClick}.
     */
    protected void bindViews() {
        descEdit = (EditText) findViewById(R.id.bugDesc);
        detailEdit = (EditText) findViewById(R.id.bugDetail);
        alwaysRadio = (RadioButton) findViewById(R.id.radioBugAlways);
        highProbabilityRadio = (RadioButton) findViewById(R.id.radioBugOccasional);
        lowProbabilityRadio = (RadioButton) findViewById(R.id.radioSuggest);
        alwaysRadio.setText("必现");
        highProbabilityRadio.setText("大概率出现");
        lowProbabilityRadio.setText("小概率出现");
        leftButton = (Button) findViewById(R.id.btn_feedback_left);
        rightButton = (Button) findViewById(R.id.btn_feedback_right);
        leftButton.setText("存草稿");
        rightButton.setText("提交");

        taskRow = findViewById(R.id.layBugTask);
        taskNameText = (TextView) findViewById(R.id.taskName);
        detailRow = findViewById(R.id.layBugDetail);
        surveyRow = findViewById(R.id.layBugDetailSurvey);
        surveyText = (TextView) findViewById(R.id.tv_task_survey);
        tagsRow = findViewById(R.id.layBugTags);
        tagsText = (TextView) findViewById(R.id.tv_bug_tags);
        tagsUnchosenText = (TextView) findViewById(R.id.tv_bug_tags_unchoosed);
        imageLayout = (LinearLayout) findViewById(R.id.layBugImage);
        captureText = (TextView) findViewById(R.id.textCapture);
        appIconView = (ImageView) findViewById(R.id.appImg);
        appNameText = (TextView) findViewById(R.id.appName);
        ((TextView) findViewById(R.id.deviceName)).setText(Build.MODEL);

        // Notifier, TAPD project and voice input belong to the older form only.
        findViewById(R.id.layBugNotify).setVisibility(View.GONE);
        findViewById(R.id.bugNotify).setVisibility(View.GONE);
        findViewById(R.id.layBugTapd).setVisibility(View.GONE);
        findViewById(R.id.tapdName).setVisibility(View.GONE);
        findViewById(R.id.btnVoice).setVisibility(View.GONE);

        taskRow.setOnClickListener(this);
        surveyRow.setOnClickListener(this);
        tagsRow.setOnClickListener(this);
        findViewById(R.id.layBugCapture).setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Sets {@link #bugDir}. The base keeps the app's bug directory; subclasses point it elsewhere
     * (a draft's directory) or finish the page when there is none.
     */
    protected void resolveBugDir() {
        bugDir = AppFileUtils.getBugDir(context);
    }

    /**
     * Fills the form for the report: its task, the app under test, the task's template as details
     * and the pictures; then remembers the text as unchanged.
     */
    public void initView() {
        refreshTask();
        prepareTargetFromTask();
        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.getBugTemplate()) && TextUtils.isEmpty(textOf(detailEdit))) {
            detailEdit.setText(taskInfo.getBugTemplate());
        }
        loadAttachments();
        saveDescriptionDraft();
    }

    /**
     * The app the report is about: the task's target app when the task names one, otherwise the
     * app last in front.
     */
    protected void prepareTargetFromTask() {
        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.getTargetApkName())) {
            prepareTargetApp(taskInfo.getTargetApkName());
        } else {
            showTarget(currentProgram());
        }
    }

    /**
     * Makes the installed package the report's app and shows it.
     */
    protected void prepareTargetApp(String packageName) {
        Program program = ProgramUtil.getProgramInfo(context, packageName);
        if (TextUtils.isEmpty(program.getName())) {
            program.setName(packageName.equals(getPackageName()) ? getAppName() : packageName);
        }
        AppStateHelper.setProgram(program);
        showTarget(program);
    }

    /**
     * Whether the report's task is the user's to choose: the task row then lists the joined tasks,
     * and a report can only be sent with a task. False while the report goes to a fixed default
     * task (a tag set by the page, see AccountUtil.setTagId).
     */
    protected boolean isTaskEditable() {
        return !AccountUtil.isDefaultTaskMode(context);
    }

    /**
     * Called once when the page closes without the report being handed to a service.
     */
    protected void onFeedbackClosed() {
        // The base keeps the report's files; pages owning a scratch directory delete it.
        TeslyLog.debugLog(LOG_TAG, "feedback closed without sending: " + bugDir);
    }

    /**
     * Bug fields sent besides the form's; the base adds none. program is the package of the
     * report's app.
     */
    protected HashMap<String, String> addExtraFields(HashMap<String, String> bug, String program) {
        return bug;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layBugTask) {
            chooseTask();
        } else if (id == R.id.layBugDetailSurvey) {
            openSurvey();
        } else if (id == R.id.layBugTags) {
            openTags();
        } else if (id == R.id.layBugCapture) {
            pickImages();
        } else if (id == R.id.btn_feedback_left) {
            saveAsDraft();
        } else if (id == R.id.btn_feedback_right) {
            submit();
        }
    }

    // ---- task ----

    protected String currentTaskId() {
        return AccountUtil.isDefaultTaskMode(context) ? AccountUtil.getTagId(context) : AccountUtil.getTaskId(context);
    }

    protected String currentTaskName() {
        return AccountUtil.isDefaultTaskMode(context) ? AccountUtil.getTagName(context) : AccountUtil.getTaskName(context);
    }

    private boolean hasTask() {
        String taskId = currentTaskId();
        return !TextUtils.isEmpty(taskId) && !NO_TASK_ID.equals(taskId);
    }

    /**
     * Reloads the report's task and drops a survey answer or tags given for another task.
     */
    protected void refreshTask() {
        String taskId = currentTaskId();
        taskInfo = hasTask() ? queryTaskInfo(taskId) : null;
        if (surveyAnswer != null && surveyAnswer.getTaskId() != null && !surveyAnswer.getTaskId().equals(taskId)) {
            surveyAnswer = null;
        }
        if (tagResult.getTaskId() != null && !tagResult.getTaskId().equals(taskId)) {
            tagResult.setBugTagsChoosedKeys("");
            tagResult.setTaskId(null);
        }
        String name = currentTaskName();
        taskNameText.setText(hasTask() && !TextUtils.isEmpty(name) ? name : "请选择任务");
        updateSurveyRow();
        updateTagsRow();
    }

    /**
     * The task as the task lists stored it for this user; the joined ("personal") row first.
     */
    private TaskInfo queryTaskInfo(String taskId) {
        try {
            BaseDaoObject<TaskInfo, String> dao = new BaseDaoObject<TaskInfo, String>(context, TaskInfo.class);
            List<TaskInfo> rows = dao.queryForAllEq("taskId", taskId, "openid", AccountUtil.getOpenId(context));
            if (rows == null || rows.isEmpty()) {
                return null;
            }
            for (TaskInfo row : rows) {
                if (row.isPersonal()) {
                    return row;
                }
            }
            return rows.get(0);
        } catch (Exception e) {
            TeslyLog.errorLog(LOG_TAG, "task lookup failed: " + e);
            return null;
        }
    }

    private List<TaskInfo> queryJoinedTasks() {
        try {
            BaseDaoObject<TaskInfo, String> dao = new BaseDaoObject<TaskInfo, String>(context, TaskInfo.class);
            List<TaskInfo> rows = dao.queryForAllEq("openid", AccountUtil.getOpenId(context), "isPersonal", true);
            return rows != null ? rows : new ArrayList<TaskInfo>();
        } catch (Exception e) {
            TeslyLog.errorLog(LOG_TAG, "task list failed: " + e);
            return new ArrayList<TaskInfo>();
        }
    }

    /**
     * Lists the user's joined tasks; the one picked becomes the report's task.
     */
    protected void chooseTask() {
        if (!isTaskEditable()) {
            ToastUtils.showShortToast(context, "该反馈的任务不可更改");
            return;
        }
        final List<TaskInfo> tasks = queryJoinedTasks();
        if (tasks.isEmpty()) {
            ToastUtils.showShortToast(context, "请先在『我的任务』中领取任务");
            return;
        }
        String[] names = new String[tasks.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = tasks.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle("选择任务")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TaskInfo task = tasks.get(which);
                        AccountUtil.setTaskId(context, task.getTaskId());
                        AccountUtil.setTaskName(context, task.getName());
                        refreshTask();
                        prepareTargetFromTask();
                        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.getBugTemplate())
                                && TextUtils.isEmpty(textOf(detailEdit))) {
                            detailEdit.setText(taskInfo.getBugTemplate());
                        }
                    }
                })
                .show();
    }

    // ---- survey ----

    private boolean hasSurvey() {
        return taskInfo != null && taskInfo.getNew_bug_template() != null && !taskInfo.getNew_bug_template().isEmpty();
    }

    /**
     * A task with a survey asks it instead of the free details.
     */
    protected void updateSurveyRow() {
        if (hasSurvey()) {
            surveyText.setText(getString(surveyAnswer != null ? R.string.bug_upload_survey_done : R.string.bug_upload_survey));
            surveyRow.setVisibility(View.VISIBLE);
            surveyText.setVisibility(View.VISIBLE);
            detailRow.setVisibility(View.GONE);
            detailEdit.setVisibility(View.GONE);
        } else {
            surveyRow.setVisibility(View.GONE);
            surveyText.setVisibility(View.GONE);
            detailRow.setVisibility(View.VISIBLE);
            detailEdit.setVisibility(View.VISIBLE);
        }
    }

    protected void openSurvey() {
        if (!hasSurvey()) {
            ToastUtils.showShortToast(context, "数据出错，请重启后再试");
            return;
        }
        startActivityForResult(SurveyActivity.createIntent(context, taskInfo.getNew_bug_template(),
                surveyAnswer == null ? null : surveyAnswer.getNew_bug_template_result()), REQUEST_CODE_SURVEY);
    }

    // ---- tags ----

    private boolean needsTags() {
        return taskInfo != null && taskInfo.getIsNeedTags() == 1 && taskInfo.getTagsMap() != null
                && !taskInfo.getTagsMap().isEmpty();
    }

    /**
     * Keeps the chosen tag keys ("1;4;") for the report's current task.
     */
    protected void saveTagSelection(String tags) {
        tagResult.setBugTagsChoosedKeys(tags == null ? "" : tags);
        tagResult.setTaskId(currentTaskId());
        updateTagsRow();
    }

    protected void updateTagsRow() {
        if (!needsTags()) {
            tagsRow.setVisibility(View.GONE);
            tagsText.setVisibility(View.GONE);
            tagsUnchosenText.setVisibility(View.GONE);
            return;
        }
        tagsRow.setVisibility(View.VISIBLE);
        List<String> names = tagKeysToNames(taskInfo.getTagsMap(), tagResult.getBugTagsChoosedKeys());
        if (names.isEmpty()) {
            tagsText.setVisibility(View.GONE);
            tagsUnchosenText.setText("未选择标签");
            tagsUnchosenText.setVisibility(View.VISIBLE);
        } else {
            tagsText.setText(TextUtils.join("、", names));
            tagsText.setVisibility(View.VISIBLE);
            tagsUnchosenText.setVisibility(View.GONE);
        }
    }

    protected void openTags() {
        if (!needsTags()) {
            ToastUtils.showShortToast(context, "标签解析失败");
            return;
        }
        List<String> all = tagNames(taskInfo.getTagsMap());
        List<String> chosen = tagKeysToNames(taskInfo.getTagsMap(), tagResult.getBugTagsChoosedKeys());
        startActivityForResult(TextTagsActivity.createIntent(this, all, chosen), REQUEST_CODE_TAGS);
    }

    /**
     * "1;4;" to the names of keys 1 and 4; unknown keys are skipped.
     */
    static List<String> tagKeysToNames(Map<Integer, String> tagsMap, String keys) {
        List<String> names = new ArrayList<String>();
        if (tagsMap == null || TextUtils.isEmpty(keys)) {
            return names;
        }
        for (String key : keys.split(";")) {
            try {
                String name = tagsMap.get(Integer.valueOf(key.trim()));
                if (name != null) {
                    names.add(name);
                }
            } catch (NumberFormatException e) {
                // not a key
            }
        }
        return names;
    }

    /**
     * Names to their keys, ascending, each followed by ';' ("1;4;"); "" for none.
     */
    static String tagNamesToKeys(Map<Integer, String> tagsMap, List<String> names) {
        if (tagsMap == null || names == null) {
            return "";
        }
        TreeSet<Integer> keys = new TreeSet<Integer>();
        for (Map.Entry<Integer, String> entry : tagsMap.entrySet()) {
            if (names.contains(entry.getValue())) {
                keys.add(entry.getKey());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Integer key : keys) {
            sb.append(key).append(';');
        }
        return sb.toString();
    }

    /**
     * The names of a tag map in key order.
     */
    static List<String> tagNames(Map<Integer, String> tagsMap) {
        List<String> names = new ArrayList<String>();
        for (Integer key : new TreeSet<Integer>(tagsMap.keySet())) {
            names.add(tagsMap.get(key));
        }
        return names;
    }

    // ---- pictures ----

    /**
     * Shows the report's pictures (at most four, and their count) and an add button; hides the rows
     * of logs, packet captures and screen recordings the directory doesn't hold.
     */
    protected void loadAttachments() {
        imageLayout.removeAllViews();
        List<String> images = listImages(bugDir);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = 10;
        for (int i = 0; i < images.size() && i < MAX_THUMBNAILS; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setContentDescription(images.get(i));
            Glide.with(this).load(new File(images.get(i))).override(200, 200).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
            imageLayout.addView(imageView, params);
        }
        ImageButton addButton = new ImageButton(this);
        addButton.setImageResource(R.drawable.ab_add);
        addButton.setContentDescription("添加图片");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImages();
            }
        });
        imageLayout.addView(addButton, params);
        captureText.setText(String.format(Locale.US, "截图(%d)", images.size()));

        showIfHas(R.id.layBugLogcat, ".tesly.log");
        showIfHas(R.id.layBugTcpdump, ".pcap");
        showIfHas(R.id.layBugScreencast, ".mp4;.3gp;.rmvb;.mkv");
    }

    private void showIfHas(int rowId, String ext) {
        findViewById(rowId).setVisibility(listFiles(bugDir, ext).isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The .jpg and .png files of the directory and its sub-directories (screenshots go to
     * tesly_image/), by name.
     */
    static List<String> listImages(String dir) {
        return listFiles(dir, ".jpg;.png");
    }

    /**
     * The files of the directory and its sub-directories whose names end, in any case, in one of
     * the ';'-separated suffixes, by name.
     */
    static List<String> listFiles(String dir, String exts) {
        List<String> found = new ArrayList<String>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return found;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                found.addAll(listFiles(file.getAbsolutePath(), exts));
            }
            for (String ext : FileUtil.getExtList(exts)) {
                if (file.isFile() && name.endsWith(ext)) {
                    found.add(file.getAbsolutePath());
                    break;
                }
            }
        }
        return found;
    }

    protected void pickImages() {
        if (imageProcessing) {
            ToastUtils.showShortToast(context, "图片处理中，请稍后追加");
            return;
        }
        AndroidImagePicker picker = AndroidImagePicker.getInstance();
        picker.setSelectMode(AndroidImagePicker.MODE_MULTI);
        picker.setShouldShowCamera(false);
        picker.setSelectLimit(IMAGE_SELECT_LIMIT);
        startActivityForResult(new Intent(this, ImagesGridActivity.class), REQUEST_CODE_IMAGES);
    }

    /**
     * Compresses the picked pictures into the bug directory off the UI thread, then shows them.
     */
    protected void addImages(final List<ImageItem> items) {
        if (items == null || items.isEmpty() || bugDir == null) {
            return;
        }
        imageProcessing = true;
        showProgress("图片处理中...");
        final Context appContext = getApplicationContext();
        final String dir = bugDir;
        final long base = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    // Each picture gets its own tag, so pictures picked together don't overwrite
                    // each other.
                    ImageUtil.compress(appContext, items.get(i).path, dir, base + i);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageProcessing = false;
                        AndroidImagePicker.getInstance().clearSelectedImages();
                        if (!isFinishing()) {
                            dismissProgress();
                            loadAttachments();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_IMAGES:
                if (resultCode == RESULT_OK) {
                    addImages(AndroidImagePicker.getInstance().getSelectedImages());
                }
                break;
            case REQUEST_CODE_SURVEY:
                if (data != null && data.getSerializableExtra(SurveyActivity.KEY_SURVEY_RESULT) != null) {
                    surveyAnswer = (QuestionAnswer) data.getSerializableExtra(SurveyActivity.KEY_SURVEY_RESULT);
                    surveyAnswer.setTaskId(currentTaskId());
                }
                updateSurveyRow();
                break;
            case REQUEST_CODE_TAGS:
                if (data != null && taskInfo != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<String> names = (ArrayList<String>) data.getSerializableExtra(TextTagsActivity.KEY_TAGS_CHOOSED_OUTPUT);
                    saveTagSelection(tagNamesToKeys(taskInfo.getTagsMap(), names));
                }
                break;
            default:
                break;
        }
    }

    // ---- sending ----

    protected String selectedFrequency() {
        if (alwaysRadio.isChecked()) {
            return FREQUENCY_ALWAYS;
        } else if (highProbabilityRadio.isChecked()) {
            return FREQUENCY_HIGH;
        } else if (lowProbabilityRadio.isChecked()) {
            return FREQUENCY_LOW;
        }
        return FREQUENCY_NONE;
    }

    /**
     * Checks the form and sends the report: a description, a task where the user chooses one, the
     * survey where the task has one, and tags where the task wants them.
     */
    protected void submit() {
        if (imageProcessing) {
            ToastUtils.showShortToast(context, "图片处理中，请稍后提交");
            return;
        }
        String desc = textOf(descEdit).trim();
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.showShortToast(context, "请填写问题描述");
            descEdit.requestFocus();
            return;
        }
        if (isTaskEditable() && !hasTask()) {
            ToastUtils.showShortToast(context, "请先选择任务");
            return;
        }
        if (hasSurvey() && surveyAnswer == null) {
            ToastUtils.showShortToast(context, "请先填写问卷");
            return;
        }
        if (needsTags() && TextUtils.isEmpty(tagResult.getBugTagsChoosedKeys())) {
            ToastUtils.showShortToast(context, "请选择问题标签");
            return;
        }
        handOver(true, desc);
    }

    protected void saveAsDraft() {
        if (imageProcessing) {
            ToastUtils.showShortToast(context, "图片处理中，请稍后保存");
            return;
        }
        handOver(false, textOf(descEdit).trim());
    }

    private void handOver(boolean sendNow, String desc) {
        save(context, bugDir, desc, sendNow, textOf(detailEdit), tagResult.getBugTagsChoosedKeys(),
                selectedFrequency(), surveyAnswer);
        handedOver = true;
        finish();
    }

    /**
     * Hands the report to FeedbackService (sendNow) or DraftService; the bug fields come from
     * {@link #putBugFields} and {@link #addExtraFields}, the app fields from the report's app.
     */
    public void save(Context context, String dirPath, String desc, boolean sendNow, String detail, String tags,
                     String frequency, QuestionAnswer questionAnswer) {
        Program program = currentProgram();
        HashMap<String, String> bug = putBugFields(new HashMap<String, String>(), desc, detail, tags, frequency,
                questionAnswer);
        bug = addExtraFields(bug, program.getPackageName());

        FeedbackParams params = new FeedbackParams();
        params.setBug(bug);
        params.setApp(collectAppFields(program));
        context.startService(FeedbackService.createIntent(context, params, dirPath, !sendNow, sendImmediately));
    }

    /**
     * Puts the form's fields and the report's task, author and time into bug and returns it.
     */
    protected HashMap<String, String> putBugFields(HashMap<String, String> bug, String desc, String detail, String tags,
                                                   String frequency, QuestionAnswer questionAnswer) {
        bug.put("bug_desc", TextUtils.isEmpty(desc) ? DEFAULT_DESC : desc);
        bug.put("bug_detail", detail == null ? "" : detail);
        bug.put("bug_frequency", frequency == null ? FREQUENCY_NONE : frequency);
        if (!TextUtils.isEmpty(tags)) {
            bug.put("tags_choosed", tags);
        }
        String taskId = hasTask() ? currentTaskId() : NO_TASK_ID;
        bug.put("taskid", taskId);
        bug.put("app_task_id", taskId);
        bug.put("app_task_name", currentTaskName() == null ? "" : currentTaskName());
        bug.put("username", AccountUtil.getUserId(context));
        bug.put("bug_type", "android_app");
        bug.put("os", "android");
        bug.put("bug_create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        if (questionAnswer != null && questionAnswer.getNew_bug_template_result() != null) {
            bug.put("new_bug_template_result", new Gson().toJson(questionAnswer.getNew_bug_template_result()));
        }
        return bug;
    }

    private HashMap<String, String> collectAppFields(Program program) {
        HashMap<String, String> app = new HashMap<String, String>();
        String[] info = PackageHelper.getPackageInfo(context, program.getPackageName());
        app.put("app_name", program.getName() == null ? "" : program.getName());
        app.put("app_pkg", program.getPackageName() == null ? "" : program.getPackageName());
        app.put("app_version_name", info[0]);
        app.put("app_version_code", info[1]);
        app.put("app_build_time", info[2]);
        return app;
    }

    // ---- app under test ----

    /**
     * The report's app; this app itself when none can be found.
     */
    protected Program currentProgram() {
        Program program = null;
        try {
            program = AppStateHelper.getProgram(context);
        } catch (RuntimeException e) {
            // No recent app could be read.
            TeslyLog.errorLog(LOG_TAG, "no recent program: " + e);
        }
        if (program == null || TextUtils.isEmpty(program.getPackageName())) {
            program = ProgramUtil.createProgram(context, getAppName(), getPackageName());
            AppStateHelper.setProgram(program);
        }
        return program;
    }

    protected void showTarget(Program program) {
        if (program == null) {
            return;
        }
        appNameText.setText(program.getName());
        if (program.getIcon() != null) {
            appIconView.setImageDrawable(program.getIcon());
        }
    }

    // ---- page ----

    public void setHeaderTitle(String title) {
        setTitleText(title);
    }

    protected void dismissProgress() {
        hideProgress();
    }

    /**
     * Shows how to capture a bug (the one-time upload guide and a random tip).
     */
    protected void showCaptureTip() {
        if (isFinishing()) {
            return;
        }
        showNewGuide(4);
        UserGuideUtil.showGuideBug(context);
    }

    /**
     * Remembers the description and details as they are now; leaving with other text asks to
     * save a draft.
     */
    protected void saveDescriptionDraft() {
        savedDraft = new FeedbackDraft();
        savedDraft.setTitle(textOf(descEdit));
        savedDraft.setContent(textOf(detailEdit));
        savedImageCount = listImages(bugDir).size();
    }

    /**
     * Whether leaving would lose something: the text or the pictures changed since
     * {@link #saveDescriptionDraft()}, or a report not yet kept anywhere (not from the draft box)
     * already has pictures.
     */
    protected boolean isEdited() {
        int images = listImages(bugDir).size();
        return savedDraft == null || !textOf(descEdit).equals(savedDraft.getTitle())
                || !textOf(detailEdit).equals(savedDraft.getContent())
                || images != savedImageCount || (!sendImmediately && images > 0);
    }

    @Override
    public void onBackPressed() {
        if (!handedOver && bugDir != null && isEdited() && leftButton.getVisibility() == View.VISIBLE) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("反馈尚未提交，是否保存到草稿箱？")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveAsDraft();
                        }
                    })
                    .setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static String textOf(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString();
    }
}
