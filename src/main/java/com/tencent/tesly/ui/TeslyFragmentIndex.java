/*
 * Shows the current user's task list from the local database and keeps it in step with the server
 * through pull-to-refresh. On first view, or once the refresh interval has passed, it creates the
 * DAOs and adapter, shows the stored rows, and starts a background fetch. A pull on the header
 * asks for tasks newer than the newest stored updateTime; a pull on the footer asks for tasks
 * older than the oldest. GetDataTask stores fetched tasks through dealWithResponse, and
 * onPostExecute reloads the list from the database, so the list is only ever drawn from storage.
 * Tapping a row remembers its task id, and on resume resumeState copies that task's saved state
 * into the stored rows and redraws.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.api.IIncrementalPull;
import com.tencent.tesly.api.PullConstant;
import com.tencent.tesly.api.response.TaskBaseInfo;
import com.tencent.tesly.api.response.TaskBaseInfoRespose;
import com.tencent.tesly.controller.TimeController;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.PersonalTaskInfo;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.database.table.TaskStateData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.model.constants.TaskType;
import com.tencent.tesly.util.ComparatorObject;
import com.tencent.tesly.util.DescConverter;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 玩命卡牌首页的任务列表
 */
@EFragment(R.layout.task_listview_pull)
public class TeslyFragmentIndex extends Fragment implements IIncrementalPull {
    /** 首页的标签 */
    private static final String LOG_TAG = TeslyFragmentIndex.class.getSimpleName();
    /** 玩命卡牌任务信息列表的的Key */
    private static final String[] LIST_VIEW_KEYS = {"id", "icon", "name", "type", "score", "expire", "state", "stateImage"};
    /** 首页是否已经初始化过 */
    public static boolean FirstStepTeslyFragmentIndex = false;
    /** 首页的下啦刷新组件 */
    @ViewById
    PullToRefreshListView listView;
    /** 首页的任务列表ListView的bean对象集合 */
    LinkedList<HashMap<String, Object>> contents;
    /** 首页的任务列表ListView的adapter对象 */
    SimpleAdapter mAdapter;
    /** TaskInfoTable操作操作类 */
    private BaseDaoObject mTaskInfoDao = null;
    /** TaskStateDataTable操作类 */
    private BaseDaoObject mTaskStateDataDao = null;
    /** PersonalTaskInfoTable操作类 */
    private BaseDaoObject mPersonalTaskInfoDao = null;
    /** 玩命User的OpenID */
    private String mOpenId = null;
    /** 任务ID */
    private String mTaskId = null;
    /** 桌面提示框对象 */
    private SuperCardToast mSuperCardToast = null;
    /** 提示框的对象 */
    private SuperCardToast progressToast = null;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a detail screen opened by a row click,
        // so the tapped task's new state shows without another network request.
        resumeState();
    }

    @AfterViews
    public void initPullRefresh() {
        // The body runs when this instance has no DAOs yet, when the static flag shows no instance
        // has loaded, or when TimeController reports that the refresh interval has passed;
        // otherwise the views keep what they already show.
        if (getActivity() != null) {
            //第一次进入首页或者距离上次刷新已超过刷新间隔
            if (mTaskInfoDao == null || !FirstStepTeslyFragmentIndex || TimeController.checkIsOverRefreshTime(getActivity(), TimeController.RefreshType.TeslyFragmentIndex)) {
                FirstStepTeslyFragmentIndex = true;
                // Order matters: initData creates the DAOs and open id that showAllData queries,
                // and initView creates the mAdapter that updateListView notifies, so stored rows
                // appear before the fetch started by pullUp.
                initData();
                initView();
                showAllData();
                // The progress toast stays until GetDataTask.onPostExecute calls
                // hideProgressToast.
                showProgressToast(getActivity(), "玩命加载中...");
                pullUp();
            }
        } else {
            Utils.logGetActivityIsNull(LOG_TAG);
        }
    }

    private void initData() {
        // mOpenId scopes every query and is half of the taskId + openId key used in resumeState;
        // getSince and getMax return "0" while it is null.
        mOpenId = SettingUtil.getQqOpenID(getActivity());
        mTaskInfoDao = new BaseDaoObject(getActivity(), TaskInfo.class);
        mTaskStateDataDao = new BaseDaoObject(getActivity(), TaskStateData.class);
        mPersonalTaskInfoDao = new BaseDaoObject(getActivity(), PersonalTaskInfo.class);
    }

    private void initSearchView() {

    }

    /**
     * 初始化玩命卡牌首页下啦刷新的ListView
     */
    private void initView() {
        //标签搜索的
        initSearchView();
        //首页的任务列表ListView的bean对象集合
        contents = new LinkedList<HashMap<String, Object>>();
        //首页的任务列表ListView的adapter对象初始化
        mAdapter = new SimpleAdapter(getActivity(),
                contents, R.layout.task_listview_item,
                LIST_VIEW_KEYS, new int[]{
                R.id.taskId, R.id.taskIcon, R.id.taskName, R.id.taskType,
                R.id.taskScore, R.id.taskExpire, R.id.taskStatus, R.id.taskStateImageView
        });
        //首页的任务列表ListView的icon通过ImageLoader异步显示
        mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // String data, such as the icon URL from getIconUrl, is loaded by ImageLoader;
                // returning false for anything else hands the view back to SimpleAdapter's default
                // binding, such as setting text on the TextViews.
                if ((view instanceof ImageView) && (data instanceof String)) {
                    ImageLoader.getInstance().displayImage(String.valueOf(data), (ImageView) view);
                    return true;
                }
                return false;
            }
        });
        //设置adapter对象到首页的任务列表ListView上
        listView.setAdapter(mAdapter);
        //设置点击事件Listener，Task列表项点击查看任务详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id and type are read back from the row's TextViews, so they depend on the
                // taskId and taskType views bound in initView; mTaskId is kept for resumeState.
                mTaskId = ((TextView) view.findViewById(R.id.taskId)).getText().toString();
                String textTaskType = ((TextView) view.findViewById(R.id.taskType)).getText().toString();
                if (getActivity() != null) {
                    // The type text is the label produced by DescConverter, which
                    // getTaskDetailIntent compares with TaskType.TEXT_MANUAL.
                    Intent intent = getTaskDetailIntent(textTaskType);
                    intent.putExtra("id", mTaskId);
                    startActivity(intent);
                    LogUtils.d(mTaskId);
                } else {
                    Utils.logGetActivityIsNull(LOG_TAG);
                }
            }
        });
        //设置PullEvent事件监听（无处理）
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

            }
        });
        //设置用户可以上啦下啦刷新列表
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置底部加载时显示的Label
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        //set on refresh listener
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A header pull fetches tasks newer than the newest stored one and a footer pull
                // fetches older ones; both end in GetDataTask.onPostExecute, which calls
                // onRefreshComplete.
                if (refreshView.isHeaderShown()) {
                    pullUp();
                } else {
                    pullDown();
                }
            }
        });
    }

    private Intent getTaskDetailIntent(String textTaskType) {
        // A null, empty or manual-type label opens the manual detail screen; every other label
        // opens the automatic one.
        if (textTaskType == null || "".equals(textTaskType) || TaskType.TEXT_MANUAL.equals(textTaskType)) {
            return new Intent(getActivity(), TaskDetailActivity_new_.class);
        }
        return new Intent(getActivity(), TaskDetailActivityAuto_.class);
    }

    /**
     * 显示数据，包括查询所有查询结果并更新ListView
     */
    private void showAllData() {
        // Rows come only from the local table filtered by the current open id, never straight from
        // a server response.
        List<TaskInfo> taskInfoList = mTaskInfoDao.queryForAllEq("openid", mOpenId);
        if (taskInfoList != null) {
            updateListView(taskInfoList);
        }
    }

    /**
     * 更新ListView的数据
     */
    private void updateListView(List<TaskInfo> taskInfoList) {
        if (taskInfoList != null) {
            // An existing contents list is cleared rather than replaced, because mAdapter holds
            // this same list; a new list would not be seen by the adapter.
            if (contents == null) {
                contents = new LinkedList<HashMap<String, Object>>();
            } else {
                contents.clear();
            }
            // sortListView may return fewer tasks than it gets, since it keeps only the new,
            // working, closed and died states.
            taskInfoList = sortListView(taskInfoList);
            for (int i = 0; i < taskInfoList.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Each key in LIST_VIEW_KEYS matches by position the view id array in initView:
                // index 0 fills taskId, index 3 fills taskType, and so on. Reordering one array
                // means reordering the other.
                map.put(LIST_VIEW_KEYS[0], taskInfoList.get(i).getTaskId());
                map.put(LIST_VIEW_KEYS[1], getIconUrl(taskInfoList.get(i).getIcon_url()));
                map.put(LIST_VIEW_KEYS[2], taskInfoList.get(i).getName());
                map.put(LIST_VIEW_KEYS[3], DescConverter.converTaskTypeString(taskInfoList.get(i).getTask_type()));
                map.put(LIST_VIEW_KEYS[4], DescConverter.convertTaskScore(null, taskInfoList.get(i).getTaskPoint()));
                map.put(LIST_VIEW_KEYS[5], getResources().getString(R.string.expire_time)
                        + taskInfoList.get(i).getExpire());
                // The state column shows the availability value and its tip on two lines.
                map.put(LIST_VIEW_KEYS[6], taskInfoList.get(i).isAvailable() + "\n" + taskInfoList.get(i).getTaskAvailableTip());
                map.put(LIST_VIEW_KEYS[7], DescConverter.convertTaskStateImage(taskInfoList.get(i).getState()));
                contents.add(map);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理拉取刷新数据后的请求结果，更新数据库，并返回更新数据库条目的数目
     * <p/>
     * 如果是上啦刷新且服务器上的总数超过20条，先清空本地的任务数据。
     *
     * @param taskBaseInfoRespose GET Task基本信息请求的返回结果
     * @param isPullUp            是否为上啦刷新
     * @return 返回处理后从服务器获取回来的数据的数量，请求结果为空时返回null
     */
    private String dealWithResponse(
            final TaskBaseInfoRespose taskBaseInfoRespose, boolean isPullUp) {
        // Return contract used by onPostExecute: null means no response and shows the network
        // error toast, "0" means nothing new, and any other count makes the list reload from the
        // database.
        if (taskBaseInfoRespose != null) {
            LogU.d(LOG_TAG, taskBaseInfoRespose.toString());
            if (taskBaseInfoRespose.getSize() <= 0) {
                return "0";
            } else {
                // A header refresh whose server total is more than one page
                // (PullConstant.TASK_COUNT) clears the local table first, so the stored rows
                // restart from this page and are not mixed with older rows.
                if (isPullUp && taskBaseInfoRespose.getTotal() > PullConstant.TASK_COUNT) {
                    mTaskInfoDao.deleteAll();
                }
                if (taskBaseInfoRespose.getTaskDataList() != null) {
                    for (TaskBaseInfo taskBaseInfo : taskBaseInfoRespose.getTaskDataList()) {
                        TaskInfo taskInfo = new TaskInfo();
                        // parseTaskInfo fills the row from the server record and tags it with
                        // mOpenId, so the openid queries in showAllData, getSince and getMax find
                        // it.
                        DataProcessing.parseTaskInfo(mOpenId,
                                taskInfo,
                                taskBaseInfo, false);
                        mTaskInfoDao.add(taskInfo);
                        if (Constant.IS_DEBUG_SERVER) {
                            Log.d(LOG_TAG,
                                    ", updateTime is:" + taskInfo.getUpdateTime());
                        }
                    }
                    // The count is the number of records in this response, not getTotal.
                    return "" + taskBaseInfoRespose.getTaskDataList().size();
                }
                // A positive size with no list still counts as nothing new.
                return "0";
            }
        }
        return null;
    }

    /**
     * 通过Dao接口查询在本地数据库上的最早的一个Task
     * 的updateTime，用于pullDown拉取旧数据
     *
     * @return 在本地数据库上的查询结果的Task的updateTime的字串值
     */
    @Override
    public String getMax() {
        String result;
        if (mOpenId == null) {
            result = "0";
        } else {
            // Despite its name, this uses the smallest stored updateTime for the user; pullDown
            // sends it as the max bound to page toward older tasks, and "0" is sent when there is
            // no user or no stored task.
            TaskInfo oldestTask = (TaskInfo) mTaskInfoDao.queryMinEq("updateTime", "openid", mOpenId);
            if ((oldestTask != null) && (oldestTask.getUpdateTime() != null)) {
                result = oldestTask.getUpdateTime();
            } else {
                result = "0";
            }
        }
        return result;
    }

    /**
     * 通过Dao接口查询在本地数据库上的最新的一个Task
     * 的updateTime，用于pullUp拉取最新数据
     *
     * @return 在本地数据库上的查询结果的Task的updateTime的字串值
     */
    @Override
    public String getSince() {
        String result;
        if (mOpenId == null) {
            result = "0";
        } else {
            // The largest stored updateTime becomes the since value for pullUp, or "0" when
            // nothing is stored, which asks from the start.
            TaskInfo newestTask = (TaskInfo) mTaskInfoDao.queryMaxEq("updateTime", "openid", mOpenId);
            if ((newestTask != null) && (newestTask.getUpdateTime() != null)) {
                result = newestTask.getUpdateTime();
            } else {
                result = "0";
            }
        }
        return result;
    }

    /**
     * 接口IIncrementalPull的增量上啦实现
     */
    @Override
    public String pullUp() {
        // Returns null because the result arrives later through GetDataTask, not from this method.
        new GetDataTask().execute(PullConstant.OPERATION_UP);
        return null;
    }

    /**
     * 接口IIncrementalPull的增量下啦实现
     */
    @Override
    public String pullDown() {
        new GetDataTask().execute(PullConstant.OPERATION_DOWN);
        return null;
    }

    /**
     * 判断是否有头像地址，没有头像地址提供设置的默认icon地址
     *
     * @param iconUrlList task的icon字串地址数组
     * @return 查询到的icon地址
     */
    private String getIconUrl(ArrayList<String> iconUrlList) {
        // Only the first icon URL is used; a null or empty list falls back to
        // Constant.TASK_ICON_URL.
        if ((iconUrlList != null) && (iconUrlList.size() > 0)) {
            return iconUrlList.get(0);
        }
        return Constant.TASK_ICON_URL;
    }

    /**
     * 将listView任务列表信息进行重新排序
     * <p/>
     * 排序规则：
     * 1、先用ComparatorObject排序
     * 2、新手任务（new或working状态）优先
     * 3、new、working、closed状态的任务其次
     * 4、died状态的任务排到最下方
     */
    protected List<TaskInfo> sortListView(List<TaskInfo> taskInfoList) {
        if (taskInfoList != null) {
            List<TaskInfo> taskInfoListTemp = new ArrayList<TaskInfo>();
            ComparatorObject comparator = new ComparatorObject();
            // Collections.sort and the remove below work on the caller's list in place, so the
            // list passed in is changed too.
            Collections.sort(taskInfoList, comparator);
            for (TaskInfo taskInfo : taskInfoList) {
                // Only the first 新手任务 task in the new or working state moves to the front. It is
                // removed so the later passes don't add it twice, and the break leaves the loop
                // right after the removal, before the iterator moves on.
                if ((taskInfo.getName().equals("新手任务"))
                        && (taskInfo.getState().equals("new") ||
                        taskInfo.getState().equals("working"))) {
                    taskInfoListTemp.add(0, taskInfo);
                    taskInfoList.remove(taskInfo);
                    break;
                }
            }
            // The two passes keep comparator order within each group. For example, sorted states
            // [died A, new B, closed C] give [B, C, A]. Tasks in any other state are left out of
            // the result.
            for (TaskInfo taskInfo : taskInfoList) {
                if ((taskInfo.getState().equals("new"))
                        || (taskInfo.getState().equals("working"))
                        || (taskInfo.getState().equals("closed"))) {
                    taskInfoListTemp.add(taskInfo);
                }
            }
            for (TaskInfo taskInfo : taskInfoList) {
                if (taskInfo.getState().equals("died")) {
                    taskInfoListTemp.add(taskInfo);
                }
            }
            return taskInfoListTemp;
        }
        return null;
    }

    private void resumeState() {
        // Copies the saved state of the last tapped task, keyed by taskId + openId (task "12" with
        // open id "abc" gives "12abc"). It does nothing before initData has run or before any row
        // is tapped.
        if ((mTaskId == null) ||
                (mOpenId == null) ||
                (mTaskStateDataDao == null)) {
            return;
        }
        TaskStateData taskStateDataTemp = (TaskStateData)
                mTaskStateDataDao.query(mTaskId + mOpenId);
        // A missing record, or one still in the "new" state, leaves the stored rows untouched.
        if ((taskStateDataTemp == null) ||
                (taskStateDataTemp.getCurrentTaskState().equals("new"))) {
            return;
        } else if (mTaskInfoDao != null) {
            TaskInfo taskInfoTemp = (TaskInfo) mTaskInfoDao.query(mTaskId + mOpenId);
            if (taskInfoTemp != null) {
                taskInfoTemp.setState(taskStateDataTemp.getCurrentTaskState());
                // The changed row is written back with add under the same key.
                mTaskInfoDao.add(taskInfoTemp);
            }
        }
        if (mPersonalTaskInfoDao != null) {
            PersonalTaskInfo personalTaskInfoTemp = (PersonalTaskInfo)
                    mPersonalTaskInfoDao.query(mTaskId + mOpenId);
            if (personalTaskInfoTemp != null) {
                personalTaskInfoTemp.setState(taskStateDataTemp.getCurrentTaskState());
                mPersonalTaskInfoDao.add(personalTaskInfoTemp);
            }
        }
        // initData creates all three DAOs together, so once the first check has passed this holds
        // and the list is redrawn from the database.
        if ((mTaskInfoDao != null) || (mPersonalTaskInfoDao != null)) {
            //更新ListView数据
            showAllData();
        }
    }

    /**
     * 显示进度提示
     */
    public SuperCardToast showProgressToast(Activity context, String msg) {
        //若存在有在显示的toast，主动消除掉
        if (progressToast != null && progressToast.isShowing()) {
            // A toast still showing is removed at once, without animation, so only one progress
            // toast is tracked at a time.
            progressToast.dismissImmediately();
            progressToast = null;
        }
        if (context != null) {
            // With a null context no toast is created, and the return value is null unless an
            // earlier toast was kept.
            progressToast = new SuperCardToast(context, SuperToast.Type.PROGRESS);
            progressToast.setText(msg);
            progressToast.setIndeterminate(true);
            progressToast.show();
        }
        return progressToast;
    }

    /**
     * 隐藏进度提示
     */
    public void hideProgressToast() {
        // Only a showing toast is dismissed; the reference stays until the next showProgressToast
        // replaces it.
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismiss();
        }
    }

    /**
     * 异步请求网络请求回来更新数据
     */
    private class GetDataTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // The single parameter is PullConstant.OPERATION_UP or OPERATION_DOWN, as passed by
            // pullUp and pullDown.
            if (params.length < 1) {
                return null;
            }
            String imei = "";
            String imsi = "";
            // Device identifiers are best effort: if a lookup throws, any value not yet read is
            // sent as an empty string.
            try {
                imei = DeviceHelper.getTelephonyInfo(getActivity()).get("telephony_device_id");
                imsi = DeviceHelper.getBuildInfo().get("build_serial");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Up passes getSince in the since slot and PullConstant.INVALID_VALUE in the max slot;
            // any other operation swaps them and passes getMax. Both read the database and call
            // the server on this background thread.
            if (params[0].equals(PullConstant.OPERATION_UP)) {
                TaskBaseInfoRespose taskBaseInfoRespose =
                        HttpManager.getInstance().getHttpHelper().taskBaseInfoGet(getActivity(),
                                mOpenId,
                                PullConstant.TASK_COUNT,
                                PullConstant.PAGE,
                                getSince(),
                                PullConstant.INVALID_VALUE,imei,imsi);
                return dealWithResponse(taskBaseInfoRespose, true);
            } else {
                TaskBaseInfoRespose taskBaseInfoRespose =
                        HttpManager.getInstance().getHttpHelper().taskBaseInfoGet(getActivity(),
                                mOpenId,
                                PullConstant.TASK_COUNT,
                                PullConstant.PAGE,
                                PullConstant.INVALID_VALUE,
                                getMax(),imei,imsi);
                return dealWithResponse(taskBaseInfoRespose, false);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            //隐藏toast状态
            hideProgressToast();
            // The progress toast is hidden before the activity check, so it closes even when the
            // fragment is detached.
            if (getActivity() != null) {
                if (result == null) {
                    ToastUtil.showShortToast(getActivity(), getResources().getString(R.string.network_error_tip));
                } else if (!result.equals("0")) {
                    showAllData();
                } else if (result.equals("0")) {
                }
                // onRefreshComplete is posted 1000 ms later, so the refresh indicator stays
                // visible briefly. It runs for every result, errors included, so the pull state
                // resets whenever the fragment is attached.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            } else {
                Utils.logGetActivityIsNull(LOG_TAG);
            }
            super.onPostExecute(result);
        }
    }
}
