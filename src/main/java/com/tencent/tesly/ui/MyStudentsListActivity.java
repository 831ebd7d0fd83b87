/*
 * Shows the signed-in user's invited friends in a list and lets the user tap one to send that
 * friend a notification. The list is fetched with a blocking call on a worker thread, which stores
 * the response in a field and then signals mHandler with 0 (no response) or 1. On the main thread
 * that response is sorted, turned into row maps in contents and shown through a SimpleAdapter. A
 * tap starts a second worker thread whose result reaches NotifyStudentHandler the same way; that
 * handler hides the progress dialog and toasts the outcome. Two further helpers send or fetch
 * teaching messages asynchronously and toast the response.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tesly.R;
import com.tencent.tesly.api.newhttp.Api;
import com.tencent.tesly.api.newhttp.HttpCallBack;
import com.tencent.tesly.api.newhttp.HttpRequest;
import com.tencent.tesly.api.params.TeachGetMessageParams;
import com.tencent.tesly.api.params.TeachSendMessageParams;
import com.tencent.tesly.api.response.MyStudentsInfo;
import com.tencent.tesly.api.response.MyStudentsResponse;
import com.tencent.tesly.api.response.NotifyStudentTaskResponse;
import com.tencent.tesly.api.response.TeachGetMessageResponse;
import com.tencent.tesly.api.response.TeachSendMessageResponse;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.ComparatorObject;
import com.tencent.tesly.util.DescConverter;
import com.tencent.tesly.util.DialogUtils;
import com.tencent.tesly.util.DisplayImageUtil;
import com.tencent.tesly.util.MtaUtils;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.UrlFilter;
import com.tencent.tesly.widget.newtip.NewTipData;
import com.tencent.tesly.widget.newtip.NewTipUtil;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_student_list)
public class MyStudentsListActivity extends BaseActivity{
	//Log tag
	private static final String LOG_TAG = MyStudentsListActivity.class
			.getSimpleName();

	//vars
	
	private MyStudentsResponse mMyStudentsResponse = null;
	/**
	 * Read from settings in initData and sent with both the list request and every notify request.
	 */
	private String mOpenId = null;
	private Context mContext = null;
	private DialogUtils mDu;
	/**
	 * Written by the notify worker thread before it sends its message and read by
	 * NotifyStudentHandler, so each tap overwrites the previous result.
	 */
	private NotifyStudentTaskResponse mNotifyStudentTaskResponse;
	/**
	 * Receives 0 or 1 from the list-fetch thread and runs on the main thread, where it reads
	 * mMyStudentsResponse.
	 */
	private Handler mHandler;
	
	//Constants
	private static final String[] LIST_VIEW_KEYS = new String[]{"icon","nickname","time","qqNum","rank"};
	
	/**
	 * Holds the activity only through a weak reference, so pending notify messages do not keep a
	 * destroyed activity alive.
	 */
	private NotifyStudentHandler mNotifyStudentHandler;
	
	//Views
	@ViewById(R.id.listview_activity_my_students)
	ListView mListView;
	@ViewById(R.id.textInfo)
	TextView textInfo;
	
	//Adapter
	SimpleAdapter mAdapter;
	/**
	 * The adapter's backing list; row positions from clicks index straight into it, so it must
	 * keep the same order as the rows on screen.
	 */
	LinkedList<HashMap<String,Object>> contents;
	
	//Activity life cycle
	@AfterViews
	void init(){
		MtaUtils.trackCustomEvent(getBaseContext(), "user_student_list");
		setTitle("我邀请的好友");
		// Order matters: mContext must be set before the adapter is built, and both handlers must
		// exist before the fetch thread or a tap can send to them.
		initData();
		initView();
		initHandler();
		getDataFromServer();
		showNewFeatureTip();
	}
	//Initial var
	protected void initData(){
		mContext = this;
		mOpenId = SettingUtil.getQqOpenID(mContext);
	}
	/**
	 * The server call blocks, so it runs off the main thread; the response is stored in the field
	 * before the message is sent, so the handler sees it.
	 */
	private void getDataFromServer(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				//阻塞方法
				mMyStudentsResponse = HttpManager.getInstance().getHttpHelper().getMyStudentsList(mOpenId);
				
				if(mMyStudentsResponse == null){
					mHandler.sendEmptyMessage(0);
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	//Init views
	private void initView(){
		initListView();
	}
	private void initListView(){
		contents = new LinkedList<HashMap<String,Object>>();
		mAdapter = new SimpleAdapter(
				mContext,
				contents,    
				R.layout.listview_my_students, 
				LIST_VIEW_KEYS, 
				new int[]{ R.id.icon_activity_my_Students,
						   R.id.nickname_activity_my_Students,
						   R.id.time_activity_my_Students,
						   R.id.qq_activity_my_Students,
						   R.id.rank_activity_my_Students });
		// Image views get their data loaded by ImageLoader from the "icon" URL; text views fall
		// through to the adapter's default text binding.
		mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if((view instanceof ImageView) ){
					try{
						DisplayImageUtil.init(MyStudentsListActivity.this);
						String url = String.valueOf(data);
						url = UrlFilter.getNaturalUrl(url);
						ImageLoader.getInstance().displayImage(UrlFilter.getNaturalUrl(url), (ImageView)view);
					}catch(Exception e){
						e.printStackTrace();
					}
					// Returning true marks the image as bound even when loading threw, so
					// SimpleAdapter never tries to bind the URL itself.
					return true;
				}
				return false;
			}
		});
		mListView.setAdapter(mAdapter);
		//点击操作
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Guards a tap arriving before the list or context is ready.
				if(contents == null || mContext == null){
					return;
				}
				//通知对话框
				mDu = new DialogUtils();
				mDu.showProgressDialog(mContext,"请稍等", "正在通知你的徒弟",true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The value under LIST_VIEW_KEYS[3] is the friend's openid string stored
						// by showAllData, not a QQ number.
						mNotifyStudentTaskResponse = HttpManager.getInstance().getHttpHelper().notifyStudentTask(mOpenId,  (String) contents.get(position).get(LIST_VIEW_KEYS[3]));
						if(mNotifyStudentTaskResponse == null){
							mNotifyStudentHandler.sendEmptyMessage(0);
						}else{
							mNotifyStudentHandler.sendEmptyMessage(1);
						}
					}
				}).start();
			}
		});
	}
	
	//Init handler
	private void initHandler(){
		mNotifyStudentHandler = new NotifyStudentHandler(this);
		mHandler  = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// what 1 means a response arrived; its error_type then picks success (200) or one
				// of the error toasts.
				switch(msg.what){
				case 1:
					if(mMyStudentsResponse.getError_type() == 200){
						showAllData(mMyStudentsResponse.getMyStudentsList());
					}else if(mMyStudentsResponse.getError_type() == 500){
						//收到这个错误表示数据库中没有这个OpenId
						ToastUtil.showShortToast(mContext, "比较悲剧，你的账号好像不存在");
					}else if(mMyStudentsResponse.getError_type() == 501){
						//token验证没有成功
						ToastUtil.showHttpTokenInvalid(mContext,LOG_TAG);
					}else{
						ToastUtil.showUnknownError(mContext);
					}
					break;
				case 0:
					ToastUtil.showHttpReqFailToast(mContext,LOG_TAG);
					break;
				default:
					break;
				}
			}
		};
	}
	
	//Other function
	private void showAllData(List<MyStudentsInfo> datas){
		// A null or empty list only shows the empty tip and leaves any earlier rows in place.
		if(datas == null || datas.size() == 0){
			showEmptyTip();
			return;
		}else{
			hideEmptyTip();
		}

		if(contents == null){
			contents = new LinkedList<HashMap<String,Object>>();
		}else{
			// Clearing keeps the same list instance the adapter was built with, so
			// notifyDataSetChanged sees the new rows.
			contents.clear();
		}
		
		//对datas进行排序
		ComparatorObject comparator = new ComparatorObject();
		// Sorts the caller's list in place; rank comes from the index after sorting, so the first
		// row gets convertMyStudentsRank(0), the second convertMyStudentsRank(1).
		Collections.sort(datas, comparator);
		for( int i = 0; i < datas.size(); i++){
			HashMap<String,Object> tmp = new HashMap<String,Object>();
			tmp.put(LIST_VIEW_KEYS[0],datas.get(i).getUserImage());
			tmp.put(LIST_VIEW_KEYS[1],datas.get(i).getNickname());
			tmp.put(LIST_VIEW_KEYS[2],datas.get(i).getTime());
			// Concatenation stores the openid as a String (null becomes "null"), which the click
			// listener's String cast relies on.
			tmp.put(LIST_VIEW_KEYS[3],""+datas.get(i).getOpenid());
			tmp.put(LIST_VIEW_KEYS[4], DescConverter.convertMyStudentsRank(i));
			contents.add(tmp);
		}
		mAdapter.notifyDataSetChanged();
	}
	//Shown when there is no data
	private void showEmptyTip(){
		if(textInfo != null){
			textInfo.setVisibility(View.VISIBLE);
		}
	}
	private void hideEmptyTip(){
		if(textInfo != null){
			textInfo.setVisibility(View.GONE);
		}
	}
	private void hideDu(){
		// A Handler made here uses the current thread's looper, so a delay of 0 still defers the
		// dismissal until the current message has finished.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mDu != null){
					mDu.hideProgressDialog();
				}
			}
		}, 0);
	}
	//TIPS
	private void showNewFeatureTip(){
		NewTipUtil.showNewTips(mContext, mListView, NewTipData.NEW_TIP_NOTIFY_STUDENT);
	}
	
	//Handler
	static class NotifyStudentHandler extends Handler{
		WeakReference<MyStudentsListActivity> wr = null;
		public NotifyStudentHandler(MyStudentsListActivity parent) {
			wr = new WeakReference<MyStudentsListActivity>(parent);
		}
		@Override
		public void handleMessage(Message msg) {
			// The activity has been collected, so the result is dropped with no dialog or toast.
			if(wr.get() == null){
				return;
			}
			//隐藏对话框
			wr.get().hideDu();
			
			//进行后续处理
			switch(msg.what){
			case 0:
				ToastUtil.showShortToast(wr.get(), "sorry，通知出了点问题");
				break;
			case 1:
				// Re-checked because the field can be replaced by a later tap's thread between the
				// send and this read.
				if(wr.get().mNotifyStudentTaskResponse != null){
					// 200 is success, 201 shows the server's own info text, and any other code is
					// shown with its info for diagnosis.
					if(wr.get().mNotifyStudentTaskResponse.getErrorType() == 200){
						ToastUtil.showShortToast(wr.get(),"通知成功");
					}else if(wr.get().mNotifyStudentTaskResponse.getErrorType() == 201){
						ToastUtil.showShortToast(wr.get(), wr.get().mNotifyStudentTaskResponse.getErrorInfo());
					}else{
						ToastUtil.showShortToast(wr.get(), "通知失败，code:"+wr.get().mNotifyStudentTaskResponse.getErrorType()+ ", info:"+wr.get().mNotifyStudentTaskResponse.getErrorInfo());
					}
				}else{
					ToastUtil.showShortToast(wr.get(), "通知失败，请稍后重试");
				}
				break;
			}
		}
	}
	
	/**
	 * Posts a teaching message of type 0 from one user to another asynchronously and toasts the
	 * response's string form.
	 */
	private void  sendMsg(final Context context, String from, String to, String msg) {
		TeachSendMessageParams teachSendMessageParams = new TeachSendMessageParams();
		teachSendMessageParams.setFrom(from);
		teachSendMessageParams.setTo(to);
		teachSendMessageParams.setMsg(msg);
		teachSendMessageParams.setType(0);
		HttpRequest.getInstance().executorAsyncPostReq(context, Api.TEACH_SEND_MESSAGE.url,
				teachSendMessageParams.getRequestParams(), new HttpCallBack<TeachSendMessageResponse>(TeachSendMessageResponse.class) {

					@Override
					public void onSuccess(TeachSendMessageResponse resp) {
						if(resp != null){
							ToastUtil.showLongToast(context, resp.toString());
						}else {
							// A null body on success is routed to onFail so it is logged like any
							// other failure.
							onFail(resp);
						}
					}

					@Override
					public void onFail(Object resp) {
						onFailLog(context, resp);
					}
				});
	}

	/**
	 * Fetches up to count messages for the given user, bounded by the since and max dates, with an
	 * asynchronous GET, and toasts the result.
	 */
	private void getMsg(final Context context, int count, String to, String sinceDate, String maxDate) {
		final TeachGetMessageParams teachGetMessageParams = new TeachGetMessageParams();
		teachGetMessageParams.setCount(count);
		teachGetMessageParams.setUserId(to);
		teachGetMessageParams.setSince(sinceDate);
		teachGetMessageParams.setMax(maxDate);
		HttpRequest.getInstance().executorAsyncGetReq(context, Api.TEACH_GET_MESSAGE.url,
				teachGetMessageParams.getRequestParams(), new HttpCallBack<TeachGetMessageResponse>(TeachGetMessageResponse.class) {

					@Override
					public void onSuccess(TeachGetMessageResponse resp) {
						if(resp != null){
							ToastUtil.showLongToast(context, resp.toString());
						}else {
							// As in sendMsg, a null success body is treated as a failure.
							onFail(resp);
						}
					}

					@Override
					public void onFail(Object resp) {
						onFailLog(context, resp);
					}
				});
	}
}
