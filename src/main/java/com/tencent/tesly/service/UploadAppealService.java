/*
 * Uploads the materials for one bug appeal on the IntentService worker thread, one intent at a
 * time, and reports the result. onHandleIntent reads the bug id and path, loads the DAOs and the
 * bug and task rows, and checks the upload-fail table for a row with that id. With no such row,
 * uploadBug moves the files into a new timestamped directory and writes extra log names into a
 * properties file; with a row, it reuses the stored directory as is. The directory is zipped and
 * posted with a token by a blocking HTTP call whose callbacks fill shared fields (uploadResponse,
 * responseMsg, uploadSuccess). The broadcast methods read those fields afterwards, send
 * notification messages to a main-thread handler and broadcast "action_upload_result"; a failed
 * request stores the directory in the fail table so a later intent can retry.
 */
package com.tencent.tesly.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.api.response.BugAppealUploadResultResponse;
import com.tencent.tesly.upload.BugFileCollector;
import com.tencent.tesly.e.log.LogPathHelper;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.AppealUploadFailInfo;
import com.tencent.tesly.database.table.TaskDetailInfo;
import com.tencent.tesly.database.table.UserBugsData;
import com.tencent.tesly.util.NotificationHelper;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DirectoryZipper;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.TokenUtils;
import com.tencent.tesly.ui.BugAppealShowActivity_;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Properties;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAppealService extends IntentService {
	public static final String TAG = UploadAppealService.class.getSimpleName();

	/**
	 * Keyed by bug id: onHandleIntent queries it, a successful request deletes the row and a
	 * failed one adds a row.
	 */
	protected BaseDaoObject uploadFailDao;
	protected Context context;
	protected String userId;
	/**
	 * This is set for each intent from the upload fail table.
	 */
	protected boolean bugRecordExists = false;

	/**
	 * Set to null before each post, then filled with the server message or the raw failure body;
	 * broadcastFailure sends it when no non-zero server result is available.
	 */
	private String responseMsg;
	private Throwable uploadError;
	/**
	 * Copied from the intent so the main-thread handler can put it into the notification's click
	 * intent; the handler reads the field when it runs, not when the message was sent.
	 */
	private String bugId;

	/**
	 * 发送通知的Handler
	 */
	private Handler handler;

	/**
	 * Created anew in uploadBug before any broadcast method runs, so those methods can add extras
	 * to it.
	 */
	private Intent resultIntent;
	private NotificationHelper notificationHelper;
	/**
	 * Parsed server reply, reset to null before each post; it stays null if the request fails or
	 * the body is not valid JSON.
	 */
	private BugAppealUploadResultResponse uploadResponse;

	private BaseDaoObject userBugsDao = null;
	private UserBugsData userBugsData = null;

	protected TaskDetailInfo taskDetail = null;
	private BaseDaoObject taskDetailDao = null;

	/**
	 * 是否上传成功的标志
	 */
	private boolean uploadSuccess = false;
	private Gson gson = new Gson();

	int retryCount = 0;

	public UploadAppealService() {
		super(UploadAppealService.class.getSimpleName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs on the main thread, so the Handler built here is bound to the main looper
		// and the worker thread can post notification requests to it.
		initHandler();
	}

	private void initNotificationHelper() {
		// 创建通知帮助类
		notificationHelper = new NotificationHelper(context);
	}

	private void initHandler() {
		// Message 0 shows the ongoing "uploading" notification, 1 the failure one and 2 the
		// success one; context must already be set by initDaos, which happens before any message
		// is sent.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				initNotificationHelper();
				Intent intent = new Intent(context, BugAppealShowActivity_.class);
				// The click intent opens BugAppealShowActivity_ for the current bugId, so the
				// notification leads to the appeal being uploaded.
				intent.putExtra("bug_id_key", bugId);

				switch (msg.what) {
					//开始上传
					case 0:
						notificationHelper.showNotification(
								R.drawable.icon_download_upload,
								"开始上传",
								"开始上传",
								"正在提交bug申诉材料",
								intent,
								true,
								true);
						break;

					//上传失败
					case 1:
						notificationHelper.showNotification(
								R.drawable.icon_download_error,
								"上传失败",
								"上传失败",
								"申诉材料上传失败",
								intent,
								false,
								true);
						break;

					//上传成功
					case 2:
						notificationHelper.showNotification(
								R.drawable.icon_download_finished,
								"上传成功",
								"上传成功",
								"申诉材料上传成功",
								intent,
								false,
								true);
						break;
				}
			}
		};
	}

	/**
	 * The IntentService calls this method from the default worker thread with the intent that started the service. When
	 * this method returns, IntentService stops the service, as appropriate.
	 */

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String bugId = intent.getStringExtra("bug_id_key");
			String bugPath = intent.getStringExtra("bug_path_key");

			// A null or empty id or path is only logged: nothing is uploaded, broadcast or saved.
			if (bugId == null || bugPath == null || "".equals(bugId) || "".equals(bugPath)) {
				TeslyLog.errorLog("in UploadAppealService:bugId == null || bugPath == null");
			}
			else {
				// Stored before initDaos, because initDaos looks up the bug row by this field.
				this.bugId = bugId;
				/**
				 * init resources
				 */
				initDaos();

				/**
				 * 检测bug record是否存在于数据库
				 */
				Object uploadfailinfo = uploadFailDao.query(bugId);
				// A row here means this is a retry, and bugPath is the prepared directory that
				// saveFailedUpload stored earlier.
				bugRecordExists = uploadfailinfo != null;

				uploadBug(bugId, bugPath);
			}
		}
	}

	/**
	 * Only a new appeal (no fail-table row) has its files moved; a retry zips bugPath directly, so
	 * moveFiles and the properties step run once per appeal.
	 */
	protected void uploadBug(String bugId, String bugPath) {
		// move files to upload dir
		String uploadFileDir = bugPath;

		// if no record found, we are uploading a new appeal, move related files into upload dir
		if (!bugRecordExists) {
			String timestamp = AppFileUtils.getTimestamp();
			// Each new appeal gets its own directory named by a timestamp, so files from different
			// appeals are not mixed.
			uploadFileDir = AppFileUtils.getSubDirCreated(context, timestamp);
			moveFiles(bugPath, uploadFileDir);
		}

		// The zip is built from the prepared directory on every attempt, including retries.
		String zipPath = DirectoryZipper.zipDirectory(uploadFileDir);

		resultIntent = new Intent();
		resultIntent.setAction("action_upload_result");

		showUploadingNotification();

		// SyncHttpClient runs the request on this thread, so the callbacks have set the shared
		// fields by the time this returns.
		boolean success = postAppealFile(bugId, userId, new File(zipPath));

		// delete from upload fail table
		if (success) {
			if (null != uploadResponse) {
				if (uploadResponse.getResult() == 0) {
					broadcastSuccess();
				}
				else {
					broadcastFailure();
				}
			}

			// The row is removed whenever the request succeeded.
			if (null != uploadFailDao) {
				uploadFailDao.delete(bugId);
			}
		}
		else {
			// The prepared directory, not the zip, is saved, so a retry skips moveFiles and zips
			// the directory again.
			broadcastFailure();

			// insert into upload fail table
			saveFailedUpload(bugId, uploadFileDir);
		}
	}

	/**
	 * 保存申诉失败的数据
	 */
	protected void saveFailedUpload(String bugId, String bugPath) {
		// Records user, bug id and directory in the fail table; the bug id is the key
		// onHandleIntent queries.
		AppealUploadFailInfo uploadInfo = new AppealUploadFailInfo();
		uploadInfo.setUserId(userId);
		uploadInfo.setBugId(bugId);
		uploadInfo.setBugPath(bugPath);
		// The given directory path is stored, not the zip.
		uploadFailDao.add(uploadInfo);
	}

	/**
	 * 广播成功
	 */
	protected void broadcastSuccess() {
		// 发送通知
		handler.sendEmptyMessage(2);

		// 发送结果广播
		resultIntent.putExtra("intent_upload_result", 2);
		resultIntent.putExtra("intent_upload_result_info", uploadResponse);
		sendBroadcast(resultIntent);
	}

	/**
	 * 显示上传通知
	 */
	protected void showUploadingNotification() {
		// show notification
		handler.sendEmptyMessage(0);
	}

	/**
	 * 广播失败
	 */
	protected void broadcastFailure() {
		// show notification
		handler.sendEmptyMessage(1);

		// 发送结果广播
		resultIntent.putExtra("intent_upload_result", 1);

		// A non-zero server result sends the server's message; otherwise responseMsg is used, for
		// example the failure body after a network error, when uploadResponse is null.
		if (uploadResponse != null && uploadResponse.getResult() != 0) {
			resultIntent.putExtra("intent_upload_msg", uploadResponse.getMsg());
		}
		else {
			resultIntent.putExtra("intent_upload_msg", responseMsg);
		}

		sendBroadcast(resultIntent);
	}

	/**
	 * 初始化
	 */
	protected void initDaos() {
		// The handler and moveFiles rely on context, so this must run before either.
		context = this;

		// read user info
		userId = AccountUtil.getUserId(context);

		// dao object
		uploadFailDao = new BaseDaoObject(context, AppealUploadFailInfo.class);

		userBugsDao = new BaseDaoObject(context, UserBugsData.class);
		// Looked up by the bugId field, which onHandleIntent set just before this call.
		userBugsData = (UserBugsData) userBugsDao.query(bugId);

		taskDetailDao = new BaseDaoObject(this, TaskDetailInfo.class);
		// The task row is found through the task id of the bug row.
		taskDetail = (TaskDetailInfo) taskDetailDao.query(userBugsData.getTaskid());
	}

	/**
	 * 移动文件
	 */
	private void moveFiles(String scrdir, String targetdir) {
		/**
		 * 遍历，逐个移动到目标目录
		 */
		File scrfile = new File(scrdir);
		// Only a directory is processed; for anything else nothing is moved and no properties file
		// is written.
		if (null != scrfile && scrfile.isDirectory()) {
			File[] allfile = scrfile.listFiles();
			// Each entry, file or subdirectory, is moved by path into the new upload directory.
			for (int i = 0; i < allfile.length; i++) {
				String file = allfile[i].toString();
				AppFileUtils.moveFileToDir(file, targetdir);
			}

			String logFileName = "";
			String teslySDKFileName = "";
			if (null != taskDetail) {
				// The last argument is the negation of the task's controlExtraLogByTask flag.
				logFileName = LogPathHelper.getLogPath(taskDetail.getTargetApkName(), taskDetail.getAppLogPath(), targetdir, !taskDetail.isControlExtraLogByTask());

				// Gathers the target app's bug files into the upload directory, so they end up in
				// the zip.
				BugFileCollector.collectBugFiles(taskDetail.getTargetApkName(), targetdir, true);

				FileUtils futils = FileUtils.getInstance();

				// Looks in the "tesly_sdk_files" subfolder of the upload directory and takes a
				// file name from it by extension.
				String logsdir = futils.getFileNameBySubFolder(targetdir, "tesly_sdk_files");
				teslySDKFileName = futils.getFileNameByExt(logsdir);
			}

			// Runs even without task details, in which case both properties are written as empty
			// strings.
			writeAppealProperties(targetdir, logFileName, teslySDKFileName);
		}
		else {
			TeslyLog.errorLog("in moveFile：scrfile is null or not directory");
		}
	}

	/**
	 * 写入文件名
	 */
	private void writeAppealProperties(String targetdir, String logFileName, String teslySDKFileName) {
		// Loads any existing bug_appeal.properties, sets two keys and stores it back, so the
		// file's other keys are kept.
		if (!TextUtils.isEmpty(targetdir)) {
			String path = targetdir + File.separator + "bug_appeal.properties";
			FileUtils futil = FileUtils.getInstance();
			Properties pro = futil.loadPropertiesFromFile(path);
			pro.setProperty("bug_file_extra_log", logFileName);
			pro.setProperty("bug_file_tesly_sdk", teslySDKFileName);

			futil.storePropertiesToFile(path, pro);
		}
	}

	/**
	 * 上传文件
	 */
	private boolean postAppealFile(String bugId, String userId, File file) {
		// Stays empty if the build info lookup throws.
		String androidVersion = "";
		try {
			androidVersion = DeviceHelper.getBuildInfo().get("build_version_release");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = ServerConfig.apiUrl + "/appeal_bug";
		RequestParams params = new RequestParams();
		params.put("bug_id", bugId);
		params.put("username", userId);

		// If the zip is missing, the file part is not attached and the md5 stays empty, so the
		// token is computed from an empty hash.
		String filemd5 = "";
		try {
			params.put("Filedata", file);
			filemd5 = TokenUtils.getFileMd5(file);
		} catch (FileNotFoundException e) {
			TeslyLog.errorLog("FileNotFoundException");
			e.printStackTrace();
		}

		params.put("android_version", androidVersion);

		// The token is a hash over bug id, user id, file md5 and salt, in that order.
		String token = TokenUtils.createToken(bugId + userId + filemd5
				+ TokenUtils.TOKEN_SALT);
		params.put("token", token);

		// Cleared so a reply left from an earlier intent cannot be mistaken for this one.
		uploadResponse = null;
		responseMsg = null;
		SyncHttpClient client = new SyncHttpClient();
		// 60 000 ms, that is 60 seconds, for connect and response.
		client.setTimeout(60 * 1000);
		client.post(url, params, new TextHttpResponseHandler() {
			// The call counts as successful only when the JSON result is 0; a body that is not
			// valid JSON is a failure.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				try {
					JSONObject contentJson = new JSONObject(content);

					uploadResponse = gson.fromJson(contentJson.toString(),
							BugAppealUploadResultResponse.class);

					if (uploadResponse.getResult() == 0) {
						uploadSuccess = true;
					}
					else {
						uploadSuccess = false;
					}

					responseMsg = uploadResponse.getMsg();
				} catch (JSONException e) {
					uploadSuccess = false;
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				TeslyLog.errorLog(responseString);
				responseMsg = responseString;
				uploadError = throwable;
				uploadSuccess = false;
			}

			// TextHttpResponseHandler's byte[] handler decodes the body and calls the String
			// handler, so the true set here is then overridden by the parsed result.
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				uploadSuccess = true;
				super.onSuccess(statusCode, headers, responseBody);
			}

			// The super call runs the String onFailure first; afterwards responseMsg is replaced
			// by the raw body when one exists.
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBody, throwable);
				uploadSuccess = false;
				if (responseBody != null) {
					responseMsg = new String(responseBody);
				}
			}

		});

		// Read after the synchronous post, so it holds whatever the callbacks last set.
		return uploadSuccess;
	}
}
