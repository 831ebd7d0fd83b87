/*
 * Task screen for data-collection tasks, which do not require an install: a task with no package
 * name always counts as installed. Starting the task opens a web form whose URL is built from the
 * server host, the task's form path, the user id and the task id. The feedback menu item is
 * hidden.
 */
package com.tencent.tesly.ui;

import android.view.Menu;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.download.util.StringUtils;
import com.tencent.tesly.model.AppInfo;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.TeslyLog;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_task_detail_new)
public class TaskDetailDataCollection extends
		TaskDetailActivity_new {

	/**
	 * The "new" and "died" states keep the base buttons. Any other state hides the extra and
	 * download buttons and shows start with the data-collect label. "new" then relabels start with
	 * the init text.
	 */
	@Override
	protected void updateBtnText(String state) {
		super.updateBtnText(state);
		if (state.equals("new") || state.equals("died")) {
			;
		} else {
			this.mExtraButton.setVisibility(View.GONE);
			mDownloadButton.setVisibility(View.GONE);
			mStartButton.setVisibility(View.VISIBLE);
			mStartButton.setText(R.string.btn_activity_task_detail_start_data_collect);
		}
		if ("new".equals(state)) {
			mStartButton.setText(R.string.btn_activity_task_detail_init);
		}
	}

	@Override
	protected void startDataCollection() {
		String userId = AccountUtil.getUserId(mContext);
		
		String mda_task_url = mTaskDetailInfo.getMda_task_url();
		String url = String
				.format("http://%s%s?appid=%s&task_id=%s&form_id=0&username=%s",
						ServerConfig.host, 
						mda_task_url,
						userId,  
						mTaskId,  
						userId);
		TeslyLog.debugLogAlt(TAG, url);
		openDataCollectionPage(url, StringUtils.isEmpty(mTaskDetailInfo.getName()) ? getDefaultTaskName() : mTaskDetailInfo.getName());
	}

	protected void openDataCollectionPage(String mDataCollectionURL, String name) {
		WebViewDataCollectionActivity.activityStart(this, mDataCollectionURL,
				name, true);
	}

	/**
	 * A null AppInfo or an empty package name returns 1, so these tasks never prompt for a
	 * download or install.
	 */
	@Override
	protected int checkInstallState(AppInfo thisAppInfo, String oldVersionCode,
			String targetPackageName) {
		if (thisAppInfo == null
				|| StringUtils.isEmpty(thisAppInfo.getPackageName())) {
			return 1;
		}
		return super.checkInstallState(thisAppInfo, oldVersionCode,
				targetPackageName);
	}

	/**
	 * Hides the task feedback item and returns true so the menu is still shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.findItem(R.id.action_task_feedback).setVisible(false);
		return true;
	}
}
