/*
 * Runs the data-collection task screen but opens the native DataCollectionActivity with the task
 * name and id instead of the web form.
 */
package com.tencent.tesly.ui;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.DataCollectionActivity;
import com.tencent.tesly.download.util.StringUtils;
import com.tencent.tesly.util.ToastUtils;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_task_detail_new)
public class TaskDetailDataCollectionNative extends
		TaskDetailDataCollection {

	/**
	 * Needs the task details and a non-empty task id; otherwise it only shows a toast asking the
	 * user to exit and retry.
	 */
	@Override
	protected void startDataCollection() {
		if(mTaskDetailInfo != null && !StringUtils.isEmpty(mTaskId)){
			DataCollectionActivity.activityStart(mContext, mTaskDetailInfo.getName(), mTaskId);
		}
		else
		ToastUtils.showShortToast(mContext, "任务数据错误，请退出重试");
	}
}
