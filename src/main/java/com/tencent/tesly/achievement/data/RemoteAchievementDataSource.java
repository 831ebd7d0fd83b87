/*
 * Loads a user's achievements from two sources, in order, through one subscriber that runs on the
 * main thread. First comes the cached MyAchievement row, then the server response. Each emission
 * that carries data is turned into labelled AchievementBeans plus avatar, VIP level and nickname.
 * It is merged with level points from the cached UserData and passed to onSuccess, so the callback
 * can fire twice. parseResultData also writes the record back to the database, so the next call's
 * cached emission reflects the latest server data.
 */
package com.tencent.tesly.achievement.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tesly.api.ErrorType;
import com.tencent.tesly.api.response.MyAchievementResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.MyAchievement;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.TeslyLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description:获取远端成就信息类<br>
 */
public class RemoteAchievementDataSource implements IAchievementDataSource {

    @Override
    public void getAchievementData(final Context context, final String userId, final
    GetAchievementCallback callback) {
        // Wraps the cached row as a success response. When no row exists, data is null with code
        // ERROR_0, and onNext then calls neither callback, so an empty cache stays silent.
        Observable<MyAchievementResponse> localDbResponse = Observable.create(new Observable
                .OnSubscribe<MyAchievementResponse>() {

            @Override
            public void call(Subscriber<? super MyAchievementResponse> subscriber) {
                MyAchievement myAchievement = new BaseDaoObject<>(context, MyAchievement.class)
                        .query(userId);
                MyAchievementResponse res = new MyAchievementResponse();
                res.setData(myAchievement);
                res.setCode(ErrorType.ERROR_0);
                res.setMsg("本地");
                subscriber.onNext(res);
                subscriber.onCompleted();
            }
        });

        // Sends a GET request with the userId query parameter; MyCallback parses the body into
        // MyAchievementResponse.
        rx.Observable<MyAchievementResponse> remoteResponse = Observable.create(new Observable
                .OnSubscribe<MyAchievementResponse>() {
            @Override
            public void call(final Subscriber<? super MyAchievementResponse> subscriber) {
                TeslyLog.debugLog("Subscribe On：" + Thread.currentThread().getId() + " " +
                        Thread.currentThread().getName());

                String url = SSLApi.GET_MY_ACHIEVEMENT.url;
                OkHttpUtils.get().url(url).addParams("userId", userId).build().execute(new
                        MyCallback<MyAchievementResponse>(MyAchievementResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onResponse(MyAchievementResponse response, int id) {
                        // When the response or the callback is null, nothing is emitted and this
                        // source does not complete.
                        if (response != null && callback != null) {
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        });

        // Because of observeOn in the subscription below, these handlers run on the Android main
        // thread.
        Subscriber<MyAchievementResponse> subscriber = new Subscriber<MyAchievementResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    // onFail receives the full stack trace as a string.
                    callback.onFail(Log.getStackTraceString(e));
                }
            }

            @Override
            public void onNext(MyAchievementResponse myAchievementResponse) {
                TeslyLog.debugLog(myAchievementResponse.toString());
                try {
                    // A response without data calls onFail when it carries an error code, and
                    // neither onSuccess nor onFail otherwise.
                    if (myAchievementResponse.getData() != null) {

                        // Besides building the list, this call also stores the record and may
                        // replace its avatar, which the next line then reads.
                        List<AchievementBean> achievementBeenList = parseResultData(context,
                                userId, myAchievementResponse
                                .getData());
                        AchievementResult result = new AchievementResult();
                        result.setDatas(achievementBeenList);
                        result.setAvater(myAchievementResponse.getData().getAvatar());
                        result.setVipLevel(myAchievementResponse.getData().getVipLevel());
                        result.setNickname(myAchievementResponse.getData()
                                .getNickName());

                        // Level point values come from the locally stored UserData, not from the
                        // response; if there is no row, they stay at AchievementResult's defaults.
                        UserData userData = new BaseDaoObject<>(context, UserData.class)
                                .query(userId);
                        if (userData != null) {
                            result.setLevelPoint(userData.getLevelPoint());
                            result.setNextLevelPoint(userData.getNextLevelPoint());
                            result.setExperience(userData.getExperience());
                        }

                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else if (callback != null && !String.valueOf(ErrorType.ERROR_0).equals(
                            String.valueOf(myAchievementResponse.getCode()))) {
                        callback.onFail(myAchievementResponse.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail("数据解析失败");
                    }
                }
            }
        };

        // 先发出本地缓存的数据，再发出网络请求的数据
        rx.Observable.concat(localDbResponse, remoteResponse).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Returns null when there is no record or the userId is empty. For the signed-in account, the
     * avatar is replaced with the account avatar and the spendable score comes first. Example:
     * your own account with rank 0 gives 7 beans, and another user with rank 3 gives 6 plus the
     * rank entry, so 7.
     */
    private List<AchievementBean> parseResultData(Context context, String userId, MyAchievement
            achievement) {
        List<AchievementBean> achievementBeenList = null;
        if (achievement != null && !TextUtils.isEmpty(userId)) {
            achievementBeenList = new ArrayList<>();
            if (AccountUtil.getUserId(context).equals(userId)) {
                achievement.setAvatar(AccountUtil.getAvatar(context));
                AchievementBean restScore = new AchievementBean(
                        "可用积分", achievement.getRestScore() + "");
                achievementBeenList.add(restScore);
            } else {
                // Zeroed before the save below, so the row stored for another user holds 0 and no
                // spendable score entry is shown.
                achievement.setRestScore(0);
            }
            achievement.setUserId(userId);
            // Stores the record under userId after the avatar and score changes, so those changed
            // values are what the local source later reads.
            new BaseDaoObject<>(context, MyAchievement.class).add(achievement);

            AchievementBean historyScore = new AchievementBean(
                    "历史总积分", achievement.getHistoryScore() + "");
            achievementBeenList.add(historyScore);

            AchievementBean taskCount = new AchievementBean("已完成任务"
                    , achievement
                    .getTaskNum() + "");
            achievementBeenList.add(taskCount);

            AchievementBean commentCount = new AchievementBean("有效反馈数", achievement
                    .getCompletedBug() + "");
            achievementBeenList.add(commentCount);

            AchievementBean exchangeCount = new AchievementBean("总兑换数", achievement
                    .getExchangeTime() + "");
            achievementBeenList.add(exchangeCount);

            AchievementBean winCount = new AchievementBean("中奖次数",
                    achievement.getWinningTime() + "");
            achievementBeenList.add(winCount);

            AchievementBean invitationCount = new AchievementBean(
                    "邀请好友数", achievement.getStudentNum() + "");
            achievementBeenList.add(invitationCount);

            // Rank appears only when positive; for example, rank 5 is shown as 第5名.
            if (achievement.getRank() > 0) {
                AchievementBean rank = new AchievementBean("排行榜",
                        String.format("第%d名", achievement.getRank()));
                achievementBeenList.add(rank);
            }
        }
        return achievementBeenList;

    }
}
