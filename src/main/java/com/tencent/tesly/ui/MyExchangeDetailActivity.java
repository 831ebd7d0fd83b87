/*
 * Shows the details of one redeemed gift, chosen by the "dealId" intent extra. It reads cached
 * MyDigitExchangeInfo rows for that deal from the local database and fetches from the server only
 * when none are cached. Both paths meet in updateDigitInfos, which fills the adapter's list in
 * place, stores the rows and the tip text, and posts message 1 to the Handler. The Handler then
 * shows the list or the empty state; a network or parse failure posts message 2 instead. Depending
 * on giftType, each row shows either a delivery number or a card number, password, expiry and face
 * value.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.tencent.tesly.R;
import com.tencent.tesly.api.response.MyExchangeResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.ExchangeTipsData;
import com.tencent.tesly.database.table.MyDigitExchangeInfo;
import com.tencent.tesly.desctype.GiftType;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DesUtils;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TokenUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_myexchange_detail)
public class MyExchangeDetailActivity extends BaseActivity {
    @ViewById(R.id.myExchangeDetailList)
    ListView detailList;
    @ViewById(R.id.ll_detail)
    LinearLayout detailLayout;
    @ViewById(R.id.iv_empty_exchange_detail)
    TextView emptyView;
    @ViewById(R.id.textInfo)
    TextView infoView;

    private Context context;
    private SuperCardToast progressToast;
    private BaseDaoObject digitInfoDao;
    private BaseDaoObject tipsDao;

    private ArrayAdapter adapter;
    private ArrayList<MyDigitExchangeInfo> infoList;
    private Handler handler;

    /**
     * Tip text shown under the list as HTML; it starts empty and is replaced by the server's text
     * or by the stored ExchangeTipsData text.
     */
    private String tipsText = "";
    private boolean isDealDone = false; // 兑换是否已完成
    /**
     * Compared against GiftType.REAL in getView and also sent with the fetch request; the intent
     * default is GiftType.ELETRONIC.
     */
    private int giftType = 0; // 礼品类型

    /**
     * Public intent extra keys, so callers can pass the deal state and the gift type.
     */
    public static String KEY_IS_DEAL_DONE = "key_is_deal_done";

    public static String KEY_GIFT_TYPE = "key_gift_type";

    /**
     * initData must come before setupAdapter because the adapter wraps infoList. initHandler must
     * come before loadDealDetail, because the cached path posts to the handler immediately.
     * giftType is read before loadDealDetail because the fetch request sends it.
     */
    @AfterViews
    void initialize() {
        StatEventUtil.trackCustomEvent(getBaseContext(), "my_exchange_detail");

        initData();

        setupAdapter();

        setupListView();

        initHandler();

        // 接收兑换详情主体id
        int dealId = getIntent().getIntExtra("dealId", 0);

        // 接收兑换礼品的状态
        isDealDone = getIntent().getBooleanExtra(KEY_IS_DEAL_DONE, false);

        // 接收礼品类型
        giftType = getIntent().getIntExtra(KEY_GIFT_TYPE, GiftType.ELETRONIC);

        // 获取已兑换礼品详情及提示信息
        loadDealDetail(dealId);
    }

    /**
     * what 1 means the data is ready, even if it is empty; what 2 means the request failed or its
     * response could not be handled. The handler binds to the looper of the thread that creates
     * it, here the UI thread, so view changes made by network callbacks happen there.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        dismissProgress();
                        adapter.notifyDataSetChanged();
                        // An empty result also arrives as message 1, so the size check here
                        // decides between the list and the empty state.
                        if (infoList.size() > 0) {
                            showList();
                            if (!TextUtils.isEmpty(tipsText)) {
                                infoView.setText(Html.fromHtml(tipsText));
                            }
                        } else {
                            showNoData();
                        }
                        break;
                    case 2:
                        dismissProgress();
                        showEmptyState(true);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void showNoData() {
        showEmptyState(false);
    }

    /**
     * In the no-data case the text is replaced only when the deal is done; otherwise the empty
     * view keeps the text from its layout.
     */
    private void showEmptyState(boolean isNetworkErr) {
        detailLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (isNetworkErr) {
            emptyView.setText("网络好像有问题，人家出不来嘛");
        } else {
            if (isDealDone) {
                emptyView.setText("该礼品已由客服MM发放\n1.7.7版本后的兑换才会在这里哦");
            }
        }
    }

    private void showList() {
        detailLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void setupAdapter() {
        // The adapter shares infoList with updateDigitInfos, which mutates it in place before
        // posting message 1.
        adapter = new ArrayAdapter<MyDigitExchangeInfo>(context, R.layout.myexchange_detail_list_item, infoList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MyDigitExchangeInfo info = getItem(position);
                DigitInfoHolder holder;
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    view = inflater.inflate(R.layout.myexchange_detail_list_item, null);
                    holder = new DigitInfoHolder();
                    holder.giftNumView = (TextView) view.findViewById(R.id.gift_num);
                    holder.giftPwdView = (TextView) view.findViewById(R.id.gift_pwd);
                    holder.expireView = (TextView) view.findViewById(R.id.expireDate);
                    holder.dealNumView = (TextView) view.findViewById(R.id.dealNumber);
                    holder.expressView = (TextView) view.findViewById(R.id.gift_num_express);
                    view.setTag(holder);
                } else {
                    holder = (DigitInfoHolder) view.getTag();
                }
                if (info != null) {
                    // Recycled rows may come from either branch, so every branch sets the
                    // visibility of all five views again.
                    if (giftType == GiftType.REAL) {
                        // 只显示快递单号
                        holder.giftNumView.setVisibility(View.GONE);
                        holder.giftPwdView.setVisibility(View.GONE);
                        holder.expireView.setVisibility(View.GONE);
                        holder.dealNumView.setVisibility(View.GONE);
                        holder.expressView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(info.getDeliveryNum())) {
                            holder.expressView.setText("快递单号： " + info.getDeliveryNum());
                        } else {
                            holder.expressView.setText("17年2月前的快递单号线下已提供");
                        }
                    } else {
                        // 会员卡券码数据
                        if (!TextUtils.isEmpty(info.getGiftNumber())) {
                            holder.giftNumView.setVisibility(View.VISIBLE);
                            holder.giftPwdView.setVisibility(View.VISIBLE);
                            holder.expireView.setVisibility(View.VISIBLE);
                            holder.dealNumView.setVisibility(View.VISIBLE);
                            holder.giftNumView.setText("卡号: " + info.getGiftNumber());
                            // The stored password is decrypted with DesUtils only at display time.
                            holder.giftPwdView.setText("密码: " + DesUtils.decrypt(info.getGiftPwd()));
                            holder.expireView.setText("过期时间: " + info.getExpire());
                            holder.dealNumView.setText("面额: " + info.getDealNumber());
                            holder.expressView.setVisibility(View.GONE);
                        } else {
                            // 没有卡号时提示联系客服
                            holder.giftNumView.setVisibility(View.VISIBLE);
                            holder.giftPwdView.setVisibility(View.GONE);
                            holder.expireView.setVisibility(View.GONE);
                            holder.dealNumView.setVisibility(View.GONE);
                            holder.expressView.setVisibility(View.GONE);
                            holder.giftNumView.setText("礼品数据拉取出错，请联系客服");
                        }
                    }
                }
                return view;
            }

            class DigitInfoHolder {
                private TextView giftNumView;
                private TextView giftPwdView;
                private TextView expireView;
                private TextView dealNumView;
                private TextView expressView;
            }
        };
    }

    /**
     * The empty header and footer are added before setAdapter, as older ListView versions require.
     */
    private void setupListView() {
        PageReporter.report("礼品详情");
        View footerView = LayoutInflater.from(context).inflate(R.layout.ll_empty, null);
        detailList.addFooterView(footerView);
        detailList.addHeaderView(LayoutInflater.from(context).inflate(R.layout.ll_empty, null));
        detailList.setAdapter(adapter);
    }

    protected void initData() {
        context = this;
        infoList = new ArrayList<MyDigitExchangeInfo>();
        digitInfoDao = new BaseDaoObject(this, MyDigitExchangeInfo.class);
        tipsDao = new BaseDaoObject(this, ExchangeTipsData.class);
    }

    /**
     * 加载兑换电子券详情. <br>
     * 该方法主要负责判断本地之前是否有缓存该兑换详情数据. 如果有, 则在本地拉去该兑换详情. 如果没有则发起网络请求从服务器拉取详情数据.
     *
     * @param dealId 兑换详情主体ID
     */
    private void loadDealDetail(int dealId) {
        // The cache is looked up by the dealId column; any matching row skips the network.
        List<MyDigitExchangeInfo> queryList = digitInfoDao.queryForAllEq("dealId", dealId);
        if (queryList != null && queryList.size() > 0) {
            // 查询是否有提示信息
            ExchangeTipsData tipsData = (ExchangeTipsData) tipsDao.query(dealId);
            if (tipsData != null) {
                updateDigitInfos(queryList, dealId, tipsText);
            } else {
                updateDigitInfos(queryList, dealId, tipsText);
            }
        } else {
            // 拉取网络数据
            fetchDigitInfo(dealId);
        }
    }

    /**
     * Shows an indeterminate progress toast and requests the gift details with uin, dealId,
     * giftType and a token. Both success and failure end by posting a message that dismisses the
     * progress toast.
     */
    private void fetchDigitInfo(final int dealId) {
        showProgress("正在加载中...");
        final String uid = AccountUtil.getUserId(context);
        final String url = SSLApi.CGI_USER_GIFT_DIGITINFO.url;
        OkHttpUtils.get().url(url).addParams("uin", uid)
                .addParams("dealId", dealId + "")
                .addParams("giftType", giftType + "")
                .addParams("token", TokenUtils.createToken(uid + TokenUtils.TOKEN_KEY)).build()
                .execute(new MyCallback(MyExchangeResponse.class) {
                    @Override
                    public void onResponse(Object resp, int id) {
                        handleResponse((MyExchangeResponse) resp, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Message msg = new Message();
                        msg.what = 2;
                        // The error text is attached to the message, but the handler does not read
                        // msg.obj.
                        msg.obj = e.toString();
                        handler.sendMessage(msg);
                    }

                    public void handleResponse(MyExchangeResponse response, int id) {
                        // Any exception, such as a null response, is turned into message 2 so the
                        // progress toast is still dismissed and the error state is shown.
                        try {
                            List<MyDigitExchangeInfo> infoList = response.getData();
                            tipsText = response.getRtTips();
                            updateDigitInfos(infoList, dealId, tipsText);
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    }

                });
    }

    /**
     * Any progress toast still showing is removed at once before a new one is created, so at most
     * one is visible.
     */
    protected void showProgress(String msg) {
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismissImmediately();
            progressToast = null;
        }
        progressToast = new SuperCardToast(this, SuperToast.Type.PROGRESS);
        progressToast.setText(msg);
        progressToast.setIndeterminate(true);
        progressToast.show();
    }

    /**
     * dismiss, unlike dismissImmediately in showProgress, lets the toast's hide animation run.
     */
    private void dismissProgress() {
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismiss();
        }
    }

    /**
     * Copies the rows into this.infoList, writes each row to the database, resolves the tip text,
     * and always posts message 1, even when the input is null or empty.
     */
    private void updateDigitInfos(List<MyDigitExchangeInfo> infoList, int dealId, String tipsText) {
        if (infoList != null && !infoList.isEmpty()) {
            if (this.infoList == null) {
                this.infoList = new ArrayList<MyDigitExchangeInfo>();
            } else {
                // The list is cleared in place so the adapter keeps pointing to the same instance.
                this.infoList.clear();
            }
            for (MyDigitExchangeInfo info : infoList) {
                // 数据入库
                digitInfoDao.add(info);
                // 更新UI数据.
                this.infoList.add(info);
            }

            // 查询提示语.
            ExchangeTipsData tipsData = (ExchangeTipsData) tipsDao.query(dealId);
            // A stored tip for the deal takes precedence over the passed text; only when none is
            // stored is the passed text saved and this.tipsText left as it was.
            if (tipsData != null) {
                this.tipsText = tipsData.getRtTips();
            } else {
                saveTips(dealId, tipsText);
            }

            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 保存提示语到本地.
     *
     * @param dealId   详情主体ID
     * @param tipsText 需要保存的提示语
     */
    private void saveTips(int dealId, String tipsText) {
        // Inserts only when no tip exists for the deal, so an existing stored tip is never
        // overwritten.
        ExchangeTipsData tipsData = (ExchangeTipsData) tipsDao.query(dealId);
        if (tipsData == null) {
            tipsData = new ExchangeTipsData();
            tipsData.setDealId(dealId);
            tipsData.setRtTips(tipsText);
            tipsDao.add(tipsData);
        }
    }
}
