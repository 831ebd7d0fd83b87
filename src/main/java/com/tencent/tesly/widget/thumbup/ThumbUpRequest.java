/*
 * Sends a like or an unlike for one target to the server and reports the outcome through
 * ThumbUpCallback. An Observable wraps the OkHttpUtils JSON POST and runs it on the io scheduler.
 * Results are observed on the Android main thread, so callbacks and toasts run there. An action of
 * 1 is treated as a like and any other value as an unlike, while type selects which extra
 * statistics event is recorded.
 */
package com.tencent.tesly.widget.thumbup;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import com.google.gson.Gson;
import com.tencent.tesly.api.params.LikeBodyParams;
import com.tencent.tesly.api.response.LikeResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TeslyLog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

public class ThumbUpRequest {

    public interface ThumbUpCallback {
        void onSuccess(String targetId, boolean like, int type);

        void onFail(String targetId, boolean like, int type, Object error);
    }

    public void sendLike(final Context context, final String targetId, final int action, final int type, final ThumbUpCallback callback) {
        Observable observable = Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object t) {
                // The OnSubscribe is raw, so the argument arrives as Object and is cast to the
                // typed subscriber.
                subscribe((Subscriber<? super LikeResponse>) t);
            }

            public void subscribe(final Subscriber<? super LikeResponse> subscriber) {
                final String url = SSLApi.LIKE.url;
                // The body carries the current user id, the target, an empty string field, the
                // action and the type, serialized to JSON with Gson.
                LikeBodyParams likeParams = new LikeBodyParams(AccountUtil.getUserId(context), targetId, "", action, type);
                OkHttpUtils.postString().url(url).content(new Gson().toJson(likeParams))
                        .mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new MyCallback(LikeResponse.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleLikeResponse((LikeResponse) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A request error becomes onError, which the outer subscriber turns into
                        // onFail with a fixed message.
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }

                    public void handleLikeResponse(LikeResponse response, int id) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }
                });
            }
        });

        Subscriber<LikeResponse> subscriber = new Subscriber<LikeResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The fixed text replaces the exception, so the callback cannot tell one cause
                // from another.
                callback.onFail(targetId, action == 1, type, "操作失败");
            }

            @Override
            public void onNext(LikeResponse response) {
                handleResponse(response);
            }

            public void handleResponse(LikeResponse response) {
                if (action == 1) {
                    // Statistics are recorded for every like that gets a reply, before its code is
                    // checked, so failed replies are counted too.
                    recordOperation(context, type);
                }
                if (response != null && response.getCode() == 0) {
                    TeslyLog.errorLog(response.toString());
                    // A zero code with hasLiked set is treated as a repeated action: only a toast
                    // is shown, and neither callback method runs.
                    if(response.getData().isHasLiked()) {
                        ToastUtils.showShortToast(context, action == 1 ? "点赞失败，已点赞过" : "点赞取消失败，重复取消");
                    } else {
                        if (callback != null) {
                            callback.onSuccess(targetId, action == 1, type);
                        }
                    }
                } else {
                    // A null response or a nonzero code reaches onFail with the response object
                    // itself passed as the error.
                    callback.onFail(targetId, action == 1, type, response);
                }
            }

        };

        observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Always tracks the overall like event, then one more for types 0, 1, 3 and 5. Type 3 records
     * operation_like_total and operation_like_golden_bug, while type 2 records only the total.
     */
    private void recordOperation(Context context, int type) {
        StatEventUtil.trackCustomEvent(context, "operation_like_total");
        switch (type) {
            case 0:
                StatEventUtil.trackCustomEvent(context, "operation_like_rank_total");
                break;

            case 1:
                StatEventUtil.trackCustomEvent(context, "operation_like_rank_month");
                break;

            case 3:
                StatEventUtil.trackCustomEvent(context, "operation_like_golden_bug");
                break;

            case 5:
                StatEventUtil.trackCustomEvent(context, "operation_like_student");
                break;

            default:
                break;
        }
    }
}
