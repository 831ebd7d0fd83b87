/*
 * Shows the signed-in user's submitted bugs from a local database cache and refreshes that cache
 * from the server through a pull-to-refresh list. After the views are injected, it builds the
 * adapter, shows the cached rows, starts a pull for newer bugs and may show a one-time tip dialog.
 * Each pull runs GetDataTask in the background, which asks the server for bugs newer than getSince
 * (header pull) or older than getMax (footer pull) and stores them through dealWithResponse. Back
 * on the UI thread, the whole list is reloaded from the database by showAllData, which refills the
 * contents list that mAdapter reads.
 */
package com.tencent.tesly.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.api.IIncrementalPull;
import com.tencent.tesly.api.PullConstant;
import com.tencent.tesly.api.response.BugBaseInfo;
import com.tencent.tesly.api.response.UserBugsResponse;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserBugsData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.ComparatorObject;
import com.tencent.tesly.util.DescConverter;
import com.tencent.tesly.util.DialogUtils;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.userbug_listview_pull)
public class UserAllBugActivity extends BaseActivity implements IIncrementalPull {
    private static final String LOG_TAG = UserAllBugActivity.class.getName();

    @ViewById(R.id.userBugListView)
    PullToRefreshListView mListView;

    @ViewById(R.id.tv_empty_user_all_bug)
    TextView mTvEmpty;

    /**
     * Backing list owned by mAdapter, with one map per row keyed by LIST_VIEW_KEYS; updateListView
     * must refill this same instance, because the adapter keeps its own reference to it.
     */
    LinkedList<HashMap<String, Object>> contents;
    /**
     * 使用SimpleAdapter作为ListView的Adpter，当然也可以自定义适配器
     */
    SimpleAdapter mAdapter;

    /**
     * Created in initPullRefresh; showAllData, getMax, getSince and dealWithResponse all depend on
     * it, so it must exist before any of them run.
     */
    private BaseDaoObject mUserBugsDataDao = null;
    /**
     * Position matters: key i is bound to the i-th view id passed to the SimpleAdapter in
     * initView, and updateListView fills the keys by index, so all three must stay in the same
     * order.
     */
    private static final String[] LIST_VIEW_KEYS = {"taskid", "taskname", "bugid", "type", "score", "desc", "status","remark", "judgeTime", "badInfo","appealFlag"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, which is why this
        // comes before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setTitle("我的反馈列表");
    }

    @AfterViews
    public void initPullRefresh() {
        // Order is required: the DAO must exist before any query, and initView must create
        // mAdapter before showAllData calls notifyDataSetChanged; pullUp then fetches anything
        // newer than the cache.
        mUserBugsDataDao = new BaseDaoObject(this, UserBugsData.class);

        initView();
        showAllData();
        pullUp();
        showBugAppealTip();
    }

    private void showBugAppealTip(){
        // The flag is cleared right after the dialog is shown, so the tip appears only once per
        // install of the setting.
        if (SettingUtil.getIsShowBugAppealTip(this)){
            DialogUtils dialogUtils = new DialogUtils();
            dialogUtils.showAlertDialog(this,"此处有新功能","对于审核过的bug（通过/重复/无效），有异议的可以申诉哦，给大家一个不服来辩的机会，点击一个审核过的bug试试");
            SettingUtil.setIsShowBugAppealTip(this,false);
        }
    }

    /**
     * Loads every cached row for the current openid, sorts it with ComparatorObject, and switches
     * between the empty text and the list.
     */
    private void showAllData() {
        List<UserBugsData> data = mUserBugsDataDao.queryForAllEq("openid", SettingUtil.getQqOpenID(this));
        if (data == null || data.size() == 0) {
            showEmptyImage();
            return;
        }
        hideEmptyImage();
        ComparatorObject comparator = new ComparatorObject();
        Collections.sort(data, comparator);
        updateListView(data);
    }

    /**
     * Converts each database row into a map of display strings, for example a bugpoint of 5
     * becomes "积分：5"; a null list is ignored and the old rows stay on screen.
     */
    private void updateListView(List<UserBugsData> userBugsDataList) {
        if (userBugsDataList != null) {
            if (contents == null) {
                contents = new LinkedList<HashMap<String, Object>>();
            } else {
                // Clearing in place rather than replacing keeps the list the adapter was built
                // with.
                contents.clear();
            }
            for (int i = 0; i < userBugsDataList.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(LIST_VIEW_KEYS[0], userBugsDataList.get(i).getTaskid());
                map.put(LIST_VIEW_KEYS[1], "任务：" + userBugsDataList.get(i).getTaskName());
                // Stored as a String so the click listener can read it back from the bugId
                // TextView.
                map.put(LIST_VIEW_KEYS[2], userBugsDataList.get(i).getBugId() + "");
                map.put(LIST_VIEW_KEYS[3], userBugsDataList.get(i).getBugType());
                map.put(LIST_VIEW_KEYS[4], "积分：" + userBugsDataList.get(i).getBugpoint());
                map.put(LIST_VIEW_KEYS[5], "描述：" + userBugsDataList.get(i).getBugtitle());
                map.put(LIST_VIEW_KEYS[6], DescConverter.convertBugState(userBugsDataList.get(i).getBugstate()));
                map.put(LIST_VIEW_KEYS[7], DescConverter.convertBugReason(userBugsDataList.get(i).getReason()));
                map.put(LIST_VIEW_KEYS[8], "审核时间：" + DescConverter.convertJudgeTime(userBugsDataList.get(i).getJudgeTime()));
                map.put(LIST_VIEW_KEYS[9], DescConverter.convertBadInfo(userBugsDataList.get(i).getBadInfo()));
                // Kept as a Boolean rather than text; the ViewBinder turns it into the visibility
                // of the appeal-flag image.
                map.put(LIST_VIEW_KEYS[10], userBugsDataList.get(i).isHasAppealed());
                contents.add(map);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        contents = new LinkedList<HashMap<String, Object>>();
        mAdapter = new SimpleAdapter(getApplicationContext(), contents, R.layout.userbug_listview_item,
                LIST_VIEW_KEYS, new int[]{R.id.taskId, R.id.taskName, R.id.bugId, R.id.bugType, R.id.bugScore, R.id.bugDesc, R.id.bugStatus, R.id.bugRemark, R.id.bugJudgeTime,R.id.badInfo,R.id.bugAppealFlag}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(getApplicationContext(), R.layout.userbug_listview_item, null);
                }
                return super.getView(position, convertView, parent);
            }
        };

        mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                // Returning true tells SimpleAdapter the view is already handled; ImageViews get
                // the appeal visibility, Buttons are left as in the layout, and any other view
                // falls back to the default text binding.
                boolean result = false;
                if ((view instanceof ImageView)) {
                    // The appeal flag image is only shown for bugs that have been appealed
                    boolean isHadAppealed = Boolean.valueOf(String.valueOf(data)).booleanValue();
                    LogUtils.d("isHadAppealed:" + isHadAppealed);
                    if (isHadAppealed == false) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                    result = true;
                }else if (!(view instanceof Button)){
                    result = false;
                }else {
                    result = true;
                }

                return result;
            }

        });

        mListView.setAdapter(mAdapter);

        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The bug id is taken from the row's visible text, so a row whose bugId
                        // text is empty does not open the appeal screen.
                        TextView bugIdTv = (TextView) view.findViewById(R.id.bugId);
                        String bugId = bugIdTv.getText().toString();
                        if (bugId != null && !"".equals(bugId)) {
                            Intent intent = new Intent(UserAllBugActivity.this, BugAppealActivity_.class);
                            intent.putExtra("bugId", bugId);
                            startActivity(intent);
                        }
                    }
                });

        /**
         * 设置事件监听器，这里监听的是这个刷新图片转动的事件
         *
         */
        mListView.setOnPullEventListener(
                new PullToRefreshBase.OnPullEventListener<ListView>() {

                    @Override
                    public void onPullEvent(
                            PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                            PullToRefreshBase.Mode direction) {
                    }
                });

        // 设置模式
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The arguments (false, true) select only the footer loading layout, so the new label
        // applies to pulls from the bottom.
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        // 设置刷新监听器
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A header pull fetches bugs newer than the cache (pullUp), and a footer
                        // pull fetches older ones (pullDown).
                        if (refreshView.isHeaderShown()) {
                            pullUp();
                        } else {
                            pullDown();
                        }
                    }
                });

    }

    /**
     * Returns null when there is no response, which onPostExecute shows as a network error;
     * otherwise it returns the number of stored bugs as a string, with "0" meaning nothing was
     * added.
     */
    private String dealWithResponse(UserBugsResponse response, final boolean isUpDown) {
        String result = null;
        if (response != null) {
            if (response.getSize() <= 0) {
                result = "0";
            } else {
                // For a header pull, a total of 21 or more clears the whole cache table before
                // this page is stored, while a total of 20 leaves the existing rows in place.
                if (isUpDown == true && response.getTotal() > 20) {
                    //如果是上拉，并且是重新请求数据，则移除本地数据库的缓存数据
                    mUserBugsDataDao.deleteAll();
                }
                if (response.getBugBaseInfoList() != null) {
                    for (BugBaseInfo bugBaseInfo : response.getBugBaseInfoList()) {
                        UserBugsData userBugsData = new UserBugsData();
                        // Each server record is copied into a new row tagged with the current
                        // openid, so showAllData's openid query finds it.
                        DataProcessing.parseUserBugsData(SettingUtil.getQqOpenID(getApplicationContext()), userBugsData, bugBaseInfo);
                        mUserBugsDataDao.add(userBugsData);
                    }
                    result = response.getBugBaseInfoList().size() + "";
                } else {
                    result = "0";
                }
            }
        }
        return result;
    }

    @Override
    public String getMax() {
        // Takes the smallest judgeTime among this user's cached rows as the bound for fetching
        // older bugs; "0" is returned when the cache is empty or that row has no judgeTime.
        UserBugsData data = (UserBugsData) mUserBugsDataDao.queryMinEq("judgeTime", "openid", SettingUtil.getQqOpenID(this));
        if ((data == null) || (data.getJudgeTime() == null)) {
            return "0";
        }
        return data.getJudgeTime();
    }

    @Override
    public String getSince() {
        // Takes the largest cached judgeTime as the starting point for fetching newer bugs, with
        // the same "0" fallback as getMax.
        UserBugsData data = (UserBugsData) mUserBugsDataDao.queryMaxEq("judgeTime", "openid", SettingUtil.getQqOpenID(this));
        if ((data == null) || (data.getJudgeTime() == null)) {
            return "0";
        }
        return data.getJudgeTime();
    }

    @Override
    public String pullUp() {
        // Always returns null because the fetch is asynchronous; its outcome is handled in
        // GetDataTask.onPostExecute.
        new GetDataTask().execute(PullConstant.OPERATION_UP);
        return null;
    }

    @Override
    public String pullDown() {
        // 向后
        new GetDataTask().execute(PullConstant.OPERATION_DOWN);
        return null;
    }


    private class GetDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            // A call with no operation returns null, which is reported as a network error.
            if (params.length < 1) {
                return result;
            }
            if (params[0].equals(PullConstant.OPERATION_UP)) {
                // Runs on the background thread, so the getSince query and the database writes in
                // dealWithResponse also happen off the UI thread.
                UserBugsResponse responese = HttpManager.getInstance().getHttpHelper().userBugsGet(SettingUtil.getQqOpenID(getApplicationContext()), SettingUtil.getLoginUsername(getApplicationContext()), PullConstant.USER_BUGS_COUNT, getSince(), PullConstant.INVALID_VALUE);
                result = dealWithResponse(responese, true);
            } else {
                UserBugsResponse responeseDown = HttpManager.getInstance().getHttpHelper().userBugsGet(SettingUtil.getQqOpenID(getApplicationContext()), SettingUtil.getLoginUsername(getApplicationContext()), PullConstant.USER_BUGS_COUNT, PullConstant.INVALID_VALUE, getMax());
                result = dealWithResponse(responeseDown, false);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result shows the error toast, "0" changes nothing, and any other count
            // reloads the list from the database.
            if (result == null) {
                ToastUtil.showShortToast(UserAllBugActivity.this, getResources().getString(R.string.network_error_tip));
            } else {
                if (!result.equals("0")) {
                    ToastUtil.showLongToast(UserAllBugActivity.this, "数据拉取成功！");
                    showAllData();
                }
            }
            /*
			 * 延时结束刷新状态
			 */
            Handler handler = new Handler();
            // The Handler is created here on the UI thread, so after a 1000 ms delay the refresh
            // indicator is cleared on the main looper, whatever the result was.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 1000);
            super.onPostExecute(result);
        }
    }

    /**
     * The empty text and the list are mutually exclusive; exactly one of them is visible.
     */
    private void showEmptyImage() {
        mTvEmpty.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    private void hideEmptyImage() {
        mTvEmpty.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }
}
