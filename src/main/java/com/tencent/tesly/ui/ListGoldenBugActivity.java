/*
 * Displays a list of featured bug reports. On startup it fills the list from the GoldenBugsData
 * table, then shows a progress toast and fetches the list from the server in an AsyncTask. On
 * success the table is emptied and refilled from the response, and the list is reloaded from the
 * table. The adapter is created once over contents; later updates change that same list in place
 * and call notifyDataSetChanged. Tapping a row opens a web page whose address is the server URL
 * plus the row's url text.
 */
package com.tencent.tesly.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.GoldenBugsResponse;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.GoldenBugsData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.DisplayImageUtil;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.TimeStampUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.UrlFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Bug展示界面
 */
@EActivity(R.layout.golden_bugs_listview)
public class ListGoldenBugActivity extends BaseActivity {
    private static final String LOG_TAG = ListGoldenBugActivity.class.getName();

    @ViewById
    ListView listView;

    private GoldenBugsResponse goldenBugsResponse;
    /**
     * The key order matches the view-id array in initView, and updateListView fills the row maps
     * by index into these keys.
     */
    private static final String[] LIST_VIEW_KEYS = new String[]{"id", "icon", "nickname", "title", "taskname", "url", "point"};
    /**
     * The adapter holds this exact list, so updates must change it in place for the rows to
     * refresh.
     */
    ArrayList<HashMap<String, Object>> contents = null;
    private SimpleAdapter mAdapter = null;

    private SuperCardToast progressToast;

    private BaseDaoObject mGoldenBugDao = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle("优秀Bug展示");
    }

    @AfterViews
    void init() {
        LogU.d(LOG_TAG, "step 1:" + TimeStampUtil.getFormatTimeStamp());
        // The DAO must exist before showAllData, and the adapter must exist before updateListView
        // calls notifyDataSetChanged. Cached rows appear before the network request starts.
        initData();
        initView();
        showAllData();
        showProgressToast("玩命加载中......");
        new GetDataTask().execute();
    }

    protected void initData() {
        mGoldenBugDao = new BaseDaoObject(this, GoldenBugsData.class);
    }

    private void initView() {
        contents = new ArrayList<HashMap<String, Object>>();
        mAdapter = new SimpleAdapter(this, contents, R.layout.golden_bugs_listview_item,
                LIST_VIEW_KEYS, new int[]{R.id.id, R.id.cover_user_photo,
                R.id.nickname, R.id.title, R.id.taskname, R.id.url, R.id.reward_point});
        mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Every ImageView is bound here. String.valueOf turns a null avatar into the text
                // "null" before URL normalization.
                if (view instanceof ImageView) {
                    DisplayImageUtil.init(ListGoldenBugActivity.this);
                    ImageLoader.getInstance().displayImage(
                            UrlFilter.getNaturalUrl(String.valueOf(data)),
                            (ImageView) view);
                    return true;
                }
                return false;
            }
        });

        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The page path comes from the row's url TextView, which the "url" key fills, so
                // the item layout must keep that view.
                String url = Constant.SERVER_URL + ((TextView) view.findViewById(R.id.url)).getText().toString();
                WebViewActivity.activityStart(ListGoldenBugActivity.this, url,"优秀反馈展示");
            }
        });

    }

    private void showAllData() {
        List<GoldenBugsData> goldenBugsDataList = mGoldenBugDao.queryForAll();
        LogU.d(LOG_TAG, "step 5:" + TimeStampUtil.getFormatTimeStamp());
        if (goldenBugsDataList != null && goldenBugsDataList.size() >= 0) {
            // Records how many bugs are currently stored, taken from the table rather than from
            // the server.
            SettingUtil.setCurrentGoldenBugNum(ListGoldenBugActivity.this, goldenBugsDataList.size());
            updateListView(goldenBugsDataList);
            LogU.d(LOG_TAG, "step 6:" + TimeStampUtil.getFormatTimeStamp());
        }
    }

    private void updateListView(List<GoldenBugsData> goldenBugsDataList) {
        if (goldenBugsDataList != null) {
            if (contents == null){
                contents = new ArrayList<HashMap<String, Object>>();
            }else{
                // Clearing instead of replacing keeps the instance that mAdapter already holds.
                contents.clear();
            }
            for (int i = 0; i < goldenBugsDataList.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The "id" column is the row index, not the bug id.
                map.put(LIST_VIEW_KEYS[0], i);
                map.put(LIST_VIEW_KEYS[1], goldenBugsDataList.get(i).getAvatar());
                map.put(LIST_VIEW_KEYS[2], goldenBugsDataList.get(i).getUsername());
                map.put(LIST_VIEW_KEYS[3], goldenBugsDataList.get(i).getTitle().trim());
                // Task name and point values are shown with fixed prefixes, for example "奖励积分："
                // followed by the point value.
                map.put(LIST_VIEW_KEYS[4], "任务名：" + goldenBugsDataList.get(i).getTask_name());
                map.put(LIST_VIEW_KEYS[5], goldenBugsDataList.get(i).getUrl());
                map.put(LIST_VIEW_KEYS[6], "奖励积分：" + goldenBugsDataList.get(i).getPoint());
                contents.add(map);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showProgressToast(String msg) {
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismissImmediately();
            progressToast = null;
        }

        progressToast = new SuperCardToast(ListGoldenBugActivity.this, SuperToast.Type.PROGRESS);
        progressToast.setText(msg);
        progressToast.setIndeterminate(true);
        progressToast.show();
    }

    private void hideProgressToast() {
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismiss();
        }
    }

    private class GetDataTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            LogU.d(LOG_TAG, "step 2:" + TimeStampUtil.getFormatTimeStamp());
            // Runs on the background thread. The response is kept in a field so that onPostExecute
            // can read it on the main thread.
            goldenBugsResponse = HttpManager.getInstance().getHttpHelper().goldenBugsGet(SettingUtil.getQqOpenID(ListGoldenBugActivity.this));
            LogU.d(LOG_TAG, "step 3:" + TimeStampUtil.getFormatTimeStamp());
            // "0" means the response has no list and "1" means it has one. onPostExecute branches
            // on this string.
            return goldenBugsResponse.getGoldenBugsDataList() == null ? String.valueOf(0) : String.valueOf(1);
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressToast();
            if (result.equals(String.valueOf(0))) {
                ToastUtil.showShortToast(getApplicationContext(), "网络连接不可用，请稍后重试");
            } else if (result.equals(String.valueOf(1))) {
                // The stored table is emptied first, so afterwards it holds exactly the entries of
                // this response.
                mGoldenBugDao.deleteAll();
                if (goldenBugsResponse.getGoldenBugsDataList() != null) {
                    for (int i = 0; i < goldenBugsResponse.getGoldenBugsDataList().size(); i++) {
                        // A match by bug id can only come from an earlier entry of this same
                        // response, because the table was just emptied. Otherwise a fresh object
                        // is filled.
                        GoldenBugsData goldenBugsData = (GoldenBugsData) mGoldenBugDao.query(goldenBugsResponse.getGoldenBugsDataList().get(i).getBug_id());
                        if (goldenBugsData == null) {
                            goldenBugsData = new GoldenBugsData();
                        }
                        goldenBugsData = DataProcessing.parseGoldenBugsData(goldenBugsResponse, i, goldenBugsData);
                        mGoldenBugDao.add(goldenBugsData);
                        LogU.d(LOG_TAG, "step 4:" + TimeStampUtil.getFormatTimeStamp());
                    }
                }
                // The list is reloaded only when the response has entries. After an empty response
                // the earlier rows stay on screen even though the table is now empty.
                if (goldenBugsResponse.getGoldenBugsDataList().size() > 0) {
                    showAllData();
                }
            }
        }

    }

}
