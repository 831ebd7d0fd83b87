/*
 * Drives the points lottery screen: once the views are injected it asynchronously loads the draw
 * rule and the recent winners list, filling the header text, the wheel state and the winners
 * ListView. MyLotteryWheel calls back into this activity: its start callback posts one draw
 * request and passes the outcome back to the wheel through setResult or setResultError, and its
 * stop callback reloads both the rule and the winners. That reload keeps the remaining-draw count
 * and the list current after each spin. The fields set in initFields (context, userId, resultList)
 * are read by every network callback. The notifyPending flag is shared between the rule callback
 * and onPause.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.github.johnpersano.supertoasts.util.Style;
import com.tencent.tesly.R;
import com.tencent.tesly.api.params.LuckyDrawOnceParams;
import com.tencent.tesly.api.response.GetLuckyDrawResultResponse;
import com.tencent.tesly.api.response.GetLuckyDrawRuleResponse;
import com.tencent.tesly.api.response.LuckyDrawOnceReponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.ExcitationDataSource;
import com.tencent.tesly.data.ExcitationDepository;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.TokenUtils;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.model.bean.LuckyDrawResultInfo;
import com.tencent.tesly.widget.style.ListViewStyler;
import com.tencent.tesly.widget.lucky.MyLotteryWheel;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 积分抽奖 - 页面
 */
@EActivity(R.layout.activity_lucky_draw_new)
public class LuckyDrawActivityNew extends BaseActivity implements MyLotteryWheel.OnStartDrawListener, MyLotteryWheel.OnStopDrawListener {

    @ViewById(R.id.llRootView)
    LinearLayout rootLayout;

    @ViewById(R.id.lv_lucky_draw_result)
    ListView resultListView;

    @ViewById(R.id.tv_nickname)
    TextView nicknameView;

    @ViewById(R.id.tv_draw_times)
    TextView drawTimesView;

    @ViewById(R.id.tv_lucky_draw_rule)
    TextView ruleView;

    @ViewById(R.id.tv_my_gift)
    TextView myGiftView;

    @ViewById(R.id.lotterywheel)
    MyLotteryWheel lotteryWheel;

    @ViewById(R.id.ll_all_result)
    LinearLayout allResultLayout;

    // context
    private Context context;

    // user
    private String userId;

    // result list
    protected ArrayList<LuckyDrawResultInfo> resultList;

    // result adapter
    protected ArrayAdapter resultAdapter;

    // rule detail
    private String ruleDetail;

    // whether the extra notify may still be shown
    private boolean notifyPending = true;

    public static void activityStart(Context context) {
        context.startActivity(new Intent(context, LuckyDrawActivityNew_.class));
    }

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        PageReporter.report("积分抽奖");
    }

    /**
     * Order matters: initFields creates resultList and registers the wheel listeners, setupViews
     * then builds the adapter over that same list, and only then does loadData start requests
     * whose callbacks write into the list and the views.
     */
    @AfterViews
    void initialize() {
        initFields();

        setupViews();

        loadData();
    }

    /**
     * The two requests are independent and asynchronous, so either may finish first. This method
     * also runs after every spin through stopDraw, so the rule callback can fire many times for
     * one activity instance.
     */
    private void loadData() {
        loadDrawRule();

        loadDrawResults();
    }

    /**
     * context is kept as a plain alias so the anonymous callbacks and adapter can reach the
     * activity; userId is read once here and reused for every later request.
     */
    private void initFields() {
        context = this;
        userId = AccountUtil.getUserId(this);
        resultList = new ArrayList<LuckyDrawResultInfo>();

        lotteryWheel.setStartListener(this);
        lotteryWheel.setStopListener(this);
    }

    private void setupViews() {
        ListViewStyler.apply(context, rootLayout, 8);

        nicknameView.setText(AccountUtil.getNickname(context));

        setupAdapter();

        attachAdapter();
    }

    private void setupAdapter() {
        // The adapter wraps resultList itself, so the winners callback refreshes the list by
        // clearing and refilling that instance and calling notifyDataSetChanged, never by
        // replacing the list or the adapter.
        resultAdapter = new ArrayAdapter<LuckyDrawResultInfo>(context, R.layout.listview_lucky_draw_result, resultList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LuckyDrawResultInfo resultInfo = getItem(position);
                ResultItemHolder holder;
                View view = convertView;
                // A recycled row already carries its ResultItemHolder in its tag, so findViewById
                // runs only when a row is first inflated.
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    view = inflater.inflate(R.layout.listview_lucky_draw_result, null);
                    holder = new ResultItemHolder();
                    holder.nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
                    holder.giftText = (TextView) view.findViewById(R.id.tv_gift_name);
                    holder.dateText = (TextView) view.findViewById(R.id.tv_date_time);
                    view.setTag(holder);
                } else {
                    holder = (ResultItemHolder) view.getTag();
                }

                if (resultInfo != null) {
                    String nickname = resultInfo.getNickname();
                    // Names longer than 8 characters are cut to their first 8 plus "...", so a
                    // 10-character name shows as 8 characters, then "...", then the appended
                    // suffix.
                    if (nickname != null && nickname.length() > 8) {
                        nickname = nickname.substring(0, 8) + "...";
                    }
                    nickname += "抽中";
                    holder.nicknameText.setText(nickname);
                    holder.giftText.setText(resultInfo.getGiftmsg() + "");
                    String datetime = resultInfo.getDatetime();
                    // Only the text before the first space is kept, so a "date time" string shows
                    // just its date part; a value with no space is shown whole.
                    if (datetime != null && datetime.indexOf(" ") != -1) {
                        datetime = datetime.substring(0, datetime.indexOf(" "));
                    }
                    holder.dateText.setText(datetime);
                }

                return view;
            }

            class ResultItemHolder {
                protected TextView nicknameText;
                protected TextView giftText;
                protected TextView dateText;
            }
        };
    }

    private void attachAdapter() {
        resultListView.setAdapter(resultAdapter);
    }

    /**
     * Posts the user id as "uin" plus a token derived from uid + TOKEN_KEY; MyCallback parses the
     * body into LuckyDrawOnceReponse. Every outcome, success or failure, ends in a call to
     * setResult or setResultError on the wheel.
     */
    private void drawLottery(String uid) {
        LuckyDrawOnceParams luckyDrawOnceParams = new LuckyDrawOnceParams();
        luckyDrawOnceParams.setUserId(uid);
        luckyDrawOnceParams.setToken(TokenUtils.createToken(uid + TokenUtils.TOKEN_KEY));
        OkHttpUtils.post().url(SSLApi.LUCKY_DRAW_ONCE.url)
                .addParams("uin", uid)
                .addParams("token", TokenUtils.createToken(uid + TokenUtils.TOKEN_KEY))
                .build().execute(new MyCallback(LuckyDrawOnceReponse.class) {
            @Override
            public void onResponse(Object obj, int id) {
                handleDrawResponse((LuckyDrawOnceReponse)obj, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure puts the exception message inside the brackets in place of a
                // numeric tag.
                lotteryWheel.setResultError(String.format("抽奖失败，请检查网络[%s]", e.getMessage()));
            }

            public void showNetworkError(Object drawResult) {
                lotteryWheel.setResultError("抽奖失败，请检查网络" + "[1]");
            }

            private void showDrawMessage(String showMessage) {
                if (showMessage == null) {
                    lotteryWheel.setResultError("抽奖失败，请检查网络" + "[2]");
                } else {
                    lotteryWheel.setResultError(showMessage);
                }
            }

            // Success needs code 0, non-null data and data result 0; only then does the wheel get
            // the gift id, message and reason. The tags [0], [1] and [2] in the fallback messages
            // tell apart a null response, a failed response without a reason, and a null reason.
            public void handleDrawResponse(LuckyDrawOnceReponse paramObject, int id) {
                if (paramObject != null) {
                    if (paramObject.getCode() == 0 && paramObject.getData() != null) {
                        if (paramObject.getData().getResult() == 0) {
                            StatEventUtil.trackCustomEvent(context, "operation_lucky_draw");
                            lotteryWheel.setResult(paramObject.getData().getGift_id(), paramObject.getData().getGift_msg(),
                                    paramObject.getData().getReason());
                            TeslyLog.debugLogAlt("lucky", "lucky result:" + paramObject.getData().getGift_id());
                        } else if (paramObject.getData().getResult() == -1) {
                            StatEventUtil.trackCustomEvent(context, "operation_lucky_draw");
                            lotteryWheel.setResultError(paramObject.getData().getReason());
                        } else {
                            lotteryWheel.setResultError(paramObject.getData().getReason());
                        }
                    } else if (paramObject.getData() != null && paramObject.getData().getReason() != null) {
                        showDrawMessage(paramObject.getData().getReason());
                    } else {
                        showNetworkError(paramObject);
                    }
                } else {
                    showDrawMessage("抽奖失败，请检查网络" + "[0]");
                }

            }

        });
    }

    /**
     * Fetches the rule for userId; a successful answer fills the draw-count text, stores
     * ruleDetail for clickRule, saves the remaining count, resets the wheel and may show the
     * notice or pause dialog.
     */
    private void loadDrawRule() {
        ExcitationDepository excitationDepository = new ExcitationDepository();
        excitationDepository.getLuckyDrawRule(userId, new ExcitationDataSource.GetLuckyDrawRuleCallback() {

            @Override
            public void onSuccess(Object content) {
                GetLuckyDrawRuleResponse gldResponse = (GetLuckyDrawRuleResponse) content;
                handleRuleResponse(gldResponse);
            }

            @Override
            public void onFail(Object content) {
                showRuleError(context, content);
            }

            public void handleRuleResponse(GetLuckyDrawRuleResponse gldResponse) {
                if (gldResponse != null) {
                    if (gldResponse.getCode() == 0 && gldResponse.getData() != null) {
                        // The drawn count is derived as total minus remaining, e.g. total_time 5
                        // and rest_time 3 give "already drawn 2".
                        drawTimesView.setText(
                                String.format("1次消耗%d积分，今日可抽%d次，已抽%d次",
                                        gldResponse.getData().getCost_score(),
                                        gldResponse.getData().getTotal_time(),
                                        gldResponse.getData().getTotal_time() - gldResponse.getData().getRest_time())
                        );

                        ruleDetail = gldResponse.getData().getRule_detail();

                        // The remaining draw count is persisted through AccountUtil so it is
                        // available outside this screen.
                        AccountUtil.setLuckyDrawRestTime(context, gldResponse.getData().getRest_time());

                        lotteryWheel.reset();

                        // notifyPending is cleared as soon as the notice is shown, and also in
                        // onPause, so the extra notice appears at most once per activity instance
                        // even though stopDraw reloads the rule after every spin.
                        if (notifyPending && gldResponse.getData().isIs_show_notify() && !TextUtils.isEmpty(gldResponse.getData().getExtra_notify())) {
                            notifyPending = false;
                            showNotifyToast(gldResponse.getData().getExtra_notify());
                        }

                        // When the server marks the draw as paused, the dialog's confirm action
                        // closes this screen.
                        if (gldResponse.getData().isPause()) {
                            DialogHelper dialogHelper = new DialogHelper();
                            dialogHelper.showDialogWithCallback(context, gldResponse.getData().getTitle(), gldResponse.getData().getContent(),
                                    false, new DialogHelper.DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    });
                        }
                    } else {
                        showRuleError(context, gldResponse.getMsg());
                    }
                } else {
                    showRuleError(context, "请求成功，但返回数据为空");
                }
            }

            // A null failure payload falls back to a generic network message; anything else is
            // shown through its toString.
            public void showRuleError(Context context, Object content) {
                if (content == null) {
                    ToastUtils.showShortToast(context, "请求失败，请检查网络");
                } else {
                    ToastUtils.showShortToast(context, content.toString() + "");
                }
            }

        });
    }

    /**
     * Loads the recent winners list; success refills resultList in place, while any failure hides
     * the whole winners section and shows a toast.
     */
    private void loadDrawResults() {
        ExcitationDepository excitationDepository = new ExcitationDepository();
        excitationDepository.getLuckyDrawResult(userId, new ExcitationDataSource.GetLuckyDrawResultCallback() {

            @Override
            public void onSuccess(Object content) {
                GetLuckyDrawResultResponse gldResponse = (GetLuckyDrawResultResponse) content;
                handleResultResponse(gldResponse);
            }

            @Override
            public void onFail(Object content) {
                handleResultFailure(content);
            }

            public void handleResultResponse(GetLuckyDrawResultResponse gldResponse) {
                if (gldResponse != null) {
                    if (gldResponse.getCode() == 0 && gldResponse.getData() != null) {
                        // An empty or missing reward list leaves the section visibility and the
                        // previous entries untouched.
                        if (gldResponse.getData().getAll_reward_list() != null && gldResponse.getData().getAll_reward_list().size() > 0) {
                            allResultLayout.setVisibility(View.VISIBLE);

                            if (resultList.size() > 0) {
                                resultList.clear();
                            }
                            // Each server entry is copied field by field into a new
                            // LuckyDrawResultInfo, the type the adapter renders.
                            for (GetLuckyDrawResultResponse.GetLuckyDrawResultResponseDataAllResult info : gldResponse.getData().getAll_reward_list()) {
                                LuckyDrawResultInfo resultInfo = new LuckyDrawResultInfo();
                                resultInfo.setDatetime(info.getDatetime());
                                resultInfo.setGiftmsg(info.getGiftmsg());
                                resultInfo.setNickname(info.getNickname());
                                resultList.add(resultInfo);
                            }
                            resultAdapter.notifyDataSetChanged();
                        }
                    } else {
                        handleResultFailure(gldResponse.getMsg());
                    }
                } else {
                    handleResultFailure("请求成功，但返回数据为空");
                }
            }

            // Hiding allResultLayout first means a failed refresh removes the whole winners
            // section, including rows loaded earlier.
            public void handleResultFailure(Object msg) {
                allResultLayout.setVisibility(View.GONE);
                showErrorToast(context, msg);
            }

            public void showErrorToast(Context context, Object msg) {
                if (msg == null) {
                    ToastUtils.showShortToast(context, "请求失败，请检查网络");
                } else {
                    ToastUtils.showShortToast(context, msg.toString() + "");
                }
            }

        });
    }

    @Click({R.id.tv_lucky_draw_rule})
    public void clickRule() {
        // ruleDetail is set only by a successful rule response, so before one arrives, or after a
        // failed one, the toast is shown instead of the dialog.
        if (!TextUtils.isEmpty(ruleDetail)) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showConfirmDialog(context, "抽奖规则", ruleDetail, true);
        } else {
            ToastUtils.showShortToast(context, "获取抽奖规则失败，请退出重试");
        }
    }

    @Click({R.id.tv_my_gift})
    public void myLuckyDrawResult() {
        StatEventUtil.trackCustomEvent(context, "operation_my_lucky_draw_result");

        MyLuckyDrawResultActivity.activityStart(context);
    }

    /**
     * Called by the wheel when a spin begins; the outcome returns to the wheel asynchronously from
     * drawLottery.
     */
    @Override
    public void startDraw() {
        drawLottery(userId);
    }

    /**
     * Called by the wheel when a spin ends; reloading refreshes the remaining-draw count and the
     * winners list.
     */
    @Override
    public void stopDraw() {
        loadData();
    }

    private void showNotifyToast(String content) {
        SuperCardToast toast = SuperCardToast.create(this, content, 3500, Style.getStyle(2, SuperToast.Animations.POPUP));
        toast.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen also cancels any later display of the extra notice.
        notifyPending = false;
    }

}
