/*
 * Shows the bulletin list. After the views are bound it shows a progress toast, fills the list at
 * once from bulletins cached in the local database, and then fetches fresh bulletins in the
 * background. On success it replaces the cache in a second background task, saves the cached count
 * as the current announcement number, and redraws the list from the fetched data. On failure it
 * shows a network error toast. The list is backed by contents, a list of maps keyed by
 * BULLETIN_KEYS, which both paths rewrite in place before notifying the shared adapter.
 */
package com.tencent.tesly.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.BulletinsResponse;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.BulletinData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.manager.SimpleAsyncTask;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * ClassName:BulletinBoardActivity
 * Function: bulletin board activity
 */
@EActivity(R.layout.bulletin_board_listview)
public class BulletinBoardActivity extends BaseActivity {

    private static final String LOG_TAG = BulletinBoardActivity.class.getName();
    /**
     * Map keys read by SimpleAdapter. Their order must match the view id array in initView,
     * pairing id, title, content and time in turn.
     */
    private static final String[] BULLETIN_KEYS = {
            "bulletin_id",
            "bulletin_title",
            "bulletin_content",
            "bulletin_time"
    };

    @ViewById
    ListView listView;
    /**
     * The adapter holds this exact list, so it is cleared and refilled in place; replacing the
     * object would leave the adapter showing the old list.
     */
    ArrayList<HashMap<String, Object>> contents;

    private BaseDaoObject mBulletinBoardDao = null;
    private SuperCardToast progressToast;
    private BulletinsResponse bulletinsResponse = null;
    SimpleAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle("公告栏");
    }

    @AfterViews
    void init(){
        mBulletinBoardDao = new BaseDaoObject(this, BulletinData.class);
        showProgressToast("玩命加载中......");
        // initView must run before the cached rows are loaded, because updateListView notifies
        // mAdapter.
        initView();
        List<BulletinData> bulletinDataList = mBulletinBoardDao.queryForAll();
        if (bulletinDataList != null) {
            updateListView(bulletinDataList);
        }
        new GetDataTask().execute();
    }

    private void initView() {
        contents = new ArrayList<HashMap<String, Object>>();

        mAdapter = new SimpleAdapter(this, contents, R.layout.bulletin_listview_item, BULLETIN_KEYS, new int[]{R.id.bulletin_id, R.id.bulletin_title, R.id.bulletin_content, R.id.bulletin_time}){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated for every position instead of reusing convertView, so a
                // content line hidden by a tap is not carried over to another bulletin's row.
                convertView = View.inflate(BulletinBoardActivity.this, R.layout.bulletin_listview_item, null);
                return super.getView(position, convertView, parent);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row toggles its content text between shown and gone. The state lives
                // only in that row view and is lost when the list is redrawn.
                TextView textView = (TextView) view.findViewById(R.id.bulletin_content);
                if (textView.getVisibility() != View.GONE) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void updateListView(List<BulletinData> list) {
        if (list != null) {
            // Rebuilding replaces earlier rows rather than appending, so loading the cache and
            // then the network result shows each bulletin once.
            if (contents == null) {
                contents = new ArrayList<HashMap<String, Object>>();
            } else {
                contents.clear();
            }
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, Object> itemMap = new HashMap<String, Object>();
                // Each bulletin becomes one map: id, title, desc as the content and create_time as
                // the time.
                itemMap.put(BULLETIN_KEYS[0], list.get(i).getId());
                itemMap.put(BULLETIN_KEYS[1], list.get(i).getTitle());
                itemMap.put(BULLETIN_KEYS[2], list.get(i).getDesc());
                itemMap.put(BULLETIN_KEYS[3], list.get(i).getCreate_time());
                contents.add(itemMap);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showProgressToast(String text) {
        // A progress toast still on screen is dropped at once so that only one shows.
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismissImmediately();
            progressToast = null;
        }
        progressToast = new SuperCardToast(this, SuperToast.Type.PROGRESS);
        progressToast.setText(text);
        progressToast.setIndeterminate(true);
        progressToast.show();
    }

    private void hideProgressToast() {
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismiss();
        }
    }

    private class GetDataTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Runs off the main thread and returns 0 when the response has no bulletin list, 1
            // otherwise.
            bulletinsResponse = HttpManager.getInstance().getHttpHelper().bulletinsGet();
            return bulletinsResponse.getBulletinDataList() == null ? 0 : 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            hideProgressToast();

            // On failure the cached rows loaded in init stay on screen.
            if (result == 0) {
                ToastUtil.showShortToast(BulletinBoardActivity.this, "网络连接不可用，请稍后重试");
            } else {
                // The cache is rewritten in another background task while the list is updated
                // straight from the response, so the screen does not wait for the database.
                new SimpleAsyncTask() {
                    @Override
                    protected void doSth() {
                        // The table is emptied before inserting, so the cache mirrors only the
                        // latest fetch.
                        mBulletinBoardDao.deleteAll();
                        if (bulletinsResponse.getBulletinDataList() != null) {
                            for (BulletinData bulletinData : bulletinsResponse.getBulletinDataList()) {
                                mBulletinBoardDao.add(bulletinData);
                                try {
                                    // After each insert the whole table is read back and its size
                                    // saved. With three fetched bulletins the saved count goes 1,
                                    // 2, 3 and ends equal to the cached rows.
                                    List<BulletinData> list = mBulletinBoardDao.queryForAll();
                                    if (list != null && list.size() >= 0) {
                                        SettingUtil.setCurrentAnnouncementNum(BulletinBoardActivity.this, list.size());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }.execute();
                // Runs on the main thread, independently of the cache write above.
                updateListView(bulletinsResponse.getBulletinDataList());
            }
        }
    }
}
