/*
 * Submits one feedback bug report from an intent built by createIntent, running on the
 * IntentService worker thread. uploadFeedback zips the report directory, checks that the zip
 * exists and calls postFeedbackFile, which adds account, task, device, survey and token fields
 * plus any video files from the unzipped directory, then posts them with a blocking client. The
 * HTTP callbacks write responseBody and uploadSucceeded, and uploadFeedback reads them afterwards
 * to choose between success and failure. Every status goes through updateNotification on the
 * single notification id 51800321, which a success also turns into a message to a main-thread
 * handler that shows a short-lived dialog. Each stage also writes a timestamped marker to a log
 * file in the storage root.
 */
package com.tencent.tesly.service;

import android.app.Dialog;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.stat.StatService;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.UploadBugResponse;
import com.tencent.tesly.database.table.Upload;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.UuidGenerator;
import com.tencent.tesly.util.DirectoryZipper;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.TokenUtils;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.survey.models.QuestionAnswer;
import com.tencent.tesly.ui.UserAllBugActivityNew_;
import com.tencent.tesly.ui.dialog.ToastDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFeedbackService extends IntentService {
	private static final String TAG = UploadFeedbackService.class.getSimpleName();

	// notifications
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Used with notificationBuilder; both are set in initNotification before any notification is
	 * shown, and updateProgress skips work while either is null.
	 */
	private NotificationManager notificationManager;

	// member
	private Context context;
	/**
	 * Created by initHandler only on the valid-intent path; only the success notification sends it
	 * messages.
	 */
	private Handler handler;
	/**
	 * 上传信息
	 */
	private Upload uploadInfo;
	/**
	 * Written by the HTTP callbacks and returned by postFeedbackFile.
	 */
	boolean uploadSucceeded = false;
	/**
	 * 上传带的问卷调查信息
	 */
	private QuestionAnswer surveyResult;
	/**
	 * 返回数据
	 */
	private String responseBody;
	/**
	 * 最后上传进度
	 */
	private int lastProgress = 0;

	/**
	 * Passed to updateNotification to choose the icon, the click target and whether the success
	 * dialog is requested.
	 */
	public final int typeSuccess = 1;
	public final int typeError = -1;
	public final int typeInfo = 2;

	public UploadFeedbackService() {
		super(UploadFeedbackService.class.getSimpleName());
	}

	/**
	 * Upload must be non-null for onHandleIntent to proceed; surveyResult may be null, and both
	 * are read back with getSerializableExtra.
	 */
	public static Intent createIntent(Context context, QuestionAnswer surveyResult, Upload upload) {
		Intent intent = new Intent(context, UploadFeedbackService.class);
		intent.putExtra("key_bug_survey_result", surveyResult);
		intent.putExtra("key_bug_program_info", upload);
		return intent;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Without the Upload extra nothing is posted and only an error notification is shown.
		if (intent != null && intent.getSerializableExtra("key_bug_program_info") != null) {
			readExtras(intent);
			initContext();
			// Notification and handler are set up first, because uploadFeedback may show either
			// notification type, and a success posts to the handler.
			initNotification();
			initHandler();
			uploadFeedback();
		}
		else {
			// show failure
			initNotification();
			// Only the error type is used here, so it needs no handler.
			showErrorNotification("上传失败", "反馈信息解析出错", false, 0);
		}
	}

	/**
	 * 设置上下文
	 */
	private void initContext() {
		context = this;
	}

	/**
	 * 读取传递参数
	 */
	private void readExtras(Intent intent) {
		surveyResult = (QuestionAnswer) intent.getSerializableExtra("key_bug_survey_result");
		uploadInfo = (Upload) intent.getSerializableExtra("key_bug_program_info");
	}

	/**
	 * 初始通知类
	 */
	private void initNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setSmallIcon(R.drawable.icon_download_upload);
		notificationBuilder.setOngoing(true);
		notificationBuilder.setAutoCancel(true);
		// Below API level 11 the builder gets a content intent opening MainActivity in a new task;
		// later levels get one only from updateNotification for the error and success types.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			Intent notificationIntent = new Intent(this, MainActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(intent);
		}
	}

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		// Bound to the main looper so the dialog is built on the main thread, not on the
		// IntentService worker.
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						// The id arrives as a string in the message bundle that updateNotification
						// fills.
						final String id = msg.getData().getString("id");
						showSuccessDialog(id);
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * 显示成功的弹框
	 *
	 * @param id
	 */
	private void showSuccessDialog(final String id) {

		// 打开成功弹窗
		if (!AccountUtil.isSuccessDialogDisabled(this)) {
			// A handler on the main looper delays the dialog by 1000 ms; once shown, a second
			// delay of 5000 ms cancels the upload notification and closes the dialog if it is
			// still open. The whole step is skipped when the account setting disables success
			// dialogs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ToastDialog.Builder builder = new ToastDialog.Builder(UploadFeedbackService.this);
					builder.setMessage("反馈提交成功");
					builder.setButton("查看", R.drawable.icon_dark_info, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// The "view" button opens the bug list for this id; a new task flag is
							// set because the context is a service.
							Intent intent = new Intent(UploadFeedbackService.this, UserAllBugActivityNew_.class);
							intent.putExtra("id", String.valueOf(id));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
					final Dialog dialog = builder.create();
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Same id as used by updateNotification, so this removes the success
							// notification together with the dialog.
							notificationManager.cancel(51800321);
							if (dialog != null && dialog.isShowing()) {
								try {
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, 5000);
				}
			}, 1000);
		}
	}

	/**
	 * 上传反馈文件
	 */
	private void uploadFeedback() {
		// 日志记录路径
		String logfile = AppFileUtils.getStorageRootDir(context) + File.separator + String.format("测试重复_%s.txt", DateUtils.nanoTime());

		// The file name carries a nanoTime stamp, so each upload writes its own markers (start,
		// fail, success or error).
		AppFileUtils.writeStringToFile(logfile, "start:" + DateUtils.nanoTime());
		// zip the file
		String zipPath = DirectoryZipper.zipDirectory(uploadInfo.getFilePath());
		TeslyLog.debugLogAlt(TAG, "step 8_1:" + DateUtils.currentDateTime());

		// The Upload now points at the zip, and its status fields mark it as in progress.
		uploadInfo.setFile(zipPath);
		uploadInfo.setSendNow(false);
		uploadInfo.setProcessing(true);
		uploadInfo.setResult("正在上传");

		// check the existence of file
		File file = new File(uploadInfo.getFile());
		// A missing zip ends the upload before any network call, with an error notification.
		if (!file.exists()) {
			showErrorNotification("上传失败", "上传失败：文件不存在。" + uploadInfo.getApp(), false, 0);
			uploadInfo.setResult("上传失败");
			return;
		}

		// show uploading
		showInfoNotification("正在上传...", "反馈正在上传", true, 0);

		// do post
		boolean result = postFeedbackFile(uploadInfo.getTapdId(), uploadInfo.getNotify(), file);
		// A true result only means a reply arrived and was not the limit case; the body is still
		// checked here.
		if (result) {
			// handle response data
			try {
				JSONObject jsonobj = new JSONObject(responseBody);
				String ret = jsonobj.getString("result");
				// Both "succeed" and "-1" count as success; any other value, for example "0", is a
				// failure that shows the server's msg.
				if (!"succeed".equals(ret) && !"-1".equals(ret)) {
					uploadInfo.setResult("上传失败");

					AppFileUtils.writeStringToFile(logfile, "fail:" + DateUtils.nanoTime());
					StatService.trackCustomEvent(context, "upload_bug_fail");
					if (AccountUtil.getUserId(context) == null) {
						StatService.trackCustomEvent(context, "upload_bug_fail_no_openid");
					}
					showErrorNotification("上传失败[1]", jsonobj.getString("msg") + " " + uploadInfo.getApp(), false, 0);
				}
				else {
					AppFileUtils.writeStringToFile(logfile, "success:" + DateUtils.nanoTime());

					// succeeded update upload info
					uploadInfo.setResult("上传成功");
					// getString throws JSONException when "bugid" is absent, which goes to the
					// server-data error branch.
					String bugId = jsonobj.getString("bugid");
					uploadInfo.setBugId(bugId);

					// show success notification
					StatService.trackCustomEvent(context, "upload_bug");
					// The Upload's own id, not the server bug id, is passed on to the bug list
					// intent and the dialog.
					showNotification("Bug上传成功", "可在我的bug列表查看审核结果", false, uploadInfo.getId());

					// delete files
					FileUtils futils = FileUtils.getInstance();
					// Deletes the zip first.
					futils.deleteFile(file);

					// The source directory is the zip path cut at the first ".zip", for example
					// /x/abc.zip becomes /x/abc, and it is deleted too.
					String zipfile = file.getAbsolutePath();
					if (!TextUtils.isEmpty(zipfile) && zipfile.indexOf(".zip") != -1) {
						zipfile = zipfile.substring(0, zipfile.indexOf(".zip"));
						futils.deleteFile(zipfile);
					}
				}
			}
			catch (JSONException e) {
				// show failure
				AppFileUtils.writeStringToFile(logfile, "error:" + DateUtils.nanoTime() + e.getMessage());
				// Reached on malformed JSON or a missing key; the notification reports a server
				// data error.
				uploadInfo.setProcessing(false);
				uploadInfo.setResult("上传失败");
				showErrorNotification("上传失败", "服务器返回数据错误!", false, 0);
			}
			finally {
				// Clears the in-progress flag on every parsed outcome, success included.
				uploadInfo.setProcessing(false);
			}
		}
		else {
			// No usable reply: either the request failed or postFeedbackFile stopped it early, and
			// responseBody already holds the reason in that case.
			AppFileUtils.writeStringToFile(logfile, "error，貌似不可用：" + DateUtils.nanoTime());
			// show failure
			uploadInfo.setProcessing(false);
			uploadInfo.setResult("上传失败");
			// An empty reason is replaced by a network-unavailable message.
			if (TextUtils.isEmpty(responseBody)) {
				responseBody = "网络貌似不可用";
			}
			showErrorNotification("上传失败", "失败原因：" + responseBody, false, 0);
		}
	}

	/**
	 * 更新通知
	 */
	private void updateNotification(String title, String subTitle, boolean indeterminate, int id, int type) {
		// The title is prefixed with the app name, and ongoing is cleared so only the info type
		// stays ongoing.
		notificationBuilder.setContentTitle(getString(R.string.app_name) + ": " + title);
		notificationBuilder.setContentText(subTitle);
		// Maximum 0 removes any percentage bar; with indeterminate true, as in the uploading
		// notice, an indeterminate bar is shown instead.
		notificationBuilder.setProgress(0, 0, indeterminate);
		notificationBuilder.setOngoing(false);

		if (type == typeError) {
			notificationBuilder.setSmallIcon(R.drawable.icon_download_error);
			notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
		}
		else if (type == typeSuccess) {
			notificationBuilder.setSmallIcon(R.drawable.icon_download_finished);
			Intent intent = new Intent(this, UserAllBugActivityNew_.class);
			intent.putExtra("id", String.valueOf(id));
			notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putString("id", String.valueOf(id));
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		else {
			notificationBuilder.setSmallIcon(R.drawable.icon_download_upload);
			notificationBuilder.setOngoing(true);
			notificationBuilder.setAutoCancel(true);
		}

		// One fixed id, so each call replaces the previous status notification.
		notificationManager.notify(51800321, notificationBuilder.build());
	}

	/**
	 * 显示成功信息
	 */
	private void showNotification(String title, String subTitle, boolean indeterminate, int id) {
		updateNotification(title, subTitle, indeterminate, id, typeSuccess);
	}

	/**
	 * 显示错误信息
	 */
	private void showErrorNotification(String title, String subTitle, boolean indeterminate, int id) {
		updateNotification(title, subTitle, indeterminate, id, typeError);
	}

	/**
	 * 显示提示
	 */
	private void showInfoNotification(String title, String subTitle, boolean indeterminate, int id) {
		updateNotification(title, subTitle, indeterminate, id, typeInfo);
	}

	/**
	 * 上传反馈文件
	 */
	private boolean postFeedbackFile(String tapdid, String notify, File f) {
		// Stays empty if the build info lookup throws.
		String androidVersion = "";
		try {
			androidVersion = DeviceHelper.getBuildInfo().get("build_version_release");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String apiUrl = com.tencent.tesly.ServerConfig.bugCreationUrl;
		RequestParams params = new RequestParams();
		params.put("tapd", tapdid);
		params.put("notify", notify);
		//业务逻辑，避免未选择任务注册名提交时的错误
		String taskId = AccountUtil.getTaskId(this);
		// When not in default task mode and the stored task id is "0", it fails before any network
		// call; responseBody holds the reason, and uploadFeedback shows it as the failure reason.
		if(!AccountUtil.isDefaultTaskMode(this) && taskId.equals("0")){
			showErrorNotification("上传失败", "Bug上传失败，请先选择任务！", false, 0);
			responseBody = "Bug上传失败，请先选择任务！";
			return false;
		} else {
			// In default task mode a fixed task id is sent instead of the stored one.
			if (AccountUtil.isDefaultTaskMode(this)) taskId = "20150104213942972183";
			params.put("taskid", taskId);
		}
		String userId = AccountUtil.getUserId(this);
		AccountUtil.getProgramId(this);
		String system = "android";

		params.put("os", system);
		params.put("username", userId);
		params.put("lskey", AccountUtil.getLsKey(this));
		params.put("mid", XGPushConfig.getToken(this));
		params.put("android_version", androidVersion);
		// A corrected timestamp in seconds and a fresh UUID are sent with every request.
		params.put("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds());
		params.put("CA-Nonce", UuidGenerator.generateUuid());

		// Survey answers are sent as JSON only when a survey result with a template result exists.
		if (surveyResult != null && surveyResult.getNew_bug_template_result() != null) {
			params.put("new_bug_template_result", new Gson().toJson(surveyResult.getNew_bug_template_result()));
		}

		String filemd5 = "";
		try {
			// If the zip is missing, the video files and the md5 below are skipped, and the token
			// uses an empty md5.
			params.put("Filedata", f);

			FileUtils futil = FileUtils.getInstance();
			// Removes every ".zip" in the path, for example /a/b.zip becomes /a/b, so the search
			// runs in the unzipped source directory.
			String targetdir = f.getAbsolutePath().replace(".zip", "");

			// Each matching video is attached as video0, video1 and so on, and videoCount gives
			// the number; with a null list neither is sent.
			List<String> list = futil.getFilePathByExt(targetdir, ".mp4;.3gp;.rmvb;.mkv");
			if (null != list) {
				for (int i = 0; i < list.size(); i++) {
					params.put("video" + i, new File(list.get(i)));
				}
				params.put("videoCount", list.size());
			}

			// The md5 covers the zip only, not the videos.
			filemd5 = TokenUtils.getFileMd5(f);
			TeslyLog.debugLogAlt(TAG, "step 10:" + DateUtils.currentDateTime());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			TeslyLog.debugLogAlt(TAG, "FileNotFoundException");
		}

		// The token hashes user id, task id, file md5 and salt in that order, with the task id
		// after any default-mode substitution.
		String token = TokenUtils.createToken(userId + taskId + filemd5
				+ TokenUtils.TOKEN_SALT);
		params.put("token", token);

		// Reset so the 2-point throttle in onProgress starts fresh for this request.
		lastProgress = 0;
		SyncHttpClient client = new SyncHttpClient();
		client.setTimeout(60 * 1000);
		client.post(apiUrl, params, new TextHttpResponseHandler() {
			// Any reply from the server counts as success unless its ret is -15, which becomes a
			// failure with the server message or a default text; a parse error is only logged and
			// leaves success true.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				UploadFeedbackService.this.responseBody = responseBody;
				UploadFeedbackService.this.uploadSucceeded = true;

				try {
					Gson gson = new Gson();
					UploadBugResponse resp = gson.fromJson(responseBody, UploadBugResponse.class);
					if (resp != null && resp.getRet() == -15) {
						if (!TextUtils.isEmpty(resp.getMsg())) {
							UploadFeedbackService.this.responseBody = resp.getMsg();
						}
						else {
							UploadFeedbackService.this.responseBody = "该任务限制提交次数，您已提交过了";
						}
						UploadFeedbackService.this.uploadSucceeded = false;
					}
				} catch (Exception e) {
					TeslyLog.errorLog(TAG, "upload bug error:" + Log.getStackTraceString(e));
				}
			}

			// The failure text becomes the reason shown by uploadFeedback.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				TeslyLog.errorLog(TAG, responseString);
				UploadFeedbackService.this.responseBody = responseString;
				UploadFeedbackService.this.uploadSucceeded = false;
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);

				if (totalSize > 0) {
					// Percentage of bytes written, clamped to 0..100; for example 512 of 2048
					// bytes gives 25.
					int p = Math.round(((bytesWritten * 1.0f) / totalSize * 100));
					if (p < 0) {
						p = 0;
					}

					if (p > 100) {
						p = 100;
					}

					// The notification is updated only after progress moves at least 2 points,
					// limiting it to about 50 updates per upload.
					if (p - lastProgress >= 2) {
						updateProgress(p);
						lastProgress = p;
					}
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBody, throwable);
			}

		});

		return uploadSucceeded;
	}

	/**
	 * 更新进度
	 */
	private void updateProgress(int progress) {
		// Sets a determinate bar out of 100 and the uploaded percentage as text, on the same
		// notification id as the other statuses.
		if (notificationBuilder != null && notificationManager != null) {
			notificationBuilder.setProgress(100, progress, false);
			notificationBuilder.setContentText(String.format("已上传%d", progress) + "%");

			notificationManager.notify(51800321, notificationBuilder.build());
		}
	}

}
