/*
 * Loads task pages from the server, stores each task in a local database table keyed by account id
 * and a personal flag, and hands the view the whole cached set, sorted. buildTaskListParams
 * derives the paging bounds from the cached update times, so refresh asks for tasks newer than the
 * cache and load-more asks for tasks older than it. After the view shows a list, updateJoinNum
 * fetches join counts for the listed tasks, passes them to the view, and writes them into both
 * cached sets on a background thread. The general and personal paths differ only in the repository
 * call and in the value of the personal flag.
 */
package com.tencent.tesly.main.task;

import android.content.Context;

import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.tesly.api.PullConstant;
import com.tencent.tesly.api.params.GetJoinLimitParams;
import com.tencent.tesly.api.response.GetJoinLimitResponse;
import com.tencent.tesly.api.response.JoinLimitResponse;
import com.tencent.tesly.api.response.TaskBaseInfo;
import com.tencent.tesly.api.response.TaskBaseInfoRespose;
import com.tencent.tesly.data.TaskDepository;
import com.tencent.tesly.data.TaskSource;
import com.tencent.tesly.data.param.GetTaskListParams;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.RecordComparator;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.TokenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskPresenter implements TaskContract.Presenter {
    protected TaskContract.TaskView view;
    protected Context context;
    protected TaskDepository repository;
    /**
     * Table access for TaskInfo rows, shared by the load, sort-source and join-count code.
     */
    protected BaseDaoObject dao = null;
    protected boolean firstPage = true;
    protected boolean cacheEnabled = true;

    public TaskPresenter(TaskContract.TaskView view) {
        this.view = view;
        context = this.view.getContext();
        repository = new TaskDepository();
        dao = new BaseDaoObject(context, TaskInfo.class);
    }


    @Override
    public void loadTasks(final boolean isLoadMore) {
        // Refresh uses a since bound and load-more uses a max bound; see buildTaskListParams.
        GetTaskListParams params = buildTaskListParams(isLoadMore, false);
        repository.getTaskList(context, params, new TaskSource.GetTaskListCallback() {
            @Override
            public void onSuccess(Object obj) {
                TaskBaseInfoRespose response = (TaskBaseInfoRespose) obj;
                handleTaskList(response);
            }

            public void handleTaskList(TaskBaseInfoRespose response) {
                boolean hasMore = false;
                if (response != null) {
                    // A return code of 0 is success; any other code goes to the error branch
                    // below.
                    if (response.getRet() == 0) {
                        String openId = AccountUtil.getOpenId(view.getContext());
                        if (response.getTaskDataList() != null) {
                            // A refresh that returns a full page of 20 while the total exceeds 20
                            // first deletes this user's cached general tasks. Otherwise older
                            // cached rows would sit beside this page even though the tasks between
                            // them were never fetched. For example, 20 rows returned with a total
                            // of 35 clears the cache; 12 returned, or a total of exactly 20, keeps
                            // it.
                            if (!isLoadMore && response.getTaskDataList().size() == 20 && response.getTotal() > 20) {
                                List<TaskInfo> list = (List<TaskInfo>) dao.queryForAllEq("openid",
                                        openId, "isPersonal", false);
                                if (list != null) {
                                    for (TaskInfo record : list) {
                                        dao.delete(record.getId());
                                    }
                                }
                            }

                            List<TaskInfo> retList = new ArrayList<>();
                            for (TaskBaseInfo item : response.getTaskDataList()) {
                                TaskInfo record = new TaskInfo();
                                DataProcessing.parseTaskInfo(openId, record, item, false);
                                dao.add(record);
                                retList.add(record);
                                // The flag becomes true as soon as the page has any item, so only
                                // an empty page reports that no more may follow.
                                hasMore = true;
                            }
                        }


                        // Reads back every cached general task for the user, new and old, which is
                        // why the view replaces its whole list.
                        List<TaskInfo> uiList = (List<TaskInfo>) dao.queryForAllEq("openid",
                                openId, "isPersonal", false);
                        view.showTasks(sortTasks(uiList), hasMore);
                    } else {
                        // Codes -14 and -1 show the server's message inside a hint about the phone
                        // clock; every other failure code gets the generic network message.
                        if (response.getRet() == -14 || response.getRet() == -1) {
                            view.showError(String.format("数据拉取失败，可能是手机系统时间错误引起[%s]", response.getMsg()));
                        } else {
                            onFail("返回数据为空，请检查网络");
                        }

                    }

                } else {
                    onFail("返回数据为空，请检查网络");
                }
            }

            @Override
            public void onFail(Object obj) {
                view.showError(obj);
            }
        });
    }

    @Override
    public void loadPersonalTasks(final boolean isLoadMore) {
        GetTaskListParams params = buildTaskListParams(isLoadMore, true);
        repository.getPersonalTaskList(context, params, new TaskSource.GetPersonalTaskListCallback() {
            @Override
            public void onSuccess(Object obj) {
                TaskBaseInfoRespose response = (TaskBaseInfoRespose) obj;
                handlePersonalTaskList(response);
            }

            // Same flow as the general list, but the cleared, stored and queried rows all carry
            // the personal flag set to true.
            public void handlePersonalTaskList(TaskBaseInfoRespose response) {
                boolean hasMore = false;
                if (response != null) {
                    if (response.getRet() == 0) {
                        String openId = AccountUtil.getOpenId(view.getContext());
                        if (response.getTaskDataList() != null) {
                            // Clears only the personal cache, under the same full-page rule as the
                            // general list.
                            if (!isLoadMore && response.getTaskDataList().size() == 20 && response.getTotal() > 20) {
                                List<TaskInfo> list = (List<TaskInfo>) dao.queryForAllEq("openid",
                                        openId, "isPersonal", true);
                                if (list != null) {
                                    for (TaskInfo record : list) {
                                        dao.delete(record.getId());
                                    }
                                }
                            }

                            List<TaskInfo> retList = new ArrayList<>();
                            for (TaskBaseInfo item : response.getTaskDataList()) {
                                TaskInfo record = new TaskInfo();
                                DataProcessing.parseTaskInfo(openId, record, item, true);
                                dao.add(record);
                                retList.add(record);
                                hasMore = true;
                            }
                        }


                        // The personal cache is read back whole, in the same way as the general
                        // list.
                        List<TaskInfo> uiList = (List<TaskInfo>) dao.queryForAllEq("openid",
                                openId, "isPersonal", true);
                        view.showTasks(sortTasks(uiList), hasMore);
                    } else {
                        if (response.getRet() == -14 || response.getRet() == -1) {
                            view.showError(String.format("数据拉取失败，可能是手机系统时间错误引起[%s]", response.getMsg()));
                        } else {
                            onFail("返回数据为空，请检查网络");
                        }

                    }

                } else {
                    onFail("返回数据为空，请检查网络");
                }
            }


            @Override
            public void onFail(Object obj) {
                view.showError(obj);
            }
        });
    }

    @Override
    public void updateJoinNum(List<TaskInfo> taskInfos, String openId) {
        // Copied into a final local so the callback below can use it.
        final String uid = openId;
        ArrayList<String> idList = new ArrayList<>();
        // An empty or null list sends no request, so the view keeps its current counts.
        if (taskInfos != null && taskInfos.size() > 0) {
            for (TaskInfo taskInfo : taskInfos) {
                if (taskInfo != null) {
                    idList.add(taskInfo.getTaskId());
                }
            }

            GetJoinLimitParams getJoinLimitParams = new GetJoinLimitParams();
            // The ids are sent in ArrayList text form, for example "[a, b]".
            getJoinLimitParams.setTaskidList(idList.toString());
            // Unlike the task list token, this token hashes only the salt.
            getJoinLimitParams.setToken(TokenUtils.md5(TokenUtils.salt));
            getJoinLimitParams.setUserId(openId);

            TaskDepository taskDepository = new TaskDepository();
            taskDepository.getTaskJoinNum(getJoinLimitParams.getParamMap(), new TaskSource.GetJoinNumCallback() {
                @Override
                public void onSuccess(Object obj) {
                    GetJoinLimitResponse getJoinLimitResponse = (GetJoinLimitResponse) obj;
                    handleJoinNum(getJoinLimitResponse);
                }

                public void handleJoinNum(GetJoinLimitResponse getJoinLimitResponse) {
                    // The view and cache are updated only when the return code is 0 and at least
                    // one count is returned.
                    if (getJoinLimitResponse != null && getJoinLimitResponse.getRet() == 0 && getJoinLimitResponse.getData() != null && getJoinLimitResponse.getData().size() > 0) {
                        view.showJoinLimits(getJoinLimitResponse.getData());
                        // Both cached sets are updated because one reply may cover tasks stored
                        // under either flag.
                        List<TaskInfo> nonPersonalTaskList = (List<TaskInfo>) dao.queryForAllEq("openid",
                                uid, "isPersonal", false);
                        updateJoinLimitCache(nonPersonalTaskList, getJoinLimitResponse.getData());
                        List<TaskInfo> personalTaskList = (List<TaskInfo>) dao.queryForAllEq("openid",
                                uid, "isPersonal", true);
                        updateJoinLimitCache(personalTaskList, getJoinLimitResponse.getData());


                    }

                }

                @Override
                public void onFail(Object obj) {
                    // A failed request is only logged, so the rows keep their previous counts.
                    TeslyLog.errorLog("fail in updateJoinNum");
                }
            });
        }
    }

    // Stores the refreshed join counts in the local cache on a background thread.
    protected void updateJoinLimitCache(final List<TaskInfo> taskInfos, final ArrayList<JoinLimitResponse> data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so the database writes do not block the screen; the
                // same objects may also be changed by the view.
                if (taskInfos != null && data != null) {
                    for (TaskInfo taskInfo : taskInfos) {
                        for (JoinLimitResponse joinLimit : data) {
                            if (taskInfo != null && joinLimit != null && taskInfo.getTaskId().equals(joinLimit.getTaskId())) {
                                taskInfo.setActualNo(joinLimit.getActualNo());
                                taskInfo.setLimitNo(joinLimit.getLimitNo());
                                taskInfo.setMy_finished(joinLimit.getMy_finished());
                                taskInfo.setTask_finished(joinLimit.getTask_finished());
                                taskInfo.setTask_total(joinLimit.getTask_total());
                                // Each matching task is written back to the table with its new
                                // counts.
                                dao.add(taskInfo);
                            }
                        }

                    }
                }

            }
        }).start();
    }

    protected GetTaskListParams buildTaskListParams(boolean isLoadMore, boolean isPersonalTask) {
        // Every request asks for page 1 with 20 tasks; paging works through the since and max
        // bounds instead.
        String count = "20";
        String page = "1";
        String max = PullConstant.INVALID_VALUE;
        String since = PullConstant.INVALID_VALUE;
        String imei = "";
        String serial = "";
        // If reading device details throws, each value not yet read stays empty and the request is
        // still built.
        try {
            //获取手机IMEI code
            imei = DeviceHelper.getTelephonyInfo(context).get("telephony_device_id");

            //获取手机SerailCode
            serial = DeviceHelper.getBuildInfo().get("build_serial");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String openId = AccountUtil.getOpenId(view.getContext());
        String latestUpdateTime = getLatestUpdateTime(openId, isPersonalTask);
        // Only one bound is set; the other stays PullConstant.INVALID_VALUE. For example, with
        // cached update times from 100 to 500, a refresh sends since 500, and a load-more sends
        // max 100.
        if (!isLoadMore) {
            since = latestUpdateTime;
        } else {
            max = getEarliestUpdateTime(openId, isPersonalTask);
        }



        GetTaskListParams getTaskListParams = new GetTaskListParams();
        getTaskListParams.setmOpenId(openId);
        getTaskListParams.setmUserId(openId);
        getTaskListParams.setImei(imei);
        getTaskListParams.setSerial(serial);
        getTaskListParams.setCount(count);
        getTaskListParams.setPage(page);
        getTaskListParams.setSince(since);
        getTaskListParams.setMax(max);
        // The token is an MD5 of the open id, both bounds and the salt, so it changes with every
        // paging request.
        String token = openId + since + max + TokenUtils.salt;
        getTaskListParams.setToken(TokenUtils.md5(token));


        return getTaskListParams;
    }

    @Override
    public void start() {

    }

    /**
     * Orders a list for display and also changes the list passed in, which it sorts and may
     * shorten by one.
     */
    public List<TaskInfo> sortTasks(List<TaskInfo> taskInfos) {
        if (taskInfos != null) {
            List<TaskInfo> record = new ArrayList<>();
            // After sorting by RecordComparator, tasks are grouped: the first new or working
            // beginner task, then new and working tasks, then closed, then died, keeping the
            // comparator order inside each group. For example, the states closed, new, died and
            // working come out as new, working, closed, died.
            Collections.sort(taskInfos, new RecordComparator());
            //1. 找到新手任务
            for (TaskInfo taskInfo : taskInfos) {
                // Only the first matching beginner task is moved up; the loop stops right after
                // removing it, and removing it keeps it from appearing twice.
                if (taskInfo.getName().equals("新手任务") && (taskInfo.getState().equals("new") || taskInfo.getState().equals("working"))) {
                    record.add(0, taskInfo);
                    taskInfos.remove(taskInfo);
                    break;
                }
            }

            //2. 找到new和working的taskInfo
            for (TaskInfo taskInfo : taskInfos) {
                // Tasks whose state is none of new, working, closed or died are left out of the
                // result.
                String currentState = taskInfo.getState();
                if ("new".equals(currentState) || "working".equals(currentState)) {
                    record.add(taskInfo);
                }
            }
            //3.找到已经结项的和挂掉的
            for (TaskInfo taskInfo : taskInfos) {
                if ("closed".equals(taskInfo.getState())) {
                    record.add(taskInfo);
                }
            }

            // Died tasks are listed last, after the closed ones.
            for (TaskInfo taskInfo : taskInfos) {
                if ("died".equals(taskInfo.getState())) {
                    record.add(taskInfo);
                }
            }
            return record;
        }
        // A null input gives null, which showTasks ignores.
        return null;
    }

    /**
     * Returns the largest cached update time for the user and flag, or "0" when the id is null or
     * nothing is cached.
     */
    public String getLatestUpdateTime(String openId, boolean isPersonal) {
        String latestUpdateTime = "0";
        if (openId == null) {
            return latestUpdateTime;
        }
        // The max and min queries are filtered by the same open id and personal flag as the rows
        // the request will add.
        TaskInfo last = (TaskInfo) dao.queryMaxEq("updateTime", "openid", openId, "isPersonal", isPersonal);
        if (last != null && last.getUpdateTime() != null) {
            latestUpdateTime = last.getUpdateTime();
        }

        return latestUpdateTime;
    }

    /**
     * Returns the smallest cached update time, which sets the max bound for load-more; "0" when
     * the id is null or nothing is cached.
     */
    public String getEarliestUpdateTime(String openId, boolean isPersonal) {
        String earliestUpdateTime = "0";
        if (openId == null) {
            return earliestUpdateTime;
        }
        TaskInfo earliest = (TaskInfo) dao.queryMinEq("updateTime", "openid", openId, "isPersonal", isPersonal);
        if (earliest != null && earliest.getUpdateTime() != null) {
            earliestUpdateTime = earliest.getUpdateTime();
        }
        return earliestUpdateTime;
    }


}
