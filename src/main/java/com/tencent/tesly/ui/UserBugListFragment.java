/*
 * Shows the signed-in user's bug reports for one review-status category in a pull-to-refresh list,
 * backed by a local database table. During view setup it reads the category from the arguments,
 * builds the adapter, and shows the cached rows. It then asks the server for rows past the newest
 * stored judgeTime. A header pull repeats that request, and a footer pull asks for rows below the
 * oldest stored judgeTime. Fetched rows are written to the table and the list is rebuilt from it.
 * The bugItems list is shared by reference with the adapter, so it is refilled in place.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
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
import com.tencent.tesly.R;
import com.tencent.tesly.api.IIncrementalPull;
import com.tencent.tesly.api.PullConstant;
import com.tencent.tesly.api.response.BugBaseInfo;
import com.tencent.tesly.api.response.UserBugsResponse;
import com.tencent.tesly.data.FeedbackDataSource;
import com.tencent.tesly.data.FeedbackDepository;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserBugsData;
import com.tencent.tesly.status.BugStatus;
import com.tencent.tesly.download.util.StringUtils;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.RecordComparator;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.widget.listview.ListViewStyler;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.userbug_listview_pull)
public class UserBugListFragment extends Fragment implements IIncrementalPull {

    private static final String TAG = UserBugListFragment.class.getName();

    /**
     * Keys of each row map; SimpleAdapter pairs them by index with the view id array in
     * setupListView, so both arrays must keep the same order and length.
     */
    private static final String[] mapKeys = new String[]{"taskid", "taskname", "bugid",
            "type", "score", "desc", "status", "remark", "judgeTime",
            "badInfo", "appealFlag"};

    @ViewById(R.id.userBugListView)
    PullToRefreshListView bugListView;

    @ViewById(R.id.tv_empty_user_all_bug)
    TextView emptyView;

    /**
     * Created once in setupListView and handed to the adapter; showBugs clears and refills this
     * same instance rather than replacing it.
     */
    LinkedList<HashMap<String, Object>> bugItems;

    SimpleAdapter adapter;

    /**
     * Category that showBugs keeps; set from the "filter_flag" argument, or to the first
     * auditResults entry when absent.
     */
    public String filterFlag;
    private Context context;

    private BaseDaoObject bugDao = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, and so its fields, across configuration changes instead of
        // recreating it.
        setRetainInstance(true);
    }

    /**
     * Returns the helper subclass, because that class looks up the views and calls initViews; the
     * category travels in the arguments under "filter_flag".
     */
    public static UserBugListFragmentHelper newInstance(String type) {
        UserBugListFragmentHelper bugListFragment = new UserBugListFragmentHelper();
        Bundle args = new Bundle();
        args.putString("filter_flag", type);
        bugListFragment.setArguments(args);
        return bugListFragment;
    }

    @AfterViews
    public void initViews() {
        {
            if (getArguments() != null) {
                filterFlag = getArguments().getString("filter_flag");
            }
            // Covers both missing arguments and arguments without the key.
            if (filterFlag == null) {
                filterFlag = BugStatus.auditResults[0];
            }
            // Order matters: initData sets the context and bugDao that every later step uses;
            // setupListView creates bugItems and the adapter before loadLocalBugs fills them;
            // pullUp then requests rows beyond those just shown.
            initData();
            setupListView();
            loadLocalBugs();
            pullUp();
            initLoadingLayout();
        }
    }

    private void initData() {
        context = getActivity();
        bugDao = new BaseDaoObject(context, UserBugsData.class);
    }

    private void initLoadingLayout() {
        ListViewStyler.applyStyle(context, bugListView, 4);
    }

    /**
     * Reads every row stored for the current openid and sorts it with RecordComparator; a query
     * exception is only printed and treated like an empty result, which shows the empty view.
     */
    private void loadLocalBugs() {
        List<UserBugsData> userBugList = null;
        try {
            userBugList = bugDao.queryForAllEq("openid", AccountUtil.getOpenId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userBugList == null || userBugList.size() == 0) {
            showEmptyView(filterFlag);
        } else {
            Collections.sort(userBugList, new RecordComparator());
            showBugs(userBugList);
        }
    }

    private void showBugs(List<UserBugsData> userBugsList) {
        String category;
        String prefix;
        boolean flag = true;
        // An empty list returns without clearing anything, so the previous rows stay on screen;
        // loadLocalBugs shows the empty view itself in that case.
        if (userBugsList == null || userBugsList.size() <= 0) {
            return;
        }
        if (bugItems == null) {
            bugItems = new LinkedList<HashMap<String, Object>>();
        } else {
            bugItems.clear();
        }
        // Records whether any row passed the filter; if none did, the empty view replaces the list
        // after the loop.
        boolean needShow = false;
        for (int i = 0; i < userBugsList.size(); ++i) {

            // Rows with a null state, or any row when filterFlag is null, bypass the filter. A
            // "reopen" state counts as the first statuses entry; other states go through
            // feedbackStatusCategory. A row whose category differs from filterFlag is skipped, so
            // with filterFlag equal to statuses[0] a "reopen" row is kept.
            if (userBugsList.get(i).getBugstate() != null && filterFlag != null) {
                if ("reopen".equals(userBugsList.get(i).getBugstate())) {
                    category = BugStatus.statuses[0];
                } else {
                    category = TaskTextFormatter.feedbackStatusCategory(userBugsList.get(i).getBugstate());
                }
                if (!category.equals(filterFlag)) {
                    continue;
                }
            }
            // Switches from the empty view to the list only once, on the first row kept.
            if (flag) {
                showListView();
                needShow = true;
                flag = false;
            }

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(mapKeys[0], userBugsList.get(i).getTaskid());
            map.put(mapKeys[1], "任务：" + userBugsList.get(i).getTaskName());
            map.put(mapKeys[2], "" + userBugsList.get(i).getBugId());
            map.put(mapKeys[3], userBugsList.get(i).getBugType());
            map.put(mapKeys[4], "积分：" + userBugsList.get(i).getBugpoint());
            map.put(mapKeys[5], "描述：" + userBugsList.get(i).getBugtitle());
            map.put(mapKeys[6], TaskTextFormatter.feedbackStatusLabel(userBugsList.get(i).getBugstate()));
            map.put(mapKeys[7], TaskTextFormatter.remarkText(userBugsList.get(i).getReason()));
            // Both labels are followed by the same judgeTime value; only the statuses[0] category
            // calls it a submission time.
            prefix = "审核时间：";
            if (BugStatus.statuses[0].equals(filterFlag)) {
                prefix = "提交时间：";
            }
            map.put(mapKeys[8], prefix + TaskTextFormatter.truncateDate(userBugsList.get(i).getJudgeTime()));
            map.put(mapKeys[9], TaskTextFormatter.improvementText(userBugsList.get(i).getBadInfo()));
            // Stored as a Boolean; the ViewBinder turns it back into a boolean through its string
            // form to toggle the appeal icon.
            map.put(mapKeys[10], userBugsList.get(i).isHasAppealed());
            bugItems.add(map);
        }

        if (!needShow) {
            showEmptyView(filterFlag);
        }

        // Needed because bugItems was changed in place and the adapter holds the same list.
        adapter.notifyDataSetChanged();
    }

    private void setupListView() {
        bugItems = new LinkedList<HashMap<String, Object>>();
        // The getView override inflates a row only when there is no recycled view, then lets
        // SimpleAdapter bind the values.
        adapter = new SimpleAdapter(context, bugItems, R.layout.userbug_listview_item, mapKeys,
                new int[]{R.id.taskId, R.id.taskName, R.id.bugId,
                        R.id.bugType, R.id.bugScore, R.id.bugDesc,
                        R.id.bugStatus, R.id.bugRemark, R.id.bugJudgeTime,
                        R.id.badInfo, R.id.bugAppealFlag}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.userbug_listview_item, null);
                }
                return super.getView(position, convertView, parent);
            }

        };

        // Returning true tells SimpleAdapter the view is already bound. ImageView shows or hides
        // the appeal icon from the flag, and Button is left untouched. TextView returns false, so
        // the adapter still sets its text.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                boolean result = false;
                if (view instanceof ImageView) {
                    result = true;
                    boolean hasAppealed = Boolean.valueOf(String.valueOf(data));
                    TeslyLog.debug("isHadAppealed:" + hasAppealed);
                    if (!hasAppealed) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                } else if (view instanceof Button) {
                    result = true;
                } else if (view instanceof TextView) {
                    // Only visibility is handled here; the adapter still binds the text
                    if (view.getId() == R.id.bugRemark) {
                        if (data != null) {
                            String remake = String.valueOf(data);
                            // Hidden when blank or equal to what remarkText produces for a null
                            // reason; with null data the visibility is left as it was.
                            if (!StringUtils.isEmpty(remake) && !TaskTextFormatter.remarkText(null).equals(remake)) {
                                view.setVisibility(View.VISIBLE);
                            } else {
                                view.setVisibility(View.GONE);
                            }
                        }
                    } else if (view.getId() == R.id.badInfo) {
                        String remake = String.valueOf(data);
                        // Same rule as the remark, compared against improvementText(null).
                        if (!StringUtils.isEmpty(remake) && !TaskTextFormatter.improvementText((null)).equals(remake)) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
                return result;
            }
        });

        bugListView.setAdapter(adapter);
        bugListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the id back from the row's text view, which was bound from mapKeys[2]; an
                // empty id opens nothing.
                TextView textView = (TextView) view.findViewById(R.id.bugId);
                String bugId = textView.getText().toString();
                if (bugId == null || "".equals(bugId)) {
                    return;
                }
                Intent intent = new Intent(context, BugAppealActivity_.class);
                intent.putExtra("bugId", bugId);
                startActivity(intent);
            }
        });

        bugListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

            }
        });

        // BOTH enables header and footer pulls. onRefresh below sends header pulls to pullUp and
        // footer pulls to pullDown.
        bugListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) arguments target only the footer's loading label.
        bugListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        bugListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    pullUp();
                } else {
                    pullDown();
                }
            }
        });
    }

    private void fetchBugs(String flag) {

        // Pull-up sends since as the newest stored judgeTime and max as invalid. Pull-down sends
        // since as invalid and max as the oldest stored judgeTime. With stored times T1<T2<T3, up
        // sends since=T3 and down sends max=T1; an empty table gives "0".
        String since = getSince();
        String max = PullConstant.INVALID_VALUE;
        final boolean isPullUp;
        if (flag.equals(PullConstant.OPERATION_UP)) {
            isPullUp = true;
        } else {
            since = PullConstant.INVALID_VALUE;
            max = getMax();
            isPullUp = false;
        }

        new FeedbackDepository().getFeedbackList(AccountUtil.getOpenId(context), AccountUtil.getToken(context), PullConstant.USER_BUGS_COUNT, since, max, new FeedbackDataSource.GetFeedbackListCallback() {
            @Override
            public void onFail(Object errorMsg) {
                if (errorMsg == null) {
                    ToastUtils.show(context, "请求失败，未知异常");
                } else {
                    ToastUtils.show(context, errorMsg.toString());
                }
                // The callback can arrive after the fragment is detached; then the views are not
                // touched.
                if (isAdded()) {
                    bugListView.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(Object feedbackList) {
                handleResponse((UserBugsResponse) feedbackList);
            }

            public void handleResponse(UserBugsResponse result) {

                // A null response is reported like a failure, with the generic message.
                if (result == null) {
                    onFail(null);
                    return;
                }

                // The rows are saved even when detached, but the list is reloaded from the table
                // only while attached.
                String rc = saveBugs(result, isPullUp);
                if (isAdded()) {
                    if (rc == null) {
                        ToastUtils.show(context, getResources().getString(R.string.network_error_tip));
                    } else {
                        loadLocalBugs();
                    }

                    Handler handler = new Handler();
                    // The refresh indicator is stopped 1000 ms after the reload has been
                    // requested.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            bugListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Returns the count of inserted rows as a string, "0" when the response is empty or has no
     * list, and null only for a null response.
     */
    private String saveBugs(UserBugsResponse result, boolean isPullUp) {
        if (result == null)
            return null;
        if (result.getSize() <= 0)
            return "0";

        // On a pull-up whose total exceeds 20, deleteAll runs before the new rows are inserted.
        if (isPullUp && result.getTotal() > 20) {
            bugDao.deleteAll();
        }
        if (result.getBugBaseInfoList() != null) {
            for (BugBaseInfo bugInfo : result.getBugBaseInfoList()) {
                UserBugsData bug = new UserBugsData();
                // Each row is tagged with the current openid, which is the key that loadLocalBugs,
                // getMax and getSince query by.
                DataProcessing.parseUserBugsData(AccountUtil.getOpenId(context), bug, bugInfo);
                bugDao.add(bug);
            }

            return "" + result.getBugBaseInfoList().size();
        }
        return "0";
    }

    @Override
    public String getMax() {
        UserBugsData userBug = (UserBugsData) bugDao.queryMinEq("judgeTime", "openid", AccountUtil.getOpenId(context));
        if (userBug == null || userBug.getJudgeTime() == null)
            return "0";
        return userBug.getJudgeTime();
    }

    @Override
    public String getSince() {
        UserBugsData userBug = (UserBugsData) bugDao.queryMaxEq("judgeTime", "openid", AccountUtil.getOpenId(context));
        if (userBug == null || userBug.getJudgeTime() == null)
            return "0";
        return userBug.getJudgeTime();
    }

    @Override
    public String pullUp() {

        fetchBugs(PullConstant.OPERATION_UP);
        return null;
    }

    @Override
    public String pullDown() {

        fetchBugs(PullConstant.OPERATION_DOWN);
        return null;
    }

    private void showEmptyView(String filterFlag) {
        emptyView.setVisibility(View.VISIBLE);
        bugListView.setVisibility(View.GONE);
        // With an empty category, the layout's own text stays.
        if (!StringUtils.isEmpty(filterFlag)) {
            emptyView.setText(String.format("没有『%s』的bug", filterFlag));
        }
    }

    private void showListView() {
        emptyView.setVisibility(View.GONE);
        bugListView.setVisibility(View.VISIBLE);
    }
}
