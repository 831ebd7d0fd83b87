/*
 * Shows the signed-in user's score history as a pull-to-refresh list backed by a local database
 * cache. On start it shows a loading message, reads the cached rows for the user's openId, sorts
 * and displays them, then asks the server for newer records. A pull from the top requests records
 * newer than the newest cached updateTime, and a pull from the bottom requests records older than
 * the oldest one. Responses are written into the database and the list is rebuilt from it, so the
 * screen reflects the cache rather than the raw response.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tesly.R;
import com.tencent.tesly.api.IIncrementalPull;
import com.tencent.tesly.api.PullConstant;
import com.tencent.tesly.api.params.IncrementalPullParams;
import com.tencent.tesly.api.response.AccountDetailInfo;
import com.tencent.tesly.api.response.AccountDetailResponse;
import com.tencent.tesly.data.AccountDataSource;
import com.tencent.tesly.data.AccountDepository;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.AccountDetailData;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.RecordComparator;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_detail)
public class AccountDetailActivity extends BaseActivity implements IIncrementalPull {
    private static final String TAG = AccountDetailActivity.class.getName();
    /**
     * Keys of each row map, paired in this order by SimpleAdapter with tv_title, tv_content_1 and
     * tv_content_right; the third key also drives the score colour in getView.
     */
    private static final String[] DATA_KEYS = {"type", "time", "num"};

    @ViewById(R.id.activity_account_detail_listview)
    PullToRefreshListView listView;
    @ViewById(R.id.tv_empty)
    TextView emptyView;

    /**
     * Backing list given to the adapter; displayRecords refills this same instance so the adapter
     * keeps seeing it.
     */
    LinkedList<HashMap<String, Object>> dataList;
    SimpleAdapter adapter;

    private BaseDaoObject dao = null;
    private String openId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before the content view is set, which is why it comes ahead of
        // super.onCreate.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setTitleText("积分详情");
        StatEventUtil.trackCustomEvent(AccountDetailActivity.this,"click_personal");
    }

    @AfterViews
    void initViews() {
        StatEventUtil.trackCustomEvent(getBaseContext(), "user_account_detail");
        showEmptyState("数据加载中...");
        // Order matters: the DAO and openId must exist before the cache is read and before pullUp
        // builds its request, and the adapter must exist before loadRecordsFromDb calls
        // displayRecords.
        initDataSource();
        setupListView();
        loadRecordsFromDb();
        pullUp();
    }

    private void initDataSource() {
        dao = new BaseDaoObject(AccountDetailActivity.this, AccountDetailData.class);
        openId = AccountUtil.getOpenId(this);
    }

    private void loadRecordsFromDb() {
        // Reads every cached row for this openId; an empty result shows the no-data message
        // instead of the list.
        List data = dao.queryForAllEq("openid", openId);
        if (data == null || data.size() == 0) {
            showEmptyState("没有积分数据~");
        } else {
            showListState();
            Collections.sort(data, new RecordComparator());
            displayRecords(data);
        }
    }

    private void displayRecords(List<AccountDetailData> data) {
        if (data != null) {
            // Clearing rather than replacing keeps the list instance the adapter holds, so
            // notifyDataSetChanged picks up the new rows.
            if (dataList == null) {
                dataList = new LinkedList<HashMap<String, Object>>();
            } else {
                dataList.clear();
            }

            for (int i = 0; i < data.size(); i++) {
                HashMap<String, Object> itemMap = new HashMap<String, Object>();
                itemMap.put(DATA_KEYS[0], data.get(i).getType());
                itemMap.put(DATA_KEYS[1], data.get(i).getTime());
                itemMap.put(DATA_KEYS[2], data.get(i).getNum());
                dataList.add(itemMap);
            }

            adapter.notifyDataSetChanged();
        }
    }

    private void setupListView() {
        dataList = new LinkedList<HashMap<String, Object>>();
        adapter = new SimpleAdapter(this.getApplicationContext(), dataList, R.layout.item_account_detail, DATA_KEYS, new int[]{R.id.tv_title, R.id.tv_content_1, R.id.tv_content_right}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                // Inflating here gives a view to colour; passing it to super makes SimpleAdapter
                // bind into that same view instead of inflating another.
                if (view == null) {
                    view = View.inflate(AccountDetailActivity.this, R.layout.item_account_detail, null);
                }
                TextView scoreView = (TextView) view.findViewById(R.id.tv_content_right);

                if (dataList != null && dataList.size() > position) {
                    try {
                        // A null score makes toString throw; the catch prints the stack trace and
                        // leaves the colour as it was.
                        if (dataList.get(position).get(DATA_KEYS[2]).toString().trim().startsWith("-")) {
                            scoreView.setTextColor(getResources().getColor(R.color.text_red));
                        } else {
                            scoreView.setTextColor(getResources().getColor(R.color.color_text_black));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.getView(position, view, parent);
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

            }
        });
        // Mode.BOTH allows pulling from the top and from the bottom; the refresh listener below
        // tells the two apart.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A visible header means the user pulled from the top, which asks for newer
                // records; otherwise older ones are paged in.
                if (refreshView.isHeaderShown()) {
                    pullUp();
                } else {
                    pullDown();
                }
            }
        });
    }

    private void loadPage(String direction) {
        // An up pull sends since as the newest cached updateTime and no max; any other direction
        // sends no since and max as the oldest cached updateTime. With cached times from 100 to
        // 500, pulling up sends since 500 and pulling down sends max 100.
        String since = getSince();
        String max = PullConstant.INVALID_VALUE;
        boolean loadMore = true;
        if (!direction.equals(PullConstant.OPERATION_UP)) {
            since = PullConstant.INVALID_VALUE;
            max = getMax();
            loadMore = false;
        }

        IncrementalPullParams incrementalPullParams = new IncrementalPullParams();
        incrementalPullParams.setOpenId(openId);
        incrementalPullParams.setToken(openId);
        incrementalPullParams.setCount(PullConstant.ACCOUNT_DETAIL_COUNT);
        incrementalPullParams.setSince(since);
        incrementalPullParams.setMax(max);


        // Copied to a final local so the anonymous callback can read it.
        final boolean isLoadMore = loadMore;
        AccountDepository accountDepository = new AccountDepository();
        accountDepository.getScoreDetailList(incrementalPullParams, new AccountDataSource.GetScoreDetailCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((AccountDetailResponse) data);
            }

            public void handleResponse(AccountDetailResponse result) {
                AccountDetailResponse response = result;
                if (response != null) {
                    // status holds the number of saved rows as text; "0" means nothing new
                    // arrived, so the list is reloaded from the cache only when rows were added.
                    String status = saveResponse(response, isLoadMore);
                    if (status == null) {
                        ToastUtils.showShortToast(getBaseContext(), getResources().getString(R.string.network_error_tip));
                    } else {
                        if (!status.equals("0")) {
                            loadRecordsFromDb();
                        }
                    }
                    finishRefreshing();
                } else {
                    // A null response is handled like a failed request.
                    onFail("返回为空");
                }
            }

            @Override
            public void onFail(Object errorStatus) {
                finishRefreshing();
                ToastUtils.showShortToast(getBaseContext(), "请求失败");
            }
        });


    }

    private void finishRefreshing() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }


    /**
     * Writes a response's records to the cache and reports how many were saved as a string: "0"
     * for an empty response or a missing list, the list size otherwise, and null for a null
     * response.
     */
    private String saveResponse(AccountDetailResponse result, boolean isLoadMore) {
        String status = null;
        if (result != null) {
            if (result.getSize() <= 0) {
                status = "0";
            } else {
                //如果是加载更多，无大于一页数据，直接删除旧数据。
                if (isLoadMore && result.getTotal() > PullConstant.ACCOUNT_DETAIL_COUNT) {
                    dao.deleteAll();
                }

                if (result.getAccountDetailList() != null) {
                    for (AccountDetailInfo obj : result.getAccountDetailList()) {
                        AccountDetailData accountDetailData = new AccountDetailData();
                        // Each server record is copied into a new table row tagged with this
                        // openId, then stored.
                        DataProcessing.parseAccountDetailData(openId, obj, accountDetailData);
                        // Entries whose num is exactly "+50" or "50" are also written to the debug
                        // log.
                        if (accountDetailData.getNum().equals("+50") || accountDetailData.getNum().equals("50")) {
                            TeslyLog.debugLogAlt(TAG, "抽奖：" + accountDetailData.getNum());
                        }
                        dao.add(accountDetailData);
                    }
                    status = "" + result.getAccountDetailList().size();
                } else {
                    status = "0";
                }
            }
        }

        return status;
    }

    @Override
    public String getMax() {
        // Oldest cached updateTime for this user, the upper bound for bottom pulls; "0" when
        // nothing is cached.
        AccountDetailData obj = (AccountDetailData) dao.queryMinEq("updateTime", "openId", openId);
        if (obj != null) {
            if (obj.getUpdateTime() != null) {
                return obj.getUpdateTime();
            }
        }
        return "0";
    }

    @Override
    public String getSince() {
        // Newest cached updateTime for this user, the lower bound for top pulls; "0" when nothing
        // is cached.
        AccountDetailData obj = (AccountDetailData) dao.queryMaxEq("updateTime", "openId", openId);
        if (obj != null) {
            if (obj.getUpdateTime() != null) {
                return obj.getUpdateTime();
            }
        }
        return "0";
    }

    @Override
    public String pullUp() {
        loadPage(PullConstant.OPERATION_UP);
        return null;
    }

    @Override
    public String pullDown() {
        loadPage(PullConstant.OPERATION_DOWN);
        return null;
    }


    /**
     * Hides the list and shows the message view; an empty message keeps the view's previous text.
     */
    private void showEmptyState(String message) {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            emptyView.setText(message);
        }
    }

    private void showListState() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
}
