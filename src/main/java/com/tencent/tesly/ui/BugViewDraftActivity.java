/*
 * Opens a saved bug draft for editing and submission. onCreate takes the draft id from the intent
 * and looks up its Upload row to get the bug folder path (bugPath). After a 500 ms delay it loads
 * that folder into the inherited form. The left button saves the draft with save(false, false).
 * The right button runs feedback, which checks the form field by field and then calls save(true,
 * false), asking first when the device is not on Wi-Fi. Back is intercepted so that leaving needs
 * a confirmation.
 */
package com.tencent.tesly.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.database.table.Upload;
import com.tencent.tesly.util.DeviceInfo;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;

/**
 * 草稿的Activity
 */
public class BugViewDraftActivity extends BugViewBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called on the intent before super.onCreate, so it runs ahead of the base class setup.
		checkIsTeslyTask(getIntent());
		super.onCreate(savedInstanceState);
		
		isDraftFirstUpdate = true;
		actionBar.setTitle(getString(R.string.bug_draft));
		
		if (getIntent() != null) {
			showProgressToast("正在加载数据...");
			
			try {
				id = getIntent().getStringExtra("id");
				if (id == null) {
					ToastUtil.showShortToast(BugViewDraftActivity.this,"Bug不存在");
					finish();
				}
				// If findById gives null, getFilePath throws and the generic catch below shows the
				// same toast and finishes.
				Upload upload = dbUtils.findById(Upload.class, id);
				bugPath = upload.getFilePath();
			} catch (DbException e) {
				LogUtils.e(Log.getStackTraceString(e));
				ToastUtil.showShortToast(BugViewDraftActivity.this,"Bug不存在");
				finish();
			} catch (Exception e) {
				LogUtils.e(Log.getStackTraceString(e));
				ToastUtil.showShortToast(BugViewDraftActivity.this,"Bug不存在");
				finish();
			}
			
			adjustUi();
			
			// Loading is deferred 500 ms while the progress toast shows; the tooltip appears only
			// when a folder path was found.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					loadInfoFromFileOnce();
					
					if (bugPath != null) {
						showToolTip();
					}
					
					hideProgressToast();
				}
			}, 500);
			
			
		}
	}

	@Override
	protected void initButton() {
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
//			保存草稿
			@Override
			public void onClick(View arg0) {
				// The button stays disabled here; this listener never re-enables it.
				disableButton(mBtnLeft);
				save(false,false);
			}
		});
		mBtnRight.setOnClickListener(new View.OnClickListener() {
//			反馈
			@Override
			public void onClick(View arg0) {
				feedback(mBtnRight);
			}
		});
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a toast, re-enables
	 * btn and returns without saving.
	 */
	private void feedback(final Button btn) {
		String desc = bugDesc.getText().toString();
		// The literal 未填写 counts as empty, so a description holding only that text is rejected.
		if(desc == null || desc.trim().equals("") || desc.trim().equals("未填写")){
			ToastUtil.showShortToast(BugViewDraftActivity.this, "请先输入反馈描述");
			enableButton(btn);
			return;
		}
//		检查bug详情是否已编辑
		if(bugDetail != null){
			// Detail is checked only while its layout is visible: it must pass
			// checkBugDetailEdited and hold at least 5 characters, so "abcd" is rejected.
			if(layBugDetail.getVisibility() == View.VISIBLE){
				desc = bugDetail.getText().toString();
				if(TextUtils.isEmpty(desc) || !checkBugDetailEdited(desc)){
					ToastUtil.showShortToast(BugViewDraftActivity.this, "请先编辑反馈详情");
					enableButton(btn);
					return;
				}
				if(desc.length()<5){
					ToastUtil.showShortToast(BugViewDraftActivity.this, "bug详情至少输入5个字符，越详细得高分的几率越大哦");
					enableButton(btn);
					return;
				}
			}
		}
		// A visible survey section requires mQa to be set.
		if(layBugDetailSurvey.getVisibility() == View.VISIBLE && mQa == null){
			ToastUtil.showShortToast(BugViewDraftActivity.this, "请先填写反馈详情");
			enableButton(btn);
			return;
		}
		if(!checkTagsBeforeSubmit()){
			ToastUtil.showShortToast(BugViewDraftActivity.this, "请至少选择一个反馈标签");
			enableButton(btn);
			return;
		}
		if(!checkPicOrVideoBeforeSubmit(bugPath)){
			ToastUtil.showShortToast(BugViewDraftActivity.this, "该任务需要上传截图或视频");
			enableButton(btn);
			return;
		}
		// -1 is the RadioGroup value for no selection.
		if(radioGroupBugDetail.getCheckedRadioButtonId() == -1){
			ToastUtil.showShortToast(BugViewDraftActivity.this, "请在bug详情下面勾选bug类型");
			enableButton(btn);
			return;
		}
//		检查任务名称是否选择了
		if(SettingUtil.getSettingCurrentTask(BugViewDraftActivity.this) == null || 
				SettingUtil.getSettingCurrentTask(BugViewDraftActivity.this).equals("") || 
				SettingUtil.getSettingCurrentTask(BugViewDraftActivity.this).equals("未选择")){
			// A missing task shows a dialog and returns with btn left as it was.
			new AlertDialog.Builder(this)  
    		.setTitle("未选择任务名称")
    		.setMessage("请先在最上面的选择框选择任务名称哦！")  
    		.setPositiveButton("好的", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialogInterface, int i) {
    				dialogInterface.dismiss();
    			}
    		})  
    	    .show(); 
    		return;
		}else{
			// From here btn is disabled; on Wi-Fi this method does not re-enable it.
			disableButton(btn);
			if (!DeviceInfo.isWifi(BugViewDraftActivity.this)) {
				new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("当前不是Wifi网络，确定的要上传吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						save(true,false);
						enableButton(btn);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						enableButton(btn);
						// Cancel still saves, with the same arguments as the draft button.
						save(false,false);
					}
				})
				.create().show();
			} else {
				save(true,false);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed by returning true, so the screen closes only through the dialog's
		// confirm; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showConfirmTip("退出编辑？");
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void showConfirmTip(String msg) {
		new AlertDialog.Builder(this)
				.setTitle("请确认")
				.setMessage(msg)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int i) {
								// 结束编辑
								finish(true);
								dialogInterface.dismiss();
							}
						})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						}).show();
	}
	
}
