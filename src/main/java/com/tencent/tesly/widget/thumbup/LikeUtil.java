/*
 * Sends like and unlike requests for an item to the server and reports how they ended. The static
 * update posts form parameters and signals the end by counting down a latch that the caller
 * supplies. The instance update posts the same parameters and passes results to a
 * LikeResultCallBack. updateSSL posts a JSON body on an IO thread through RxJava and handles the
 * result on the Android main thread. Each request carries the current user's QQ open id from
 * SettingUtil, the item id, a LikeType code and the like flag, where only 1 is reported to
 * callbacks as a like.
 */
package com.tencent.tesly.widget.thumbup;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.tesly.api.newhttp.Api;
import com.tencent.tesly.api.newhttp.HttpCallBack;
import com.tencent.tesly.api.newhttp.HttpRequest;
import com.tencent.tesly.api.params.LikeBodyParams;
import com.tencent.tesly.api.params.LikeParams;
import com.tencent.tesly.api.response.LikeResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.MtaUtils;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.MediaType;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LikeUtil {

    /**
     * Receives the outcome of one request; isLike is true only when the like argument was 1, and
     * data holds whatever the failure path had, such as a response object or a message string.
     */
    public interface LikeResultCallBack {
        void onSuccess(String likeId, boolean isLike, int likeType);

        void onFail(String likeId, boolean isLike, int likeType, Object data);
    }

    /**
     * Lets a caller wait for the request: signal is counted down on the success path and on every
     * failure path, so a caller awaiting a latch of count 1 resumes whether or not the like took
     * effect.
     */
    public static void update(final Context context, String likeId, int like, int likeType, final CountDownLatch signal) {
        final LikeParams likeParams = new LikeParams();

        likeParams.setLikeId(likeId);
        likeParams.setUserId(SettingUtil.getQqOpenID(context));
        likeParams.setLikeType(likeType);
        likeParams.setLike(like);

        HttpRequest.getInstance().executorAsyncPostReq(context, Api.LIKE.url, likeParams.getRequestParams(),
                new HttpCallBack<LikeResponse>(LikeResponse.class) {
                    @Override
                    public void onSuccess(LikeResponse obj) {
                        // A response counts as success only when it is non-null with code 0; any
                        // other response is routed to onFail so the latch is still released.
                        if (obj != null && obj.getCode() == 0) {
                            LogU.es(obj.toString());
                            signal.countDown();

                        } else {
                            onFail(obj);
                        }
                    }

                    @Override
                    public void onFail(Object obj) {
                        LogU.es(obj + "");
                        signal.countDown();
                    }
                });
    }

    /**
     * Unlike the static overload, resultCallback may be null here, since both callback paths check
     * it before calling it.
     */
    public void update(Context context, final String likeId, final int like, final int likeType, final LikeResultCallBack resultCallback) {
        final LikeParams likeParams = new LikeParams();

        likeParams.setLikeId(likeId);
        likeParams.setUserId(SettingUtil.getQqOpenID(context));
        likeParams.setLikeType(likeType);
        likeParams.setLike(like);

        HttpRequest.getInstance().executorAsyncPostReq(context, Api.LIKE.url, likeParams.getRequestParams(),
                new HttpCallBack<LikeResponse>(LikeResponse.class) {
                    @Override
                    public void onSuccess(LikeResponse obj) {
                        if (obj != null && obj.getCode() == 0) {
                            LogU.e(obj.toString());
                            // A code-0 response whose data reports hasLiked is still treated as
                            // failure, because the item was already liked or unliked; the callback
                            // then gets the message string, not the response.
                            if (obj.getData().isHasLiked()){
                                onFail("点赞失败，重复点赞/取消");
                            } else if (resultCallback != null)
                                resultCallback.onSuccess(likeId, like == 1, likeType);
                        } else {
                            onFail(obj);
                        }
                    }

                    @Override
                    public void onFail(Object obj) {
                        // Failure is logged even when no callback was given.
                        if (resultCallback != null)
                            resultCallback.onFail(likeId, like == 1, likeType, obj);
                        LogU.e("点赞失败" + obj);
                    }
                });
    }

    /**
     * Wraps an OkHttp JSON post in an Observable, so the network call runs on Schedulers.io() and
     * all result handling, toasts included, runs on the main thread.
     */
    public void updateSSL(final Context context, final String likeId, final int like, final int likeType, final LikeResultCallBack resultCallback) {
        Observable remote = Observable.create(new Observable.OnSubscribe<LikeResponse>() {
            @Override
            public void call(final Subscriber<? super LikeResponse> subscriber) {
                String requestUrl = SSLApi.LIKE.url;
                // The body is built from the user id, item id, like flag and type, and serialized
                // with Gson as JSON.
                LikeBodyParams like_params = new LikeBodyParams(SettingUtil.getQqOpenID(context), likeId, "", like, likeType);
                OkHttpUtils.postString().
                        url(requestUrl).
                        content(new Gson().toJson(like_params)).
                        mediaType(MediaType.parse("application/json; charset=utf-8")).
                        build().execute(new MyCallback<LikeResponse>(LikeResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The subscriber's onError reports the generic message 操作失败 to the
                        // callback instead of passing on the exception.
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onResponse(LikeResponse response, int id) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }
                });
            }
        });
        Subscriber<LikeResponse> temp_subscriber = new Subscriber<LikeResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                resultCallback.onFail(likeId, like == 1, likeType, "操作失败");
            }

            @Override
            public void onNext(LikeResponse obj) {
                //统计点赞次数
                if (like == 1){
                    // Tracking runs before the response is checked, so a like is counted even when
                    // the server rejects it or reports a duplicate; unlikes are never tracked.
                    mtaLikeAnaly(context, likeType);
                }
                if (obj != null && obj.getCode() == 0) {
                    LogU.e(obj.toString());
                    if (obj.getData().isHasLiked()){
                        // A duplicate here only shows a toast; the callback gets neither onSuccess
                        // nor onFail, whereas update reports it as a failure.
                        ToastUtil.showShortToast(context,like == 1 ? "点赞失败，已点赞过" : "点赞取消失败，重复取消");
                    } else if (resultCallback != null)
                        resultCallback.onSuccess(likeId, like == 1, likeType);
                } else {
                    resultCallback.onFail(likeId, like == 1, likeType, obj);
                }
            }
        };
        // Subscribing is what starts the request; the method returns at once and results arrive
        // later on the main thread.
        remote.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(temp_subscriber);
    }

    /**
     * Records a total like event on every call, then one more event for the month rank, total
     * rank, gold bug and student types; all other codes, unknown ones included, add nothing
     * further.
     */
    private void mtaLikeAnaly(Context context, int likeType){
        MtaUtils.trackCustomEvent(context, "operation_like_total");
        switch (likeType){
            case LikeType.LIKE_RANK_MONTH:
                MtaUtils.trackCustomEvent(context, "operation_like_rank_month");
                break;
            case LikeType.LIKE_RANK_TOTAL:
                MtaUtils.trackCustomEvent(context, "operation_like_rank_total");
                break;
            case LikeType.LIKE_EXCELLENT_USER:
                break;
            case LikeType.LIKE_GOLD_BUG:
                MtaUtils.trackCustomEvent(context, "operation_like_golden_bug");
                break;
            case LikeType.LIKE_ACHIEVEMENT:
                break;
            case LikeType.LIKE_STUDENT:
                MtaUtils.trackCustomEvent(context, "operation_like_student");
                break;
            case LikeType.LIKE_MOMENT:
                break;
            case LikeType.LIKE_TASK_STAR:
                break;
            default:
        }
    }
}
