/*
 * Shows a list of bulletins fetched from the server in a ListView. After the views are injected,
 * init runs its steps in a fixed order: initData creates the context reference, user id, empty
 * list and DAO; initView builds an adapter over that same list and attaches it; then
 * getDataFromServer issues an asynchronous GET. On a successful response the shared mContents list
 * is refilled in place and each item is saved through the DAO before the adapter is notified. A
 * progress toast covers the request, and both the success and failure paths hide it.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.tencent.tesly.R;
import com.tencent.tesly.api.newhttp.Api;
import com.tencent.tesly.api.newhttp.HttpCallBack;
import com.tencent.tesly.api.newhttp.HttpRequest;
import com.tencent.tesly.api.params.GetBulletinsParams;
import com.tencent.tesly.api.response.GetBulletinsResponse;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.BulletinData;
import com.tencent.tesly.util.ImageLoaderUtil;
import com.tencent.tesly.util.Md5Helper;
import com.tencent.tesly.util.SettingUtil;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bulltin_board_new)
public class BulletinBoardActivityNew extends BaseActivity {

    private static final String LOG_TAG = BulletinBoardActivityNew.class.getName();
    @ViewById(R.id.listView_1)
    ListView mListView;
    private ArrayAdapter mAdapter; // 适配器

    private ArrayList<BulletinData> mContents; // 公告测试

    /**
     * Set to this activity in initData, and used for inflating, the HTTP call and starting the web
     * view.
     */
    private Context mContext;
    /**
     * DAO for BulletinData rows; every bulletin received from the server is added through it.
     */
    private BaseDaoObject mBulletinBoardDao = null;
    /**
     * Holds the currently shown progress toast so that it can be hidden or replaced later.
     */
    private SuperCardToast progressToast;

    public static final int REQUEST_TYPE_ANNOUNCE = 1; //公告
    public static final int REQUEST_TYPE_OPERATION = 2; // 运营推荐
    public static final int PUSH_TYPE_ALL = 1; // 推送给所有人
    public static final int PUSH_TYPE_SPECIFIC = 2; // 推送给特定人群

    private String mUserId; // 用户id

    /**
     * Sent as the request type of the bulletin query; it is read when getDataFromServer runs, so a
     * subclass must change it before init.
     */
    protected int mRequestType = REQUEST_TYPE_ANNOUNCE;

    /**
     * Sent as the push type of the bulletin query, and read at the same point as mRequestType.
     */
    protected int mPushType = PUSH_TYPE_SPECIFIC;

    @AfterViews
    void init() {
        setTitle("最新通知");
        // initData has to come before initView, because the adapter is built over mContents and
        // mContext, and both must exist before the request, whose callback calls
        // mAdapter.notifyDataSetChanged.
        initData();
        initView();
        updateView();
        getDataFromServer();
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        mContext = this;
        mUserId = SettingUtil.getQqOpenID(mContext);
        mContents = new ArrayList<BulletinData>();

        // The DAO is tied to this activity and to the BulletinData table.
        mBulletinBoardDao = new BaseDaoObject(this, BulletinData.class);
    }

    /**
     * 初始化View
     */
    private void initView() {
        initAdapter();
        initListView();
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {

        // The adapter keeps a reference to mContents itself, so any later change to that list
        // object shows up after notifyDataSetChanged.
        mAdapter = new ArrayAdapter<BulletinData>(mContext, R.layout.listview_item_bulletin_board, mContents) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final BulletinData item = getItem(position);
                View v = convertView;
                ViewHolder viewHolder;
                // A new row is inflated only when there is no recycled view; its child lookups are
                // cached in a ViewHolder stored as the tag, and recycled rows read them back from
                // that tag.
                if (v == null) {
                    v = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_bulletin_board, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_title = (TextView) v.findViewById(R.id.tv_message_title);
                    viewHolder.tv_content = (TextView) v.findViewById(R.id.tv_message_content);
                    viewHolder.tv_time = (TextView) v.findViewById(R.id.tv_message_time);
                    viewHolder.iv_image = (ImageView) v.findViewById(R.id.iv_message_bg);
                    viewHolder.ll_message_detail = (LinearLayout) v.findViewById(R.id.ll_message_detail);
                    viewHolder.ll_detail = (LinearLayout) v.findViewById(R.id.ll_detail);
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) v.getTag();
                }
                // A null item skips binding, so a recycled row keeps whatever it showed before.
                if (item != null) {
                    viewHolder.tv_title.setText(item.getTitle());
                    viewHolder.tv_content.setText(item.getDesc());
                    viewHolder.tv_time.setText(item.getCreate_time());
                    // The image is shown and loaded only for a non-null, non-empty URL; otherwise
                    // it is set to GONE so that a recycled row does not keep a stale image.
                    if (item.getImage_url() != null && !"".equals(item.getImage_url())){
                        viewHolder.iv_image.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.loadImage(item.getImage_url(),viewHolder.iv_image,null);
                    }else{
                        viewHolder.iv_image.setVisibility(View.GONE);
                    }
                    // The detail area is visible only when the bulletin has a detail URL.
                    if (item.getDetail_url() != null && !"".equals(item.getDetail_url())) {
                        viewHolder.ll_message_detail.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.ll_message_detail.setVisibility(View.GONE);
                    }
                    // The listener is replaced on every bind so it captures the item now in this
                    // row; a click with an empty URL does nothing, otherwise it opens
                    // WebViewActivity with the URL and title.
                    viewHolder.ll_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = item.getDetail_url();
                            if (url != null && !"".equals(url)) {
                                WebViewActivity.activityStart(BulletinBoardActivityNew.this.mContext,url, item.getTitle());
                            }

                        }
                    });
                }
                return v;
            }

            class ViewHolder {
                private TextView tv_title;
                private TextView tv_content;
                private TextView tv_time;
                private ImageView iv_image;
                private LinearLayout ll_message_detail;
                private LinearLayout ll_detail;
            }
        };
    }

    private void initListView() {
        // Two empty layouts act as spacers above and below the items.
        View headerInterval = LayoutInflater.from(mContext).inflate(R.layout.ll_empty, null);
        View footerInterval = LayoutInflater.from(mContext).inflate(R.layout.ll_empty, null);

        // 加到mListView
        mListView.addFooterView(footerInterval);
        // Header and footer are added before setAdapter, which older ListView versions require for
        // header views.
        mListView.addHeaderView(headerInterval);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 从服务器获取公告/推荐
     */
    private void getDataFromServer() {
        // The toast stays up until onSuccess or onFail hides it.
        showProgressToast("正在加载中");
        GetBulletinsParams params = new GetBulletinsParams();
        params.setRequestType(mRequestType);

        params.setUserId(mUserId);
        params.setPushType(mPushType);
        // The token is the result of Md5Helper.getMd5 over Md5Helper.MD5_KEY.
        params.setToken(Md5Helper.getMd5(Md5Helper.MD5_KEY));

        String url = Api.GET_BULLETINS.url;
        // The callback parses the response body into GetBulletinsResponse and runs onSuccess or
        // onFail.
        HttpRequest.getInstance().executorAsyncGetReq(mContext, url, params.getRequestParams(), new HttpCallBack<GetBulletinsResponse>(GetBulletinsResponse.class) {
            @Override
            public void onSuccess(GetBulletinsResponse obj) {
                hideProgressToast();
                // A non-null response with code 0 counts as success; a null response or any other
                // code goes to onFail with the response object.
                if (obj != null && obj.getCode() == 0) {
                    // A missing data block or missing list is reported as a parse error. An empty
                    // list is reported as no bulletins, and the list already shown stays
                    // unchanged.
                    if (obj.getData() == null || obj.getData().getBulletinDataList() == null) {
                        onFail("数据解析错误");
                    } else if (!obj.getData().getBulletinDataList().isEmpty()) {

                        if (mContents == null) {
                            mContents = new ArrayList<BulletinData>();
                        } else {
                            // The list is cleared instead of appended to, so reloading never
                            // duplicates rows, and clearing in place keeps the adapter on the same
                            // list.
                            mContents.clear();
                        }

                        for (BulletinData data : obj.getData().getBulletinDataList()) {
                            mContents.add(data);
                            // Each bulletin is shown and also stored locally through the DAO.
                            mBulletinBoardDao.add(data);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        onFail("公告为空");
                    }
                } else {
                    onFail(obj);
                }
            }

            @Override
            public void onFail(Object obj) {
                hideProgressToast();
                // Each failure, including the messages passed from onSuccess, hides the toast and
                // hands the context and the failure object to onFailLog.
                onFailLog(BulletinBoardActivityNew.this.mContext, obj);
            }
        });
    }

    /**
     * 根据数据更新绑定View
     */
    private void updateView() {

    }

    /**
     * Any progress toast still visible is dismissed immediately, so only one indeterminate toast
     * is on screen at a time.
     */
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
        // Only a toast that is still showing is dismissed; the reference is kept.
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismiss();
        }
    }

}
