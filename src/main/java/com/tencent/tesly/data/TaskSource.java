/*
 * Declares the asynchronous task operations and one callback type per operation, each a
 * Callbacks.ResultCallback typed to the result it delivers. Three of the six callbacks carry a
 * plain Object, so their receivers get no typed result. The other three name a concrete response
 * class.
 */
package com.tencent.tesly.data;

import android.content.Context;

import com.tencent.tesly.api.response.GetJoinLimitResponse;
import com.tencent.tesly.api.response.PersonalTaskStateResponse;
import com.tencent.tesly.api.response.TaskAllInfoRespose;
import com.tencent.tesly.api.response.TaskBaseInfoRespose;
import com.tencent.tesly.api.response.TaskStatePostResponse;
import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.data.param.BaseOkParams;

import java.util.Map;

public interface TaskSource {

    interface GetTaskListCallback extends Callbacks.ResultCallback<Object> {

    }

    interface GetPersonalTaskListCallback extends Callbacks.ResultCallback<Object> {

    }

    interface GetTaskDetailCallback extends Callbacks.ResultCallback<TaskAllInfoRespose> {

    }

    interface ChangeTaskStateCallback extends Callbacks.ResultCallback<TaskStatePostResponse> {

    }

    interface GetTaskStateCallback extends Callbacks.ResultCallback<PersonalTaskStateResponse> {

    }

    interface GetJoinNumCallback extends Callbacks.ResultCallback<Object>{

    }

    void getTaskList(Context context, BaseOkParams params, GetTaskListCallback callback);

    void getPersonalTaskList(Context context, BaseOkParams params, GetPersonalTaskListCallback callback);

    void getTaskDetail(Context context, BaseOkParams params, GetTaskDetailCallback callback);

    /**
     * Unlike the list and detail calls, this takes a String named context rather than an Android
     * Context. Every field is a separate positional String, so callers must keep the exact order.
     */
    void changeTaskState(String relation_task_id, String context, String current_state, String task_id,
                         String target_state, String urgency_flag, String appeal_content,
                         String feedback, String exception_content, String exception_expire_date,
                         String generation_batch,String is_max_appeal, String day_limit,ChangeTaskStateCallback changeTaskStateCallback);

    void getTaskState(String relation_task_id,String task_id, GetTaskStateCallback getTaskStateCallback);

    /**
     * Takes its request parameters as a raw map of string keys to string values rather than a
     * BaseOkParams.
     */
    void getTaskJoinNum(Map<String, String> params, GetJoinNumCallback callback);

}
