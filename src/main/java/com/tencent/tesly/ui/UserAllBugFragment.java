/*
 * Shows the current user's bugs in a pull-to-refresh list, limited to one bug-state tab taken from
 * the fragment arguments. When the views are ready it shows the rows cached in the local database,
 * then starts a background fetch of newer bugs. Each fetch saves the returned bugs to the database
 * and then reloads the whole list from there, so the list only ever shows database rows. Pulling
 * from the header fetches newer bugs and pulling from the footer fetches older ones; both go
 * through the same AsyncTask and response handler.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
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
import com.tencent.tesly.desctype.BugStateType;
import com.tencent.tesly.download.utils.TextUtils;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.ComparatorObject;
import com.tencent.tesly.util.DescConverter;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.widget.newtip.NewTipData;
import com.tencent.tesly.widget.newtip.NewTipUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.userbug_listview_pull)
public class UserAllBugFragment extends Fragment implements IIncrementalPull {
    private static final String LOG_TAG = UserAllBugActivity.class.getName();
    /**
     * Row map keys in the same order as the view id array given to the adapter in initView, so key
     * i binds to view i; reordering or adding one needs the same change in the other.
     */
    private static final String[] LIST_VIEW_KEYS = {"taskid", "taskname", "bugid", "type", "score", "desc", "status",
            "remark", "judgeTime", "badInfo", "appealFlag"};
    public static final String FILTER_FLAG = "filter_flag";
    /**
     * Tab label that each bug's converted state is compared with in updateListView; set from the
     * arguments, or the first tab when none is given.
     */
    public String mBugStateFilter;

    @ViewById(R.id.tv_empty_user_all_bug)
    TextView mIvEmpty;
    @ViewById(R.id.userBugListView)
    PullToRefreshListView mListView;
    SimpleAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, never replaced,
     * because the adapter keeps the list it was built with.
     */
    LinkedList<HashMap<String, Object>> contents;

    private Context mContext;
    private BaseDaoObject mUserBugsDataDao = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its fields, across configuration changes instead of
        // recreating it.
        setRetainInstance(true);
    }

    public static UserAllBugFragment_ newInstance(String bugStateFilter) {
        UserAllBugFragment_ mUserAllBugFragment = new UserAllBugFragment_();
        Bundle bundle = new Bundle();
        // The filter goes into the arguments bundle, not a field, so initPullRefresh can read it
        // back after the views are built.
        bundle.putString(FILTER_FLAG, bugStateFilter);
        mUserAllBugFragment.setArguments(bundle);
        return mUserAllBugFragment;
    }

    @AfterViews
    public void initPullRefresh() {
        if (getArguments() != null) {
            mBugStateFilter = getArguments().getString(FILTER_FLAG);
        }
        if (mBugStateFilter == null) {
            mBugStateFilter = BugStateType.BugStateTypeTab[0];
        }
        initData();
        initView();
        showAllData();// load all data from sqlite
        pullUp();// refresh with param since
        showBugAppealTip();
    }

    private void initData() {
        mContext = getActivity();
        mUserBugsDataDao = new BaseDaoObject(mContext, UserBugsData.class);
    }

    private void showBugAppealTip() {
        NewTipUtil.showNewTips(mContext, mListView, NewTipData.NEW_TIP_APPEAL);
    }

    /**
     * Reads every cached row for the current openid, sorts it with ComparatorObject and hands it
     * to the filter; a failed query or no rows shows the empty message for the current tab.
     */
    private void showAllData() {
        List<UserBugsData> list = null;
        try {
            list = mUserBugsDataDao.queryForAllEq("openid", SettingUtil.getQqOpenID(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null && list.size() != 0) {
            ComparatorObject comparator = new ComparatorObject();
            Collections.sort(list, comparator);
            updateListView(list);
        } else {
            showEmptyImage(mBugStateFilter);
        }
    }

    /**
     * Rebuilds contents from the rows whose state maps to mBugStateFilter; a row with a null
     * state, or any row while the filter is null, is kept. The empty message is hidden on the
     * first kept row and shown again if none was kept. A non-empty list with no matching row
     * therefore ends with an empty adapter and the empty text.
     */
    private void updateListView(List<UserBugsData> list) {
        if (list != null && list.size() > 0) {
            if (contents == null) {
                contents = new LinkedList<HashMap<String, Object>>();
            } else {
                contents.clear();
            }
            boolean isFirstHad = true;
            boolean isHad = false;
            // fill the list with the entries matching the filter
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getBugstate() != null && mBugStateFilter != null) {
                    String bugStateTab;
                    // A "reopen" state is placed under BugStateTypeDesc[0] directly instead of
                    // going through convertBugStateTab.
                    if ("reopen".equals(list.get(i).getBugstate())) {
                        bugStateTab = BugStateType.BugStateTypeDesc[0];
                    } else {
                        bugStateTab = DescConverter.convertBugStateTab(list.get(i).getBugstate());
                    }
                    if (bugStateTab.equals(mBugStateFilter) == false) {
                        continue;
                    }
                }
                if (isFirstHad) {
                    isHad = true;
                    hideEmptyImage();
                    isFirstHad = false;
                }
                // store the values as hashMap, and put it into
                // listView adapter with the keys
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(LIST_VIEW_KEYS[0], list.get(i).getTaskid());
                // The Chinese prefixes are display labels for task, points and description.
                map.put(LIST_VIEW_KEYS[1], "任务：" + list.get(i).getTaskName());
                map.put(LIST_VIEW_KEYS[2], "" + list.get(i).getBugId());

                map.put(LIST_VIEW_KEYS[3], list.get(i).getBugType());
                map.put(LIST_VIEW_KEYS[4], "积分：" + list.get(i).getBugpoint());
                map.put(LIST_VIEW_KEYS[5], "描述：" + list.get(i).getBugtitle());
                map.put(LIST_VIEW_KEYS[6], DescConverter.convertBugState(list.get(i).getBugstate()));
                map.put(LIST_VIEW_KEYS[7], DescConverter.convertBugReason(list.get(i).getReason()));
                String judgePre = "审核时间：";
                // Under the BugStateTypeDesc[0] tab the time is labelled as submit time; every
                // other tab labels it as review time.
                if (BugStateType.BugStateTypeDesc[0].equals(mBugStateFilter)) {
                    judgePre = "提交时间：";
                }
                map.put(LIST_VIEW_KEYS[8], judgePre + DescConverter.convertJudgeTime(list.get(i).getJudgeTime()));
                map.put(LIST_VIEW_KEYS[9], DescConverter.convertBadInfo(list.get(i).getBadInfo()));
                // Stored as a Boolean; the ImageView binder turns it back into visibility.
                map.put(LIST_VIEW_KEYS[10], list.get(i).isHasAppealed());
                contents.add(map);
            }
            if (isHad == false) {
                showEmptyImage(mBugStateFilter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        // initialize the list view adapter
        contents = new LinkedList<HashMap<String, Object>>();
        // The view id array lines up index by index with LIST_VIEW_KEYS.
        mAdapter = new SimpleAdapter(mContext, contents, R.layout.userbug_listview_item, LIST_VIEW_KEYS, new int[]{
                R.id.taskId, R.id.taskName, R.id.bugId, R.id.bugType, R.id.bugScore, R.id.bugDesc, R.id.bugStatus,
                R.id.bugRemark, R.id.bugJudgeTime, R.id.badInfo, R.id.bugAppealFlag}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View viewCustom = convertView;
                // Inflates a new row only when there is no recycled view, then lets SimpleAdapter
                // bind the data.
                if (viewCustom == null) {
                    viewCustom = View.inflate(mContext, R.layout.userbug_listview_item, null);
                }
                return super.getView(position, viewCustom, parent);
            }
        };
        // controls the visibility of the appeal flag, remark and bad info views
        mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof ImageView) {
                    // Any value whose string form is not "true", null included, hides the appeal
                    // flag; returning true stops SimpleAdapter from binding the image itself.
                    boolean isHadAppealed = Boolean.valueOf(String.valueOf(data));
                    LogUtils.d("isHadAppealed:" + isHadAppealed);
                    if (!isHadAppealed) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                    return true;
                } else if (view instanceof Button) {
                    // Returning true leaves Button views unbound.
                    return true;
                } else if (view instanceof TextView) {
                    if (view.getId() == R.id.bugRemark) {
                        if (data != null) {
                            String text = String.valueOf(data);
                            if (TextUtils.isEmpty(text)
                                    || DescConverter.convertBugReason(null).equals(text)) {
                                view.setVisibility(View.GONE);
                            } else {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (view.getId() == R.id.badInfo) {
                        String text = String.valueOf(data);
                        if (TextUtils.isEmpty(text)
                                || DescConverter.convertBadInfo(null).equals(text)) {
                            view.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                    }

                    // Returning false lets SimpleAdapter still set the text after visibility has
                    // been decided.
                    return false;
                }
                return false;
            }
        });
        mListView.setAdapter(mAdapter);
        // 触摸事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bug id is read back from the clicked row's text; a row with an empty id
                // opens nothing.
                final String bugId = ((TextView) view.findViewById(R.id.bugId)).getText().toString();
                if (bugId != null && !"".equals(bugId)) {
                    Intent intent = new Intent(mContext, BugAppealActivity_.class);
                    intent.putExtra("bugId", bugId);
                    startActivity(intent);
                }
            }
        });

        // 下拉刷新上拉刷新事件
        mListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction) {
            }
        });
        // 初始化PullToRefreshListView下拉上拉设置
        mListView.setMode(PullToRefreshBase.Mode.BOTH);// 拉上（下一页）拉下（重新加载）
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));// 下一页的时候出现正在加载提示
        // 刷新事件
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Header pull fetches bugs newer than the cache; footer pull fetches older ones.
                if (refreshView.isHeaderShown()) {
                    pullUp();
                } else {
                    pullDown();
                }
            }
        });

    }

    /**
     * Turns a response into a count string: null when the response is null, which onPostExecute
     * shows as a network error, "0" when size is not positive or there is no list, otherwise the
     * number of items saved. For example, five returned bugs give "5". Runs on the background
     * thread, since GetDataTask calls it from doInBackground.
     */
    private String dealWithResponse(UserBugsResponse response, boolean isUp) {
        String result = null;
        if (response != null) {
            if (response.getSize() <= 0) {
                result = "0";
            } else {
                if (isUp) {
                    // 上拉刷新的总数大于20时删除所有bug数据
                    if (response.getTotal() > 20) {
                        mUserBugsDataDao.deleteAll();
                    }
                }
                if (response.getBugBaseInfoList() != null) {
                    List<BugBaseInfo> mbugBaseInfoList = response.getBugBaseInfoList();
                    // 保存 db
                    for (BugBaseInfo bugBaseInfo : mbugBaseInfoList) {
                        UserBugsData userBugsData = new UserBugsData();
                        // Each bug is saved under the current openid, which is the key showAllData
                        // and the judgeTime queries filter on.
                        DataProcessing.parseUserBugsData(SettingUtil.getQqOpenID(mContext), userBugsData, bugBaseInfo);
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
        // Lower bound for the footer fetch: the row queryMinEq returns on judgeTime for the
        // current openid, or "0" when there is no row or it has no time.
        UserBugsData data = (UserBugsData) mUserBugsDataDao.queryMinEq("judgeTime", "openid", SettingUtil.getQqOpenID(mContext));

        return data != null && data.getJudgeTime() != null ? data.getJudgeTime() : "0";
    }

    @Override
    public String getSince() {
        // Upper bound for the header fetch: the row queryMaxEq returns on judgeTime for the
        // current openid, with the same "0" fallback.
        UserBugsData data = (UserBugsData) mUserBugsDataDao.queryMaxEq("judgeTime", "openid", SettingUtil.getQqOpenID(mContext));

        return data != null && data.getJudgeTime() != null ? data.getJudgeTime() : "0";
    }

    @Override
    public String pullUp() {
        // Starts a new task on every call and returns at once; the list is updated later in
        // onPostExecute.
        new GetDataTask().execute(PullConstant.OPERATION_UP);
        return null;
    }

    @Override
    public String pullDown() {
        new GetDataTask().execute(PullConstant.OPERATION_DOWN);
        return null;
    }

    private class GetDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            // With no operation given, the task reports null, which shows as a network error.
            if (params.length < 1) {
                return null;
            }
            if (params[0].equals(PullConstant.OPERATION_UP)) {
                // up : query items since the newest judgeTime
                UserBugsResponse response = HttpManager.getInstance().getHttpHelper()
                        .userBugsGet(SettingUtil.getQqOpenID(mContext), SettingUtil.getLoginUsername(mContext), PullConstant.USER_BUGS_COUNT, getSince(), PullConstant.INVALID_VALUE);
                result = dealWithResponse(response, true);
            } else {// down :query items to max
                UserBugsResponse response = HttpManager.getInstance().getHttpHelper()
                        .userBugsGet(SettingUtil.getQqOpenID(mContext), SettingUtil.getLoginUsername(mContext), PullConstant.USER_BUGS_COUNT, PullConstant.INVALID_VALUE, getMax());
                result = dealWithResponse(response, false);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Skips all UI work if the fragment was detached while the request ran, since
            // getResources and the views need an attached fragment.
            if (UserAllBugFragment.this.isAdded()) {
                if (result == null) {
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.network_error_tip));
                } else {
                    if (!result.equals("0")) {
                    }
                    // Reloads from the database rather than appending the response, so the list
                    // reflects every cached row after the save.
                    showAllData();// update listView adapter data
                }
                // Call onRefreshComplete when the list has been refreshed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 1000);
                super.onPostExecute(result);
            }
        }

    }


    /**
     * Hides the list and shows the text view; with a non-empty tab label the text reads "no bugs
     * in 『label』", otherwise it keeps its current text.
     */
    private void showEmptyImage(String msg) {
        mIvEmpty.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(msg)) {
            mIvEmpty.setText(String.format("没有『%s』的bug", msg));
        }
    }

    /**
     * Reverses showEmptyImage; updateListView calls it once, for the first row that passes the
     * filter.
     */
    private void hideEmptyImage() {
        mIvEmpty.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }
}
