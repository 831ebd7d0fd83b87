/*
 * Defines the two sides of the task list screen. The presenter loads general or personal task
 * pages and fetches join counts. The view receives the sorted task list, a flag for whether more
 * may follow, and the per-task join limits.
 */
package com.tencent.tesly.main.task;

import com.tencent.mymvplibrary.view.LoadingView;
import com.tencent.mymvplibrary.view.Startable;
import com.tencent.tesly.api.response.JoinLimitResponse;
import com.tencent.tesly.database.table.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public interface TaskContract {
    interface Presenter extends Startable {
        void loadTasks(boolean isLoadMore);
        void loadPersonalTasks(boolean isLoadMore);
        void updateJoinNum(List<TaskInfo> taskInfos,String openId);
    }

    interface TaskView extends LoadingView<Presenter> {
        void showTasks(List<TaskInfo> data, boolean hasMore);
        void showJoinLimits(ArrayList<JoinLimitResponse> data);
    }
}
