/*
 * Shows the local table and keeps it up to date with incremental pulls. initViews opens the DAO,
 * wires the adapter, shows the stored rows and at once asks for newer ones. Every pull goes
 * through loadPage to ExcitationDepository. The callback stores the returned users and rebuilds
 * the whole list from the database, so the table is the only source of what is shown. The bounds
 * of each request come from the newest and oldest stored update_time.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tesly.R;
import com.tencent.tesly.api.IIncrementalPull;
import com.tencent.tesly.api.PullConstant;
import com.tencent.tesly.api.response.GetExcellentUserResponse;
import com.tencent.tesly.api.response.GetExcellentUserResponseExcellentUserInfo;
import com.tencent.tesly.data.ExcitationDataSource;
import com.tencent.tesly.data.ExcitationDepository;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.ExcellentUserInfo;
import com.tencent.tesly.util.ToastUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The excellent users of each month, newest first. Stored rows are shown at once; a header pull
 * fetches newer ones, a footer pull older ones (by update_time, a page of 20).
 * <p>
 * Base of the checked-in ExcellentUserActivity_, which sets the layout, binds
 * {@link #pullListView} and then calls {@link #initViews()}.
 */
public class ExcellentUserActivity extends BaseActivity implements IIncrementalPull {
    private static final String ORDER_FIELD = "update_time";
    /**
     * Row keys, shown by the two lines of each row.
     */
    private static final String[] DATA_KEYS = {"title", "detail"};

    /**
     * Bound by the generated subclass before initViews; it is null before that.
     */
    PullToRefreshListView pullListView;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final LinkedList<HashMap<String, Object>> dataList = new LinkedList<HashMap<String, Object>>();
    private SimpleAdapter adapter;
    private BaseDaoObject<ExcellentUserInfo, String> dao;
    private final ExcitationDepository excitationDepository = new ExcitationDepository();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("优秀用户");
    }

    /**
     * The order matters. dao must exist before the list is loaded, and setupListView must create
     * the adapter before loadRecordsFromDb calls notifyDataSetChanged on it.
     */
    void initViews() {
        dao = new BaseDaoObject<ExcellentUserInfo, String>(this, ExcellentUserInfo.class);
        setupListView();
        loadRecordsFromDb();
        pullUp();
    }

    private void setupListView() {
        adapter = new SimpleAdapter(this, dataList, android.R.layout.simple_list_item_2, DATA_KEYS,
                new int[]{android.R.id.text1, android.R.id.text2});
        pullListView.setAdapter(adapter);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Only the footer loading layout gets the custom refreshing label.
        pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top asks for newer users and a pull from the bottom for older
                // ones.
                if (refreshView.isHeaderShown()) {
                    pullUp();
                } else {
                    pullDown();
                }
            }
        });
    }

    private void loadRecordsFromDb() {
        List data = dao.queryForOrderAll(ORDER_FIELD, false);
        dataList.clear();
        if (data != null) {
            for (Object obj : data) {
                ExcellentUserInfo info = (ExcellentUserInfo) obj;
                HashMap<String, Object> itemMap = new HashMap<String, Object>();
                // The first line is the month, two spaces and the username; the second is the
                // reason followed by the points, as in "（+N积分）".
                itemMap.put(DATA_KEYS[0], info.getMonth() + "  " + info.getUsername());
                itemMap.put(DATA_KEYS[1], info.getReason() + "（+" + info.getPoint() + "积分）");
                dataList.add(itemMap);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * "UP" sends the newest stored update_time as since, any other direction the oldest as max;
     * the unused bound is "-1".
     */
    private void loadPage(String direction) {
        // With an empty table both getters give "0", so the first pull sends since "0" and max
        // "-1".
        String since = getSince();
        String max = PullConstant.INVALID_VALUE;
        if (!PullConstant.OPERATION_UP.equals(direction)) {
            since = PullConstant.INVALID_VALUE;
            max = getMax();
        }
        excitationDepository.getExcellentUser(since, max, PullConstant.EXCELLENT_USER_COUNT, new ExcitationDataSource.GetExcellentUserCallback() {
            @Override
            public void onSuccess(GetExcellentUserResponse response) {
                // The reply can arrive after the screen is closing, and then it is ignored.
                if (isFinishing()) {
                    return;
                }
                if (response == null) {
                    // This calls the callback's own onFail, so an empty reply ends the refresh and
                    // shows the network error toast.
                    onFail("返回为空");
                    return;
                }
                // The list is reloaded only when users came back; an empty page leaves it as it is
                // but still ends the refresh.
                if (saveResponse(response) > 0) {
                    loadRecordsFromDb();
                }
                finishRefreshing();
            }

            @Override
            public void onFail(Object errorMsg) {
                if (isFinishing()) {
                    return;
                }
                finishRefreshing();
                ToastUtils.showShortToast(getBaseContext(), getString(R.string.network_error_tip));
            }
        });
    }

    /**
     * Stores the received users and returns how many there were.
     */
    private int saveResponse(GetExcellentUserResponse response) {
        if (response.getData() == null) {
            return 0;
        }
        for (GetExcellentUserResponseExcellentUserInfo data : response.getData()) {
            // Each received item is converted into a new ExcellentUserInfo before it is stored.
            dao.add(DataProcessing.parseExcellentUserInfo(data, new ExcellentUserInfo()));
        }
        // This counts the items received, not the rows that changed, so a page of users that are
        // already stored still triggers a reload.
        return response.getData().size();
    }

    private void finishRefreshing() {
        // The refresh animation ends 1000 ms later, through a Handler on the current thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public String getMax() {
        // The row with the smallest update_time is the oldest stored one and gives the max bound;
        // it is "0" when the table is empty or that time is null.
        Object obj = dao.queryMin(ORDER_FIELD);
        if (obj != null && ((ExcellentUserInfo) obj).getUpdate_time() != null) {
            return ((ExcellentUserInfo) obj).getUpdate_time();
        }
        return "0";
    }

    @Override
    public String getSince() {
        // The row with the largest update_time is the newest and gives the since bound, with the
        // same "0" fallback.
        ExcellentUserInfo obj = dao.queryMax(ORDER_FIELD);
        if (obj != null && obj.getUpdate_time() != null) {
            return obj.getUpdate_time();
        }
        return "0";
    }

    @Override
    public String pullUp() {
        loadPage(PullConstant.OPERATION_UP);
        // The result comes later through the callback, so nothing useful is returned here.
        return null;
    }

    @Override
    public String pullDown() {
        loadPage(PullConstant.OPERATION_DOWN);
        return null;
    }
}
