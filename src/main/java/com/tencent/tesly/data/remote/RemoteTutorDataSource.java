/*
 * Backs the mentoring feature with HTTP calls to SSLApi endpoints. It queries whether a tutor is
 * needed, tutor candidates, tutor info, student lists and current pairings, and it binds, unbinds
 * and rates a tutor or student. Each form request carries a CA-UTCTimestamp from
 * DateUtils.correctedTimestampSeconds and a CA-Nonce from UuidGenerator.generateUuid, both
 * computed at call time. MyCallback builds typed TutorBean nested responses for onSuccess, while
 * transport errors pass their message to onFail. Unbinding instead sends a JSON body with DELETE.
 */
package com.tencent.tesly.data.remote;

import com.google.gson.Gson;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.TutorDataSource;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.data.param.TutorParams;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.UuidGenerator;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RemoteTutorDataSource implements TutorDataSource {

    @Override
    public void getNeedTutor(String username, final NeedTutorCallback callback) {
        // Both callbacks are null-checked here, so a caller may pass null to fire the request and
        // ignore the result. Every method except this one and getTutorForChoose calls its callback
        // unchecked and needs it non-null.
        OkHttpUtils.get()
                .url(SSLApi.NEED_TUTOR.url)
                .addParams("username", username)
                .addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                .addParams("CA-Nonce", UuidGenerator.generateUuid())
                .build()
                .execute(new MyCallback<TutorBean.NeedTutorResponse>(TutorBean.NeedTutorResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(TutorBean.NeedTutorResponse response, int id) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    @Override
    public void getTutorForChoose(String username, int page, final GetTutorForChooseCallback callback) {

        // The page number goes out as the next parameter in decimal text, e.g. page 2 is sent as
        // "2". As in getNeedTutor, the callback may be null.
        OkHttpUtils.get()
                .url(SSLApi.GET_TUTOR.url)
                .addParams("username", username)
                .addParams("next", page + "")
                .addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                .addParams("CA-Nonce", UuidGenerator.generateUuid())
                .build()
                .execute(new MyCallback<TutorBean.GetTutorResponse>(TutorBean.GetTutorResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(TutorBean.GetTutorResponse response, int id) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });

    }

    @Override
    public void makeTutor(String studentName, String tutorName, final MakeTutorCallback callback) {
        // Binding is a POST of both user names as form fields to MAKE_TUTOR. unbindStudent targets
        // the same URL with DELETE.
        OkHttpUtils.post()
                .url(SSLApi.MAKE_TUTOR.url)
                .addParams("studentName", studentName)
                .addParams("tutorName", tutorName)
                .addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                .addParams("CA-Nonce", UuidGenerator.generateUuid())
                .build()
                .execute(new MyCallback<TutorBean.MakeTutorResponse>(TutorBean.MakeTutorResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Unlike the two query methods above, this one has no null check, so
                        // callback must be non-null.
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(TutorBean.MakeTutorResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void unbindStudent(String studentName, String tutorName, final MakeTutorCallback callback) {
        // Sends DELETE with a body serialized by Gson from TutorParams, so the names travel as
        // that object's fields rather than as form parameters. This request adds no
        // CA-UTCTimestamp or CA-Nonce, and its reply is parsed as the same MakeTutorResponse type
        // as makeTutor.
        OkHttpUtils.delete()
                .url(SSLApi.MAKE_TUTOR.url)
                // 请求体为 JSON 字符串
                .requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        new Gson().toJson(new TutorParams(studentName, tutorName))))
                .build()
                .execute(new MyCallback<TutorBean.MakeTutorResponse>(TutorBean.MakeTutorResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(TutorBean.MakeTutorResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void judgeTutor(String studentName, String tutorName, int point, String judgeInfo, boolean isTutor, final JudgeTutorCallback callback) {

        String url;
        // isTutor picks the endpoint: true posts to JUDGE_TUTOR and false to JUDGE_STUDENT. The
        // form fields are the same either way.
        if (isTutor)
            url = SSLApi.JUDGE_TUTOR.url;
        else
            url = SSLApi.JUDGE_STUDENT.url;
        // The score is sent as text alongside the free-text judgeInfo, e.g. point 4 becomes "4".
        OkHttpUtils.post()
                .url(url)
                .addParams("studentName", studentName)
                .addParams("tutorName", tutorName)
                .addParams("point", point + "")
                .addParams("judgeInfo", judgeInfo)
                .addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                .addParams("CA-Nonce", UuidGenerator.generateUuid())
                .build()
                .execute(new MyCallback<TutorBean.JudgeTutorResponse>(TutorBean.JudgeTutorResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(TutorBean.JudgeTutorResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void getHaveTutorStudent(String username, final HaveTutorStudentCallback callback) {
        // Has the same query shape as getNeedTutor (username, timestamp, nonce) against
        // HAVE_TUTOR_STUDENT, but the callback is used without a null check.
        OkHttpUtils.get()
                .url(SSLApi.HAVE_TUTOR_STUDENT.url)
                .addParams("username", username)
                .addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                .addParams("CA-Nonce", UuidGenerator.generateUuid())
                .build()
                .execute(new MyCallback<TutorBean.HaveTutorStudentResponse>(TutorBean.HaveTutorStudentResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(TutorBean.HaveTutorStudentResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void getTutorInfo(String username, final GetTutorInfoCallback callback) {
        // Only the endpoint, GET_TUTOR_INFO, and the reply type, GetTutorInfoResponse, differ from
        // getHaveTutorStudent.
        OkHttpUtils.get()
                .url(SSLApi.GET_TUTOR_INFO.url)
                .addParams("username", username)
                .addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                .addParams("CA-Nonce", UuidGenerator.generateUuid())
                .build()
                .execute(new MyCallback<TutorBean.GetTutorInfoResponse>(TutorBean.GetTutorInfoResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(TutorBean.GetTutorInfoResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void getStudentList(String username, final GetStudentListCallback callback) {
        // Asks GET_TUTOR_STUDENT_LIST for the students linked to username and parses the reply as
        // GetStudentListResponse. The callback must be non-null.
        OkHttpUtils.get()
                .url(SSLApi.GET_TUTOR_STUDENT_LIST.url)
                .addParams("username", username)
                .addParams("CA-UTCTimestamp", DateUtils.correctedTimestampSeconds())
                .addParams("CA-Nonce", UuidGenerator.generateUuid())
                .build()
                .execute(new MyCallback<TutorBean.GetStudentListResponse>(TutorBean.GetStudentListResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(TutorBean.GetStudentListResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }
}
