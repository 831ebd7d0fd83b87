/*
 * Shows the user's tasks in a pull-to-refresh list, caches them in a local database filtered by
 * openid, and fetches newer or older pages from the server. After views are bound, initAfterViews
 * creates the DAOs and adapter and shows the cached rows. On the first load, or once the refresh
 * interval has passed, it also starts a TaskListLoader. Pulling the header fetches tasks newer
 * than getSince, and pulling the footer fetches tasks older than getMax. Loader results are
 * written to the database and then reloaded through showTasks, which sorts them into display
 * groups. After 500 ms it requests participant counts, which applyJoinLimits copies into the rows.
 * onResume re-reads the stored state of the last opened task and reloads the list when that state
 * is no longer "new".
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.library.tag.TagGroup;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.api.IIncrementalPull;
import com.tencent.tesly.api.PullConstant;
import com.tencent.tesly.api.params.GetJoinLimitParams;
import com.tencent.tesly.api.response.BaseResponse;
import com.tencent.tesly.api.response.GetJoinLimitResponse;
import com.tencent.tesly.api.response.JoinLimitResponse;
import com.tencent.tesly.api.response.TaskBaseInfo;
import com.tencent.tesly.api.response.TaskBaseInfoRespose;
import com.tencent.tesly.controller.TimeController;
import com.tencent.tesly.data.TaskDepository;
import com.tencent.tesly.data.TaskSource;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.PersonalTaskInfo;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.database.table.TaskStateData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.model.constants.TaskType;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppStateHelper;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.LoginChecker;
import com.tencent.tesly.util.RecordComparator;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.TokenUtils;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.widget.guide.GuideDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 任务列表Fragment
 * 排序为：新手任务，新任务与进行中任务，已完成任务，已过期任务
 * 
 */
@EFragment(R.layout.base_fragment_main)
public class TaskListFragment extends Fragment  implements IIncrementalPull{
	/**
	 * Injected by AndroidAnnotations, so it is usable only from initAfterViews onward, not in
	 * onCreate.
	 */
	@ViewById
	PullToRefreshListView taskListView;

	/**
	 * The adapter wraps this exact list instance, so showTasks clears and refills it rather than
	 * replacing it; it may hold one null entry that renders as the expired-tasks separator.
	 */
	protected ArrayList<TaskInfo> taskList ;

	protected ArrayAdapter taskAdapter;

	/**
	 * Holds TaskInfo rows; reads filter on the "openid" column so each account sees only its own
	 * cached tasks.
	 */
	private BaseDaoObject taskDao = null;

	private BaseDaoObject taskStateDao = null;

	private BaseDaoObject personalTaskDao = null;

	// 用户的openId
	private String openId = null;
	// 被选中的任务id，用于刷新有变化的任务
	private String selectedTaskId = null;
	// 每次联网状态下，只显示一次progressToast
	private boolean shouldShowProgress = true;

	/**
	 * Created by showProgressToast and dismissed by the loader's handleResult when a load
	 * finishes.
	 */
	private SuperCardToast progressToast = null;

	// 任务列表请求得到的返回对象保留下来，因为其中有错误信息，如果出错，需要报错的话
	BaseResponse lastResponse;
	private static final String TAG = TaskListFragment.class.getSimpleName();
	/**
	 * Static, so it is shared by all instances in the process. The initial network load runs
	 * only on the first call, or once the refresh interval has passed.
	 */
	public static boolean hasLoaded = false;

	//添加任务的参赛数据
    ArrayList<JoinLimitResponse> joinLimitList;
    
	@Override
	public void onResume() {
		// Runs on every resume, including the first one; refreshTaskState does nothing until a
		// task row has been clicked and selectedTaskId is set.
		super.onResume();
		refreshTaskState();
	}

	@AfterViews
	public void initAfterViews(){
		// The DAOs, adapter and toast all need a Context, so nothing is set up without an attached
		// activity.
		if (getActivity() != null) {
			initDaos();
			setupListView();
			// Cached rows are shown immediately so the list is not empty while the network request
			// runs.
			loadTasksFromDb();
			// hasLoaded is static, so a recreated fragment skips the network load unless
			// TimeController reports the refresh interval has elapsed.
			if (!hasLoaded ||
					TimeController.checkIsOverRefreshTime(getActivity(), TimeController.RefreshType.TeslyFragmentIndex)) {
				hasLoaded = true;
				showProgressToast(getActivity(), "玩命加载中...");
				pullUp();
			}
			// Asks GuideDialogHelper to show the guide dialog for scene 1 if needed; this runs
			// whether or not a network load started.
			showDialogAt(1);
		} else {
			AppStateHelper.logNullActivity(TAG);
		}
	}

	private void initDaos() {
		// Must run before setupListView, because createAdapter wraps this list instance.
		taskList = new ArrayList<TaskInfo>();
		// If openId is null, getMax and getSince fall back to "0" and DB queries filter on a null
		// openid.
		openId = AccountUtil.getOpenId(getActivity());
		taskDao = new BaseDaoObject(getActivity(), TaskInfo.class);
		taskStateDao = new BaseDaoObject(getActivity(),
				TaskStateData.class);
		personalTaskDao = new BaseDaoObject(getActivity(),
				PersonalTaskInfo.class);
	}

	private void setupListView() {
		createAdapter();
		taskListView.setAdapter(taskAdapter);
		taskListView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

					@Override
					public void onPullEvent(
							PullToRefreshBase<ListView> refreshView,
							PullToRefreshBase.State state,
							PullToRefreshBase.Mode direction) {
					}
				});
		// BOTH enables the header and the footer, which the refresh listener below maps to the two
		// pull directions.
		taskListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The arguments select only the footer loading layout, so only the pull-from-bottom label
		// is changed.
		taskListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		taskListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The header pull fetches tasks newer than the newest cached one; the
						// footer pull fetches older ones.
						if (refreshView.isHeaderShown()) {
							pullUp();
						} else {
							pullDown();
						}
					}
				});
	}

	private void createAdapter() {
		taskAdapter = new ArrayAdapter<TaskInfo>(getActivity(),
				R.layout.base_item_task, taskList) {

			@Override
			public int getItemViewType(int position) {
				// A null entry is the separator inserted by sortTasks, and it gets its own view
				// type so the ListView never recycles a task row into it or the reverse.
				if (getItem(position) == null) {
					return 1;
				}
				return 0;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {

				class TaskViewHolder {
					protected ImageView iconView;

					protected TextView titleView;

					protected TextView contentView;
					
					// 最迟提交时间
					protected TextView deadlineView;

					// 任务已经过期
					protected TextView expiredTipView;

					// 领取人数
					protected TextView receiveCountView;

					protected LinearLayout rootLayout;

					protected TagGroup tagGroup;
				}
				TaskViewHolder viewHolder = null;
				final TaskInfo task = getItem(position);
				int type = getItemViewType(position);
				// A new row is inflated only when there is no recycled view; type 0 rows get a
				// TaskViewHolder stored as the tag so that recycled rows skip the findViewById
				// calls.
				if (convertView == null) {
					switch (type) {
					case 0:
						convertView = LayoutInflater.from(getContext())
								.inflate(R.layout.base_item_task, null);
						viewHolder = new TaskViewHolder();
						viewHolder.iconView = (ImageView) convertView
								.findViewById(R.id.ic_task);
						viewHolder.titleView = (TextView) convertView
								.findViewById(R.id.tv_title);
						viewHolder.contentView = (TextView) convertView
								.findViewById(R.id.tv_content_2);
						viewHolder.deadlineView = (TextView) convertView
								.findViewById(R.id.tv_task_deadline);
						viewHolder.expiredTipView = (TextView) convertView
								.findViewById(R.id.tv_task_expired_tip);
						viewHolder.receiveCountView = (TextView) convertView
								.findViewById(R.id.tv_task_receive_count);
						viewHolder.rootLayout = (LinearLayout) convertView
								.findViewById(R.id.ll_root_task_info);
						viewHolder.tagGroup = (TagGroup) convertView
								.findViewById(R.id.tag_task);
						convertView.setTag(viewHolder);
						 
						break;
					// The separator layout is static, so it needs no holder and no binding.
					case 1:
						convertView = LayoutInflater.from(getContext())
								.inflate(R.layout.base_item_task_expired, null);
						break;
					default:
						convertView = null;
						break;
					}
				} else {
					switch (type) {
					case 0:
						viewHolder = (TaskViewHolder) convertView.getTag();
						break;
					case 1:
						break;
					default:
						convertView = null;
						break;
					}
				}
				switch (type) {
				case 0:
					// Binding happens only for type 0, and every visibility is set explicitly in
					// both branches so a recycled row never keeps a previous task's state.
					if (task != null && viewHolder != null) {
						viewHolder.titleView.setText(task.getName());
						// The extra-score line is hidden when the task has none, otherwise it is
						// shown with the points word removed.
						if (TextUtils.isEmpty(task.getTaskExtraScore())) {
							viewHolder.contentView.setVisibility(View.GONE);
						} else {
							viewHolder.contentView.setVisibility(View.VISIBLE);
							viewHolder.contentView
									.setText(TaskTextFormatter
											.removePointsWord(task
													.getTaskExtraScore()));
						}

						// An empty deadline text means expired, the literal "长期任务" marks a
						// long-term task shown in the tip view, and any other text is a countdown
						// followed by "后过期".
						String deadText = TaskTextFormatter.taskDeadlineText(task.getExpire());
						if (TextUtils.isEmpty(deadText)){
							viewHolder.deadlineView.setVisibility(View.GONE);
							viewHolder.expiredTipView.setText("已过期");
						}else if (deadText.equals("长期任务")){
							viewHolder.deadlineView.setVisibility(View.GONE);
							viewHolder.expiredTipView.setText(deadText);
						}else{
							viewHolder.deadlineView.setText(deadText);
							viewHolder.deadlineView.setVisibility(View.VISIBLE);
							viewHolder.expiredTipView.setText("后过期");
						}

						// 显示Tag
						ArrayList<String> tags = new ArrayList<String>();
						//这个地方将构建好的数组传入taggroup中
						if (!TextUtils.isEmpty(task.getTaskAvailableTip())
								&& !TaskType.TEXT_NORMAL_TASK.equals(task.getTaskAvailableTip())){
							tags.add("VIP专享");
						}
						//任务的领取次数
						if (task.getTask_reward_type() == 1){
							tags.add("限提交一次");
						}

						//用java代码修改tagview的布局
						if (tags.size() > 0) {
							viewHolder.tagGroup.setVisibility(View.VISIBLE);
							viewHolder.tagGroup.setTags(tags);
						} else {
							viewHolder.tagGroup.setVisibility(View.GONE);
						}

						// Shows the actual and limit counts, which applyJoinLimits overwrites once
						// the join-limit request returns.
						viewHolder.receiveCountView
								.setText(TaskTextFormatter
										.progressText(task.getActualNo(),
												task.getLimitNo()));
						// glide load url

						Glide.with(getActivity())
								.load(getIconUrl(task.getIcon_url()))
								.placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).crossFade()
								.into(viewHolder.iconView);
						viewHolder.rootLayout
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Available tasks open the detail screen; selectedTaskId
										// is kept so refreshTaskState can pick up this task's new
										// state on return.
										if (task.isAvailable()){
											String taskType = TaskTextFormatter
													.taskTypeText(task.getTask_type());
											selectedTaskId = task.getTaskId();
											//获取jsurl的信息
											String jsUrl = task.getMda_task_url();
											Intent taskDetailIntent = TaskDetailActivity_new.getTaskDetailIntent(
													getActivity(), taskType, jsUrl, task.getServiceType());
											taskDetailIntent.putExtra("id", selectedTaskId);
											startActivity(taskDetailIntent);

											TeslyLog.debugLog(selectedTaskId);
										}else { // 判断可能是vip专享的要求
											// Unavailable tasks show the VIP dialog only when the
											// tip is exactly the VIP text; any other tip goes into
											// a short toast.
											if (!TextUtils.isEmpty(task.getTaskAvailableTip()) &&
													TaskType.TEXT_VIP_TASK.equals(task.getTaskAvailableTip())){
												showVipDialog(TaskType.TEXT_VIP_TASK);
											}else {
												ToastUtils.showShortToast(getActivity(), "此任务是"+task.getTaskAvailableTip()+"，您没有资格领取");
											}
										}

									}
								});
					}
					break;
				}
				return convertView;
			}
			
		};
	}
	
	private void loadTasksFromDb() {
		// Reads every cached task for the current openid; showTasks sorts and displays them.
		showTasks(taskDao.queryForAllEq("openid", openId));
	}

	
	private void showTasks(List<TaskInfo> ts) {
		// With no query result the current list is kept, but its join counts are still refreshed.
		if (ts == null){
			showTasksDelayed(taskList);
		}else {
			// Clearing and refilling keeps the same list object that the adapter holds.
			if (!taskList.isEmpty()) {
				taskList.clear();
			}
			for (TaskInfo t : sortTasks(ts)) {
				taskList.add(t);
			}
			showTasksDelayed(taskList);
			// The adapter is refreshed right away with the sorted rows; join counts arrive later
			// through fetchJoinLimits.
			taskAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The Handler is created on the calling thread, which is the UI thread from both showTasks and
	 * onPostExecute, so fetchJoinLimits starts there 500 ms later.
	 */
	private void showTasksDelayed(final ArrayList<TaskInfo> ts){
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				fetchJoinLimits(ts);
			}
		}, 500);

	}

	
	private void fetchJoinLimits(ArrayList<TaskInfo> ts) {
	    // Returns with no request when there are no rows.
	    if (ts == null || ts.size() <= 0){
	    	return;
	    }

		ArrayList<String> taskids = new ArrayList<>();
	    if (ts != null && ts.size() > 0){
		    for (TaskInfo info : ts){
				// Null separator entries are skipped so only real task ids are sent.
				if (info != null)
			    taskids.add(info.getTaskId());
		    }
	    }
		GetJoinLimitParams params = new GetJoinLimitParams();
		String taskStrId = taskids.toString();
		// ArrayList.toString yields the bracketed, comma-separated form, for example "[1001,
		// 1002]", which is sent as the task id list.
		params.setTaskidList(taskids.toString());
		params.setToken(TokenUtils.getToken(TokenUtils.DEFAULT_KEY));

		TaskDepository depository = new TaskDepository();
		depository.getTaskJoinNum(params.getParamMap(), new TaskSource.GetJoinNumCallback() {
			@Override
			public void onSuccess(Object t) {
				GetJoinLimitResponse response = (GetJoinLimitResponse) t;
				// Only a response with ret 0 updates the counts; other codes and failures leave
				// the rows unchanged.
				if (response != null && response.getRet() == 0){
					joinLimitList = response.getData();
					applyJoinLimits(joinLimitList);
				}
			}

			@Override
			public void onFail(Object t) {
				TeslyLog.errorLog(TAG, "fail in updateJoinNum");
			}
		});
	}

	private void applyJoinLimits(ArrayList<JoinLimitResponse> list){
		// Both lists must be non-empty; otherwise the adapter is not notified at all.
		if (taskList != null && taskList.size() > 0
				&& list != null && list.size() > 0){
			for (TaskInfo t : taskList){
				// Each task takes the first response entry with the same id, and the break stops
				// the search for that task, so the cost is at most tasks times entries.
				for (JoinLimitResponse j : list)
				if (t != null && j != null &&
						t.getTaskId().equals(j.getTaskId())){
					t.setActualNo(j.getActualNo());
					t.setLimitNo(j.getLimitNo());

					break;
				}
			}
			taskAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * save task response
	 * 
	 * @param response
	 * @param isHasNew
	 * @return
	 */
	private String saveTaskResponse(TaskBaseInfoRespose response,
			boolean isHasNew) {
		// Returns null for no response, which handleResult reports as a network error, "0" when
		// nothing arrived, and otherwise the number of saved tasks as a string.
		String result = null;
		// Stored even when null, so handleResult always inspects the response of this latest load.
		this.lastResponse = response;
		if (response != null) {

			TeslyLog.debugLogAlt(TAG,response.toString());
			if (response.getSize() <= 0) {
				result = "0";
			} else {
				// 先清空本地数据
				if (isHasNew && response.getTotal() > PullConstant.TASK_COUNT) {
					taskDao.deleteAll();
				}
				// save into local db
				if (response.getTaskDataList() != null) {
					for (TaskBaseInfo data : response.getTaskDataList()) {
						TaskInfo t = new TaskInfo();
						// Converts the server record into a TaskInfo row for this openid before it
						// is written to the cache.
						DataProcessing.parseTaskInfo(openId, t, data, true);
						taskDao.add(t);
						if (ServerConfig.debugMode) Log.d(TAG,", updateTime is:"+t.getUpdateTime());
					}
					result = response.getTaskDataList().size() + "";
				} else {
					result = "0";
				}
			}
		}
		return result;
	}

	/**
	 * Returns the smallest cached updateTime for this user, used as the upper bound when pulling
	 * older tasks; it is "0" when there is no openId or no row.
	 */
	public String getMax() {
		String max = "0";
		if (openId == null) {
			return max;
		}

		TaskInfo task = (TaskInfo) taskDao.queryMinEq("updateTime",
				"openid", openId);
	
		if (task != null && task.getUpdateTime() != null) {
			max = task.getUpdateTime();
		}
		return max;
	}

	/**
	 * Returns the largest cached updateTime for this user, used as the lower bound when pulling
	 * newer tasks; it is "0" when there is no openId or no row.
	 */
	public String getSince() {
		String since = "0";
		if (openId == null) {
			return since;
		}
		TaskInfo task = (TaskInfo) taskDao.queryMaxEq("updateTime",
				"openid", openId);
		if (task != null && task.getUpdateTime() != null) {
			since = task.getUpdateTime();
		}
		return since;
	}

	public String pullUp() {
		// The load runs on a background AsyncTask, so this method always returns null and the
		// result arrives in handleResult.
		new TaskListLoader().execute(new String[]{PullConstant.OPERATION_UP});
		return null;
	}

	public String pullDown() {
		new TaskListLoader().execute(new String[]{PullConstant.OPERATION_DOWN});
		return null;
	}

	/**
	 * A raw AsyncTask: doInBackground runs off the UI thread and performs the HTTP call and DB
	 * writes, and onPostExecute passes the result to handleResult on the UI thread.
	 */
	private class TaskListLoader extends AsyncTask{
		@Override
		protected Object doInBackground(Object[] params) {
			return loadTasksInBackground((String[])params);
		}
		@Override
		protected void onPostExecute(Object o) {
			handleResult((String)o);
		}

		protected String loadTasksInBackground(String... schedules) {
			String result = null;
			if (schedules.length < 1) {
				return null;
			}
			// 获取TelephoneInfo信息
			String imei = "";
			String deviceSN = ""; //双卡终端序列号
			// If the device info lookup throws, both identifiers stay empty and the request is
			// still sent.
			try {
				imei = DeviceHelper.getTelephonyInfo(getActivity()).get("telephony_device_id");

				deviceSN = DeviceHelper.getBuildInfo().get("build_serial");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Up sends getSince with an invalid max; down sends an invalid since with getMax, so
			// each request is bounded on one side only.
			if (schedules[0].equals(PullConstant.OPERATION_UP)) {
				TaskBaseInfoRespose response = HttpManager.getInstance().getHttp()
						.taskBaseInfoGet(getActivity(), openId, PullConstant.TASK_COUNT, PullConstant.PAGE,
								getSince(), PullConstant.INVALID_VALUE,imei,deviceSN);
				result = saveTaskResponse(response, true);
			}else{
				TaskBaseInfoRespose response = HttpManager.getInstance().getHttp()
						.taskBaseInfoGet(getActivity(), openId, PullConstant.TASK_COUNT, PullConstant.PAGE, PullConstant.INVALID_VALUE,
								getMax(), imei,deviceSN);
				result = saveTaskResponse(response, false);
			}
			return result;
		}

		protected void handleResult(String schedule){
			// The progress toast is dismissed first, whatever the outcome.
			dismissProgressToast();
			if (getActivity() != null){
				// Null means saveTaskResponse got no response, so only the network-error toast is
				// shown.
				if (schedule == null) {
					ToastUtils.showShortToast(getActivity(),
							getResources().getString(R.string.network_error_tip));
				} else if (lastResponse != null && (lastResponse.getRet() == -14 ||
						lastResponse.getRet() == -1)) {
					//如果接口返回的是系统时间异常提示
					String message = "数据拉取失败，可能是手机系统时间错误引起，请检查后尝试刷新";
					if (lastResponse.getMsg() != null && (lastResponse.getMsg().equals("miss req_time para") ||
							lastResponse.getMsg().equals("UTC timestamp is invalid"))) {
						message = "数据拉取失败，请将手机系统时间设置为【自动当前时间】后，尝试刷新页面重试";
					}
					new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage(message )
							.setPositiveButton("好的", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							})
							.create()
							.show();
				} else if(lastResponse != null && !LoginChecker.isLoginValid(getActivity(), lastResponse.getRet())){
					TeslyLog.errorLog("用户信息校验失败，需重新登录！在任务广场页");
				} else if (!schedule.equals("0")) {
					// 需要先保存再读取
					loadTasksFromDb();
				} else if (schedule.equals("0")){
					//如果返回schedule为0，即没有可拉取的更多数据，则延迟500ms后更新参与人数
					showTasksDelayed(taskList);
				}
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						taskListView.onRefreshComplete();
					}
				}, 1000);
			}else {
				AppStateHelper.logNullActivity(TAG);
			}

			super.onPostExecute(schedule);
		}
	}

	/**
	 * 对任务进行排序
	 * 
	 * @param originList
	 * @return
	 */
	protected List<TaskInfo> sortTasks(List<TaskInfo> originList) {
		// Sorts originList in place with RecordComparator and also removes the beginner task from
		// it, so the caller's list is changed. Rows whose state is not new, working, closed or
		// died are left out of the result.
		if (originList != null) {
			List<TaskInfo> newList = new ArrayList<TaskInfo>();
			Collections.sort(originList, new RecordComparator());
			// Taken before the beginner task is removed; the separator check below compares
			// against this original size.
			int totalSize = originList.size();
			// 找出新手任务
			for (TaskInfo t : originList) {
				if ((t.getName().equals("新手任务"))
						&& (t.getState().equals("new") || t.getState().equals(
								"working"))) {
					// Only the first matching beginner task in new or working state is moved to
					// the top.
					newList.add(0, t);
					originList.remove(t);
					// The break right after remove is required, because continuing a for-each loop
					// over a list just modified would throw ConcurrentModificationException.
					break;
				}
			}

			// 新任务与进行中任务
			for (TaskInfo t : originList) {
				String state = t.getState();
				if ("new".equals(state) || "working".equals(state)) {
					newList.add(t);
				}
			}

			// 已完成任务
			for (TaskInfo t : originList) {
				String state = t.getState();
				if ("closed".equals(state)) {
					newList.add(t);
				}
			}

			// A null separator row is appended only when fewer entries were placed than originList
			// held before the beginner task was taken out. For example, 2 new, 1 closed and 2 died with no beginner task gives 3 <
			// 5, so the separator goes before the two expired tasks.
			if (originList.size() != 0 && newList.size() < totalSize) {
				newList.add(null);
			}

			// 已过期任务
			for (TaskInfo t : originList) {
				String state = t.getState();
				if ("died".equals(state)) {
					newList.add(t);
				}
			}
			return newList;
		}
		return null;
	}

	/**
	 * 刷新 任务状态
	 */
	private void refreshTaskState() {
		// Task rows are keyed by task id concatenated with openId, so both must be known before
		// anything is looked up.
		if (selectedTaskId != null && openId != null && taskStateDao != null) {
			TaskStateData data = (TaskStateData) taskStateDao.query(selectedTaskId
					+ openId);
			// Nothing changes while the stored state is still "new"; any other state is copied
			// into the cached rows.
			if (data != null && !data.getCurrentTaskState().equals("new")) {
				// 更新普通任务列表
				if (taskDao != null) {
					TaskInfo taskRecord = (TaskInfo) taskDao.query(selectedTaskId
							+ openId);
					if (taskRecord != null) {
						taskRecord.setState(data.getCurrentTaskState());
						// The updated record is written back through add, and the same state is
						// then copied to the matching personal task row.
						taskDao.add(taskRecord);
					}
				}

				// 更新新手任务列表
				if (personalTaskDao != null) {
					PersonalTaskInfo personalTaskRecord = (PersonalTaskInfo) personalTaskDao
							.query(selectedTaskId + openId);
					if (personalTaskRecord != null) {
						personalTaskRecord.setState(data.getCurrentTaskState());
						personalTaskDao.add(personalTaskRecord);
					}
				}

				if (taskDao != null || personalTaskDao != null) {
					// Reloads so the changed state is sorted into its new group.
					loadTasksFromDb();
				}
			}
		}
	}

	private String getIconUrl(ArrayList<String> urls){
		// Uses the first icon URL, or the default icon URL when the list is null or empty.
		if (urls != null && urls.size() > 0){
			return urls.get(0);
		}
		return ServerConfig.DEFAULT_ICON_URL;
	}


	public SuperCardToast showProgressToast(Activity activity, String text) {
		// Shows only once per fragment instance; shouldShowProgress is cleared even when no
		// activity was available.
		if (shouldShowProgress) {
			// A toast that is still showing is dismissed before a new one is created.
			if (progressToast != null && progressToast.isShowing()) {
				progressToast.dismissImmediately();
				progressToast = null;
			}
			if (activity != null) {
				progressToast = new SuperCardToast(activity,
						SuperToast.Type.PROGRESS);
				progressToast.setText(text);
				progressToast.setIndeterminate(true);
				progressToast.show();
			}
			shouldShowProgress = false;
		}
		return progressToast;
	}

	public void dismissProgressToast() {
		// Dismisses only a toast that is still showing, so the call can be made after any load.
		if (progressToast != null && progressToast.isShowing())
			progressToast.dismiss();
	}

	public void showVipDialog(final String tip){
		DialogHelper dialogHelper = new DialogHelper();
		DialogInterface.OnClickListener leftListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openVipFaq();
				dialog.dismiss();
			}
		};

		// rightListener, passed first, opens the VIP FAQ; leftListener only dismisses the dialog.
		dialogHelper.showCustomDialog(getActivity(),
				"任务提示",
				"此任务是"+tip+"，您还不是VIP，没有资格领取",
				"如何成为VIP",
				"好的",
				rightListener,
				leftListener);

	}

	public void openVipFaq(){
		// Logs the click as a custom stat event before opening the FAQ page in the in-app web
		// view.
		StatEventUtil.trackCustomEvent(getActivity(), "user_click_vip_tip");
		//用webview当中打开咱们的url
		WebViewActivity.activityStart(getActivity(),
				ServerConfig.VIP_FAQ_URL, "常见问题", false);
	}

	/**
	 * 按指定场景显示引导对话框
	 */
	private void showDialogAt(int type){
		// getActivity() is used without a null check, which works because the only caller is
		// initAfterViews after its own activity check.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		GuideDialogHelper.showIfNeeded(getActivity(), fragmentManager, type);
	}

}
