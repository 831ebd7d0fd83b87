/*
 * Lets the user write an appeal for one bug, attach screenshots and submit it through a background
 * service, then shows the result that comes back by broadcast. The bug id arrives as an intent
 * extra. loadData picks the working folder (bugPath) from a saved upload-failure record or the
 * default bug folder. bindViews wires the submit check, and refreshImages rebuilds the thumbnail
 * strip from the .jpg files in that folder. Submitting writes bug_appeal.properties into bugPath,
 * starts UploadAppealService with the id and path, and shows a progress dialog that
 * UploadResultReceiver closes; the receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.tencent.tesly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.stat.StatService;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.BugAppealUploadResultResponse;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.AppealUploadFailInfo;
import com.tencent.tesly.database.table.BugAppealInfo;
import com.tencent.tesly.database.table.UserBugsData;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.BitmapUtils;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.service.UploadAppealService;
import com.tencent.tesly.ui.view.post.BugPostAttachmentActivity;
import com.tencent.tesly.ui.view.post.BugPostCaptureActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bug_appeal_upload)
public class BugAppealUploadActivity extends BaseActivity implements OnClickListener{

    private static final String TAG = BugAppealUploadActivity.class.getSimpleName();
    /**
     * Intent extra key for the bug id; the same literal is also the extra name given to
     * UploadAppealService in startUpload.
     */
    public static final String KEY_BUG_ID = "bug_id_key";

    @ViewById(R.id.btn_appeal_upload_activity_bug_appeal)
    protected Button submitButton;
    @ViewById(R.id.et_bug_reason_activity_bug_appeal_upload)
    protected EditText reasonInput;
    @ViewById(R.id.layBugAttachment)
    protected RelativeLayout attachmentLayout;
    @ViewById(R.id.layTvBugAttachment)
    protected RelativeLayout attachmentTextLayout;
    @ViewById(R.id.tv_bug_attachment)
    protected TextView attachmentText;
    @ViewById(R.id.rl_bug_appeal_remark)
    protected RelativeLayout remarkLayout;
    @ViewById(R.id.tv_bug_appeal_remark)
    protected TextView remarkText;

    /**
     * Assigned to this activity in loadData and used for toasts, DAOs and the service intent, so
     * it stays null until loadData has run.
     */
    protected Context context;
    /**
     * Folder holding the appeal's screenshots and the generated properties file; chosen in
     * loadData and shared by the image strip, the picker result, the capture viewer and the
     * upload.
     */
    protected String bugPath;
    protected BaseDaoObject failInfoDao;
    protected AppealUploadFailInfo failInfo;
    protected String creatorId;

    @Extra(KEY_BUG_ID)
    String bugId;

    protected LinearLayout bugImageLayout;
    protected ImageButton addImageButton;
    protected RelativeLayout captureLayout;
    protected BadgeView captureBadge;
    private IntentFilter resultFilter;
    private UploadResultReceiver resultReceiver;
    /**
     * Request codes for the picker and for the chooser fallback; onActivityResult handles both the
     * same way.
     */
    protected final int pickRequestCode = 0;
    protected final int chooserRequestCode = 1;
    /**
     * Gates receiver registration in onCreate and reloading in onResume; it starts as true and
     * this class never changes it.
     */
    protected boolean active=true;

    private BaseDaoObject appealInfoDao=null;
    private BugAppealInfo appealInfo=null;
    private BaseDaoObject bugDataDao=null;

    private DialogHelper loadingDialog=new DialogHelper();

    @AfterViews
    void initViews() {
        setTitleText(getString(R.string.title_activity_bug_appeal_upload));
        // Without a bug id nothing is loaded or bound, so the submit button gets no listener and
        // the image strip fields stay unset.
        if (bugId != null) {
            loadData();
            bindViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so results are received for
        // the activity's whole lifetime and not only while it is in the foreground.
        if(active) {
            registerUploadReceiver();
        }
    }

    private void registerUploadReceiver() {
        resultFilter = new IntentFilter();
        // Only broadcasts with this action reach UploadResultReceiver, and that receiver is what
        // dismisses the loading dialog.
        resultFilter.addAction("action_upload_result");
        resultReceiver = new UploadResultReceiver();
        registerReceiver(resultReceiver, resultFilter);
    }

    @Override
    protected void onResume() {
        // Reloading on each resume picks up screenshots added by the picker or changed in the
        // capture viewer, and re-reads the failure record that decides bugPath. refreshImages
        // relies on bugImageLayout and captureLayout, which bindViews assigns.
        if(active && bugId != null){
            loadData();
            refreshImages();
        }
        super.onResume();
    }

    protected void loadData() {
        context = this;

        creatorId = AccountUtil.getUserId(context);

        failInfoDao = new BaseDaoObject(context, AppealUploadFailInfo.class);
        // If a failure record exists for this bug id, its saved folder becomes the working path,
        // so files from the earlier attempt are reused.
        failInfo = (AppealUploadFailInfo) failInfoDao.query(bugId);

        appealInfoDao = new BaseDaoObject(context, BugAppealInfo.class);
        // May be null; the receiver then skips updating the stored appeal counts.
        appealInfo = (BugAppealInfo) appealInfoDao.query(bugId);

        bugDataDao = new BaseDaoObject(context, UserBugsData.class);

        if (failInfo == null) {
            bugPath = AppFileUtils.getBugDir(context);
        }else{
            bugPath = failInfo.getBugPath();
        }
    }

    protected void bindViews() {
        bugImageLayout = (LinearLayout)findViewById(R.id.layBugImage);
        captureLayout = (RelativeLayout)findViewById(R.id.layBugCapture);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty string counts as empty. Text of 1 to 9 characters shows
                // the too-short toast, and 10 or more opens the confirmation. Length counts UTF-16
                // chars, so ten Chinese characters or ten spaces pass.
                if (reasonInput != null && !"".equals(reasonInput.getText().toString())) {
                    if (reasonInput.getText().toString().length() < 10) {
                        ToastUtils.showShortToast(context, "申诉理由不能少于十个字符");
                    }else {
                        showConfirmDialog();
                    }
                }else {
                    ToastUtils.showShortToast(context, "申诉理由不能为空");
                }
            }
        });
        hideOptionalViews();
    }

    protected void hideOptionalViews(){
        attachmentTextLayout.setVisibility(View.GONE);
        remarkLayout.setVisibility(View.GONE);
    }

    protected void refreshImages() {
        bugImageLayout.removeAllViews(); // clear first
        // Width 1 with weight 1 makes every child take an equal share of the strip's width.
        LayoutParams params = new LayoutParams(
                1, LayoutParams.FILL_PARENT, 1);
        params.gravity = Gravity.LEFT;
        params.leftMargin = 10;
        List<String> images = FileUtils.getInstance().getFilePathByExt(bugPath,
                ".jpg");
        int size = images.size();
        // The strip shows at most four thumbnails, so the badge with the full count appears on the
        // capture label only above four files; for example, 7 files shows "7". The badge is
        // created once and reused, and hidden when the count drops back.
        if(size>4){
            if(captureBadge==null){
                captureBadge = new BadgeView(BugAppealUploadActivity.this, findViewById(R.id.textCapture));
            }
            captureBadge.setText(String.valueOf(size));
            // 设置红点的背景颜色
            captureBadge.setBadgeBackgroundColor(getResources().getColor(R.color.btn_style_red_normal));
            captureBadge.show();
        }else if (captureBadge != null) {
            captureBadge.hide();
        }
        // Copies at most the first five paths into five slots; slots beyond the file count stay
        // null.
        String[] imgs = new String[5];
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if(i<5){
                    imgs[i] = images.get(i);
                }
            }
        }
        // Each pass adds exactly one child, so the strip always holds five. Slots 0 to 3 that have
        // a path get thumbnails, the first other slot gets the add button, and later slots get
        // ImageViews. With 2 files the strip is thumbnail, thumbnail, add, empty, empty. With 6
        // files it is four thumbnails and then the add button in slot 4.
        boolean hasAddButton = false;
        captureLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < imgs.length; i++) {
            if (imgs[i] != null && i<4) {
                String img = imgs[i];
                ImageView imgView = new ImageView(this);
                if (!TextUtils.isEmpty(img)) {
                    ImageLoader.getInstance().displayImage("file://" + img, imgView);
                }
                imgView.setTag(img);
                imgView.setLayoutParams(params);
                bugImageLayout.addView(imgView);
            } else if (!hasAddButton) {
                addImageButton = new ImageButton(this);
                addImageButton.setBackgroundResource(R.drawable.btn_style_silver);
                addImageButton.setImageResource(R.drawable.ab_add);
                addImageButton.setLayoutParams(params);
                addImageButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // ACTION_PICK is tried first. If starting it throws, for example when no
                        // activity handles it, a GET_CONTENT chooser with the openable category is
                        // started under its own request code.
                        try {
                            Intent pickIntent = new Intent(
                                    Intent.ACTION_PICK);
                            pickIntent.setType("image/*");
                            startActivityForResult(pickIntent,
                                    pickRequestCode);
                        } catch (Exception e) {
                            TeslyLog.errorLog(Log.getStackTraceString(e));
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*"); // 设置类型
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            Intent wrapperIntent = Intent.createChooser(
                                    intent, "选择文件");
                            startActivityForResult(wrapperIntent,
                                    chooserRequestCode);
                        }
                        // Counted as a manual capture event whichever intent was started.
                        StatService.trackCustomEvent(context, "capture_manual");
                    }
                });
                bugImageLayout.addView(addImageButton);
                hasAddButton = true;
            } else
            {
                ImageView imgView = new ImageView(this);
                if (!TextUtils.isEmpty(imgs[i])) {
                    ImageLoader.getInstance().displayImage("file://" + imgs[i], imgView);
                }
                imgView.setLayoutParams(params);
                bugImageLayout.addView(imgView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes share one path: the chosen image is decoded and re-saved as a
        // timestamped .jpg in bugPath, where refreshImages finds it on the next resume. A failed
        // decode or save shows a toast and breaks out before super. A null data intent skips the
        // copy, and both that case and success fall through to default and call super.
        switch (requestCode) {
            case chooserRequestCode:
            case pickRequestCode:
                if (data != null) {
                    Uri uri = data.getData();
                    String filePath = AppFileUtils.getPathFromUri(this, uri);
                    try {
                        Bitmap bitmap = BitmapUtils.decodeBitmap(filePath);
                        String savePath = AppFileUtils.appendTimestamp(bugPath,
                                ".jpg");
                        BitmapUtils.saveBitmap(bitmap, savePath);
                    } catch (Exception e) {
                        ToastUtils.showShortToast(this, "添加失败");
                        TeslyLog.errorLog(Log.getStackTraceString(e));
                        break;
                    }
                    ToastUtils.showShortToast(this, "添加成功");
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Handles taps whose view id is the capture area or the attachment area; any other id is
        // ignored.
        switch (view.getId())
        {
            case R.id.layBugCapture:
            {
                // The capture viewer opens only when bugPath holds at least one .jpg.
                // ImageLoader's disk cache is cleared before the viewer is started.
                boolean hasCapture = AppFileUtils.hasFilesWithExt(bugPath, ".jpg");
                if (hasCapture)
                {
                    ImageLoader.getInstance().clearDiskCache();
                    Intent intent = new Intent(this, BugPostCaptureActivity.class);
                    // Editing is turned off only when the current reported page equals the
                    // bug_post string; otherwise no editable extra is sent.
                    if (PageReporter.getCurrentPage().equals(getString(R.string.bug_post)))
                    {
                        intent.putExtra("editable", false);
                    }
                    intent.putExtra("path", bugPath);
                    startActivity(intent);
                }else
                {
                    ToastUtils.showShortToast(this, "没有任何屏幕截图");
                }
            }
            break;
            case R.id.layBugAttachment:
            {
                Intent intent = new Intent(this, BugPostAttachmentActivity.class);
                intent.putExtra("path", bugPath);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    private void showConfirmDialog(){
        // The confirm button dismisses the dialog and then starts the upload; the other button
        // only closes it.
        super.showTwoButtonDialog("注意","每个bug的申诉次数有限，确定提交申诉吗？", "确定", "算了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                startUpload();
            }
        });
    }

    /**
     * 启动上传
     */
    private void startUpload() {
        // The properties file is written before the service starts, so it already sits in bugPath
        // when the service gets the path.
        saveAppealProperties();
        showLoading(context);
        Intent uploadIntent = new Intent(context, UploadAppealService.class);
        uploadIntent.putExtra("bug_id_key", bugId);
        uploadIntent.putExtra("bug_path_key", bugPath);
        startService(uploadIntent);
    }

    private void saveAppealProperties() {
        // Collects the reason text, file-name lists for images, logs, videos, pcap captures and
        // attachments under bugPath, the current local time as yyyy-MM-dd HH:mm:ss, and the
        // creator id from loadData. Each file entry passes a FileUtils name lookup through
        // getFileNameByExt again. The attachment entry combines .txt names, video names and names
        // from the tesly_attachment_file subfolder. The result is stored as bug_appeal.properties
        // in bugPath.
        Properties properties = new Properties();
        properties.put("bug_appeal_reason", reasonInput.getText().toString());

        FileUtils instance = FileUtils.getInstance();
        properties.setProperty("bug_file_image", instance
                .getFileNameByExt(instance
                                .getFileNameByExt(bugPath, ".jpg")));
        properties.setProperty("bug_file_log", instance
                .getFileNameByExt(instance.getFileNameByExt(bugPath,
                        ".tesly.log")));
        properties.setProperty("bug_file_video", instance
                .getFileNameByExt(instance.getFileNameByExt(bugPath,
                        ".mp4;.3gp;.rmvb;.mkv")));
        properties.setProperty("bug_file_pcap", instance
                .getFileNameByExt(instance.getFileNameByExt(bugPath,
                        ".pcap")));
        properties.setProperty("bug_file_attachment", instance
                .getFileNameByExt(instance
                                .getFileNameByExt(bugPath, ".txt"),
                        instance.getFileNameByExt(bugPath,
                                ".mp4;.3gp;.rmvb;.mkv"),
                        instance.getFileNameBySubFolder(bugPath,
                                "tesly_attachment_file")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        properties.setProperty("bug_create_time",
                format.format(new Date()));
        properties.setProperty("bug_creator", creatorId);

        String file = bugPath + File.separator
                + "bug_appeal.properties";
        FileUtils.getInstance().storePropertiesToFile(
                file, properties);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where active was false and no receiver was registered.
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
    }

    /**
     * Result 2 means the service finished: a response with result 0 is success, and another result
     * shows its code and message. A result of 2 with no response is also shown as success. Result
     * 1 shows the failure message. A missing extra logs and returns, and any other value only
     * closes the dialog.
     */
    class UploadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is closed for every broadcast, before the extras are checked.
            dismissLoading();
            if (intent == null || intent.getIntExtra("intent_upload_result", -1) == -1) {
                TeslyLog.errorLog("收到上传成功的广播，但是intent为null");
                return;
            }
            int finalResult = intent.getIntExtra("intent_upload_result", -1);
            if (finalResult == 2) {
                BugAppealUploadResultResponse response = (BugAppealUploadResultResponse) intent.getSerializableExtra("intent_upload_result_info");
                if (response != null) {
                    if(response.getResult()==0){
                        ToastUtils.showShortToast(BugAppealUploadActivity.this.context, "申诉提交成功");
                        submitButton.setText("已提交申诉");
                        submitButton.setEnabled(false);
                        // On success the stored appeal counts are refreshed from the response and
                        // the bug row is marked as appealed, each written back through add;
                        // missing records or DAOs are skipped.
                        if(appealInfo!=null && appealInfoDao!=null){
                            appealInfo.setDoneAppealTime(response.getDone_appeal_time());
                            appealInfo.setTotalAppealTime(response.getTotal_appeal_time());
                            appealInfoDao.add(appealInfo);
                        }
                        if(bugDataDao!=null){
                            UserBugsData bugModel = (UserBugsData) bugDataDao.query(bugId);
                            if (bugModel != null) {
                                bugModel.setHasAppealed(true);
                                bugDataDao.add(bugModel);
                            }
                        }
                        // Closes the screen 1.5 seconds after success, so the toast and the
                        // disabled button stay visible briefly.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        },1500);
                    }else{
                        ToastUtils.showShortToast(BugAppealUploadActivity.this.context, "申诉提交失败，error："+response.getResult()+" msg:"+response.getMsg());
                    }
                } else {
                    ToastUtils.showShortToast(BugAppealUploadActivity.this.context, "申诉提交成功");
                    submitButton.setText("已提交申诉");
                    submitButton.setEnabled(false);
                }
            } else if (finalResult == 1) {
                String msg = intent.getStringExtra("intent_upload_msg");
                ToastUtils.showShortToast(BugAppealUploadActivity.this.context, "提交申诉失败："+msg);
            }
        }
    }

    private void showLoading(Context context) {
        loadingDialog.showProgressDialog(context, "请稍等","正在上传申诉材料");
    }

    private void dismissLoading(){
        loadingDialog.dismissProgressDialog();
    }
}
