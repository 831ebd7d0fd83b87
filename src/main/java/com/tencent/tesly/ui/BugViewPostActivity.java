/*
 * Shows a bug that was already posted, read-only, and lets the user share it to QQ or WeChat.
 * onCreate reads the intent's id and loads its Upload row for the bug folder (bugPath) and notify
 * text. It disables the editing controls and hides the attachment row when the folder has no text
 * or video files, then loads the folder into the form after 500 ms. Each onResume rebuilds the
 * screenshot strip from the folder's .jpg files. Both share buttons go through share, which builds
 * the link and message text and hands them to shareQQ or shareMM; QQ results come back through
 * BaseUiListener as toasts.
 */
package com.tencent.tesly.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.stat.StatService;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.TaskDetailInfo;
import com.tencent.tesly.database.table.Upload;
import com.tencent.tesly.ui.view.post.BugPostFileListActivity;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.Md5Helper;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class BugViewPostActivity extends BugViewBaseActivity {
    private static final String LOG_TAG = BugViewPostActivity.class.getSimpleName();

    /**
     * Notify text from the Upload row; null or empty hides the notify row once the folder is
     * loaded.
     */
    private String notify;

    /**
     * Created on the first call that finds more than five screenshots, then reused on later calls.
     */
    private BadgeView captureBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setTitle(getString(R.string.bug_post));

        if (getIntent() != null) {
            showProgressToast("正在加载数据...");

            try {
                // Local here, unlike the draft screen; share reads the id from the intent again.
                String id = getIntent().getStringExtra("id");
                if (id == null) {
                    ToastUtil.showShortToast(BugViewPostActivity.this, "Bug不存在");
                    finish();
                }
                Upload upload = dbUtils.findById(Upload.class, id);
                bugPath = upload.getFilePath();
                notify = upload.getNotify();
            } catch (DbException e) {
                LogUtils.e(Log.getStackTraceString(e));
                ToastUtil.showShortToast(BugViewPostActivity.this, "Bug不存在");
                finish();
            } catch (Exception e) {
                LogUtils.e(Log.getStackTraceString(e));
                ToastUtil.showShortToast(BugViewPostActivity.this, "Bug不存在");
                finish();
            }

            findViewById(R.id.layBugApp).setEnabled(false);
            findViewById(R.id.layBugTapd).setEnabled(false);
            findViewById(R.id.arrowApp).setVisibility(View.GONE);
            findViewById(R.id.arrowTapd).setVisibility(View.GONE);
            // Editing controls are disabled so the posted report can only be viewed.
            bugDesc.setEnabled(false);
            btnVoice.setVisibility(View.GONE);
            bugNotify.setEnabled(false);
            //标签点击事件禁用
            layBugTags.setOnClickListener(new View.OnClickListener() {
                                              // An empty handler replaces any listener set
                                              // earlier, so taps on the tags row do nothing.
                                              @Override
                                              public void onClick(View v) {
                                              }
                                          }
            );

            adjustUi();

            //无文件时不显示附件
            if( !FileUtil.hasExtFiles(bugPath, ".txt") && !FileUtil.hasExtFiles(bugPath, ".mp4;.3gp;.rmvb;.mkv") ) {
                // Reached only when neither text files nor any of the listed video extensions are
                // found in the folder.
                findViewById(R.id.layBugAttachment).setVisibility(View.GONE);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadInfoFromFileOnce();
                    // The notify row is hidden only when a folder path was found and notify is
                    // null or empty.
                    if (bugPath != null) {
                        if (notify == null) {
                            findViewById(R.id.layBugNotify).setVisibility(View.GONE);
                        } else if (notify.equals("")) {
                            findViewById(R.id.layBugNotify).setVisibility(View.GONE);
                        }
                    }
                    hideProgressToast();
                }
            }, 500);


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up screenshots changed while another screen was open.
        loadScreenShots();
    }

    @Override
    protected void loadScreenShots() {
        // Cleared first so repeated calls do not stack thumbnails.
        layBugImage.removeAllViews();

        // Width 1 with weight 1 gives each of the five slots an equal share of the row.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layout.gravity = Gravity.LEFT;
        layout.leftMargin = 10;

        //一共的截屏列表
        List<String> files = FileUtils.getInstance().getFilePathByExt(bugPath, ".jpg");
        int size = files.size();
        // The badge shows the full count, e.g. 8 for eight screenshots, because only five
        // thumbnails are drawn.
        if (size > 5) {
            if (captureBadge == null) {
                captureBadge = new BadgeView(this, findViewById(R.id.textCapture));
            }
            captureBadge.setText(String.valueOf(size));
            captureBadge.setBadgeBackgroundColor(getResources().getColor(
                    R.color.btn_style_red_normal));
            captureBadge.show();
        }
        //最多显示5个
        String[] files1 = new String[5];
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (i < 5) {
                    files1[i] = files.get(i);
                }
            }
        }
        // An empty first slot means there are no .jpg files, so the whole capture section is
        // hidden.
        if (files1[0] == null) {
            layBugCapture.setVisibility(View.GONE);
        } else {
            layBugCapture.setVisibility(View.VISIBLE);
            // All five ImageViews are added, blank ones for empty slots, so with 2 screenshots the
            // row still has five equal slots and three of them are blank.
            for (int i = 0; i < files1.length; i++) {
                ImageView imageView = new ImageView(this);
                if (!TextUtils.isEmpty(files1[i])) {
                    ImageLoader.getInstance().displayImage("file://" + files1[i], imageView);
                }
                imageView.setLayoutParams(layout);
                layBugImage.addView(imageView);
            }
        }

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // 查看附件
            case R.id.layBugAttachment: {
                // Opens the file list filtered to .txt in the bug folder; otherwise a toast says
                // there is no attachment.
                if(FileUtil.hasExtFiles(bugPath, ".txt")) {
                    Intent intent = new Intent(this, BugPostFileListActivity.class);
                    intent.putExtra("title", getString(R.string.settings_attachment));
                    intent.putExtra("ext", ".txt");
                    intent.putExtra("path", bugPath);
                    startActivity(intent);
                }else{
                    ToastUtil.showShortToast(BugViewPostActivity.this, "没有附件");
                }
                break;
            }
            // Other ids fall back to the base handler.
            default:
                super.onClick(arg0);
        }
    }

    @Override
    protected void initButton() {
        mBtnLeft.setText("QQ分享");
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share first records a custom stat event; share(false) goes to QQ and
                // share(true) goes to WeChat.
                StatService.trackCustomEvent(mContext, "share_qq");
                share(false);
            }
        });
        mBtnRight.setText("微信分享");
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.trackCustomEvent(mContext, "share_wx");
                share(true);
            }
        });
    }

    /**
     * mm selects WeChat when true and QQ when false. A missing id, or any exception while building
     * or sending, ends in the share-failed toast.
     */
    protected void share(boolean mm) {
        String id = null;
        try {
            id = getIntent().getStringExtra("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (id != null) {
            try {
                Upload upload = dbUtils.findById(Upload.class, id);
                String bugId = upload.getBugId();
                // The link carries the bug id, a token that is the MD5 of bugId + "mobile" +
                // MD5_KEY, and mobile=mobile.
                String url = Constant.BUG_SHARE_URL + bugId + "&token=" +
                        Md5Helper.getMd5(bugId + "mobile" + Md5Helper.MD5_KEY) + "&mobile=mobile";
                // Stays empty unless bug.properties exists in the bug folder, in which case its
                // build_manufacturer value is used.
                String manufacturer = "";
                String filePath = bugPath + File.separator + "bug.properties";
                if (bugPath != null && FileUtils.getInstance().exists(filePath)) {
                    Properties payload = FileUtils.getInstance().loadPropertiesFromFile(filePath);
                    manufacturer = payload.getProperty("build_manufacturer");
                    payload.getProperty("build_model");
                    payload.getProperty("app_version_name");
                }

                BaseDaoObject mTaskDetailDao = new BaseDaoObject(
                        BugViewPostActivity.this, TaskDetailInfo.class);
                StringBuilder sb = new StringBuilder();
                // The message uses the current task's name and version when its details are
                // stored, and otherwise a generic line with the app name.
                TaskDetailInfo taskDetailInfo = (TaskDetailInfo) mTaskDetailDao.query(SettingUtil.getSettingCurrentTaskId(this));
                if(taskDetailInfo != null){
                    sb.append("我在 ");
                    sb.append(taskDetailInfo.getName());
                    sb.append(" 任务发现了一个大bug，偷偷给你看下，版本：");
                    sb.append(taskDetailInfo.getVersion());
                    sb.append("手机：");
                    sb.append(manufacturer);
                }else{
                    sb.append(String.format("我在%s上发现了一个大Bug，奖励丰厚，偷偷转给你看，哈哈哈！", getAppName()));
                }


                String desc =  sb.toString();
                String imgUrl = null;

                Log.d(LOG_TAG, "devuser, shareurl is:" + url);
                if (mm) {
                    // WeChat gets the first .jpg as thumbnail source, or null if there is none; QQ
                    // always gets the fixed image URL from ShareActivity.
                    if (FileUtil.hasExtFiles(bugPath, ".jpg")) {
                        List<String> files = FileUtils.getInstance().getFilePathByExt(bugPath, ".jpg");
                        imgUrl = files.get(0);
                    }
                    shareMM(url, upload.getTitle(), desc, imgUrl);
                } else {
                    imgUrl = ShareActivity.SHARE_IMAGE_URL;
                    shareQQ(url, upload.getTitle(), desc, imgUrl);
                }
            } catch (DbException e) {
                LogUtils.e(Log.getStackTraceString(e));
                Toast.makeText(BugViewPostActivity.this, R.string.share_result_failed, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                LogUtils.e(Log.getStackTraceString(e));
                Toast.makeText(BugViewPostActivity.this, R.string.share_result_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(BugViewPostActivity.this, R.string.share_result_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareMM(String url, String title, String desc, String iconurl) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // Stops with a toast when WeChat is not installed.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShortToast(BugViewPostActivity.this, "未安装微信");
        } else {
            api.registerApp("YOUR_WX_APP_ID");
            WXWebpageObject webpageObj = new WXWebpageObject();
            // 微信分享时所需要的url
            webpageObj.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpageObj);
            msg.title = title;
            msg.description = desc;
            // The launcher icon is the default thumbnail; when iconurl decodes, the shot is scaled
            // to 60x100 and replaces the icon, whose bitmap is then recycled.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            if (iconurl != null) {
                Bitmap shot = BitmapFactory.decodeFile(iconurl);
                if (shot != null) {
                    Bitmap scaled = Bitmap.createScaledBitmap(shot, 60, 100, true);
                    thumb.recycle();
                    thumb = scaled;
                }
            }
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp suffix gives each request its own transaction string.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            // Sent to a WeChat chat session.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    private void shareQQ(String url, String title, String desc, String iconurl) {
        String packageName = "com.tencent.mobileqq";
        String qqAppName = "QQ";
        // A null launch intent means QQ is not installed.
        Intent it = getPackageManager().getLaunchIntentForPackage(packageName);
        if (it == null) {
            ToastUtil.showShortToast(BugViewPostActivity.this, "未安装" + qqAppName);
        } else {
            // Share parameters for the QQ SDK: link, title, image, summary and app name.
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("targetUrl", url);
            params.putString("title", title);
            params.putString("imageUrl", iconurl);
            params.putString("summary", desc);
            params.putString("appName", "Bugly");
            params.putString("site", "BuglyYOUR_QQ_APP_ID");

            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
            // The outcome is reported to BaseUiListener.
            mTencent.shareToQQ(this, params, new BaseUiListener());
        }
    }

    /**
     * Turns QQ share results into toasts: a success toast on complete, a logged error plus a
     * failure toast on error, and nothing on cancel.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Toast.makeText(getBaseContext(), R.string.share_result_succeed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            LogUtils.e(e.errorMessage);
            Toast.makeText(getBaseContext(), R.string.share_result_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
        }
    }
}
