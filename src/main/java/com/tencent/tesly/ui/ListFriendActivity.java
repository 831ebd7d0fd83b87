/*
 * Shows the historical points ranking, first from the local cache and then from the server. init
 * fills pointSortedDataList from the DAO and renders it, shows a progress toast, and starts a
 * background thread that calls HttpManager. The thread stores the result in
 * personalSortedDataRespose and sends message 0 (no response) or 1 to mHandler. The handler,
 * created on the thread that runs init, replaces both the list and the cached table with the new
 * rows and rebuilds the list. ThreadListFriendFlag is cleared in onDestroy, so a late thread or
 * message does nothing.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.PersonalSortedDataRespose;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.PointSortedData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.DisplayImageUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.task_listview)
public class ListFriendActivity extends BaseActivity {

    @ViewById
    ListView listView;

    @ViewById
    TextView textInfo;

    private static final String LOG_TAG = ListFriendActivity.class.getName();

    private PersonalSortedDataRespose personalSortedDataRespose = null;

    /**
     * Maximum number of cached rows read from the DAO on start.
     */
    private static int count = 50;
    /**
     * Row count requested from the server.
     */
    private static final int count_request = 50;

    ArrayList<PointSortedData> pointSortedDataList = null;

    Handler mHandler;
    /**
     * The thread and the handler both check this flag; onDestroy sets it to false.
     */
    boolean ThreadListFriendFlag = true;

    private SuperCardToast progressToast;
    private BaseDaoObject mPointSortedDataDao = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle("历史积分排行榜");
        mPointSortedDataDao = new BaseDaoObject(this, PointSortedData.class);
    }

    @AfterViews
    void init() {
        textInfo.setVisibility(View.GONE);
        pointSortedDataList = new ArrayList<PointSortedData>();
        // Cached rows are read ordered on the taskPoint column and limited to count rows, so a
        // list is shown before the network answers.
        List list = mPointSortedDataDao.queryForOrderAndLimit("taskPoint", false, count);
        if (list != null) {
            pointSortedDataList = (ArrayList<PointSortedData>) mPointSortedDataDao.queryForOrderAndLimit("taskPoint", false, count);
            initListView();
        }
        showProgressToast("玩命加载中......");

        Thread requestThread = new Thread() {
            @Override
            public void run() {
                // The response field is written here and read later by the handler on the main
                // thread.
                if (ThreadListFriendFlag) {
                    personalSortedDataRespose = null;
                    personalSortedDataRespose = HttpManager.getInstance().getHttpHelper().pointSortedGet(count_request, SettingUtil.getQqOpenID(getApplicationContext()), "true", 0);
                    if (personalSortedDataRespose == null) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        };

        // The handler is assigned before requestThread.start, so the thread always sees a non-null
        // mHandler.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (ThreadListFriendFlag) {
                    switch (msg.what) {
                        case 0:
                            hideProgressToast();
                            ToastUtil.showShortToast(ListFriendActivity.this, "网络连接不可用，请稍后重试");
                            break;
                        case 1:
                            hideProgressToast();
                            // Both the in-memory list and the whole cached table are emptied, so
                            // the cache mirrors only the latest response.
                            pointSortedDataList.clear();
                            mPointSortedDataDao.deleteAll();
                            for (int i = 0; i < personalSortedDataRespose.getSortedData().size(); i++) {
                                PointSortedData pointSortedData = new PointSortedData();
                                // A missing openid is stored as "0", and DataProcessing then fills
                                // the other fields from entry i of the response.
                                if (personalSortedDataRespose.getSortedData().get(i).getOpenid() != null)
                                    pointSortedData.setOpenid(personalSortedDataRespose.getSortedData().get(i).getOpenid());
                                else
                                    pointSortedData.setOpenid("0");
                                pointSortedData = DataProcessing.updatePointSortedData(personalSortedDataRespose, i, pointSortedData, 0);
                                pointSortedDataList.add(pointSortedData);
                                mPointSortedDataDao.add(pointSortedData);
                            }
                            // The adapter is rebuilt from the refreshed list instead of being
                            // notified.
                            initListView();

                            break;
                        default:
                            hideProgressToast();
                            break;
                    }
                }
            }
        };
        requestThread.start();
    }

    private void initListView() {
        ArrayList<HashMap<String, Object>> pointMapList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < pointSortedDataList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();

            map.put("id", pointSortedDataList.get(i).getOpenid());
            map.put("icon", pointSortedDataList.get(i).getUserImage());

            map.put("nickname", pointSortedDataList.get(i).getFriendsNickname());
            map.put("score", pointSortedDataList.get(i).getTaskPoint());
            // The rank label comes from the position, so i = 0 gives "第 1 名".
            map.put("rate", "第 " + (i + 1) + " 名");
            pointMapList.add(map);
        }

        if (pointMapList.size() > 0)
            textInfo.setVisibility(View.INVISIBLE);

        // Keys map to view ids in order; for example "score" is bound to tv_student_num.
        SimpleAdapter sa = new SimpleAdapter(ListFriendActivity.this, pointMapList, R.layout.friend_listview_item, new String[]{"id", "icon", "nickname", "score", "rate"}, new int[]{R.id.id, R.id.icon, R.id.nickname, R.id.tv_student_num, R.id.rate});
        sa.setViewBinder(new SimpleAdapter.ViewBinder() {
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                //判断是否为我们要处理的对象
                if (view instanceof ImageView) {
                    DisplayImageUtil.init(ListFriendActivity.this);
                    ImageLoader.getInstance().displayImage(String.valueOf(data), (ImageView) view);
                    return true;

                } else {
                    return false;
                }
            }
        });

        listView.setAdapter(sa);

    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before teardown, so pending handler messages skip touching the views
        // or the DAO.
        ThreadListFriendFlag = false;
        super.onDestroy();
    }

    private void showProgressToast(String msg) {
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismissImmediately();
            progressToast = null;
        }
        progressToast = new SuperCardToast(this, SuperToast.Type.PROGRESS);
        progressToast.setText(msg);
        progressToast.setIndeterminate(true);
        progressToast.show();
    }

    private void hideProgressToast() {
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismiss();
        }
    }
}
