/*
 * Shows a ranking list for one rank type. After the views are bound, it reads the rank type from
 * the arguments and starts a background thread that requests up to COUNT_REQUEST ranked entries
 * from the server. The thread signals a main-thread Handler. On success the Handler converts each
 * response entry into a PointSortedData, appends it to pointSortedDataList, and builds a
 * SimpleAdapter from that list. The response field is shared between the two threads: the worker
 * assigns it before sending message 1, and the Handler reads it only after that.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.PersonalSortedDataRespose;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.table.PointSortedData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.DisplayImageUtil;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.UrlFilter;
import com.tencent.tesly.widget.thumbup.CommonThumbUpView;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 点赞排行榜
 */
@EFragment(R.layout.task_listview)
public class ListFriendFragment extends Fragment {

    private static final String LOG_TAG = ListFriendActivity.class.getName();

    public static boolean IS_REQUEST_DATA_FROM_SERVER_TOTAL = true;
    public static boolean IS_REQUEST_DATA_FROM_SERVER_MONTH = true;

    private PersonalSortedDataRespose personalSortedDataRespose = null;

    /**
     * Passed as the limit argument of pointSortedGet, so at most this many entries are requested.
     */
    private static final int COUNT_REQUEST = 50;
    private static int count = COUNT_REQUEST; // 请求排行榜的上限

    ArrayList<PointSortedData> pointSortedDataList = null;

    public static final String RANK_TYPE_FLAG = "rank_type_flag";


    @ViewById
    ListView listView;

    @ViewById
    TextView textInfo;

    Handler mHandler;

    private SuperCardToast progressToast;

    /**
     * Defaults to 0. Only type 0 shows the loading toast, and each converted entry's own rank type
     * must equal this value before it is listed.
     */
    private int rankType = 0;

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the fields and the running request
        // survive an activity restart.
        setRetainInstance(true);
    }

    @AfterViews
    void init(){
        // An argument under RANK_TYPE_FLAG replaces any value given through setRankType. Without
        // arguments the field keeps that value, or 0.
        if (getArguments()!=null){
            rankType = getArguments().getInt(RANK_TYPE_FLAG);
        }
        Log.d(LOG_TAG, "this.rankType:" + rankType);
        // Order matters here: the list must exist before the Handler appends to it, and mHandler
        // must be assigned before the worker thread posts to it.
        initData();
        initView();
        initHandler();
        getDataFromServer();
    }

    private void initData() {
        pointSortedDataList = new ArrayList<PointSortedData>();
    }

    private void initView() {
        textInfo.setVisibility(View.GONE);
    }

    private void initHandler(){
        // A Handler made without a Looper binds to the current thread's looper. init runs on the
        // main thread, so handleMessage can touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The toast is hidden on both outcomes, failure and success.
                hideProgressToast();
                switch (msg.what) {
                    // Message 0 is sent when the request returned null.
                    case 0:
                        ToastUtil.showShortToast(ListFriendFragment.this.getActivity(), "网络连接不可用，请稍后重试");
                        break;
                    case 1:
                        // If the fragment is detached when the result arrives, the entries are
                        // neither stored nor shown.
                        if (ListFriendFragment.this.getActivity() != null) {
                            Log.d(LOG_TAG, "personalSortedDataRespose is:" + personalSortedDataRespose);
                            for (int i=0;i<personalSortedDataRespose.getSortedData().size();i++){
                                PointSortedData pointSortedData=new PointSortedData();
                                // A missing openid is stored as "0" so that the id column always
                                // has a value.
                                if(personalSortedDataRespose.getSortedData().get(i).getOpenid()!=null){
                                    pointSortedData.setOpenid(personalSortedDataRespose.getSortedData().get(i).getOpenid());
                                }else{
                                    pointSortedData.setOpenid("0");
                                }
                                // DataProcessing fills the entry from response index i for this
                                // rank type. The returned object is the one that gets stored.
                                pointSortedData = DataProcessing.updatePointSortedData(personalSortedDataRespose, i, pointSortedData, rankType);
                                pointSortedDataList.add(pointSortedData);
                            }
                            initListView();
                        }
                        break;
                }
            }
        };
    }

    public void getDataFromServer() {
        // Only rank type 0 shows a progress toast. For other types the load runs silently.
        if(rankType == 0){
            showProgressToast("玩命加载中......");
        }
        new Thread() {
            public void run() {
                // This blocking network call runs off the main thread. Its result is stored in the
                // field that the Handler reads.
                personalSortedDataRespose = HttpManager.getInstance().getHttpHelper()
                        .pointSortedGet(COUNT_REQUEST, SettingUtil.getQqOpenID(getActivity()), "true", rankType);
                // A null response is treated as a network failure.
                if (personalSortedDataRespose == null) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * 点赞排行榜，有可能是上月排行榜，也可能是总排行榜
     */
    private void initListView() {
        if (getActivity() != null) {
            ArrayList<HashMap<String, Object>> contents = new ArrayList<HashMap<String, Object>>();
            if (pointSortedDataList != null) {
                for (int i = 0; i < pointSortedDataList.size(); i++) {
                    // 判断当前显示的数据是否为自己选择的
                    if(pointSortedDataList.get(i)!=null){
                        // The first entry whose rank type differs ends the whole method before any
                        // adapter is set. For example, if the entry at index 3 differs, rows 0–2
                        // are built and then discarded, and the list view keeps its previous
                        // adapter.
                        if ((pointSortedDataList.get(i).getRankType()) != rankType) {
                            return;
                        }
                    }

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("id", pointSortedDataList.get(i).getOpenid());
                    map.put("icon", pointSortedDataList.get(i).getUserImage());
                    map.put("nickname", pointSortedDataList.get(i).getFriendsNickname());
                    map.put("score", pointSortedDataList.get(i).getTaskPoint());
                    // The displayed rank is the 1-based list position, so i = 0 shows "1".
                    map.put("rate", (i + 1) + "");

                    LogU.e(LOG_TAG,String.format("点赞数[%d],是否被点赞：",pointSortedDataList.get(i).getLikeNum()) + pointSortedDataList.get(i).isLike());
                    contents.add(map);
                }
            }
            // textInfo starts GONE in initView. It becomes INVISIBLE only when there are rows,
            // which keeps its space reserved instead.
            if (contents.size() > 0) {
                textInfo.setVisibility(View.INVISIBLE);
            }
            // Keys map to row views in order: "score" fills tv_student_num and "rate" fills the
            // rate view.
            SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                    contents, R.layout.item_list_friend, new String[]{"id", "icon",
                    "nickname", "score", "rate"}, new int[]{R.id.id, R.id.icon,
                    R.id.nickname, R.id.tv_student_num, R.id.rate});
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    // Image views with non-null data load the normalized URL through ImageLoader.
                    // Returning true tells SimpleAdapter this view is already bound.
                    if ((view instanceof ImageView) && (data != null)) {
                        DisplayImageUtil.init(getActivity());
                        try {
                            String url = String.valueOf(data);
                            url = UrlFilter.getNaturalUrl(url);
                            ImageLoader.getInstance().displayImage(url, (ImageView) view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }else if(view instanceof CommonThumbUpView){
                        ((CommonThumbUpView)view).setOnLikeClickListener(new CommonThumbUpView.OnLikeClickListener() {
                            @Override
                            public void update(boolean isLiked) {
                            }
                        });
                    }
                    return false;
                }
            });

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }

            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any toast already showing is removed immediately before a new one is created, so at most one
     * progress toast is on screen.
     */
    private void showProgressToast(String msg) {
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismissImmediately();
            progressToast = null;
        }

        progressToast = new SuperCardToast(getActivity(), SuperToast.Type.PROGRESS);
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
