/*
 * Shows the signed-in account's personal tasks in a pull-to-refresh list backed by a local
 * database cache. On the first resume, refresh creates the DAOs and reads the openId, builds the
 * adapter and pull listeners, shows cached rows, then starts an upward pull. Each pull runs
 * PersonalTaskLoader, which requests a page off the main thread, stores it through saveResponse,
 * and back on the main thread reloads the list from the cache. Tapping a row remembers its id so
 * that applyStateChange, on the next resume, copies the stored state into both task tables and
 * redraws.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.johnpersano.supertoasts.SuperCardToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.api.IIncrementalPull;
import com.tencent.tesly.api.PullConstant;
import com.tencent.tesly.api.response.PersonalTaskRespose;
import com.tencent.tesly.api.response.TaskBaseInfo;
import com.tencent.tesly.controller.TimeController;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.PersonalTaskInfo;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.database.table.TaskStateData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppStateHelper;
import com.tencent.tesly.util.RecordComparator;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.task_listview_pull)
public class PersonalTaskFragment extends Fragment implements
        IIncrementalPull {
	
	private static final String TAG = PersonalTaskFragment.class.getSimpleName();

    /**
     * Bound by id from the layout; showEmptyView, showListView and the pull listeners use these
     * three fields without null checks, so they must be set before refresh runs.
     */
    @ViewById
    PullToRefreshListView listView;
    
    @ViewById(R.id.tv_empty)
    TextView emptyView;
    
    @ViewById(R.id.ll_my_task)
    LinearLayout taskListContainer;

    ArrayAdapter adapter;
    /**
     * Backing list of the adapter; showTasks clears and refills it in place because ArrayAdapter
     * keeps this same list reference, and initData replaces it only just before a new adapter is
     * built around it.
     */
    protected  ArrayList<PersonalTaskInfo> tasks;

    /**
     * Null until initData; it filters cached rows by account, forms part of the row keys, and
     * getMax and getSince skip their queries while it is null.
     */
    private String openId = null;

    /**
     * Id of the last tapped row, read by applyStateChange when the fragment resumes; null until a
     * row is tapped.
     */
    private String selectedTaskId = null;

    private static final String[] TASK_FIELDS = {"id", "icon", "name",
            "type", "score", "expire", "state", "stateImage"};

    /**
     * All three stay null until initData, which applyStateChange checks before touching them.
     */
    private BaseDaoObject taskDao = null;
    private BaseDaoObject taskStateDao = null;
    private BaseDaoObject personalTaskDao = null;

    /**
     * This is static, so every instance shares it. Once any instance has loaded, refresh runs
     * again on an instance that has already set up its list only when TimeController reports that
     * the refresh interval has passed.
     */
    public static boolean refreshed = false;
    
    /**
     * Per instance, so onResume starts refresh only once for each fragment; later resumes only
     * apply state changes.
     */
    private boolean firstLoad = true;
    
    private SuperCardToast toast = null;

    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }
    
    /**
     * 初始化menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	if (null != menu) {
    		// Removes any items already present so repeated calls do not duplicate this fragment's
    		// menu entries.
    		menu.clear();
    	}
    	inflater.inflate(R.menu.menu_task_fragment, menu);
    	super.onCreateOptionsMenu(menu, inflater);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_draft: {
        	// Records the click_personal_draft event, then opens ListBugActivity_; the item still
        	// goes to super, whose return value is the result.
        	StatEventUtil.trackCustomEvent(getActivity(), "click_personal_draft");
        	startActivity(new Intent(getActivity(), ListBugActivity_.class));
        	break;
        }
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, before the first-load check, so a task opened from this list shows
        // its updated state on return; on the first resume the DAOs are still null and it returns
        // at once.
        applyStateChange();
        if (firstLoad) {
        	firstLoad = false;
        	refresh();
        }
    }
    
    public void refresh() {
        if (null != getActivity()) {
        	// Reloads when no instance has loaded yet, when this instance has no list, or when
        	// TimeController reports the interval has passed; a fresh instance always loads
        	// because its tasks is null.
        	if (!PersonalTaskFragment.refreshed || null == tasks || TimeController.checkIsOverRefreshTime(getActivity(), TimeController.RefreshType.TeslyFragmentTask)) {
                PersonalTaskFragment.refreshed = true;
                // initData creates the list and DAOs that the adapter and queries need,
                // reloadTasks shows cached rows at once, and pullUp then fetches from the server
                // and reloads when it returns.
                initData();
                initListView();
                reloadTasks();
                pullUp();
            }
        } else {
			TeslyLog.debugLogAlt(TAG, "[initPullRefresh]" + "getActivity is null");
		}
    }
    
    private void initData()
    {
    	// A new list on each refresh; initAdapter wraps this instance, so initData must run before
    	// initListView.
    	tasks = new ArrayList<PersonalTaskInfo>();

        personalTaskDao = new BaseDaoObject(getActivity(),
                PersonalTaskInfo.class);
        taskDao = new BaseDaoObject(getActivity(), TaskInfo.class);
        taskStateDao = new BaseDaoObject(getActivity(), TaskStateData.class);

        openId = AccountUtil.getOpenId(getActivity());
    }
    
    private void initListView()
    {
    	initAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            }
        });
        // Enables pulls from both ends: the header pull calls pullUp and the footer pull calls
        // pullDown.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // Sets the refreshing label on the footer's loading layout only (start excluded, end
        // included).
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    //pullUp
                	pullUp();
                } else {
                    //pullDown
                	pullDown();
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new ArrayAdapter<PersonalTaskInfo>(getActivity(), R.layout.item_task, tasks) {

            // Holds the row's child views so a recycled row skips the findViewById lookups; it is
            // stored as the row's tag.
            class TaskViewHolder {
                protected ImageView icon;
                protected TextView titleView;
                protected TextView content1View;
                protected TextView content2View;
                protected TextView deadlineView;
                protected TextView receiveCountView;
                protected LinearLayout rootInfoLayout;
                protected TextView statusView;
                protected ImageView statusImage;
                protected TextView taskIdView;
                protected TextView taskTypeView;
                protected TextView feedbackLimitView;
                protected ImageView vipLimitImage;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                final PersonalTaskInfo task = getItem(position);
                TaskViewHolder viewHolder;

                if (view == null) {

                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_task, null);

                    viewHolder = new TaskViewHolder();
                    viewHolder.icon = (ImageView) view.findViewById(R.id.ic_task);
                    viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
                    viewHolder.content1View = (TextView) view.findViewById(R.id.tv_content_1);
                    viewHolder.content2View = (TextView) view.findViewById(R.id.tv_content_2);

                    viewHolder.deadlineView = (TextView) view.findViewById(R.id.tv_task_deadline);
                    viewHolder.feedbackLimitView = (TextView) view.findViewById(R.id.tv_feedback_limit_tip);
                    viewHolder.receiveCountView = (TextView) view.findViewById(R.id.tv_task_receive_count);
                    viewHolder.rootInfoLayout = (LinearLayout) view.findViewById(R.id.ll_root_task_info);
                    viewHolder.statusView = (TextView) view.findViewById(R.id.tv_task_status);
                    viewHolder.statusImage = (ImageView) view.findViewById(R.id.iv_task_status);
                    viewHolder.vipLimitImage = (ImageView) view.findViewById(R.id.iv_vip_limit_tip);
                    viewHolder.taskIdView = (TextView) view.findViewById(R.id.taskId);
                    viewHolder.taskTypeView = (TextView) view.findViewById(R.id.taskType);


                    view.setTag(viewHolder);
                } else {
                    viewHolder = (TaskViewHolder) view.getTag();
                }

                if (null != task) {
                	// Reward type 1 shows the feedback-limit tip; both branches set visibility
                	// because a recycled row may carry the previous row's setting.
                	if(task.getTask_reward_type() == 1){
                		viewHolder.feedbackLimitView.setVisibility(View.VISIBLE);
                	}	else	{
                		viewHolder.feedbackLimitView.setVisibility(View.GONE);
                	}
                	
                    viewHolder.titleView.setText(task.getName());                 
                    viewHolder.content1View.setText(TaskTextFormatter.rewardDescription(null, task.getTaskPoint()));
                    // An empty extra score hides the second line; a score of 20 shows as 任务积分:20.
                    if (TextUtils.isEmpty(task.getTaskExtraScore())) {
                    	viewHolder.content2View.setVisibility(View.GONE);
                    } else {
                    	viewHolder.content2View.setVisibility(View.VISIBLE);
                    	String taskExtrascore = TextUtils.isEmpty(task.getTaskExtraScore()) ? "" : "任务积分:" + task.getTaskExtraScore(); 
                    	viewHolder.content2View.setText(taskExtrascore);
                    }                   
                    viewHolder.deadlineView.setText(task.getExpire() + getResources().getString(R.string.expire_time));
                    viewHolder.statusView.setText(TaskTextFormatter.taskStatusText(task.getState()));
                    // Loads the first icon URL, or ServerConfig.qqBrowserImageUrl when the list is
                    // null or empty, showing ic_launcher while loading and on error.
                    Glide.with(getActivity()).load(firstOrDefault(task.getIcon_url())).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).crossFade().into(viewHolder.icon);
                    viewHolder.statusImage.setImageResource(TaskTextFormatter.taskStateIconRes(task.getState()));
                    viewHolder.receiveCountView.setVisibility(View.GONE);
                    // A new listener on each bind captures this row's task, so a recycled row
                    // opens the task it now shows.
                    viewHolder.rootInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String taskType = TaskTextFormatter.taskTypeText(task.getTask_type());
                            // Remembered so applyStateChange can update this task when the
                            // fragment resumes after the detail screen.
                            selectedTaskId = task.getTaskid();
                            String detailUrl = task.getMda_task_url();
                            Intent intent = TaskDetailActivity_new.getTaskDetailIntent(getActivity(), taskType, detailUrl, task.getServiceType());
                            intent.putExtra("id",selectedTaskId);
                            startActivity(intent);
                            TeslyLog.debugLog(selectedTaskId);
                        }
                    });
                }
                return view;
            }
        };
    }

    private void showTasks(List<PersonalTaskInfo> taskList) {
        // A null or empty list shows the empty view; otherwise the list container is shown and the
        // rows are replaced.
        if (taskList != null && taskList.size() > 0) {

            showListView(); //显示内容部分

            if (!tasks.isEmpty()) {
                this.tasks.clear();
            }
            
            // Only tasks in the four known states come back from sortTasks, so rows with any other
            // state are not shown.
            List<PersonalTaskInfo> sortTask = sortTasks(taskList);
            
            for (PersonalTaskInfo task : sortTask) {
                this.tasks.add(task);
            }
            this.adapter.notifyDataSetChanged();
        } else {
        	showEmptyView();
        }
    }

    private void reloadTasks() {
        // Reads every cached row whose openid column equals this account's openId.
        List<PersonalTaskInfo> taskList = this.personalTaskDao.queryForAllEq(
                "openid", this.openId);
        // A null query result leaves the current rows on screen, while an empty one switches to
        // the empty view.
        if (taskList != null) {
            showTasks(taskList);
        }
    }

    /**
     * Sorts the input in place with RecordComparator, then collects new, working, closed and died
     * tasks in four passes, so each group keeps the comparator's order; for example states
     * working, new, other yield new then working. A null input returns null.
     */
    protected List<PersonalTaskInfo> sortTasks(List<PersonalTaskInfo> taskList) {
        if (taskList == null) {
            return null;
        }
        Collections.sort(taskList, new RecordComparator());

        List<PersonalTaskInfo> result = new ArrayList<PersonalTaskInfo>();

        for (PersonalTaskInfo task : taskList) {
            if ("new".equals(task.getState())) {
                result.add(task);
            }
        }

        for (PersonalTaskInfo task : taskList) {
            if ("working".equals(task.getState())) {
                result.add(task);
            }
        }
        for (PersonalTaskInfo task : taskList) {
            if ("closed".equals(task.getState())) {
                result.add(task);
            }
        }
        for (PersonalTaskInfo task : taskList) {
            if ("died".equals(task.getState())) {
                result.add(task);
            }
        }
        return result;
    }

    /**
     * Returns until a row has been tapped and initData has run.
     */
    private void applyStateChange() {
        if (null == selectedTaskId || null == openId || null == taskStateDao) {
            return;
        }
        // Rows are keyed by task id followed by openId, so id 42 and openId abc give the key
        // 42abc.
        TaskStateData stateTask = (TaskStateData) taskStateDao
                .query((this.selectedTaskId + this.openId));
        // A missing state, or one still equal to new, changes nothing.
        if (stateTask == null
                || stateTask.getCurrentTaskState() == null
                || stateTask.getCurrentTaskState().equals("new")) {
            return;
        }

        if (this.taskDao != null) {
            TaskInfo task = (TaskInfo) this.taskDao.query((this.selectedTaskId + this.openId));
            if (task != null) {
                // Copies the stored state into the general task row and writes it back through
                // add; the personal task row below gets the same state.
                task.setState(stateTask.getCurrentTaskState());
                this.taskDao.add(task);
            }
        }

        if (this.personalTaskDao != null) {
            PersonalTaskInfo task = (PersonalTaskInfo) this.personalTaskDao
                    .query((this.selectedTaskId + this.openId));
            if (task != null) {
                task.setState(stateTask.getCurrentTaskState());
                this.personalTaskDao.add(task);
            }
        }
        // Reloads from the cache so the changed state appears in the list.
        if (this.taskDao != null || this.personalTaskDao != null) {
            reloadTasks();
        }
    }

    /**
     * Returns the number of tasks stored, as a string; "0" when the response reports size zero or
     * less or carries no list, and null when there is no response, which handleResult reports as a
     * network error.
     */
    private String saveResponse(PersonalTaskRespose response, boolean isUp) {
        String result = null;
        if (null != response) {
            if (response.getSize() <= 0) {
                result = "0";
            } else {
                // On an upward pull whose total exceeds PullConstant.TASK_COUNT, the whole cached
                // table is cleared before this page is written, so the cache then holds only this
                // page.
                if (isUp && response.getTotal() > PullConstant.TASK_COUNT) {
                    personalTaskDao.deleteAll();
                }
                if (response.getTaskDataList() != null) {
                    for (TaskBaseInfo task : response.getTaskDataList()) {
                        PersonalTaskInfo info = new PersonalTaskInfo();
                        // Each server task is converted with this account's openId, which
                        // reloadTasks filters on.
                        info = DataProcessing.parsePersonalTaskInfo(openId, info, task);
                        personalTaskDao.add(info);
                    }
                    result = response.getTaskDataList().size() + "";
                } else {
                    result = "0";
                }
            }
        }
        return result;
    }


    private String firstOrDefault(ArrayList<String> images) {
        if(null != images && images.size() > 0){
            return images.get(0);
        }
        return ServerConfig.qqBrowserImageUrl;
    }

    
    /**
     * Always returns "0"; the lookup of the row with the smallest updateTime only feeds a debug
     * log when ServerConfig.debugMode is set.
     */
    @Override
	public String getMax() {
		if (openId != null) {
			PersonalTaskInfo task = (PersonalTaskInfo) personalTaskDao
					.queryMinEq("updateTime",
							"openid", openId);
			if (task != null) {
				if (task.getUpdateTime() != null) {
					if (ServerConfig.debugMode) {
						Log.d(TAG, "updateTime:" + task.getUpdateTime());
					}
				}
			}
		}
		return "0";
	}

	@Override
	public String getSince() {
		if (openId != null) {
			PersonalTaskInfo info = (PersonalTaskInfo) personalTaskDao
					.queryMaxEq("updateTime",
							"openid", openId);
			if (info != null) {
				if (info.getUpdateTime() != null) {
				}
			}
		}
		return "0";
	}
	
	@Override
	public String pullUp() {
		// Each call starts a new loader; the return value is null and the outcome arrives through
		// handleResult on the main thread.
		new PersonalTaskLoader().execute(PullConstant.OPERATION_UP);
		return null;
	}

	@Override
	public String pullDown() {
		new PersonalTaskLoader().execute(PullConstant.OPERATION_DOWN);
		return null;
	}
	
	private void showEmptyView() {
    	emptyView.setVisibility(View.VISIBLE);
    	taskListContainer.setVisibility(View.GONE);
    }
    
    private void showListView() {
    	emptyView.setVisibility(View.GONE);
    	taskListContainer.setVisibility(View.VISIBLE);
    }
	
	/**
	 * doInBackground runs fetchTasks on a worker thread; onPostExecute runs handleResult on the
	 * main thread, where views may be touched.
	 */
	private class PersonalTaskLoader extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchTasks(params);
		}

		protected String fetchTasks(String... params) {
			String pageIndex = PullConstant.OPERATION_DOWN;
			// No argument yields null, which handleResult treats as a network error.
			if (params.length < 1) {
				return null;
			} else {
				pageIndex = params[0];
			}

			PersonalTaskRespose response = null;
			String result = null;

			// An upward pull sends getSince as the since value and PullConstant.INVALID_VALUE as
			// the max; a downward pull swaps them, sending getMax as the max. Both ask for
			// TASK_COUNT tasks on PullConstant.PAGE.
			if (pageIndex.equals(PullConstant.OPERATION_UP)) {
				response = HttpManager.getInstance()
						.getHttp()
						.personalTaskGet(getActivity(), openId,
								PullConstant.TASK_COUNT, PullConstant.PAGE, getSince(),
								PullConstant.INVALID_VALUE);
				result = saveResponse(response, true);
			} else {
				response = HttpManager.getInstance()
						.getHttp()
						.personalTaskGet(getActivity(), openId,
								PullConstant.TASK_COUNT, PullConstant.PAGE, PullConstant.INVALID_VALUE,
								getMax());
				result = saveResponse(response, false);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
			super.onPostExecute(result);
		}

		protected void handleResult(String result) {
			Activity activity = getActivity();
			// Skips all view work once the fragment is detached, since getResources and the list
			// need an attached host.
			if (null != activity) {
				// Null shows a network error toast; any count, including "0", reloads the list
				// from the cache.
				if (null == result) {
					ToastUtils.showShortToast(getActivity(), getResources().getString(R.string.network_error_tip));
				} else if (result.equals("0")) {
					reloadTasks();
				} else if (!result.equals("0")) {
					reloadTasks();
				}
				// After a one-second delay, onRefreshComplete stops the pull indicator, also after
				// a network error.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Call onRefreshComplete when the list has been refreshed.
						listView.onRefreshComplete();
					}
				}, 1000);
			} else {
				AppStateHelper.logNullActivity(TAG);
			}
		}
	}
}
