/*
 * Loads task data and reports task state changes through HTTP GET requests to SSLApi endpoints,
 * returning results asynchronously to interface callbacks. The list and detail queries receive a
 * JSON array and parse it with Gson in parseNetworkResponse. They hand only its first element to
 * onSuccess and fail when the array is null or empty. The other methods let MyCallback build a
 * single typed response. Requests either take a caller-built parameter map or assemble their own,
 * with a token from TokenUtils.encryptToken over the identifying values followed by
 * TokenUtils.salt.
 */
package com.tencent.tesly.data.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.tesly.api.response.GetJoinLimitResponse;
import com.tencent.tesly.api.response.PersonalTaskStateResponse;
import com.tencent.tesly.api.response.TaskAllInfoRespose;
import com.tencent.tesly.api.response.TaskBaseInfoRespose;
import com.tencent.tesly.api.response.TaskStatePostResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.TaskSource;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.data.param.BaseOkParams;
import com.tencent.tesly.util.TokenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 通过网络实现
 */
public class RemoteTaskDataSource implements TaskSource {

    @Override
    public void getTaskList(Context context, BaseOkParams params, final GetTaskListCallback callback) {
        // The query string comes straight from params.getParamMap(), so params must be non-null.
        // The context argument plays no part in the request.
        OkHttpUtils
                .get()
                .url(SSLApi.GET_TASK_LIST.url)
                .params(params.getParamMap())
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read once as a string and parsed as an array of TaskBaseInfoRespose,
                // since this endpoint answers with a JSON array rather than a single object.
                String string = response.body().string();
                Gson gson = new Gson();
                return gson.fromJson(string, TaskBaseInfoRespose[].class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Object response, int id) {
                // The cast holds because this object is the value returned by parseNetworkResponse
                // above.
                TaskBaseInfoRespose[] taskList = (TaskBaseInfoRespose[]) response;

                // Only the first element is passed on: a two-task array delivers taskList[0] and
                // drops the second. An empty array or a null parse result fails with the message
                // meaning the response was empty.
                if (taskList != null && taskList.length > 0) {
                    callback.onSuccess(taskList[0]);
                } else {
                    callback.onFail("返回为空");
                }
            }
        });
    }

    @Override
    public void getPersonalTaskList(Context context, BaseOkParams params, final GetPersonalTaskListCallback callback) {

        // Unlike getTaskList, MyCallback parses this body as a single TaskBaseInfoRespose, so
        // there is no first-element unwrapping.
        OkHttpUtils
                .get()
                .url(SSLApi.GET_PERSONAL_TASK_LIST.url)
                .params(params.getParamMap())
                .build()
                .execute(new MyCallback<TaskBaseInfoRespose>(TaskBaseInfoRespose.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(TaskBaseInfoRespose response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void getTaskDetail(Context context, BaseOkParams params, final GetTaskDetailCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_TASK_DETAIL.url)
                .params(params.getParamMap())
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // Uses the same array parsing as getTaskList, but the elements are
                // TaskAllInfoRespose.
                String string = response.body().string();
                Gson gson = new Gson();
                return gson.fromJson(string, TaskAllInfoRespose[].class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Object response, int id) {
                TaskAllInfoRespose[] taskList = (TaskAllInfoRespose[]) response;
                // A null or empty array goes to onFail with the same empty-response message as
                // getTaskList; otherwise only the first element is delivered.
                if (taskList != null && taskList.length > 0) {
                    callback.onSuccess(taskList[0]);
                } else {
                    callback.onFail("返回为空");
                }
            }
        });
    }

    @Override
    public void changeTaskState(String openid, String taskid,
                                String taskstate, String networkType,
                                String accessPointMac,
                                String city, String imei, String serialNum,
                                String cellTowerID, String cellTowerLac,
                                String location, String locationTencent,
                                String phoneModel, final ChangeTaskStateCallback callback) {

        // Only the network type is turned from null into an empty string; every other value is
        // sent as given.
        networkType = networkType == null ? "" : networkType;

        // The token joins openid, taskid and taskstate with no separator, then appends the salt.
        // For example, "u1", "42" and "3" give "u1423" followed by the salt, so changing any of
        // those three values changes the token input.
        OkHttpUtils.get().url(SSLApi.CHANGE_TASK_STATE.url)
                .addParams("openid", openid)
                .addParams("taskid", taskid)
                .addParams("taskstate", taskstate)
                .addParams("network_type", networkType)
                .addParams("city", city)
                .addParams("imei", imei)
                .addParams("serial_num", serialNum)
                .addParams("location", location)
                .addParams("location_tencent", locationTencent)
                .addParams("token", TokenUtils.encryptToken(openid + taskid + taskstate + TokenUtils.salt))
                .build()
                .execute(new MyCallback<TaskStatePostResponse>(TaskStatePostResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(TaskStatePostResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * 获取任务的执行状态
     *
     * @param openId
     * @param taskId
     * @param callback
     */
    @Override
    public void getTaskState(String openId, String taskId, final GetTaskStateCallback callback) {
        // The token input here is openId then taskId then the salt, e.g. "u1" and "42" give "u142"
        // followed by the salt. The task state is not part of it.
        OkHttpUtils.get().url(SSLApi.GET_TASK_STATE.url)
                .addParams("openid", openId)
                .addParams("taskid", taskId)
                .addParams("token", TokenUtils.encryptToken(openId + taskId + TokenUtils.salt))
                .build()
                .execute(new MyCallback<PersonalTaskStateResponse>(PersonalTaskStateResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(PersonalTaskStateResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void getTaskJoinNum(Map<String, String> params, final GetJoinNumCallback callback) {
        // The caller supplies the whole parameter map, including any token, and it is sent
        // unchanged as query parameters.
        OkHttpUtils.get().url(SSLApi.GET_TASK_JOIN_NUM.url)
                .params(params)
                .build()
                .execute(new MyCallback<GetJoinLimitResponse>(GetJoinLimitResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(GetJoinLimitResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

}
