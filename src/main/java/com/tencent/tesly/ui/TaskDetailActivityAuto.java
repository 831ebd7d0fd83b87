/*
 * Extends the task detail screen for tasks that need two packages installed: the app under test
 * (the base's mOnlineAppInfo/mLocalAppInfo) and a test-script package (onlineAppInfo/localAppInfo,
 * flagged as auto-script). checkInstallState sends script packages to a build-time comparison and
 * other packages to the base check. checkInstallAndDownload checks both packages, records each one
 * that is not up to date in pendingInstallPackages, and starts its download. DownloadAutoreceiver
 * installs finished downloads, and startTestIfInstallFinished removes each installed package from
 * the pending list. Once that list is empty and the task is still "new", onInstallFinished runs,
 * and startAutoTestDelayed later launches the scripted test.
 */
package com.tencent.tesly.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.tencent.bugly.sdk.helper.PackageHelper;
import com.tencent.tesly.R;
import com.tencent.tesly.controller.autotest.AutoTestManager;
import com.tencent.tesly.controller.autotest.BaseAutoTest;
import com.tencent.tesly.model.AppInfo;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.NetworkUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.UpdateManager;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_task_detail_new)
public class TaskDetailActivityAuto extends TaskDetailActivity_new {
	/**
	 * Expected script package: its package name and build time come from the task details, and it
	 * is compared against localAppInfo.
	 */
	private AppInfo onlineAppInfo;
	/**
	 * Installed script package as read from the device; checkNeedInstall re-reads it on every
	 * check.
	 */
	private AppInfo localAppInfo;
	/**
	 * Package names that must still be installed before the test can start;
	 * checkInstallAndDownload fills it and removePendingPackage drains it.
	 */
	protected ArrayList<String> pendingInstallPackages=new ArrayList<String>();
	/**
	 * First entry of the task's test-file list; used to start the script download and to recognise
	 * its completion broadcast.
	 */
	protected String testFileUrl;
	/**
	 * Builds the script's AppInfo pair only when the task names a non-empty test APK, and creates
	 * each object only while it is null, so later calls keep the existing objects. Any exception
	 * is printed and swallowed, which can leave localAppInfo partly filled.
	 */
	@Override
	protected void prepareTestAppInfo(){
		super.prepareTestAppInfo();
		try{
			if(mTaskDetailInfo != null && mTaskDetailInfo.getTestApkName() != null && !"".equals(mTaskDetailInfo.getTestApkName()) ){
				if(localAppInfo == null){
					localAppInfo=new AppInfo();
					localAppInfo.setPackageName(mTaskDetailInfo.getTestApkName());
					// The three entries are read in order as version name, version code and build
					// time.
					String[] versionInfo=PackageHelper.getPackageInfo(this, localAppInfo.getPackageName());
					localAppInfo.setVersionName(versionInfo[0]);
					localAppInfo.setVersionCode(versionInfo[1]);
					localAppInfo.setBuildTime(versionInfo[2]);
					localAppInfo.setAutoScript(true);
				}
				if(onlineAppInfo == null){
					onlineAppInfo=new AppInfo();
					onlineAppInfo.setAutoScript(true);
					onlineAppInfo.setPackageName(mTaskDetailInfo.getTestApkName());
					onlineAppInfo.setBuildTime(mTaskDetailInfo.getTestBuildTime());
				}
			}
		}	
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Empties the pending list at the start of each install check, so packages left over from an
	 * earlier pass cannot block the "all installed" test.
	 */
	private void clearPendingInstalls(){
		if(pendingInstallPackages == null){
			pendingInstallPackages=new ArrayList<String>();
		}
		if(!pendingInstallPackages.isEmpty()){
			pendingInstallPackages.clear();
		}
	}
	
	/**
	 * Returns -2 for a null package. A non-script package gets the base result, with the second
	 * and third arguments passed straight through. A script package gets checkNeedInstall, which
	 * only returns 0 or 1, so the uninstall prompt in handleInstallResult is never reached for the
	 * script.
	 */
	@Override
	protected int checkInstallState(AppInfo onLine, String name, String packageName) {
		if(onLine == null){
			return -2;
		}
		else{
			if(!onLine.isAutoScript()){
				return super.checkInstallState(onLine, name, packageName);
			}
			else{
				return checkNeedInstall(onLine);
			}
		}
	}
    
    /**
     * Returns 1 only when the script package is installed and isBuildUpToDate accepts the local
     * build time against the online one. Otherwise it returns 0, including the logged case where
     * either side is null.
     */
    protected int checkNeedInstall (AppInfo onLine){
    	int installState = 0;
    	refreshLocalAppInfo();
    	if(localAppInfo == null || onLine == null){
    		TeslyLog.errorLog(TAG, "in checkNeedInstall：local == null || onLine == null");
    	}
    	else{
        	if(UpdateManager.isAppInstalled(this, localAppInfo.getPackageName())){
        		if (isBuildUpToDate(localAppInfo.getBuildTime(),onLine.getBuildTime())) {
        			installState = 1;
        		}
        	}
    	}
        return installState;
    }
    
    /**
     * Re-reads the package info on every call so the check sees installs made since the last one;
     * it does nothing while mTaskDetailInfo is null.
     */
    protected void refreshLocalAppInfo(){
		if(mTaskDetailInfo != null){
			if(localAppInfo == null){
				localAppInfo=new AppInfo();
			}
			localAppInfo.setPackageName(mTaskDetailInfo.getTestApkName());
				
			String[] versionInfo=PackageHelper.getPackageInfo(this, localAppInfo.getPackageName());
			localAppInfo.setVersionName(versionInfo[0]);
			localAppInfo.setVersionCode(versionInfo[1]);
			localAppInfo.setBuildTime(versionInfo[2]);
	    }
    }
    
	/**
	 * Both AppInfo pairs and the task details must exist, otherwise message 29 is sent. Each
	 * package is added to the pending list before handleInstallResult starts its download, so its
	 * install can be matched later. Example: target returns 1 and script returns 0, so pending
	 * holds only the script package, the target shows the pass toast, and the test file is
	 * downloaded.
	 */
	@Override
	protected void checkInstallAndDownload() {
		if (!NetworkUtil.isNetworkOk(this)) {
		//普通网络不可用
			mHandler.sendEmptyMessage(10);
		}else{
			if(mLocalAppInfo == null || mOnlineAppInfo == null || mTaskDetailInfo ==null || onlineAppInfo == null || localAppInfo == null){
				mHandler.sendEmptyMessage(29);
			}else{
				clearPendingInstalls();
				int mocked_installed = checkInstallState(mOnlineAppInfo, mTaskDetailInfo.getDownload(),mTaskDetailInfo.getIsForceDelete());
				if(1  != mocked_installed){
					if(mOnlineAppInfo != null && !pendingInstallPackages.contains(mOnlineAppInfo.getPackageName()) ){
						pendingInstallPackages.add(mOnlineAppInfo.getPackageName());
					}
				}
				handleInstallResult(mocked_installed,mOnlineAppInfo);
				
				int test_apk_installed = checkInstallState(onlineAppInfo, mTaskDetailInfo.getDownload(),mTaskDetailInfo.getIsForceDelete());
				if(1  != test_apk_installed){
					if(onlineAppInfo != null && !pendingInstallPackages.contains(onlineAppInfo.getPackageName())){
						pendingInstallPackages.add(onlineAppInfo.getPackageName());
					}
				}
				handleInstallResult(test_apk_installed,onlineAppInfo);
			}
		}
	}
	
	/**
	 * A result of 1 shows the pass toast and -1 prompts an uninstall. Any other value downloads
	 * the test file for a script package or the APK otherwise. Callers in this class only reach
	 * here with a non-null appInfo.
	 */
	protected void handleInstallResult(int installState, AppInfo appInfo){
		if(1 == installState){
			ToastUtils.showShortToast(
					this,
					getResources().getString(
							R.string.logic_activity_task_detail_pass));
		}else if(-1 == installState){
			promptUninstall(mContext, appInfo.getPackageName());
		}else{
			if(appInfo.isAutoScript()){
				downloadTestFile();
			}else{
				downloadApk();				
			}
		}
	}

	/**
	 * Uses the first APK URL, or keeps the previous mApkUrl if the list is empty. The old "type"
	 * and "url" extras are removed first because the same download intent is reused for both
	 * downloads.
	 */
	@Override
	protected void downloadApk() {
		if (mTaskDetailInfo == null) {
			mHandler.sendEmptyMessage(29);
		} else {
			if (mTaskDetailInfo.getApkURL() != null && mTaskDetailInfo.getApkURL().size() > 0) {
				mApkUrl = mTaskDetailInfo.getApkURL().get(0);
			}
			if (mDownloadIntent != null) {
				mDownloadIntent.removeExtra("type");
				mDownloadIntent.removeExtra("url");
				showProgressDialogDownload(mContext);
				mDownloadIntent.putExtra("type", 6);
				mDownloadIntent.putExtra("url", mApkUrl);
				startService(mDownloadIntent);
			}
		}
	}
	
	/**
	 * Mirrors downloadApk for the script file, with the same type value but no progress dialog.
	 */
	protected void downloadTestFile() {
		if (mTaskDetailInfo == null) {
			mHandler.sendEmptyMessage(29);
		} else {
			if (mTaskDetailInfo.getTestFile() != null && mTaskDetailInfo.getTestFile().size() > 0) {
				testFileUrl = mTaskDetailInfo.getTestFile().get(0);
			}
			if (mDownloadIntent != null) {
				mDownloadIntent.removeExtra("type");
				mDownloadIntent.removeExtra("url");
				mDownloadIntent.putExtra("type", 6);
				mDownloadIntent.putExtra("url", testFileUrl);
				startService(mDownloadIntent);
			}
		}
	}
    
    /**
     * Registers this class's receiver for the task-detail action, so the download broadcasts are
     * handled by handleDownloadIntent.
     */
    @Override
	protected void registerDownloadReceiver (){
	mIntentFilter = new IntentFilter();
	mIntentFilter.addAction(TAG_TASK_DETAIL_ACTIVITY);
	mDownloadReceiver = new DownloadAutoreceiver();
	registerReceiver(mDownloadReceiver, mIntentFilter); // 注册该广播接收器
    }

    public class DownloadAutoreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    handleDownloadIntent(intent);
	}

	/**
	 * Dispatches on the "type" extra; a missing extra gives -1, which falls to the no-op default.
	 */
	protected void handleDownloadIntent(Intent intent) {
		if (intent != null&& intent.getAction().equals(TAG_TASK_DETAIL_ACTIVITY)) {
			// 处理种类
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 0:
				// 更新进度条
				String downloadURL = intent.getStringExtra("url");
				// Progress is only shown for the APK download: any other URL returns early while
				// mApkUrl is set, so script download progress never moves the dialog.
				if (downloadURL != null && mApkUrl != null && !downloadURL.equals(mApkUrl)) {
					//不属于当前任务的同时下载的其他下载任务的进度通知
					return;
				}
				String proBar = intent.getStringExtra("process_progress");

				int baifenbi = Integer.parseInt(proBar);
				if ( 0 <= baifenbi && baifenbi <= 100) {
					updateProgressDialogDownload(baifenbi);
				}
				break;

			case 1:
				// 下载完成
				String downloadFile = intent.getStringExtra("url");
				if (downloadFile == null) {
					Log.e(TAG,"下载成功了，但是文件文件名字没有成功广播！");
					break;
				}
				// Completions for URLs that are not part of this task are ignored.
				if (!isTaskDownload(downloadFile)) {
					//不属于当前任务的下载
					break;
				}
				
				ToastUtils.showShortToast(TaskDetailActivityAuto.this,
						"下载成功，请安装！");
				
				// Only the APK download opened the progress dialog, so only its completion closes
				// it.
				if (downloadFile!= null && downloadFile.equals((mApkUrl))) {
					//屏幕上其他控件消失
					hideProgressDialogDownload();
				}
				installApk(TaskDetailActivityAuto.this, downloadFile);
				// Each file is recorded once in the downloaded list and the task state is stored
				// again; continueTest uses this list to choose between prompting an install and
				// prompting a download.
				if (mTaskStateData != null &&!mTaskStateData.getCurrentDownloadedList().contains(downloadFile)){
					mTaskStateData.getCurrentDownloadedList().add(downloadFile);
					mTaskStateStore.add(mTaskStateData);
				}
				break;

			case 6:
				String downloadURLStart = intent.getStringExtra("url");
				break;

			case 9:
				// 下载失败
				hideProgressDialogDownload();
				String className = intent.getStringExtra("url");
				
				ToastUtils.showShortToast(mContext, "下载失败:"+className);
				break;

			default:
				break;
			}
		}
	}

	
    }
    
	/**
	 * Logs a null package name and sends message 29 when the task details or task state are
	 * missing. Otherwise the package is removed from the pending list, and onInstallFinished runs
	 * once the list is empty and the state is "new". Example: with pending [A, B], installing A
	 * leaves [B] and does nothing; installing B empties the list and calls onInstallFinished.
	 */
	@Override
	protected void startTestIfInstallFinished(String installPackageName) {
        if(installPackageName == null){
        	TeslyLog.errorLog(TAG, "installPackageName == null in startTestIfInstallFinish");
        }else if(mTaskDetailInfo == null || mTaskStateData ==null || mTaskDetailInfo.getTargetApkName() == null 
        		|| mTaskStateData.getCurrentTaskState() == null){
			mHandler.sendEmptyMessage(29);
		} else if (removePendingPackage(installPackageName)){
			// 之前任务是新开始的，
			if ("new".equals(mTaskStateData.getCurrentTaskState())) {
				onInstallFinished();
			}
			else if (mTaskStateData.getCurrentTaskState().equals("new")) {
			}
		}
	}
	
	/**
	 * Matches the current APK or test-file URL first, then any URL in the task's APK or test-file
	 * lists.
	 */
	private boolean isTaskDownload(String url) {
		if (url == null) {
			return false;
		}
		if (url.equals(mApkUrl) || url.equals(testFileUrl)) {
			return true;
		}
		if (mTaskDetailInfo != null) {
			if (mTaskDetailInfo.getApkURL() != null && mTaskDetailInfo.getApkURL().contains(url)) {
				return true;
			}
			if (mTaskDetailInfo.getTestFile() != null && mTaskDetailInfo.getTestFile().contains(url)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true whenever the list ends up empty, even when pkgName was never in it. Returns
	 * false for a null list.
	 */
	protected boolean removePendingPackage(String pkgName){
		boolean installFinished = false;
		if(pendingInstallPackages == null){
			installFinished = false;
		}else{
			if(pendingInstallPackages.contains(pkgName)){
				pendingInstallPackages.remove(pkgName);
			}
			if(pendingInstallPackages.isEmpty()){
				installFinished = true;
			}
		}
		return installFinished;
	}
	
	/**
	 * Stores the task id through AccountUtil and sends message 33. After 10 * 1000 ms it asks
	 * AutoTestManager for a tester by task type, test APK, target APK and test-case class; a null
	 * tester means nothing starts. new Handler() binds to the calling thread's Looper, so this
	 * must run on a thread that has one.
	 */
	@Override
	protected void startAutoTestDelayed() {
		if (mTaskDetailInfo == null) {
			mHandler.sendEmptyMessage(29);
		} else {
			TeslyLog.debugLogAlt(TAG, "devlog, taskType = " + mTaskDetailInfo.getTaskType() + ", testApkName = " + mTaskDetailInfo.getTestApkName()
					+ ", targetApkName = " + mTaskDetailInfo.getTargetApkName() + ",taskId is："
					+ mTaskId);
			AccountUtil.setCurrentTaskId(mContext, mTaskId);
			mHandler.sendEmptyMessage(33);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					BaseAutoTest manager = AutoTestManager.getAutoTestInstance(mTaskDetailInfo.getTaskType(),
							mTaskDetailInfo.getTestApkName(), mTaskDetailInfo.getTargetApkName(), mTaskDetailInfo.getTestCaseClassName());
					if (manager != null) {
						manager.startAutoTest(mContext);
					}
				}
			}, 10 * 1000);
		}
	}

    /**
     * If any required piece is missing, the mismatch is only logged and the buttons are left as
     * they were.
     */
    @Override
    protected void updateBtnText (final String state){
    	if(mLocalAppInfo == null || mOnlineAppInfo == null || mTaskDetailInfo ==null ||
    			state == null || mTaskStateData == null ||
    			onlineAppInfo == null || localAppInfo == null){
    		TeslyLog.log("in updateBtnText, mLocalAppInfo == null || mOnlineAppInfo == null || " +
    				"mTaskDetailInfo == null || state == null || mTaskStateData == null || " +
    				"mOnlineTestAppInfo == null || mLocalTestAppInfo == null)");
    	}else{
	        // In "new" state the start button shows only when both packages report 1. Any other
	        // state shows the base's buttons (continue runs continueTest) and no download.
	        if (state.equals("new")) {
				int m_result = checkInstallState(mOnlineAppInfo, mTaskDetailInfo.getDownload(),
						mTaskDetailInfo.getIsForceDelete());
				int t_result = checkInstallState(onlineAppInfo, mTaskDetailInfo.getDownload(),
						mTaskDetailInfo.getIsForceDelete());
				if(m_result == 1 && t_result == 1){
					mDownloadButton.setVisibility(View.GONE);
		    		mStartButton.setVisibility(View.VISIBLE);
		    		mStartButton.setText(R.string.btn_activity_task_detail_init_installed);
				}else{	
			    	  mDownloadButton.setVisibility(View.VISIBLE);
			    	  mStartButton.setVisibility(View.GONE);
			          mDownloadButton.setText(getString(R.string.btn_activity_task_detail_download_auto));
				}
	          
	        }else{
	        	 super.updateBtnText(state);
	        	 mDownloadButton.setVisibility(View.GONE);
	       	  	 mStartButton.setVisibility(View.VISIBLE);
	        }
    	}
	 }
    
    /**
     * The target app is checked first, and the script only matters once the target returns 1.
     * Example: target 1 and script 0 opens the reinstall dialog. A target of -1 goes to
     * handleOutdatedInstall, and 0 prompts an install if an APK was already downloaded, otherwise
     * a download. Any other code is shown in an error toast.
     */
    @Override
	public void continueTest() {
		prepareContinueTest();
		int m_result = checkInstallState(mOnlineAppInfo, mTaskDetailInfo.getDownload(),
				mTaskDetailInfo.getIsForceDelete());
		int t_result = checkInstallState(onlineAppInfo, mTaskDetailInfo.getDownload(),
				mTaskDetailInfo.getIsForceDelete());
		if (m_result == 1) {
			if (t_result == 1) {
				mHandler.sendEmptyMessage(33);
				startAutoTestDelayed();
			} else {
				showReinstallDialog();
			}
		} else if (m_result == -1) {
			handleOutdatedInstall();
		} else if (m_result == 0) {
			if (hasDownloadedApk(mTaskStateData.getCurrentDownloadedList())) {
				promptInstall();
			} else {
				promptDownload();
			}
		} else {
			ToastUtils.showShortToast(this, "数据出错，错误码：" + m_result);
		}

	}
	
	/**
	 * Cancelling only closes the dialog; confirming closes it and downloads the script file again.
	 */
	private void showReinstallDialog(){
		new AlertDialog.Builder(this)
		.setTitle("注意！")
		.setMessage("测试脚本被卸载，需要安装本任务对应的版本！")
		.setNegativeButton("退出",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
					}
				})
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();

						// 提示重新下载
						downloadTestFile();
					}

				}).show();
	}
}
