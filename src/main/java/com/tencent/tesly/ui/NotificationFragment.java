/*
 * Shows a list of bulletins fetched from the server for one push type. newInstance stores the push
 * type in the arguments. Once the views are bound, init reads the push type, creates the list,
 * adapter and DAO, then requests bulletins over HTTPS. A successful reply refills the mContents
 * list that backs the adapter, saves each bulletin through the DAO and refreshes the list. An
 * empty reply shows a message in mTvEmpty, and failures show a short toast. A progress toast
 * covers the request only for PUSH_TYPE_ALL.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.BulletinData;
import com.tencent.tesly.util.ImageLoaderUtil;
import com.tencent.tesly.util.Md5Helper;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * a bulletin board Fragment for displaying notifications
 */
@EFragment(R.layout.activity_bulltin_board_new)
public class NotificationFragment extends Fragment {
    private static final String LOG_TAG = NotificationFragment.class.getName();
    private BaseDaoObject mBulletinBoardDao = null;
    /**
     * Default for mRequestType, which is sent as the request_type parameter; the field and
     * initData are protected, so a subclass can change the value before the request is built.
     */
    public static final int REQUEST_TYPE_ANNOUNCE = 1;
    protected int mRequestType = REQUEST_TYPE_ANNOUNCE;
    /**
     * Push types also serve as 1-based indexes into NOTIFICATION_TYPE_DESC: type 1 maps to index 0
     * and type 2 to index 1.
     */
    public static final int PUSH_TYPE_ALL = 1;
    public static final int PUSH_TYPE_SPECIFIC = 2;
    public int mPushType = PUSH_TYPE_ALL;
    /**
     * Bundle key under which newInstance stores the push type and init reads it back.
     */
    public static final String FILTER_FLAG = "notification_filter";
    /**
     * Parallel to NOTIFICATION_TYPE_DESC, position for position.
     */
    public static final int[] NOTIFICATION_TYPE_INT = {PUSH_TYPE_ALL, PUSH_TYPE_SPECIFIC};
    public static final String[] NOTIFICATION_TYPE_DESC
            = {"系统通知", "私人消息"};

    /**
     * Returns NotificationFragment_ rather than this class so the layout and view bindings from
     * the annotations take effect; the push type travels in the arguments bundle, which the
     * framework keeps when it re-creates the fragment.
     */
    public static NotificationFragment_ newInstance(int pushType) {
        NotificationFragment_ mNotificationFragment = new NotificationFragment_();
        Bundle bundle = new Bundle();
        bundle.putInt(FILTER_FLAG, pushType);
        mNotificationFragment.setArguments(bundle);
        return mNotificationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the list and adapter fields, across activity
        // re-creation on configuration changes instead of building a new fragment.
        setRetainInstance(true);
    }

    @AfterViews
    public void init() {
        if (getArguments() != null) {
            mPushType = getArguments().getInt(FILTER_FLAG);
        }
        initData();
        initView();
        getDataFromServerHttps();
    }

    private Context mContext;
    private ArrayList<BulletinData> mContents;
    private ArrayAdapter mAdapter;
    private SuperCardToast progressToast;
    @ViewById(R.id.listView_1)
    ListView mListView;
    private String mUserId;
    @ViewById(R.id.tv_empty_notification)
    TextView mTvEmpty;

    /**
     * Must run before initView, because the adapter is built around the mContents list and the
     * mContext created here; mUserId becomes the userId request parameter.
     */
    protected void initData() {
        mContext = getActivity();
        mUserId = SettingUtil.getQqOpenID(mContext);
        mContents = new ArrayList<BulletinData>();
        mBulletinBoardDao = new BaseDaoObject(mContext, BulletinData.class);
    }

    private void initView() {
        initAdapter();
        initListView();
    }

    private void initAdapter() {
        // The adapter is given the mContents list itself, so changes made to that list appear
        // after notifyDataSetChanged.
        mAdapter = new ArrayAdapter<BulletinData>(mContext, R.layout.listview_item_bulletin_board, mContents) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final BulletinData item = getItem(position);
                View view = null;
                ViewHolder viewHolder = null;
                // Inflates and looks up the child views once per row view; recycled rows reuse the
                // ViewHolder kept in the view's tag.
                if (convertView == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_bulletin_board, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_title = ((TextView) view.findViewById(R.id.tv_message_title));
                    viewHolder.tv_content = ((TextView) view.findViewById(R.id.tv_message_content));
                    viewHolder.tv_time = ((TextView) view.findViewById(R.id.tv_message_time));
                    viewHolder.iv_image = ((ImageView) view.findViewById(R.id.iv_message_bg));
                    viewHolder.ll_message_detail = ((LinearLayout) view.findViewById(R.id.ll_message_detail));
                    viewHolder.ll_detail = ((LinearLayout) view.findViewById(R.id.ll_detail));
                    view.setTag(viewHolder);
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder) view.getTag();
                }

                if (item != null) {
                    viewHolder.tv_title.setText(item.getTitle());
                    viewHolder.tv_content.setText(item.getDesc());
                    viewHolder.tv_time.setText(item.getCreate_time());
                    // The image shows only for a non-null, non-empty URL. Setting GONE otherwise
                    // matters because a recycled row could still hold a previous item's image.
                    if (item.getImage_url() != null && !"".equals(item.getImage_url())) {
                        viewHolder.iv_image.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.loadImage(item.getImage_url(), viewHolder.iv_image, null);
                    } else {
                        viewHolder.iv_image.setVisibility(View.GONE);
                    }
                    if (item.getDetail_url() != null && !"".equals(item.getDetail_url())) {
                        viewHolder.ll_message_detail.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ll_message_detail.setVisibility(View.GONE);
                    }
                    // The listener is set again on every bind because the row may be recycled for
                    // another item, and each listener captures the item at this position. The
                    // detail page opens only for a non-empty detail URL, the same test that
                    // controls ll_message_detail's visibility.
                    viewHolder.ll_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String detailURL = item.getDetail_url();
                            if (detailURL != null && !"".equals(detailURL)) {
                                WebViewActivity.activityStart(mContext, detailURL, item.getTitle());
                            }
                        }
                    });
                }
                return view;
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

    /**
     * Header and footer are empty placeholder views. They are added before setAdapter, which older
     * platform versions require for addHeaderView.
     */
    private void initListView() {
        View header = LayoutInflater.from(mContext).inflate(
                R.layout.ll_empty, null);
        View footer = LayoutInflater.from(mContext).inflate(
                R.layout.ll_empty, null);
        mListView.addFooterView(footer);
        mListView.addHeaderView(header);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Loads the bulletins from the server over HTTPS.
     */
    private void getDataFromServerHttps() {
        // Other push types get no progress toast; hideProgressToast still runs for them but only
        // dismisses a toast that is showing.
        if (mPushType == PUSH_TYPE_ALL) {
            showProgressToast("正在加载中");
        }
        // The token is computed from Md5Helper.MD5_KEY alone, not from the user or the other
        // parameters.
        OkHttpUtils
                .get()
                .url(SSLApi.GET_BULLETINS.url)
                .addParams("request_type", mRequestType + "")
                .addParams("userId", mUserId)
                .addParams("pushType", mPushType + "")
                .addParams("token", Md5Helper.getMd5(Md5Helper.MD5_KEY))
                .build()
                .execute(new MyCallback<GetBulletinsResponse>(GetBulletinsResponse.class) {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A null exception message reaches onFailLog as null and so shows the
                        // generic network-failure toast.
                        onFail(e.getMessage());
                    }

                    // A non-null result is shown through its toString, so a response with a
                    // non-zero code is displayed as its own string form.
                    public void onFailLog(Context context, Object result) {
                        if (result == null) {
                            ToastUtil.showShortToast(context, "请求失败，请检查网络");
                        } else {
                            ToastUtil.showShortToast(context, result.toString());
                        }
                    }

                    public void onFail(Object result) {
                        hideProgressToast();
                        onFailLog(mContext, result);
                    }

                    @Override
                    public void onResponse(GetBulletinsResponse response, int i) {
                        hideProgressToast();
                        // Success needs a non-null response with code 0 and a non-null bulletin
                        // list. A null response or another code goes to onFail with the response;
                        // missing data or a missing list goes to onFail with a parse-error
                        // message.
                        if (response != null && response.getCode() == 0) {
                            if (response.getData() != null && response.getData().getBulletinDataList() != null) {
                                // An empty list leaves mContents and the rows unchanged and only
                                // shows the empty message. For example, push type 2 formats
                                // NOTIFICATION_TYPE_DESC[1] into it; a push type outside 1–2
                                // throws ArrayIndexOutOfBoundsException here.
                                if (!response.getData().getBulletinDataList().isEmpty()) {
                                    if (mContents == null) {
                                        mContents = new ArrayList<BulletinData>();
                                    } else {
                                        // Clearing instead of replacing keeps the same list object
                                        // the adapter was built with, so notifyDataSetChanged
                                        // shows the new rows.
                                        mContents.clear();
                                    }
                                    for (BulletinData data : response
                                            .getData().getBulletinDataList()) {
                                        mContents.add(data);
                                        // Each bulletin is also written to the local table through
                                        // the DAO as it is added to the list.
                                        mBulletinBoardDao.add(data);
                                    }
                                    if (mContents != null && mContents.size() > 0) {
                                        // Hides the empty message left by an earlier empty reply
                                        // now that rows exist.
                                        hideEmptyView();
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    showEmptyView(String.format("木有%s~", NOTIFICATION_TYPE_DESC[mPushType - 1]));
                                }
                            } else {
                                onFail("数据解析错误");
                            }

                        } else {
                            onFail(response);
                        }

                    }
                });

    }

    /**
     * Loads the bulletins from the server over plain HTTP.
     */
    private void getDataFromServer() {
        // Same reply handling as getDataFromServerHttps, but the parameters are built with
        // GetBulletinsParams and sent through HttpRequest to Api.GET_BULLETINS instead of the
        // SSLApi URL.
        if (mPushType == PUSH_TYPE_ALL) {
            showProgressToast("正在加载中");
        }
        GetBulletinsParams params = new GetBulletinsParams();
        params.setRequestType(mRequestType);
        params.setUserId(mUserId);
        params.setPushType(mPushType);
        params.setToken(Md5Helper.getMd5(Md5Helper.MD5_KEY));
        String API = Api.GET_BULLETINS.url;

        HttpRequest.getInstance().executorAsyncGetReq(mContext, API,
                params.getRequestParams(), new HttpCallBack<GetBulletinsResponse>(
                        GetBulletinsResponse.class) {

                    @Override
                    public void onSuccess(GetBulletinsResponse response) {
                        hideProgressToast();
                        if (response != null && response.getCode() == 0) {
                            if (response.getData() != null && response.getData().getBulletinDataList() != null) {
                                if (!response.getData().getBulletinDataList().isEmpty()) {
                                    if (mContents == null) {
                                        mContents = new ArrayList<BulletinData>();
                                    } else {
                                        mContents.clear();
                                    }
                                    for (BulletinData data : response.getData().getBulletinDataList()) {
                                        mContents.add(data);
                                        mBulletinBoardDao.add(data);
                                    }
                                    if (mContents != null && mContents.size() > 0) {
                                        hideEmptyView();
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    showEmptyView(String.format("木有%s~", NOTIFICATION_TYPE_DESC[mPushType - 1]));
                                }
                            } else {
                                onFail("数据解析错误");
                            }

                        } else {
                            onFail(response);
                        }

                    }

                    @Override
                    public void onFail(Object result) {
                        // Hides the progress toast before reporting, as on the success path, so it
                        // never outlives the request.
                        hideProgressToast();
                        onFailLog(mContext, result);
                    }

                });

    }

    /**
     * Shows an indeterminate progress toast, replacing any one already showing.
     */
    private void showProgressToast(String msg) {
        // Dismisses a toast that is still showing at once, so two progress toasts never stack; the
        // new toast is indeterminate because the request reports no progress.
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismissImmediately();
            progressToast = null;
        }
        progressToast = new SuperCardToast(getActivity(), SuperToast.Type.PROGRESS);
        progressToast.setText(msg);
        progressToast.setIndeterminate(true);
        progressToast.show();
    }

    /**
     * Hides the progress toast if it is showing.
     */
    private void hideProgressToast() {
        // Does nothing when no toast exists or it is no longer showing; the reference is not
        // cleared.
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismiss();
        }

    }


    private void showEmptyView() {
        mTvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty message only makes the view visible and leaves its current text in place.
     */
    private void showEmptyView(String message) {
        showEmptyView();
        if (!TextUtils.isEmpty(message))
            mTvEmpty.setText(message);
    }

    /**
     * Called only after a non-empty list has loaded; a later empty reply shows the view again.
     */
    private void hideEmptyView() {
        mTvEmpty.setVisibility(View.GONE);
    }

}
