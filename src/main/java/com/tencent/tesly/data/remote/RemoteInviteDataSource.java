/*
 * Calls the invitation endpoints: reading a user's invite info, listing the users they invited,
 * notifying about an invited user's task, and binding an invite code. Three of the calls are GET
 * requests, each signed with a token built from the first id plus TokenUtils.secret. Binding is a
 * PUT with a JSON body and no token. Every method passes the parsed response, or the exception
 * message on failure, straight to its callback.
 */
package com.tencent.tesly.data.remote;

import com.google.gson.Gson;
import com.tencent.tesly.api.response.GetStudentListResponse;
import com.tencent.tesly.api.response.NotifyStudentTaskResponse;
import com.tencent.tesly.api.response.StudentInfoResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.InviteDataSource;
import com.tencent.tesly.data.bean.InviteBean;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.data.param.BindInviteParams;
import com.tencent.tesly.util.TokenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RemoteInviteDataSource implements InviteDataSource {
    /**
     * Reads invite info for openId and delivers it as a StudentInfoResponse; openId is used both
     * as the openid param and in the token.
     */
    @Override
    public void getInviteInfo(String openId, final GetInviteInfoCallback callback) {
        OkHttpUtils.get().url(SSLApi.GET_INVITE_INFO.url)
                .addParams("openid",openId)
                .addParams("token", TokenUtils.generateToken(openId+TokenUtils.secret))
                .build()
                .execute(new MyCallback<StudentInfoResponse>(StudentInfoResponse.class){

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(StudentInfoResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * Lists the users invited by openId, using the same param and token scheme as getInviteInfo.
     */
    @Override
    public void getMyInviteList(String openId, final GetMyInviteListCallback callback) {
        OkHttpUtils.get().url(SSLApi.GET_MY_INVITE_LIST.url)
                .addParams("openid",openId)
                .addParams("token", TokenUtils.generateToken(openId+TokenUtils.secret))
                .build()
                .execute(new MyCallback<GetStudentListResponse>(GetStudentListResponse.class){

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(GetStudentListResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * Sends both ids as teacher_id and student_id, but only teacherOpenId goes into the token.
     */
    @Override
    public void notifyInvitedTask(String teacherOpenId, String studentOpenId, final NotifyInvitedTaskCallback callback) {
        OkHttpUtils.get().url(SSLApi.NOTIFY_INVITED_TASK.url)
                .addParams("teacher_id",teacherOpenId)
                .addParams("student_id",studentOpenId)
                .addParams("token", TokenUtils.generateToken(teacherOpenId+TokenUtils.secret))
                .build()
                .execute(new MyCallback<NotifyStudentTaskResponse>(NotifyStudentTaskResponse.class){

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(NotifyStudentTaskResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * Binds inviteCode with a PUT to BIND_INVITE/<openId>/teacher. The body is BindInviteParams
     * serialized by Gson as UTF-8 JSON, so openId travels only in the path.
     */
    @Override
    public void bindInvite(String openId, String inviteCode, final BindInviteCallback bindInviteCallback) {
        OtherRequestBuilder builder = OkHttpUtils.put()
                .url(String.format("%s/%s/teacher", SSLApi.BIND_INVITE.url,openId))
                        .requestBody(RequestBody.create(MediaType.
                                parse("application/json; charset=utf-8"), new Gson().toJson(new BindInviteParams(inviteCode))));

        builder.build()
                .execute(new MyCallback<InviteBean.BindInviteResponse>(InviteBean.BindInviteResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        bindInviteCallback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(InviteBean.BindInviteResponse response, int id) {
                        bindInviteCallback.onSuccess(response);
                    }
                });
    }
}
