/*
 * Implements the task operations by passing each call, with its arguments in the same order,
 * straight to one remote task source built in the constructor. Nothing is cached, checked or
 * retried here. Every result and error reaches the caller only through the callback given to each
 * method, and the remote source alone decides how requests are formed and on which thread
 * callbacks run.
 */
package com.tencent.tesly.data;

import android.content.Context;

import com.tencent.tesly.data.param.BaseOkParams;
import com.tencent.tesly.data.remote.RemoteTaskDataSource;

import java.util.Map;

public class TaskDepository implements TaskSource{

    private RemoteTaskDataSource mRemoteTaskDataSource;

    public TaskDepository() {
        mRemoteTaskDataSource = new RemoteTaskDataSource();
    }

    @Override
    public void getTaskList(Context context, BaseOkParams params, GetTaskListCallback callback) {
        mRemoteTaskDataSource.getTaskList(context,params,callback);
    }

    @Override
    public void getPersonalTaskList(Context context, BaseOkParams params, GetPersonalTaskListCallback callback) {
        mRemoteTaskDataSource.getPersonalTaskList(context,params,callback);
    }

    @Override
    public void getTaskDetail(Context context,BaseOkParams params, GetTaskDetailCallback callback) {
        mRemoteTaskDataSource.getTaskDetail(context,params,callback);
    }

    @Override
    public void changeTaskState(String relation_task_id, String context, String current_state, String task_id,
                                String target_state, String urgency_flag, String appeal_content,
                                String feedback, String exception_content, String exception_expire_date,
                                String generation_batch,
                                String is_max_appeal, String day_limit,
                                ChangeTaskStateCallback callback) {

        // Thirteen String values are passed by position. Because they share one type, the compiler
        // cannot catch two swapped arguments, so any reordering in the interface must be mirrored
        // exactly in this call.
        mRemoteTaskDataSource.changeTaskState(relation_task_id,context,current_state,task_id,target_state,urgency_flag,appeal_content,
                feedback,exception_content,exception_expire_date,generation_batch,is_max_appeal,day_limit,callback);
    }

    @Override
    public void getTaskState(String relation_task_id, String task_id, GetTaskStateCallback callback) {

        mRemoteTaskDataSource.getTaskState(relation_task_id,task_id,callback);
    }

    @Override
    public void getTaskJoinNum(Map<String, String> params, GetJoinNumCallback callback) {
        mRemoteTaskDataSource.getTaskJoinNum(params,callback);
    }


}
