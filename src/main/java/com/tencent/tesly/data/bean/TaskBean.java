/*
 * Wraps a list of TaskBaseInfoRespose entries in GetTaskListResponse, which, unlike the other
 * replies shown in this package, does not extend BaseResponse.
 */
package com.tencent.tesly.data.bean;

import com.tencent.tesly.api.response.TaskBaseInfoRespose;

import java.util.ArrayList;

public class TaskBean {
    public static class GetTaskListResponse {
        /**
         * Package-private and without an initializer, so it starts null, and toString then prints
         * taskBaseInfoResposeList=null.
         */
        ArrayList<TaskBaseInfoRespose> taskBaseInfoResposeList;

        public ArrayList<TaskBaseInfoRespose> getTaskBaseInfoResposeList() {
            return taskBaseInfoResposeList;
        }

        public void setTaskBaseInfoResposeList(ArrayList<TaskBaseInfoRespose> taskBaseInfoResposeList) {
            this.taskBaseInfoResposeList = taskBaseInfoResposeList;
        }

        @Override
        public String toString() {
            return "GetTaskListResponse{" +
                    "taskBaseInfoResposeList=" + taskBaseInfoResposeList +
                    '}';
        }
    }

}
