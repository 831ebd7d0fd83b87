/*
 * Keeps a static list of coverage tasks for the signed-in account and runs two timers over it
 * while the service lives. Each onStartCommand reloads the list through loadWorkingTasks, then
 * replaces both timers. One timer checks every 10 seconds whether the foreground app belongs to a
 * listed task and starts a CoverageUploadTask for it. The other uploads, every 10 minutes, any
 * coverage file found on disk for each listed task. The list is shared with other classes through
 * getSTaskIdListNeedCoverage, and the DAOs built in onCreate must exist before the timers can
 * query task details.
 */
package com.tencent.tesly.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.coverage.CoverageParams;
import com.tencent.tesly.coverage.CoverageUploadTask;
import com.tencent.tesly.data.FeedbackDataSource;
import com.tencent.tesly.data.FeedbackDepository;
import com.tencent.tesly.data.bean.FeedbackBean;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.TaskDetailInfo;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.NetworkUtil;
import com.tencent.tesly.util.ProgramUtil;
import com.tencent.tesly.util.TeslyLog;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoverageTimerService extends Service {

    /**
     * A CopyOnWriteArrayList lets the timer threads iterate while loadWorkingTasks clears and
     * refills it without a ConcurrentModificationException; each loop sees the snapshot taken when
     * it began.
     */
    private static List<TaskInfo> taskList = new CopyOnWriteArrayList<TaskInfo>();
    private static final String serviceTag = CoverageTimerService.class.getSimpleName();

    /**
     * Returns the live shared list, not a copy; it is emptied and refilled on every
     * onStartCommand.
     */
    public static List<TaskInfo> getSTaskIdListNeedCoverage() {
        return taskList;
    }

    private Timer coverageTimer = new Timer();
    private Timer uploadTimer = new Timer();

    private BaseDaoObject<TaskInfo, String> taskInfoDao = null;
    private BaseDaoObject<TaskDetailInfo, String> taskDetailDao = null;

    @Override
    public void onCreate() {
        super.onCreate();
        AppKiller.getInstance().addService(this);
        taskInfoDao = new BaseDaoObject<TaskInfo, String>(this, TaskInfo.class);
        taskDetailDao = new BaseDaoObject<TaskDetailInfo, String>(this, TaskDetailInfo.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if(coverageTimer != null){
            coverageTimer.cancel();
        }
        if(uploadTimer != null){
            uploadTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadWorkingTasks();

        // A cancelled java.util.Timer cannot take new tasks, so each start cancels the old timers
        // and creates fresh ones; repeated starts therefore never stack duplicate schedules.
        coverageTimer.cancel();
        coverageTimer = new Timer();
        uploadTimer.cancel();
        uploadTimer = new Timer();

        if(taskDetailDao != null) {
            // 定时检查前台应用是否属于覆盖率任务，属于则执行第一个匹配任务的覆盖率收集
            coverageTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                     String top = ProgramUtil.getTopPackageName(CoverageTimerService.this);
                    if (top != null) {
                        for (TaskInfo task : taskList) {
                            TaskDetailInfo taskdetail = taskDetailDao.query(task.getTaskId());
                            // The match is a prefix test: a target name com.example matches a
                            // foreground package com.example.demo. The loop breaks after the first
                            // match, so at most one collection starts per 10-second tick.
                            if (taskdetail != null &&
                                    (task.getState().equals("working") || task.getState().equals("closed")) &&
                                    top.startsWith(taskdetail.getTargetApkName())) {
                                final CoverageUploadTask coverageTask = new CoverageUploadTask(CoverageTimerService.this, false);
                                CoverageParams params = new CoverageParams();
                                params.setOpenId(AccountUtil.getOpenId(CoverageTimerService.this));
                                params.setTaskId(task.getTaskId());
                                params.setPackageName(taskdetail.getTargetApkName());
                                coverageTask.execute(params);
                                break;
                            }
                        }
                    }
                }
            }, 10000L, 10000L);

            // 定时上传本地的覆盖率文件
            uploadTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    String coverageDir = AppFileUtils.getCoverageDir();
                    // Skips the whole tick when there is no coverage directory or no usable
                    // network; the next attempt comes 10 minutes later.
                    if(coverageDir == null || !NetworkUtil.isNetworkOk(CoverageTimerService.this)) {
                        return;
                    }

                    if(ServerConfig.debugMode) {
                        TeslyLog.debugLogAlt(serviceTag, "enter upload timer!");
                    }
                    for(TaskInfo task : taskList) {
                        TaskDetailInfo taskdetail = taskDetailDao.query(task.getTaskId());
                        // Unlike the collection timer, this one ignores the foreground app and
                        // checks every listed task in working or closed state.
                        if (taskdetail != null &&
                                (task.getState().equals("working") || task.getState().equals("closed"))) {
                            CoverageParams params = new CoverageParams();
                            params.setOpenId(AccountUtil.getOpenId(CoverageTimerService.this));
                            params.setTaskId(task.getTaskId());
                            params.setPackageName(taskdetail.getTargetApkName());
                            // The name comes from params.getCoverageFileName, so openid, task id
                            // and package are set on params before this line.
                            String coverageFileName = coverageDir + File.separator + params.getCoverageFileName();
                            File coverageFile = new File(coverageFileName);
                            if(coverageFile.exists()) {
                                //如果本地有文件需要上传
                                new FeedbackDepository().uploadCoverageFile(params.getTaskId(),
                                        params.getOpenId(),
                                        coverageFile.getAbsolutePath(), new FeedbackDataSource.UploadCoverageFileCallback() {

                                            @Override
                                            public void onSuccess(Object object) {
                                                handleUploadResponse((FeedbackBean.UploadCoverageFileResponse) object);
                                            }

                                            @Override
                                            public void onFail(Object object) {

                                            }

                                            public void handleUploadResponse(FeedbackBean.UploadCoverageFileResponse response){

                                            }
                                        });
                            }
                        }
                    }
                }
            }, 600000L, 600000L);
        } else {
            if(ServerConfig.debugMode) {
                TeslyLog.debugLogAlt(serviceTag, "in onStartCommand:mTaskStateDataDao != null");
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; this method
        // ignores the intent, so a restart with a null intent still reloads tasks and reschedules
        // both timers.
        return Service.START_STICKY;
    }

    /**
     * Rebuilds taskList in place. A task is kept only if it is not personal, belongs to the
     * current openid, has a detail row whose coverage flag is the string "1", and is in state
     * working or closed. An exception from the DAOs is printed, and the list keeps whatever was
     * added before it.
     */
    private void loadWorkingTasks() {
        if(taskList == null) {
            taskList = new CopyOnWriteArrayList<TaskInfo>();
        } else if(!taskList.isEmpty()) {
            taskList.clear();
        }

        try {
            if(taskInfoDao != null && taskDetailDao != null) {
                List<TaskInfo> allTasks = taskInfoDao.queryForAllEq("openid", AccountUtil.getOpenId(this),
                        "isPersonal", false);
                final String openID = AccountUtil.getOpenId(this);
                for(TaskInfo task : allTasks)
                {
                    TaskDetailInfo taskdetail = taskDetailDao.query(task.getTaskId());
                    if(taskdetail != null &&
                       taskdetail.getCoverage() != null &&
                       taskdetail.getCoverage().equals("1") &&
                       task.getOpenid().equals(openID) &&
                       (task.getState().equals("working") || task.getState().equals("closed")))
                    {
                        taskList.add(task);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
