/*
 * Shows the point-mall gift list from the local gift table and lets the user exchange points for
 * one gift at a time. At view setup the user id and DAOs are loaded, the UI-thread handler and the
 * adapter are built, and stored gifts are sorted, stripped of delisted entries and copied into the
 * adapter's backing list. An exchange click takes a lock on one button, checks the stored user's
 * contact QQ, asks for confirmation and then runs the request on a new thread. The result goes
 * into a shared field, and a message to the handler unlocks the button and shows the outcome. A
 * pull at either end of the list calls pullUp or pullDown.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tesly.R;
import com.tencent.tesly.api.IIncrementalPull;
import com.tencent.tesly.api.PullConstant;
import com.tencent.tesly.api.response.GiftResponse;
import com.tencent.tesly.data.GiftDataSource;
import com.tencent.tesly.data.GiftDepository;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.GiftBaseInfo;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AvatarLoader;
import com.tencent.tesly.util.LoginChecker;
import com.tencent.tesly.util.RecordComparator;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.TextNormalizer;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.widget.CircularImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 商城
 */
@EActivity(R.layout.task_listview_pull)
public class PointMallActivityNew extends BaseActivity implements IIncrementalPull {

    private static final String TAG = PointMallActivityNew.class.getName();
    private static final String[] FIELDS = "id,icon,name,score,change,state".split(",");

    @ViewById
    PullToRefreshListView listView;

    @ViewById(R.id.iv_empty_activity_points_mall)
    ImageView emptyView;

    protected ArrayAdapter adapter;

    /**
     * The adapter's backing list. It is created in setupListView and refilled only by showGifts,
     * which keeps it in sorted order without delisted gifts.
     */
    protected ArrayList<GiftBaseInfo> gifts;

    /**
     * Created during view setup, so it is bound to the UI thread's looper. The exchange path
     * reports through it with what=1 when there is a response and what=0 on failure.
     */
    private Handler handler;
    /**
     * Written on the exchange path off the UI thread and read by the handler once message 1
     * arrives. It is reset to null before each request so an earlier result is never shown for a
     * new one.
     */
    private GiftResponse exchangeResponse;
    private Context context;

    private String userId;

    private BaseDaoObject giftDao = null;

    /**
     * Rebuilt on each exchange click that passes the contact check, as "gift", the row's id and
     * "1".
     */
    List<String> exchangeParams = null;

    private BaseDaoObject userDao = null;

    /**
     * Lock that allows one exchange at a time. It is set when an exchange click starts. It is
     * cleared by the handler, the "否" button, the missing-contact path or the missing-user path.
     * While it is non-null, further exchange clicks only show a wait toast.
     */
    private Button exchangingButton = null;

    private String exchangeParamsText = null;

    private String exchangeParamsString = null;

    /**
     * At most one progress toast is kept, because showProgressToast dismisses a visible one before
     * replacing it.
     */
    private SuperCardToast progressToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.shop);
    }

    /**
     * The order of these calls matters. loadUserId sets context, which the adapter uses. The DAOs
     * and the handler must exist before any row can be clicked. setupListView creates the list and
     * adapter that loadGifts fills, so it must run before loadGifts.
     */
    @AfterViews
    public void initPullRefresh() {

        loadUserId();
        giftDao = new BaseDaoObject(this,
                GiftBaseInfo.class);
        userDao = new BaseDaoObject(this,
                UserData.class);

        createHandler();
        setupListView();
        // Fills the list from the local table, so stored gifts appear as soon as the views are
        // ready.
        loadGifts();
        showProgressToast(this, "玩命加载中...");
        pullUp();

        requestPage(8);
    }

    private void loadUserId() {
        context = this;
        userId = AccountUtil.getUserId(context);
    }

    /**
     * Reads every stored gift. On a non-empty result it saves the full count, delisted gifts
     * included because filtering happens later in showGifts, and shows the list. Otherwise it
     * shows the empty image. Nothing happens if giftDao is null.
     */
    private void loadGifts() {
        if (giftDao != null) {

            List<GiftBaseInfo> giftList = (List<GiftBaseInfo>) giftDao
                    .queryForAll();
            if (giftList != null && giftList.size() > 0) {

                // A failure to save the count is printed and ignored, so the list is still shown.
                try {
                    AccountUtil.saveGiftCount(this, giftList.size());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                showListView();
                showGifts(giftList);

            } else {
                showEmptyView();
            }
        }
    }

    /**
     * Message handling always runs on the UI thread, which is where the exchange button and the
     * toasts are touched.
     */
    private void createHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Unlocks first, before any return below, so every outcome lets the user press
                // again: a network failure, a missing response or a server result.
                if (exchangingButton != null) {
                    exchangingButton.setEnabled(true);
                }
                exchangingButton = null;

                switch (msg.what) {
                    case 1:
                        // A message 1 with no stored response is reported as an unknown error.
                        if (exchangeResponse == null) {
                            ToastUtils.showShortToast(PointMallActivityNew.this,
                                    "积分兑换失败，未知错误");
                            return;
                        }

                        // The ret code is inspected only when the login check returns true.
                        if (LoginChecker.checkLoginWithExpiredMessage(
                                PointMallActivityNew.this,
                                exchangeResponse.getRet())) {

                            // A non-zero ret shows the server message and the code. For example,
                            // msg "x" with ret 3 gives "兑换失败:x[3]".
                            if (exchangeResponse.getRet() != 0) {
                                ToastUtils.showShortToast(
                                        context,
                                        String.format("兑换失败:%s[%d]",
                                                exchangeResponse.getMsg(),
                                                exchangeResponse.getRet()));
                            } else if (exchangeResponse.getRet() == 0) {
                                ToastUtils.showShortToast(
                                        PointMallActivityNew.this,
                                        "恭喜兑换成功！请在『我->我的礼品』中查看礼品");
                            } else {
                                ToastUtils.showShortToast(PointMallActivityNew.this,
                                        "积分兑换失败，"
                                                + exchangeResponse
                                                .getErrorInfo());
                            }
                        }
                        break;
                    // Message 0 comes from onFail, which also covers a null response.
                    case 0:
                        ToastUtils.showShortToast(PointMallActivityNew.this,
                                "积分兑换失败，请检查网络链接");
                        return;
                }

            }
        };
    }

    /**
     * Creates the backing list before the adapter, because the adapter is bound to that list
     * object. Clearing and refilling the list later keeps the binding intact.
     */
    private void setupListView() {

        gifts = new ArrayList<GiftBaseInfo>();

        createAdapter();

        listView.setAdapter(adapter);
        // BOTH allows pulling from the top and from the bottom. The listener tells them apart by
        // which loading layout is shown.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Only the footer's refreshing label is replaced.
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.loading));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // A visible header means a pull from the top, which maps to pullUp. A pull from
                // the bottom maps to pullDown.
                if (refreshView.isHeaderShown()) {
                    pullUp();
                } else {
                    pullDown();
                }
            }
        });
    }

    /**
     * Rows are inflated from score_listview_item. context must already have been set by
     * loadUserId.
     */
    private void createAdapter() {
        adapter = new ArrayAdapter<GiftBaseInfo>(context,
                R.layout.score_listview_item, gifts) {

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {

                final GiftBaseInfo item = getItem(position);
                final ViewHolder holder;

                // Inflates a row and stores its views in a ViewHolder tag only when no recycled
                // view is passed in. A recycled row reuses its holder, so every text, state and
                // listener below is set again for each position.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.score_listview_item, null);

                    holder = new ViewHolder();
                    holder.idView = (TextView) convertView
                            .findViewById(R.id.id);
                    holder.nameView = (TextView) convertView
                            .findViewById(R.id.name);
                    holder.pointsView = (TextView) convertView
                            .findViewById(R.id.tv_student_num);
                    holder.stateView = (TextView) convertView
                            .findViewById(R.id.giftState);
                    holder.iconView = (CircularImage) convertView
                            .findViewById(R.id.icon);
                    holder.exchangeButton = (Button) convertView
                            .findViewById(R.id.exchange);
                    holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_root);

                    holder.detailView = (TextView) convertView.findViewById(R.id.ll_detail);

                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (item != null) {

                    // gameOver marks an out-of-stock gift, meaning an amount of zero or less. The
                    // state text starts as the formatter's text for giftstate.
                    boolean gameOver = false;
                    String giftState = TaskTextFormatter.giftStatusText(item.getGiftstate());

                    if (item.getGiftamount() <= 0) {
                        gameOver = true;
                        giftState = "暂时缺货";
                    }

                    // The limited label overrides the out-of-stock label. For example, a limited
                    // gift with amount 0 shows "限量兑换", but gameOver stays true, so its button is
                    // disabled in either branch below.
                    if ("limited".equals(item.getGiftstate())) {
                        giftState = "限量兑换";
                    }

                    // An empty state text hides the label, so a recycled row does not keep the
                    // previous gift's state.
                    if (TextUtils.isEmpty(giftState)) {
                        holder.stateView.setVisibility(View.GONE);
                    } else {
                        holder.stateView.setText(giftState);
                        holder.stateView.setVisibility(View.VISIBLE);
                    }

                    // The id and points texts set here are read back at exchange time: the id text
                    // becomes the gift id, and the points text is parsed into the score.
                    holder.idView.setText(item.getGiftid());
                    holder.nameView.setText(item.getGiftname());
                    holder.pointsView.setText("积分: " + item.getGiftpoint());

                    // The icon URL is the server site URL followed by the gift's image path.
                    AvatarLoader.loadAvatar(context,
                            com.tencent.tesly.ServerConfig.httpSiteUrl + item.getGiftimg(),
                            holder.iconView);

                    // A limited gift whose exchange flag is 0 is disabled and given its own
                    // message. The flag is checked only for limited gifts.
                    if ("limited".equals(item.getGiftstate()) && item.getLimitedgiftexchangeflag() == 0) {
                        holder.exchangeButton.setEnabled(false);

                        holder.exchangeButton
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ToastUtils
                                                .showShortToast(
                                                        context,
                                                        "该礼品限量兑换次数，您已经兑换过了，请兑换其他礼品吧");

                                    }
                                });

                    } else {

                        if (gameOver) {

                            holder.exchangeButton.setEnabled(false);

                            holder.exchangeButton
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ToastUtils
                                                    .showShortToast(
                                                            context,
                                                            "暂时缺货，不能兑换");

                                        }
                                    });

                        } else {

                            // Each branch sets both the enabled state and the listener, because a
                            // recycled button may still carry the previous row's ones.
                            holder.exchangeButton.setEnabled(true);
                            holder.exchangeButton
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The button is remembered so the handler can
                                            // re-enable it once the result arrives. While one
                                            // is remembered, other exchanges are refused.
                                            if (exchangingButton != null) {
                                                ToastUtils.showShortToast(PointMallActivityNew.this, "正在兑换中，请稍候");
                                                return;
                                            }
                                            exchangingButton = holder.exchangeButton;

                                            holder.exchangeButton.setEnabled(false); //禁止点击,消息异步操作的标记位置

                                            // The user record is looked up by the current account
                                            // id. A missing record or an empty contact QQ ends the
                                            // click and releases the lock.
                                            String userInfo = AccountUtil.getUserId(PointMallActivityNew.this);
                                            UserData userData = (UserData) userDao.query(userInfo);
                                            if (userData != null) {
                                                // A null or empty contact QQ sends the user to the
                                                // info upload screen instead of exchanging.
                                                if (userData.getContactQQ() == null || "".equals(userData.getContactQQ())) {

                                                    ToastUtils.showShortToast(PointMallActivityNew.this,"请先确认个人信息！");
                                                    holder.exchangeButton.setEnabled(true);
                                                    exchangingButton = null;

                                                    startActivity(new Intent(getApplicationContext(), UserInfoUploadActivityNew_.class));
                                                    return;
                                                }
                                                // With id "42" the list is gift, 42, 1. listToString
                                                // gives "gift,42,1", so exchangeParamsText is
                                                // "[gift,42,1]". The list's own toString, "[gift,
                                                // 42, 1]", with spaces removed gives the same
                                                // "[gift,42,1]".
                                                exchangeParams = new ArrayList<>();
                                                exchangeParams.add("gift");
                                                exchangeParams.add(holder.idView.getText()
                                                        .toString());
                                                exchangeParams.add("1");

                                                exchangeParamsText = "["
                                                        + listToString(exchangeParams)
                                                        + "]";
                                                exchangeParamsString = exchangeParams
                                                        .toString();
                                                exchangeParamsString = exchangeParamsString
                                                        .replaceAll(" ", "");

                                                // The dialog is not cancelable, so it closes only
                                                // through "否", which releases the lock, or "是",
                                                // which keeps the lock until the handler clears it.
                                                new AlertDialog.Builder(
                                                        PointMallActivityNew.this)
                                                        .setTitle(
                                                                "提示")
                                                        .setCancelable(
                                                                false)
                                                        .setMessage(
                                                                "确定兑换礼品？")
                                                        .setNegativeButton(
                                                                "否",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialogInterface,
                                                                            int i) {
                                                                        dialogInterface
                                                                                .dismiss();
                                                                        holder.exchangeButton
                                                                                .setEnabled(true);
                                                                        exchangingButton = null;
                                                                    }
                                                                })
                                                        .setPositiveButton(
                                                                "是",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialogInterface,
                                                                            int i) {
                                                                        dialogInterface
                                                                                .dismiss();
                                                                        // The request runs on a new thread, and its result
                                                                        // reaches the UI only through handler messages.
                                                                        new Thread() {
                                                                            @Override
                                                                            public void run() {
                                                                                exchangeResponse = null;

                                                                                String userId = AccountUtil
                                                                                        .getUserId(getApplicationContext());

                                                                                // The score is re-read from the row text, written as
                                                                                // "积分: " plus the gift's points, and passed through
                                                                                // TextNormalizer.keepDigits before parsing.
                                                                                int giftScore = Integer
                                                                                        .parseInt(TextNormalizer.keepDigits(holder.pointsView
                                                                                                .getText()
                                                                                                .toString()));

                                                                                exchangeGift(
                                                                                        userId,
                                                                                        giftScore,
                                                                                        holder.idView
                                                                                                .getText()
                                                                                                .toString());
                                                                            }
                                                                        }.start();
                                                                    }
                                                                }).show();
                                            } else {
                                                // With no stored user record, the lock is released
                                                // and the user is asked to log in again.
                                                holder.exchangeButton.setEnabled(true);
                                                exchangingButton = null;
                                                ToastUtils.showLongToast(PointMallActivityNew.this, "发现用户身份错误，请退出后重新登录");
                                                return;
                                            }



                                        }
                                    });
                        }
                    }
                }

                // The detail hint and the row click depend only on the gift's detail URL. An empty
                // URL hides the hint and makes a row click do nothing.
                if (item != null) {

                    if (!TextUtils.isEmpty(item.getGiftdetailurl())) {
                        holder.detailView.setVisibility(View.VISIBLE);
                    } else {
                        holder.detailView.setVisibility(View.GONE);
                    }

                    holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(item.getGiftdetailurl())) {
                                WebViewActivity.activityStart(getContext(), item.getGiftdetailurl(), item.getGiftname());
                            }

                        }
                    });
                }

                return convertView;
            }

            // Holds a row's child views so findViewById runs once per inflated row rather than on
            // every bind.
            class ViewHolder {
                protected TextView idView;
                protected TextView nameView;
                protected TextView pointsView;
                protected TextView stateView;
                protected CircularImage iconView;
                protected LinearLayout rootLayout;
                protected TextView detailView;
                protected Button exchangeButton;
            }
        };
    }

    /**
     * Runs on the exchange thread and hands the request to GiftDepository. Both callbacks only
     * store the response and post a message, so all UI work happens in the handler.
     */
    private void exchangeGift(String user_id, int score,
                               String gift_id) {
        GiftDepository depository = new GiftDepository();
        depository.exchangeGift(user_id, score, gift_id, new GiftDataSource.ExchangeGiftCallback() {
            @Override
            public void onSuccess(GiftResponse obj) {

                handleExchangeResponse(obj);
            }

            @Override
            public void onFail(Object obj) {
                handler.sendEmptyMessage(0);
            }

            // A null response is routed to onFail and reported as a network failure with message
            // 0. Otherwise the response is kept for the handler and message 1 is sent.
            public void handleExchangeResponse(GiftResponse response) {
                exchangeResponse = response;
                if (exchangeResponse == null) {
                    onFail(exchangeResponse);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Joins the items with commas and no spaces. For example, ["a","b","c"] gives "a,b,c". An
     * empty list gives an empty string, and a null list gives null.
     */
    public static String listToString(List<String> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // flag is false only before the first element, so the result never starts with a comma.
        boolean flag = false;
        for (String string : stringList) {
            if (flag) {
                result.append(",");
            } else {
                flag = true;
            }
            result.append(string);
        }
        result.toString();

        return result.toString();
    }

    /**
     * A null list leaves the current rows unchanged. Otherwise the input list is sorted in place
     * with RecordComparator, delisted gifts are skipped, and the adapter is notified once after
     * the refill.
     */
    private void showGifts(List<GiftBaseInfo> giftBaseInfoList) {
        if (giftBaseInfoList != null) {
            if (!gifts.isEmpty()) {
                gifts.clear();
            }

            sortGifts(giftBaseInfoList);
            for (GiftBaseInfo baseGift : giftBaseInfoList) {
                if (baseGift.getGiftstate() != null && "delisted".equals(baseGift.getGiftstate())) {
                    continue;
                }
                gifts.add(baseGift);
            }

            adapter.notifyDataSetChanged();
        }
    }

    private void sortGifts(List<GiftBaseInfo> giftBaseInfoList){
        Collections.sort(giftBaseInfoList, new RecordComparator());
    }

    private void requestPage(String dir) {
    }

    private void requestPage(int page) {
        requestPage(String.valueOf(page));
    }

    /**
     * Returns the smallest stored giftupdatedate, found with queryMin. It returns "0" when no row
     * is found, the date is null or the query throws.
     */
    @Override
    public String getMax() {
        GiftBaseInfo data = null;
        String date = null;
        try {
            data = (GiftBaseInfo) giftDao.queryMin("giftupdatedate");
            if (data != null) {
                date = data.getGiftupdatedate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (date == null) {
            date = "0";
        }

        return date;
    }

    /**
     * Returns the largest stored giftupdatedate, found with queryMax. It falls back to "0" in the
     * same cases as getMax.
     */
    @Override
    public String getSince() {
        GiftBaseInfo data = null;
        String date = null;
        try {
            data = (GiftBaseInfo) giftDao.queryMax("giftupdatedate");
            if (data != null) {
                date = data.getGiftupdatedate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (date == null) {
            date = "0";
        }

        return date;
    }

    /**
     * Called at view setup and on a pull from the top. It returns null.
     */
    @Override
    public String pullUp() {
        requestPage(PullConstant.OPERATION_UP);
        return null;
    }

    @Override
    public String pullDown() {
        requestPage(PullConstant.OPERATION_DOWN);
        return null;
    }

    /**
     * Shows an indeterminate progress toast with the given text. With a null activity nothing new
     * is shown, and the method returns the progressToast field as it stands.
     */
    public SuperCardToast showProgressToast(Activity activity, String text) {
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismissImmediately();
            progressToast = null;
        }
        if (activity != null) {
            progressToast = new SuperCardToast(activity, SuperToast.Type.PROGRESS);

            progressToast.setText(text);
            progressToast.setIndeterminate(true);
            progressToast.show();
        }

        return progressToast;
    }

    /**
     * Acts only on a toast that is showing, and keeps the field set.
     */
    public void hideProgressToast() {
        if (progressToast != null && progressToast.isShowing()) {
            progressToast.dismiss();
        }
    }

    /**
     * The empty image and the list are always toggled together, so exactly one of them is visible.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showListView() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载xml的menu
        getMenuInflater().inflate(R.menu.menu_point_mall, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home finishes this screen, starts MainActivity and consumes the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); // 只要调用 finish() 方法，就可以销毁当前 Activity，从而返回到上一个 Activity 中
                startActivity(new Intent(context, MainActivity.class));
                return true;
            case R.id.item_history_exchange:
                MyExchangeListActivity.activityStart(context);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back is handled like Home: the screen finishes, MainActivity starts, and the key is consumed
     * so the default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            startActivity(new Intent(context, MainActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
