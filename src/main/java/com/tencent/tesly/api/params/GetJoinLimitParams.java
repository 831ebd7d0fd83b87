/*
 * Carries a user ID and the task list as a single string under taskidList; how the list is
 * formatted is left to the caller.
 */
package com.tencent.tesly.api.params;

import com.tencent.tesly.data.param.BaseOkParams;

/**
 * 获取任务限制
 */
public class GetJoinLimitParams extends BaseOkParams {
    private String taskidList = "taskidList";
    private String userId = "userId";

    public void setTaskidList(String taskidList) {
        addParams(this.taskidList, taskidList);
    }

    public void setUserId(String userId) {
        addParams(this.userId, userId);
    }
}
