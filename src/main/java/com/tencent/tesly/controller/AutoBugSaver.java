/*
 * Turns the files of an automated test run into a saved bug record. After a one-second delay,
 * logcat capture runs and the files in the default bug folder are moved into a new random folder,
 * together with the result file and the screenshots. Device, app, bug and attachment details are
 * then written to bug.properties in that folder. The matching Upload row, keyed by folder path, is
 * saved or updated. Finally the upload service starts at once or the save service is restarted
 * with the row id, and plugins may be restarted.
 */
package com.tencent.tesly.controller;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.helper.PackageHelper;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.bugly.sdk.utils.SettingsUtils;
import com.tencent.tesly.Constant;
import com.tencent.tesly.database.table.Program;
import com.tencent.tesly.database.table.Upload;
import com.tencent.tesly.plugin.PluginManager;
import com.tencent.tesly.plugins.logcat.LogcatPlugin;
import com.tencent.tesly.service.SaveService;
import com.tencent.tesly.service.UploadService;
import com.tencent.tesly.util.DeviceInfo;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * 自动化bug生成:
 * 1. 生成自动化bug本地文件夹
 * 2. 把logcat文件和截图等文件移动到bug文件夹
 * 3. 保存bug信息到Upload表
 */

public class AutoBugSaver {

    /**
     * Used as the tag for this class's logcat messages.
     */
    private static final String LOG_TAG = AutoBugSaver.class.getName();
    /**
     * Name the result file gets when it is moved into the bug folder.
     */
    private static final String RESULT_FILE_NAME = "result.xml";
    // 数据库操作DB
    protected DbUtils dbUtils;
    // 当前要保存的用户通知对象
    private String notify;
    // 上下文
    private Context context;
    // bug描述
    private String desc;
    /**
     * Starts as the default bug folder, whose files are gathered into a fresh folder on each save.
     */
    private String bugPath;
    private String id;
    private String detail;
    /**
     * 结果文件所在的路径
     */
    private String resultFileAbsPath;

    /**
     * Opens the database and resolves the default bug folder here, so both are ready before the
     * delayed save runs.
     */
    public AutoBugSaver(Context context, String desc, String notify, String resultFileAbsPath, String detail) {
        this.context = context;
        this.desc = desc;
        this.detail = detail;
        this.notify = notify;

        dbUtils = DbUtils.create(context);
        bugPath = FileUtil.getDefaultBugPath(context);
        this.resultFileAbsPath = resultFileAbsPath;
    }

    /**
     * isSubmit picks an immediate upload over saving for later, and isStart restarts the plugins
     * afterwards. The no-argument Handler binds to the calling thread's Looper, so this must be
     * called on a thread that has one; the work then runs on that thread after 1000 ms.
     */
    public void save(final boolean isSubmit, final boolean isStart) {
        // 延时1s后执行保存
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 记录当前提交使用的用户通知者
                SettingUtil.setSettingCurrentNotify(context, notify);
                // Marks the existing row as processing only when submitting with a known id. A
                // lookup that finds no row ends in an exception that the second catch logs, so the
                // save still goes on.
                if (isSubmit && id != null) {
                    try {
                        Upload upload = dbUtils.findById(Upload.class, id);
                        upload.setProcessing(true);
                        dbUtils.update(upload);
                    } catch (DbException e) {
                        LogUtils.e(Log.getStackTraceString(e));
                    } catch (Exception e) {
                        LogUtils.e(Log.getStackTraceString(e));
                    }
                }

                // Logcat capture is started and stopped before the folder is listed, so any file
                // it leaves in the default bug folder is moved with the rest.
                LogcatPlugin logcatPlugin = new LogcatPlugin();
                logcatPlugin.start(context);
                logcatPlugin.stop(context);


                // 保存bug到service
                save(context, new File(bugPath).listFiles(), bugPath, desc, notify, isSubmit, "");


                // 立即启动插件
                if (isStart) {
                    // 启动插件
                    PluginManager.start(context);
                }
            }
        },1000);
    }


    /**
     * Builds the properties in one of two ways, then writes them, saves the Upload row and hands
     * off to a service. The bugPath and desc parameters are reassigned inside, so the folder and
     * title stored come from these local values.
     */
    public void save(Context context, File[] files, String bugPath, String desc, String notifier, boolean sendNow,
                     String bugTags) {
        System.currentTimeMillis();

        // 当前登录用户名
        String username = SettingUtil.getLoginUsername(this.context);
        Program program = Utils.getCurrentProgram(context);

        // 当前时间
        String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // An empty description is replaced by the app name, a space and the creation time in
        // yyyy-MM-dd HH:mm:ss form.
        if (desc.equals("")) {
            desc = program.getName() + " " + createTime;
        }
        // 当前项目TAPD
        String project = SettingUtil.getSettingCurrentTapdId(context);
        // Without a current project id nothing is moved, written or stored.
        if (project == null) {
            Log.e(LOG_TAG, "project id is null, save auto test result fail!");
            return;
        }
        String autoPicPath = "";

        Properties bugProperty = new Properties();
        String bugPropertyFileName = bugPath + File.separator + "bug.properties";
        // 保存bug信息到property文件
        if (bugPath == null || !FileUtils.getInstance().exists(bugPropertyFileName)
                || bugPath.endsWith("bug")) {
            // 获取系统相关属性
            putKnown(bugProperty, DeviceHelper.getBuildInfo());
            putKnown(bugProperty, DeviceHelper.getRomInfo());
            putKnown(bugProperty, DeviceHelper.getTelephonyInfo(context));
            putKnown(bugProperty, DeviceHelper.getNetworkInfo(context));
            putKnown(bugProperty, DeviceHelper.getHardwareInfo(context));
            bugProperty.setProperty("rom_rooted", String.valueOf(DeviceInfo.isRooted()));

            // 创建bug随机文件夹=>bugPath
            String bugPathFinal = FileUtil.getStorePath(context, FileUtil.getRandomPath());
            // Every entry of the default folder is moved into the new folder, so files must be
            // non-null here.
            for (int i = 0; i < files.length; i++) {
                String path = files[i].toString();
                // 移动文件到bug文件夹下面
                FileUtil.move(path, bugPathFinal);
            }
            // The result file is moved before bugPath is reassigned. From here on, the properties
            // file, attachment lists and database row all point at the new folder.
            addAutoResult(resultFileAbsPath, bugPathFinal);
            bugPath = bugPathFinal;

            // 增加自动化图片，会删除原截图文件
            bugPropertyFileName = bugPath + File.separator + "bug.properties";
            // Copies the screenshot folder's contents in, deleting each original once it is
            // copied, and returns their names joined by semicolons.
            autoPicPath = addAutoPicture(bugPath);
        } else {
            bugProperty = FileUtils.getInstance().loadPropertiesFromFile(bugPropertyFileName);
        }

        // 当前应用相关信息
        bugProperty.setProperty("app_name", program.getName());
        bugProperty.setProperty("app_pkg", program.getPackageName());
        // 获取最近版本
        String verArr[] = PackageHelper.getPackageInfo(context, program.getPackageName());
        bugProperty.setProperty("app_version_name", verArr[0]);
        bugProperty.setProperty("app_version_code", verArr[1]);
        bugProperty.setProperty("app_build_time", verArr[2]);

        // bug基础信息
        bugProperty.setProperty("bug_desc", desc);
        bugProperty.setProperty("bug_detail", detail);
        bugProperty.setProperty("tags_choosed", bugTags); // bug标签
        bugProperty.setProperty("bug_create_time", createTime); // bug创建时间
        bugProperty.setProperty("bug_creator", username); // bug创建者
        // With a "qq" login, the notifier is stored as bug_creator_qq; with any other login type,
        // it is stored as bug_notifier.
        if ("qq".equals(SettingUtil.getLoginType(this.context))) {
            bugProperty.setProperty("bug_creator_qq", notifier); // bug通知者
        } else {
            bugProperty.setProperty("bug_notifier", notifier); // bug通知者
        }
        bugProperty.setProperty("bug_project", project); // bug所属项目
        bugProperty.setProperty("bug_type", "android_app"); // 类型

        // 当前位置信息
        bugProperty.setProperty("bug_location", SettingsUtils.getInstance().getLocationLocation(this.context));
        bugProperty.setProperty("bug_address", SettingsUtils.getInstance().getLocationAddress(this.context));
        bugProperty.setProperty("bug_speed", SettingsUtils.getInstance().getLocationSpeed(this.context));
        FileUtils fileUtil = FileUtils.getInstance();
        // 附件列表
        bugProperty.setProperty("bug_file_image",
                fileUtil.getFileNameByExt(fileUtil.getFileNameByExt(bugPath, ".jpg")));
        bugProperty.setProperty("bug_file_log",
                fileUtil.getFileNameByExt(fileUtil.getFileNameByExt(bugPath, ".tesly.log")));
        bugProperty
                .setProperty("bug_file_video", fileUtil
                        .getFileNameByExt(fileUtil.getFileNameByExt(bugPath, ".mp4;.3gp;.rmvb;.mkv")));
        bugProperty.setProperty("bug_file_pcap",
                fileUtil.getFileNameByExt(fileUtil.getFileNameByExt(bugPath, ".pcap")));
        // The attachment entry combines the .txt file list with the video file list.
        bugProperty.setProperty("bug_file_attachment",
                fileUtil.getFileNameByExt(fileUtil.getFileNameByExt(bugPath, ".txt")
                        , fileUtil.getFileNameByExt(bugPath, ".mp4;.3gp;.rmvb;.mkv")));
        bugProperty.setProperty("bug_file_auto_pic", autoPicPath); // 自动化图片列表

        // 保存bug信息到prop文件
        FileUtils.getInstance().storePropertiesToFile(bugPropertyFileName, bugProperty);

        // 保存数据信息到数据库
        DbUtils dbUtils = DbUtils.create(context);
        Upload upload = null;
        try {
            // 先查询是否已经存在，存在则更新
            List<Upload> uploads = dbUtils.findAll(Selector.from(Upload.class).where("filePath", "=", bugPath));
            if (uploads != null && uploads.size() > 0) {
                upload = uploads.get(0);
            } else {
                upload = new Upload();
            }
            upload.setUsername(username);
            upload.setTitle(desc);
            upload.setDesc(desc);
            upload.setNotify(notifier);
            upload.setTapdId(project);
            upload.setPkg(program.getPackageName());
            upload.setApp(program.getName()); // 应用名称
            upload.setCreateDate(new Date());
            // Clears the processing flag that the delayed save may have set before this call.
            upload.setProcessing(false); // 恢复标志位
            upload.setFilePath(bugPath);
            if (sendNow) {
                // The status text reads "uploading" when sending now and "not uploaded" otherwise.
                upload.setResult("正在上传");
            } else {
                upload.setResult("未上传");
            }
            upload.setSendNow(sendNow);

            // 保存或更新
            dbUtils.saveOrUpdate(upload);
        } catch (DbException e) {
            LogUtils.e(Log.getStackTraceString(e));
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }

        // Sending now starts the upload service, flagged as coming from an automated test.
        if (sendNow) {
            // 上传服务
            Intent serviceIntent = new Intent(context, UploadService.class);
            serviceIntent.putExtra("is_auto_test_id", true);
            context.startService(serviceIntent);
        } else {
            // 启动上传保存服务
            if (Utils.isServiceRunning(context, SaveService.class)) {
                context.stopService(new Intent(context, SaveService.class));
            }
            Intent saveIntent = new Intent(context, SaveService.class);
            if (upload != null) {
                saveIntent.putExtra("bugid", String.valueOf(upload.getId()));
            }
            context.startService(saveIntent);
        }

    }

    /** Properties hold no null values: device facts the system does not know are left out. */
    private static void putKnown(Properties properties, java.util.Map<String, String> info) {
        // Entries whose key or value is null are skipped.
        for (java.util.Map.Entry<String, String> e : info.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                properties.setProperty(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * 结果保存
     *
     * @param resultFilePath 结果文件路径
     * @param bugPath        bugPath
     */
    private void addAutoResult(String resultFilePath, String bugPath) {
        // A missing result file is only logged; the bug is still saved without it.
        Log.d(LOG_TAG, "devuser结果保存存在：" + resultFilePath);
        // 移动结果文件到bug文件夹
        if (FileUtil.isFileExist(resultFilePath)) {
            Log.d(LOG_TAG, "devuser结果保存存在：" + resultFilePath + "," + "检测到文件存在");
            FileUtil.move(resultFilePath, bugPath, RESULT_FILE_NAME);
        } else {
            Log.d(LOG_TAG, "devuser, 文件不存在：" + resultFilePath);
        }
    }


    /**
     * Stops the plugins off the main thread and returns no result.
     */
    class SavePluginResultTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // 停止插件
            PluginManager.stop(context);

            return null;
        }
    }

    /**
     * Scans the spoon-screenshots folder on the SD card, copying each top-level entry and
     * recording its name. For example, an image a.png plus a folder s give "a.png;s;". A folder
     * that is missing or empty yields an empty string; that case is logged only when
     * IS_DEBUG_SERVER is set.
     */
    private String addAutoPicture(String bugPath) {
        // 添加额外的图片文件
        String extraLog = FileUtil.getSDcardPath() + File.separator + "spoon-screenshots";
        StringBuilder sb = new StringBuilder();

        File files = new File(extraLog);
        if (files.exists() && files.isDirectory() && files.listFiles().length != 0) {

            for (File subFile : files.listFiles()) {
                sb.append(subFile.getName()).append(";");
                addPicture(bugPath, subFile);
            }
        } else {
            if (Constant.IS_DEBUG_SERVER) {
                Log.d(LOG_TAG, "auto picture path is not exist/ not directory/ empty, add extra log fail!");
            }
        }
        return sb.toString();
    }

    /**
     * Copies recursively. A folder is recreated under the bug path, its children are copied into
     * it, and then the folder's own delete is attempted. That delete succeeds only if the folder
     * is already empty, so a folder with a child whose copy failed stays in place. A file is
     * deleted only after a successful copy.
     */
    private void addPicture(String bugPath, File files) {
        if (files == null || !files.exists()) {
            return;
        }
        if (files.isDirectory()) {
            File subBugPath = new File(bugPath + File.separator + files.getName());
            if (!subBugPath.exists()) {
                subBugPath.mkdirs();
            }
            for (File subFile : files.listFiles()) {
                addPicture(subBugPath.getAbsolutePath(), subFile);
            }
            if (files.exists()) {
                LogU.d(LOG_TAG, "delete folder:" + files.getAbsolutePath());
                files.delete();
            }

        } else {
            boolean isSuccess = FileUtil.copy(files.getAbsolutePath(), bugPath + File.separator + files.getName());
            if (isSuccess) {
                LogU.d(LOG_TAG, "delete file:" + files.getAbsolutePath());
                files.delete();
            }
        }
    }

}
