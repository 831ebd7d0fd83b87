/*
 * Screen with four buttons that call the lucky-draw API: one draw for the current user, a batch of
 * draws for user IDs read from a text file, the draw rules, and the current user's results. Every
 * request builds a params object holding a user ID and a token, which is the MD5 of that ID
 * concatenated with Md5Helper.MD5_KEY. Each request goes through the HttpRequest singleton, and
 * HttpCallBack parses the reply into the given response class. A code of 0 counts as success; any
 * other outcome is passed to onFail, which hands it to onFailLog.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tesly.R;
import com.tencent.tesly.api.newhttp.Api;
import com.tencent.tesly.api.newhttp.HttpCallBack;
import com.tencent.tesly.api.newhttp.HttpRequest;
import com.tencent.tesly.api.params.GetLuckyDrawResultParams;
import com.tencent.tesly.api.params.GetLuckyDrawRuleParams;
import com.tencent.tesly.api.params.LuckyDrawOnceParams;
import com.tencent.tesly.api.response.GetLuckyDrawResultResponse;
import com.tencent.tesly.api.response.GetLuckyDrawRuleResponse;
import com.tencent.tesly.api.response.LuckyDrawOnceReponse;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.Md5Helper;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * Lucky Draw
 */

@EActivity(R.layout.activity_lucky_draw)
public class LuckyDrawActivity extends BaseActivity {

    /**
     * Filled from SettingUtil.getQqOpenID in initData and stays null until the views are bound.
     * Every click handler except the batch draw signs its request with it.
     */
    private String mUserId;

    /**
     * Holds this activity so the anonymous callbacks can pass it to the toast and log helpers.
     */
    private Context mContext;

    /**
     * Starts the generated LuckyDrawActivity_ subclass, which carries the injected layout and
     * click bindings.
     */
    public static void activityStart(Context context) {
        Intent intent = new Intent(context, LuckyDrawActivity_.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // actionBar is a field supplied by BaseActivity.
        actionBar.setTitle("抽奖");
    }

    @AfterViews
    void init() {
        initData();
        initView();
    }

    protected void initData() {
        mContext = this;
        mUserId = SettingUtil.getQqOpenID(this);
    }

    private void initView() {

    }

    @Click(R.id.btn_lucky_draw_once)
    public void onLuckyDrawOnce() {
        startLuckyDrawOnce();
    }

    private void startLuckyDrawOnce() {
        startLuckyDrawOnce(mUserId);
    }

    /**
     * The token for user "u1" is the MD5 of "u1" followed by MD5_KEY. On code 0 the returned data
     * is shown in a short toast. A non-zero code passes the whole response object to onFail, and a
     * null response passes a message string instead.
     */
    private void startLuckyDrawOnce(String userId) {
        LuckyDrawOnceParams params = new LuckyDrawOnceParams();
        params.setUserId(userId);
        params.setToken(Md5Helper.getMd5(userId + Md5Helper.MD5_KEY));

        HttpRequest.getInstance().executorAsyncPostReq(
                mContext,
                Api.LUCKY_DRAW_ONCE.url,
                params.getRequestParams(),
                new HttpCallBack<LuckyDrawOnceReponse>(LuckyDrawOnceReponse.class) {
                    @Override
                    public void onSuccess(LuckyDrawOnceReponse obj) {
                        if (obj != null) {
                            if (obj.getCode() == 0) {
                                ToastUtil.showShortToast(mContext, "抽奖成功：" + obj.getData());
                            } else {
                                onFail(obj);
                            }
                        } else {
                            onFail("抽奖失败，返回为空");
                        }
                    }

                    @Override
                    public void onFail(Object obj) {
                        onFailLog(mContext, obj);
                    }
                }
        );
    }

    /**
     * Each line of the file is treated as one user ID and gets its own request with its own token,
     * all sent without waiting for replies. A file with three lines fires three POSTs at once. A
     * null list and an empty list get separate messages.
     */
    @Click(R.id.btn_lucky_draw_all)
    public void onLuckyDrawAll() {
        ArrayList<String> list = FileUtil.getFileLine("/sdcard/lucky.txt");
        if (list != null && list.size() > 0) {
            for (String id : list) {
                startLuckyDrawOnce(id);
            }
        } else {
            if (list == null) {
                ToastUtil.showShortToast(mContext, "解析/sdcard/lucky.txt失败");
            } else {
                ToastUtil.showShortToast(mContext, "/sdcard/lucky.txt内容为空");
            }
        }
    }

    @Click(R.id.btn_lucky_rule)
    public void onLuckyDrawRule() {
        getRuleFromServer();
    }

    @Click(R.id.btn_lucky_draw_mine)
    public void onLuckyDrawResult() {
        getResultFromServer();
    }


    /**
     * Sent as a GET. Success needs both code 0 and non-null data, and the response's toString() is
     * shown through showDebugToast.
     */
    private void getRuleFromServer() {
        GetLuckyDrawRuleParams params = new GetLuckyDrawRuleParams();
        params.setUserId(mUserId);
        params.setToken(Md5Helper.getMd5(mUserId + Md5Helper.MD5_KEY));

        HttpRequest.getInstance().executorAsyncGetReq(
                mContext,
                Api.GET_LUCKY_DRAW_RULE.url,
                params.getRequestParams(),
                new HttpCallBack<GetLuckyDrawRuleResponse>(GetLuckyDrawRuleResponse.class) {
                    @Override
                    public void onSuccess(GetLuckyDrawRuleResponse obj) {
                        if (obj != null) {
                            if (obj.getCode() == 0 && obj.getData() != null) {
                                ToastUtil.showDebugToast(mContext, obj.toString());
                            } else {
                                onFail(obj);
                            }
                        } else {
                            onFail("请求成功，但返回数据为空");
                        }
                    }

                    @Override
                    public void onFail(Object obj) {
                        onFailLog(mContext, obj);
                    }
                }
        );
    }

    /**
     * Same flow as the rule request but against GET_LUCKY_DRAW_RESULT, still signed with the
     * current user's ID.
     */
    private void getResultFromServer() {
        GetLuckyDrawResultParams params = new GetLuckyDrawResultParams();
        params.setUserId(mUserId);
        params.setToken(Md5Helper.getMd5(mUserId + Md5Helper.MD5_KEY));

        HttpRequest.getInstance().executorAsyncGetReq(
                mContext,
                Api.GET_LUCKY_DRAW_RESULT.url,
                params.getRequestParams(),
                new HttpCallBack<GetLuckyDrawResultResponse>(GetLuckyDrawResultResponse.class) {
                    @Override
                    public void onSuccess(GetLuckyDrawResultResponse obj) {
                        if (obj != null) {
                            if (obj.getCode() == 0 && obj.getData() != null) {
                                ToastUtil.showDebugToast(mContext, obj.toString());
                            } else {
                                onFail(obj);
                            }
                        } else {
                            onFail("请求成功，但返回数据为空");
                        }
                    }

                    @Override
                    public void onFail(Object obj) {
                        onFailLog(mContext, obj);
                    }
                }
        );
    }
}
