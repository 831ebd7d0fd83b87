/*
 * Shows the signed-in user's personal task list from a local database cache and refreshes that
 * cache from the server. On the first resume, initPullRefresh creates the DAOs and a fresh backing
 * list, builds the adapter, shows the cached rows, then starts a background fetch. GetDataTask
 * sends the request off the UI thread and writes the returned tasks into the PersonalTaskInfo
 * table through dealWithResponse; onPostExecute then re-reads the cache with showAllData.
 * mContents is the adapter's list and is refilled in place. Every resume also runs resumeState,
 * which copies the last opened task's state into both cached task tables.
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
import com.github.johnpersano.supertoasts.SuperToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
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
import com.tencent.tesly.util.ComparatorObject;
import com.tencent.tesly.util.DescConverter;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.MtaUtils;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.task_listview_pull)
public class TeslyFragmentTask extends Fragment implements IIncrementalPull {
    private final static String LOG_TAG = TeslyFragmentTask.class.getSimpleName();
    private static final String[] LIST_VIEW_KEYS = {"id", "icon", "name", "type", "score", "expire", "state",
            "stateImage"};
    /**
     * Backing list of the ArrayAdapter, which keeps this same reference, so updates must clear and
     * refill it rather than replace it. It stays null until initData, and initPullRefresh treats
     * null as not yet set up.
     */
    protected ArrayList<PersonalTaskInfo> mContents;
    @ViewById
    PullToRefreshListView listView;
    @ViewById(R.id.tv_empty)
    TextView mTvEmpty;
    @ViewById(R.id.ll_my_task)
    LinearLayout mLlMyTask;
    ArrayAdapter mAdapter;//任务列表Adapter
    /**
     * Read in initData; used as the DAO filter column value and as the suffix of cache keys.
     */
    private String mOpenId = null;
    /**
     * Set when a row is tapped, so that resumeState can look up that task by the key mTaskId +
     * mOpenId after returning from the detail screen.
     */
    private String mTaskId = null;
    private BaseDaoObject mTaskInfoDao = null;
    private BaseDaoObject mTaskStateDataDao = null;
    private BaseDaoObject mPersonalTaskInfoDao = null;
    /**
     * Makes onResume run initPullRefresh only on this instance's first resume.
     */
    private boolean isFirst = true;
    /**
     * Holds at most one progress toast; showProgressToast dismisses any visible one before
     * creating the next.
     */
    private SuperCardToast progressToast = null;//进度条


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Notify the system to allow an options menu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (null != menu) {
            // Removes every item already in the menu, so after inflation only this fragment's
            // items appear.
            menu.clear();
        }
        inflater.inflate(R.menu.menu_task_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Logs an analytics event before opening the draft bug list screen.
            case R.id.action_draft:
                MtaUtils.trackCustomEvent(getActivity(), "click_personal_draft");
                startActivity(new Intent(getActivity(), ListBugActivity_.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before first-time setup; on the first resume mTaskId and the DAOs are still null,
        // so it returns at once.
        resumeState();
        if (isFirst) {
            isFirst = false;
            initPullRefresh();
        }
    }

    /**
     * 静默刷新接口，首次进入或超过刷新间隔时才刷新，防止频繁触发刷新。
     */
    static public boolean FirstStepTeslyFragmentTask = false;

    public void initPullRefresh() {
        if (getActivity() != null) {
            // The flag is static, so it is shared by every instance in the process. The first call
            // in the process, or on an instance not yet set up, refreshes unconditionally; later
            // calls refresh only once TimeController reports the interval has passed.
            if (mContents == null || FirstStepTeslyFragmentTask == false || TimeController.checkIsOverRefreshTime(getActivity(), TimeController.RefreshType.TeslyFragmentTask)) {
                // From here the static flag stays true for the rest of the process, so later calls
                // depend on the instance's mContents and the refresh interval.
                FirstStepTeslyFragmentTask = true;
                // Order matters: initData creates the DAOs and the new list, initView wraps that
                // list in the adapter, showAllData needs both, and pullUp reads mOpenId.
                initData();
                initView();
                showAllData(); //先显示本地缓存的数据
                pullUp();
            }
        } else {
            // The fragment is not attached, so no context exists for DAOs or settings; nothing is
            // set up and a later call must retry.
            LogU.d(LOG_TAG, "[initPullRefresh]getActivity is null");
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A new list on each setup, which is why initView must rebuild the adapter right after.
        mContents = new ArrayList<PersonalTaskInfo>();
        mPersonalTaskInfoDao = new BaseDaoObject(getActivity(), PersonalTaskInfo.class);
        mTaskInfoDao = new BaseDaoObject(getActivity(), TaskInfo.class);
        mTaskStateDataDao = new BaseDaoObject(getActivity(), TaskStateData.class);
        mOpenId = SettingUtil.getQqOpenID(getActivity());
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initAdapter();
        listView.setAdapter(mAdapter);
        // Row taps do nothing here; clicks are handled by the listener set on ll_task_info in
        // getView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        //监听pull事件
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            }
        });
//      设置上拉刷新和下拉刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The arguments select only the end (footer) loading layout, so only the bottom indicator
        // gets this label.
        listView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(getString(R.string.loading));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A visible header means the user pulled from the top, which calls pullUp and
                // fetches with since; otherwise the footer was pulled and pullDown fetches with
                // max.
                if (refreshView.isHeaderShown()) {
                    pullUp();
                } else {
                    pullDown();
                }
            }
        });
    }


    private void initAdapter() {
        mAdapter = new ArrayAdapter<PersonalTaskInfo>(getActivity(), R.layout.item_task, mContents) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                ViewHolder viewHolder;
                final PersonalTaskInfo item = getItem(position);
                // A fresh row is inflated and its child views cached in a ViewHolder tag; a
                // recycled row reuses the cached views, so every field below must be set on each
                // call to clear stale values.
                if (v == null) {
                    v = LayoutInflater.from(getContext()).inflate(R.layout.item_task, null);
                    viewHolder = new ViewHolder();
                    viewHolder.iv_icon = (ImageView) v.findViewById(R.id.ic_task);
                    viewHolder.tv_task_name = (TextView) v.findViewById(R.id.tv_title);
                    viewHolder.tv_task_score = (TextView) v.findViewById(R.id.tv_content_1);//积分
                    viewHolder.tv_task_extra_score = (TextView) v.findViewById(R.id.tv_content_2);//任务额外积分
                    viewHolder.tv_task_expired = (TextView) v.findViewById(R.id.tv_task_deadline);
                    viewHolder.tv_feedback_limit_tip=(TextView)v.findViewById(R.id.tv_feedback_limit_tip);
                    viewHolder.tv_task_receive_count = (TextView) v.findViewById(R.id.tv_task_receive_count);
                    viewHolder.ll_task_info = (LinearLayout) v.findViewById(R.id.ll_root_task_info);
                    viewHolder.tv_task_status = (TextView) v.findViewById(R.id.tv_task_status);
                    viewHolder.iv_task_status = (ImageView) v.findViewById(R.id.iv_task_status);
                    viewHolder.iv_task_vip = (ImageView) v.findViewById(R.id.iv_vip_limit_tip);
                    viewHolder.tv_task_id = (TextView) v.findViewById(R.id.taskId);
                    viewHolder.tv_task_type = (TextView) v.findViewById(R.id.taskType);
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) v.getTag();
                }
                if (item != null) {
                    //设置控件内容
                    if(item.getTask_reward_type()==1){
                        viewHolder.tv_feedback_limit_tip.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.tv_feedback_limit_tip.setVisibility(View.GONE);
                    }
                    viewHolder.tv_task_name.setText(item.getName());
                    viewHolder.tv_task_score.setText(DescConverter.convertTaskScore(null, item.getTaskPoint()));
                    if (TextUtils.isEmpty(item.getTaskExtraScore())) {
                        viewHolder.tv_task_extra_score.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_task_extra_score.setVisibility(View.VISIBLE);
                        // The extra score is prefixed with a label; for example "50" becomes
                        // "任务积分:50".
                        String strExtraScore = TextUtils.isEmpty(item.getTaskExtraScore()) ? "" : "任务积分:" + item.getTaskExtraScore();
                        viewHolder.tv_task_extra_score.setText(strExtraScore);
                    }
                    viewHolder.tv_task_expired.setText(item.getExpire() + getResources().getString(R.string.expire_time));
                    viewHolder.tv_task_status.setText(DescConverter.converTaskStateString(item.getState()));
                    // Loads the first icon URL, or the default URL when the list is empty, with
                    // the launcher icon shown while loading and on failure.
                    Glide.with(getActivity()).load(getIconUrl(item.getIcon_url())).placeholder(R.drawable.ic_launcher)
                            .error(R.drawable.ic_launcher).crossFade().into(viewHolder.iv_icon);
                    viewHolder.iv_task_status.setImageResource(DescConverter.convertTaskStateImage(item.getState()));
                    // The receive count is hidden for every row in this list.
                    viewHolder.tv_task_receive_count.setVisibility(View.GONE);
                    //设置控件事件处理
                    viewHolder.ll_task_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String taskType = DescConverter.converTaskTypeString(item.getTask_type());
                            // Remembered for resumeState, which syncs this task's state when the
                            // user comes back.
                            mTaskId = item.getTaskid();
                            String mdaUrl = item.getMda_task_url();
                            // The detail intent is chosen from the task's type text, its URL and
                            // its service type; the task id is added as the "id" extra.
                            Intent intent =TaskDetailActivity_new.getTaskDetailIntent(getActivity(),taskType,mdaUrl,item.getServiceType());
                            intent.putExtra("id", mTaskId);
                            startActivity(intent);
                            LogUtils.d(mTaskId);
                        }
                    });
                }

                return v;
            }

            class ViewHolder {
                protected ImageView iv_icon;
                protected TextView tv_task_name;
                protected TextView tv_task_score;
                protected TextView tv_task_expired;
                protected TextView tv_feedback_limit_tip;
                protected TextView tv_task_receive_count;
                protected TextView tv_task_status;
                protected LinearLayout ll_task_info;
                protected ImageView iv_task_status;
                protected ImageView iv_task_vip;
                protected TextView tv_task_id;
                protected TextView tv_task_type;
                protected TextView tv_task_extra_score;
            }
        };

    }

    private void updateListView(List<PersonalTaskInfo> taskInfoList) {
        // On null or empty input the empty view is shown and the method returns early, leaving
        // mContents and the adapter unchanged.
        if (taskInfoList != null && taskInfoList.size() > 0) {
            hideEmpty();
        } else {
            showEmpty();
            return;
        }
        if (!mContents.isEmpty()) {
            mContents.clear();
        }
        // Rows are filtered and ordered by state before being copied into the adapter's list.
        List<PersonalTaskInfo> sortList = sortListView(taskInfoList);
        for (PersonalTaskInfo item : sortList) {
            mContents.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void showAllData() {
//      显示本地缓存的数据
        List<PersonalTaskInfo> personalTaskInfoList = mPersonalTaskInfoDao.queryForAllEq("openid", mOpenId);
        if (personalTaskInfoList != null) {
            updateListView(personalTaskInfoList);
        }
    }

    /**
     * Sorts the caller's list in place with ComparatorObject, then copies rows into a new list in
     * four passes by state: new, working, closed, died. The comparator order is kept inside each
     * group. Rows with any other or null state are dropped; for example states [died A, new B,
     * working C, other D] give [B, C, A]. Null input returns null.
     */
    protected List<PersonalTaskInfo> sortListView(List<PersonalTaskInfo> taskInfoList) {
        if (taskInfoList == null) {
            return null;
        }
        ComparatorObject comparator = new ComparatorObject();
        Collections.sort(taskInfoList, comparator);
        List<PersonalTaskInfo> taskInfoListTemp = new ArrayList<PersonalTaskInfo>();
        String state = "";
        //status: new working closed died
        for (PersonalTaskInfo taskInfo : taskInfoList) {
            state = taskInfo.getState();
            if ("new".equals(state)) {
                taskInfoListTemp.add(taskInfo);
            }
        }
        for (PersonalTaskInfo taskInfo : taskInfoList) {
            state = taskInfo.getState();
            if ("working".equals(state)) {
                taskInfoListTemp.add(taskInfo);
            }
        }
        for (PersonalTaskInfo taskInfo : taskInfoList) {
            state = taskInfo.getState();
            if ("closed".equals(state)) {
                taskInfoListTemp.add(taskInfo);
            }
        }
        for (PersonalTaskInfo taskInfo : taskInfoList) {
            state = taskInfo.getState();
            if ("died".equals(state)) {
                taskInfoListTemp.add(taskInfo);
            }
        }
        return taskInfoListTemp;
    }

    /**
     * 返回页面时，把最近打开的任务的状态同步到本地缓存并刷新列表。
     */
    private void resumeState() {
        if (mTaskId == null || mOpenId == null || mTaskStateDataDao == null) {
            return;
        }
        // Cache rows are keyed by task id followed by open id.
        TaskStateData taskStateDataValues = (TaskStateData) mTaskStateDataDao.query(mTaskId + mOpenId);
        if (taskStateDataValues == null) {
            return;
        }
        // A missing or "new" state means there is no progress to copy, so both tables stay as they
        // are.
        if (taskStateDataValues.getCurrentTaskState() == null ||
                taskStateDataValues.getCurrentTaskState().equals("new")) {
            return;
        }
        if (mTaskInfoDao != null) {
            TaskInfo taskValues = (TaskInfo) mTaskInfoDao.query(mTaskId + mOpenId);
            if (taskValues != null) {
                taskValues.setState(taskStateDataValues.getCurrentTaskState());
                // The modified record is passed back to add to store the new state.
                mTaskInfoDao.add(taskValues);
            }
        }
        if (mPersonalTaskInfoDao != null) {
            PersonalTaskInfo personalTaskValues = (PersonalTaskInfo) mPersonalTaskInfoDao.query(mTaskId + mOpenId);
            if (personalTaskValues != null) {
                personalTaskValues.setState(taskStateDataValues.getCurrentTaskState());
                mPersonalTaskInfoDao.add(personalTaskValues);
            }
        }
        // initData creates both DAOs together, so after setup this is true and the list is redrawn
        // from the updated cache.
        boolean needShowAllData = false;
        if (mTaskInfoDao != null) {
            needShowAllData = true;
        }
        if (mPersonalTaskInfoDao != null) {
            needShowAllData = true;
        }
        if (needShowAllData) {
            showAllData();
        }

    }

    /**
     * 处理获取到的任务列表数据
     *
     * @param respose 请求结果实体
     * @param isUp    上拉正则，下拉为逆
     * @return 获取到的任务数，请求失败时为null
     */
    private String dealWithResponse(PersonalTaskRespose respose, boolean isUp) {
        // Returns null only when the response is null, which onPostExecute reports as a network
        // error; "0" when the response size is zero or less or it has no task list; otherwise the
        // count of tasks stored as text.
        String fromServerNum = null;
        if (respose != null) {
            if (respose.getSize() <= 0) {
                fromServerNum = "0";
            } else {
                // The cached personal-task table is emptied only on a pull from the top whose
                // total exceeds one page (TASK_COUNT); in every other case new rows are added to
                // the existing cache.
                if (isUp && (respose.getTotal() > PullConstant.TASK_COUNT)) {//只有上拉的时候清空，下拉不清空
                    mPersonalTaskInfoDao.deleteAll();
                }
                if (respose.getTaskDataList() != null) {
                    for (TaskBaseInfo taskBaseInfo : respose.getTaskDataList()) {
                        PersonalTaskInfo personalTaskInfo = new PersonalTaskInfo();
                        // Each server task is converted into a PersonalTaskInfo tagged with
                        // mOpenId before being stored.
                        personalTaskInfo = DataProcessing.parsePersonalTaskInfo(mOpenId, personalTaskInfo, taskBaseInfo);
                        mPersonalTaskInfoDao.add(personalTaskInfo);
                    }
                    fromServerNum = respose.getTaskDataList().size() + "";
                } else {
                    fromServerNum = "0";
                }
            }
        }
        return fromServerNum;
    }

    /**
     * 获取icon，没有时使用默认icon
     */
    private String getIconUrl(ArrayList<String> icon_url) {
        // For example, a list ["a.png", "b.png"] yields "a.png", while null or an empty list
        // yields Constant.TASK_ICON_URL.
        return (icon_url != null && icon_url.size() > 0) ? icon_url.get(0) : Constant.TASK_ICON_URL;
    }

    @Override
    public String getMax() {
        // The result is the literal "0" in every case; the oldest updateTime lookup only feeds a
        // log line when Constant.IS_DEBUG_SERVER is set.
        String max = "0";
        if (mOpenId != null) {
            PersonalTaskInfo personalTaskInfo_min = (PersonalTaskInfo) mPersonalTaskInfoDao.queryMinEq("updateTime", "openid", mOpenId);
            if (personalTaskInfo_min != null) {
                if (personalTaskInfo_min.getUpdateTime() != null) {
                    if (Constant.IS_DEBUG_SERVER) {
                        Log.d(LOG_TAG, "updateTime:" + personalTaskInfo_min.getUpdateTime());
                    }
                }
            }
        }
        return max;
    }

    @Override
    public String getSince() {
        // Returns the literal "0" in every case; the newest-updateTime lookup does not change the
        // result.
        String since = "0";
        if (mOpenId != null) {
            PersonalTaskInfo personalTaskInfo_max = (PersonalTaskInfo) mPersonalTaskInfoDao.queryMaxEq("updateTime", "openid", mOpenId);
            if (personalTaskInfo_max != null) {
                if (personalTaskInfo_max.getUpdateTime() != null) {
                }
            }
        }
        return since;
    }

    @Override
    public String pullUp() {
        // The fetch runs asynchronously, so this returns null right away and the list updates
        // later in onPostExecute.
        new GetDataTask().execute(PullConstant.OPERATION_UP);
        return null;
    }

    @Override
    public String pullDown() {
        new GetDataTask().execute(PullConstant.OPERATION_DOWN);
        return null;
    }

    /**
     * Any visible progress toast is dismissed first, so two never stack; with a null context
     * nothing new is shown and the returned field may be null.
     */
    public SuperCardToast showProgressToast(Activity context, String text) {
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismissImmediately();
            progressToast = null;
        }

        if (context != null) {
            progressToast = new SuperCardToast(context, SuperToast.Type.PROGRESS);
            progressToast.setText(text);
            progressToast.setIndeterminate(true);
            progressToast.show();
        }
        return progressToast;
    }

    public void hideProgressToast() {
        // Uses the animated dismiss and keeps the reference, unlike the immediate dismiss in
        // showProgressToast.
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismiss();
        }
    }

    /**
     * Runs the HTTP request and cache writes off the UI thread and hands a count string, or null
     * on failure, to onPostExecute.
     */
    private class GetDataTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {

            // Called with no operation, it returns null, which onPostExecute shows as a network
            // error.
            if (strings.length < 1) {
                return null;
            } else if (strings[0].equals(PullConstant.OPERATION_UP)) {
                // A pull from the top sends since with an invalid max; the other branch sends max
                // with an invalid since. It also reads getActivity from the background thread.
                PersonalTaskRespose personalTaskRespose = HttpManager.getInstance().getHttpHelper().
                        personalTaskGet(getActivity(), mOpenId, PullConstant.TASK_COUNT, PullConstant.PAGE, getSince(), PullConstant.INVALID_VALUE);
                return dealWithResponse(personalTaskRespose, true);
            } else {
                PersonalTaskRespose personalTaskRespose = HttpManager.getInstance().getHttpHelper().
                        personalTaskGet(getActivity(), mOpenId, PullConstant.TASK_COUNT, PullConstant.PAGE, PullConstant.INVALID_VALUE, getMax());
                return dealWithResponse(personalTaskRespose, false);
            }
        }

        @Override
        protected void onPostExecute(String fromServerNum) {
            // The fragment may have been detached while the request ran; then there is no context
            // for toasts or resources.
            if (getActivity() != null) {
                if (fromServerNum == null) {
                    ToastUtil.showShortToast(getActivity(), getResources().getString(R.string.network_error_tip));
                } else if (!fromServerNum.equals("0")) {
                    showAllData();
                } else if (fromServerNum.equals("0")) {
                    showAllData();
                }
                // The Handler is created on the UI thread here, and the refresh indicator is
                // dismissed one second after the result is handled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            } else {
                Utils.logGetActivityIsNull(LOG_TAG);
            }
            super.onPostExecute(fromServerNum);
        }
    }

    /**
     * Shows the empty text and hides the task list container.
     */
    private void showEmpty() {
        mTvEmpty.setVisibility(View.VISIBLE);
        mLlMyTask.setVisibility(View.GONE);
    }

    /**
     * Reverses showEmpty so the task list is visible again.
     */
    private void hideEmpty() {
        mTvEmpty.setVisibility(View.GONE);
        mLlMyTask.setVisibility(View.VISIBLE);
    }
}
