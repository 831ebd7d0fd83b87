/*
 * Carries a single task id under the key taskid, on top of the platform entry.
 */
package com.tencent.tesly.data.param;

public class GetTaskDetailParams extends BaseOkParams {
    protected String taskId = "taskid";
    public GetTaskDetailParams(){}

    public void setTaskId(String taskId) {
        addParams(this.taskId, taskId);
    }
}
