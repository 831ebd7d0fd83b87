/*
 * Shows a list of bulletins of one push type, fetched from the server once views are bound and
 * also stored locally. The annotation-driven lifecycle calls initViews, which reads the push type
 * from the arguments, builds the list, the adapter over it and the list view, and then fires the
 * request. This order matters because the adapter wraps the same bulletinList instance that the
 * response callback later clears and refills. The callback also writes each bulletin through the
 * dao and toggles an empty-state text. A progress toast is shown only for push type 1.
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
import com.tencent.tesly.api.response.GetBulletinsResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.BulletinData;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.ImageLoaderHelper2;
import com.tencent.tesly.util.TokenUtils;
import com.tencent.tesly.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Description: 消息通告
 *
 */
@EFragment(R.layout.activity_bulltin_board_new)
public class BulletinBoardFragment extends Fragment {
    private static final String TAG = BulletinBoardFragment.class.getName();

    /**
     * Indexed by pushType - 1 when building the empty message, so the entries line up with
     * FILTER_TYPES and pushType must be 1 or 2 there.
     */
    public static final String[] TAB_TITLES = new String[] {"系统通知", "私人消息"};

    public static final int[] FILTER_TYPES = new int[] {1, 2};


    /**
     * Builds a BulletinFilterFragment, not this class, and passes the push type under the same
     * "notification_filter" key that initViews in this class reads.
     */
    public static BulletinFilterFragment newInstance(int pushType) {
        BulletinFilterFragment fragment = new BulletinFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("notification_filter", pushType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @ViewById(R.id.listView_1)
    ListView listView;

    @ViewById(R.id.tv_empty_notification)
    TextView emptyNotificationView;

    private Context context;
    private ArrayList<BulletinData> bulletinList;
    private ArrayAdapter adapter;
    /**
     * Held so showProgress can replace a still-visible toast and the callback can dismiss it; it
     * stays null unless progress was shown, which happens only for push type 1.
     */
    private SuperCardToast progressToast;
    private String userId;
    /**
     * Created in initData; each bulletin from a non-empty response is added through it.
     */
    private BaseDaoObject dao = null;

    /**
     * 请求类型，默认为1
     */
    protected int requestType = 1;
    /**
     * 1:系统通知
     * 2:个人消息
     */
    public int pushType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as bulletinList and the adapter across
        // configuration changes instead of rebuilding them.
        this.setRetainInstance(true);
    }

    @AfterViews
    public void initViews() {
        // Without arguments, pushType keeps its default of 1.
        if(null != getArguments()) {
            pushType = getArguments().getInt("notification_filter");
        }
        // initData must run first, because the adapter is built over bulletinList and the request
        // needs userId and dao.
        this.initData();
        this.initUi();
        this.requestBulletins();
    }

    protected void initData() {
        context = this.getActivity();
        userId = AccountUtil.getOpenId(context);
        bulletinList = new ArrayList<BulletinData>();
        this.dao = new BaseDaoObject(context, BulletinData.class);
    }

    private void initUi() {
        this.createAdapter();
        setupListView();
    }

    private void createAdapter() {
        // The adapter keeps this bulletinList reference, so the callback must mutate that same
        // list with clear and add and then call notifyDataSetChanged, rather than assign a new
        // list.
        adapter = new ArrayAdapter<BulletinData>(context, R.layout.listview_item_bulletin_board, bulletinList) {
            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                final BulletinData bulletin = getItem(i);
                BulletinItemHolder holder = null;
                // A row is inflated only when no recycled view is offered; the holder stored as
                // the tag spares repeated findViewById calls on reuse.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_bulletin_board, null);
                    holder = new BulletinItemHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_message_title);
                    holder.contentView = (TextView) convertView.findViewById(R.id.tv_message_content);
                    holder.timeView = (TextView) convertView.findViewById(R.id.tv_message_time);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.iv_message_bg);
                    holder.detailContainer = (LinearLayout) convertView.findViewById(R.id.ll_message_detail);
                    holder.clickableView = (LinearLayout) convertView.findViewById(R.id.ll_detail);
                    convertView.setTag(holder);
                } else {
                    holder = (BulletinItemHolder) convertView.getTag();
                }

                if (bulletin != null) {
                    //设置item内容
                    holder.titleView.setText(bulletin.getTitle());
                    holder.contentView.setText(bulletin.getDesc());
                    holder.timeView.setText(bulletin.getCreate_time());

                    //如果图片返回为空，则隐藏图片控件，不显示
                    if (null != bulletin.getImage_url() && !"".equals(bulletin.getImage_url())) {
                        holder.imageView.setVisibility(View.VISIBLE);
                        ImageLoaderHelper2.displayImage(bulletin.getImage_url(), holder.imageView, null);
                    } else {
                        holder.imageView.setVisibility(View.GONE);
                    }

                    //如果详情链接为空，则隐藏详情入口，不显示
                    if ((null != bulletin.getDetail_url() && !"".equals(bulletin.getDetail_url()))) {
                        holder.detailContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.detailContainer.setVisibility(View.GONE);
                    }

                    //设置点击事件，打开详情链接
                    holder.clickableView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = bulletin.getDetail_url();
                            if ((null != url && !"".equals(url))) {
                                WebViewSystemActivity.activityStart(context, bulletin.getDetail_url(), bulletin.getTitle());
                            }
                        }
                    });
                }
                return convertView;
            }

            class BulletinItemHolder {
                /**
                 * 标题
                 */
                private TextView titleView;
                /**
                 * 内容
                 */
                private TextView contentView;
                /**
                 * 时间
                 */
                private TextView timeView;
                /**
                 * 图片部分
                 */
                private ImageView imageView;
                /**
                 * 详情入口
                 */
                private LinearLayout detailContainer;

                /**
                 * 点击处理事件
                 */
                private LinearLayout clickableView;
            }
        };
    }

    private void setupListView() {
        // Empty header and footer views pad the list and are added before setAdapter, which older
        // platform versions require for header views.
        View footerView = LayoutInflater.from(context).inflate(R.layout.ll_empty, null);
        listView.addFooterView(footerView);
        View headerView = LayoutInflater.from(context).inflate(R.layout.ll_empty, null);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    private void requestBulletins() {
        // For push type 2 no toast is created, so progressToast stays null and dismissProgress
        // does nothing.
        if(pushType == 1) {
            showProgress("正在加载中");
        }
        // GET query with request_type (default 1), the account's userId, the push type and a token
        // hashed from the salt alone, so the token is the same for every user.
        RequestCall call = OkHttpUtils
            .get()
            .url(SSLApi.GET_BULLETINS.url)
            .addParams("request_type", ""+requestType)
            .addParams("userId", userId)
            .addParams("pushType", ""+pushType)
            .addParams("token", TokenUtils.md5(TokenUtils.salt))
            .build();
        call.execute(new MyCallback(GetBulletinsResponse.class) {

            @Override
            public void onResponse(Object o, int i) {
                // handleResponse and showError are members of this anonymous callback, so this
                // refers to the callback, while dismissProgress, the list and the dao belong to
                // the fragment.
                this.handleResponse((GetBulletinsResponse) o, i);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                showError(e.getMessage());
            }

            // A null message gives the generic network text; any other object is shown through its
            // toString.
            public void showErrorToast(Context context, Object msg) {
                if(msg == null) {
                    ToastUtils.showShortToast(context, "请求失败，请检查网络");
                } else {
                    ToastUtils.showShortToast(context, "" + msg.toString());
                }
            }

            public void showError(Object msg) {
                dismissProgress();
                this.showErrorToast(BulletinBoardFragment.this.context, msg);
            }

            public void handleResponse(GetBulletinsResponse getBulletinsResponse, int i) {
                dismissProgress();
                // Outcomes: code 0 with three bulletins fills the list and hides the empty text;
                // code 0 with an empty list shows "木有系统通知~" for push type 1; code 0 without data
                // or list shows a parse-error toast. A null response or non-zero code goes to
                // showError, where null gives the network text and a response object shows its
                // toString.
                if(getBulletinsResponse != null && getBulletinsResponse.getCode() == 0) {
                    if(getBulletinsResponse.getData() != null && getBulletinsResponse.getData().getBulletinDataList() != null) {
                        if(!getBulletinsResponse.getData().getBulletinDataList().isEmpty()) {
                            // The old rows are cleared only when new data is non-empty, so an
                            // empty result leaves earlier rows in place beneath the empty message.
                            if(bulletinList == null) {
                                bulletinList = new ArrayList<BulletinData>();
                            } else {
                                bulletinList.clear();
                            }
                            for(BulletinData bulletin : getBulletinsResponse.getData().getBulletinDataList()) {
                                bulletinList.add(bulletin);
                                BulletinBoardFragment.this.dao.add(bulletin);
                            }
                            if(bulletinList != null && bulletinList.size() > 0) {
                                hideEmptyView();
                            }
                            // Without this the list view keeps showing the state from before the
                            // refill.
                            adapter.notifyDataSetChanged();
                        } else {
                            // For example, push type 2 reads TAB_TITLES[1] and shows "木有私人消息~".
                            showEmptyMessage(String.format("木有%s~", TAB_TITLES[pushType - 1]));
                        }
                    } else {
                        showError("数据解析错误");
                    }
                } else {
                    this.showError(getBulletinsResponse);
                }
            }
        });
    }

    private void showProgress(String msg) {
        // A visible toast is removed at once before a new one is made, so repeated calls never
        // stack two progress cards.
        if(progressToast != null && progressToast.isShowing()) {
            progressToast.dismissImmediately();
            progressToast = null;
        }
        progressToast = new SuperCardToast(getActivity(), SuperToast.Type.PROGRESS);
        progressToast.setText(msg);
        progressToast.setIndeterminate(true);
        progressToast.show();
    }

    private void dismissProgress() {
        if(progressToast != null && progressToast.isShowing()) {
            // Uses the animated dismiss, unlike the immediate one in showProgress; the field keeps
            // the toast, and a later isShowing check sees it as gone.
            progressToast.dismiss();
        }
    }


    private void showEmptyView() {
        emptyNotificationView.setVisibility(View.VISIBLE);
    }

    private void showEmptyMessage(String msg) {
        this.showEmptyView();
        // An empty msg only reveals the view and keeps whatever text it already had.
        if(!TextUtils.isEmpty(msg)) {
            emptyNotificationView.setText(msg);
        }
    }

    private void hideEmptyView() {
        emptyNotificationView.setVisibility(View.GONE);
    }
}
