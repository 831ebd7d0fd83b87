/*
 * Decides, for one task and one user, what the task detail screen should do next, and keeps that
 * pair's preparation flags in a TaskStateData row keyed by task id plus open id. The constructor
 * loads that row and starts a server fetch of the task state. After setmTaskDetailData,
 * onBtnStartClick branches on the task state, prepareApk queues downloads, downloadFinish ticks
 * off expected file names until none remain, and startTestIfPreFinish ticks off installed package
 * names until the server can be asked to move the task to "working". getTaskStateFromServer and
 * requestToChangeTaskState run on their own threads and write mCurrentTaskState, which the other
 * methods also read. Most flag changes are followed by saveLogicState, which copies the fields
 * into the stored records asynchronously.
 */
package com.tencent.tesly.controller.logic;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tencent.bugly.sdk.helper.PackageHelper;
import com.tencent.tesly.api.response.PersonalTaskStateResponse;
import com.tencent.tesly.controller.autotest.AutoTestManager;
import com.tencent.tesly.controller.autotest.BaseAutoTest;
import com.tencent.tesly.coverage.CoverageAsyncTask;
import com.tencent.tesly.coverage.CoverageInfo;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.PersonalTaskInfo;
import com.tencent.tesly.database.table.Program;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.database.table.TaskStateData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.manager.SimpleAsyncTask;
import com.tencent.tesly.service.CoverageTimerService;
import com.tencent.tesly.ui.TaskDetailActivity;
import com.tencent.tesly.util.ApkUtil;
import com.tencent.tesly.util.NetworkUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.TaskDetailData;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Coordinates one task's download, install, test-start and state-change steps for a
 * TaskDetailActivity. It reports every outcome as a ResultCode through notifyLogicResult. Most
 * methods read mTaskDetailData, so setmTaskDetailData must be called before them.
 */
public class TestLogicController {

    private final static String LOG_TAG = TestLogicController.class.getSimpleName() + ":jdoe";
    private static final String APK_TAG = ".apk";
    /**
     * Test types are matched with contains, so any type string that includes this text takes the
     * manual path. That path skips installing a test package and marks the jar step as done.
     */
    private static final String MANUAL_TAG = "manual";

    /**
     * Together with mOpenId, this forms the primary key of the TaskStateData record: the key is
     * the task id string directly followed by the open id string.
     */
    private String mTaskID = null;
    private String mOpenId = null;
    /**
     * Stays null when the constructor receives anything other than a TaskDetailActivity, and init
     * is then skipped as well.
     */
    private TaskDetailActivity mContext = null;
    /**
     * Compared against "new", "working", "closed" and "died". It is first loaded from the
     * database, then replaced by the server's process state, and replaced again by the requested
     * state after a successful change. For any other value, onBtnStartClick sends nothing once its
     * early checks pass.
     */
    private String mCurrentTaskState = null;

    private TaskDetailData mTaskDetailData = null;
    /**
     * Rebuilt by initPackageName from the target package and, for non-manual tests, the test
     * package. startTestIfPreFinish removes names as installs are reported, and an emptied list
     * marks the APK step as done.
     */
    ArrayList<String> packageNameList = null;//包含待安装的apk列表,为null，不用安装
    TaskStateData mTaskStateData = null; // 状态数据
    /**
     * These three flags mirror the columns of the same names in TaskStateData. They are restored
     * in initTaskStateFromDB and written back only when saveLogicState runs.
     */
    private boolean isPreApkFinished = false; // 默认未准备apk
    private boolean isPreJarFinished = false; // 默认测试包未准备完成，人工要跳过，否则无法显示重新安装apk
    private boolean isDownloadAllFileFinished = false;//全部文件是否下载完成
    /**
     * Assigned only from an existing stored record. For a freshly inserted record it stays null
     * until downloadFinish creates it.
     */
    private ArrayList<String> mCurrentDownloadedList = null; // 文件位置，包括apk和测试包
    /**
     * Also assigned only from an existing record. initPackageName seeds it once, and only when it
     * exists and is still empty.
     */
    private ArrayList<String> mCurrentInstalledList = null; // 包名列表
    /**
     * Kept in memory only and never persisted. It is cleared before each new download round and
     * filled by downloadFinish.
     */
    ArrayList<String> mDownloadFileStorePathList = null;//已下载文件的存储路径
    /**
     * Only written to the record's task_type column. Branching on the test type always reads
     * mTaskDetailData.getTestType() instead.
     */
    private String testType = MANUAL_TAG;
    private BaseDaoObject mTaskInfoDao = null; // 网络response对应的数据库操作类
    private BaseDaoObject mPersonalTaskInfoDao = null; // 个人任务数据库操作
    private BaseDaoObject mTaskStateDataDao = null;  // 已下载文件、被测试apk的状态
    /**
     * Holds the process state after a GET, but a status code string such as "200" or "401" after a
     * state-change POST.
     */
    String tempTaskStateFromServer = null; // 服务器返回的临时state变量
    PersonalTaskStateResponse personalTaskStateResponse = null; // 任务状态返回
    /**
     * Holds the file names that are still expected from the current download round. When it
     * becomes empty, every file has arrived.
     */
    ArrayList<String> downloadFileNameList = null; // 动态变化的需要下载的文件列表

    public TestLogicController(Context context, String taskId, String openId) {
        // The three DAOs are created before the context check, so they exist even when init is
        // skipped.
        mTaskInfoDao = new BaseDaoObject(context, TaskInfo.class);
        mPersonalTaskInfoDao = new BaseDaoObject(context, PersonalTaskInfo.class);
        mTaskStateDataDao = new BaseDaoObject(context, TaskStateData.class);
        mTaskID = taskId;
        mOpenId = openId;
        if (context != null && context instanceof TaskDetailActivity) {
            mContext = (TaskDetailActivity) context;
            init();
        } else {
            Log.d(LOG_TAG, "The context input is null / not Instance of TaskDetailActivity!");
        }
    }

    /**
     * Affects only the task_type value saved by saveLogicState.
     */
    public void setTestType(String testType) {
        this.testType = testType;
    }

    private void init() {
        // The database load runs first so that mCurrentTaskState already has a value, "new" or the
        // stored one, before the server thread overwrites it.
        initTaskStateFromDB();
        getTaskStateFromServer();
    }

    public void onBtnStartClick(){
        // This check comes before the network check so that an uninitialised controller reports
        // SHOW_CHECK_ENVIRONMENT_INVALID_TIP rather than NETWORK_NOT_AVAILABLE.
        if(!checkIsEnvironmentValid()){
            if (mContext != null) {
                mContext.notifyLogicResult(ResultCode.SHOW_CHECK_ENVIRONMENT_INVALID_TIP);
            }
            return;
        }

        // A manual test has no test package to prepare, so the jar step counts as done. This is
        // kept in memory only and is not saved here.
        if(mTaskDetailData.getTestType().contains(MANUAL_TAG)) {
            isPreJarFinished=true;
        }
        if(mTaskDetailData.getDownload() != null) {
            Log.d(LOG_TAG, "jdoe, is force:" + mTaskDetailData.getDownload());
        }

        // 调用下载模块前，要判断网络是否可用
        if(!NetworkUtil.isNetworkAvailable(mContext)){
            mContext.notifyLogicResult(ResultCode.NETWORK_NOT_AVAILABLE);
            Log.d(LOG_TAG, "网络不可用！");
            return;
        }

        // Both lists are rebuilt from the current task details on every click, so pending installs
        // and downloads always reflect the latest data.
        initPackageName();
        initDownloadFileName();

        if (mCurrentTaskState.equals("new")) {

            // When both flags are already set, the installed packages are not checked again.
            if (isPreApkFinished && isPreJarFinished) {
                mContext.notifyLogicResult(ResultCode.INSTALL_ALL_APK_FINISH);
                return;
            } else {
                //跟本地进行对比,对比号与编译时间，先对比号，后对比编译时间
                int isInstall = checkIsApkInstalled(mTaskDetailData.getTargetApkName(), mTaskDetailData.getVersion(), mTaskDetailData.getBuild_time());
                // Passing a null version sends the test package through the build-time branch with
                // a null build time. Any installed copy then counts as 1, and an empty name also
                // counts as 1.
                int isInstallAuto = checkIsApkInstalled(mTaskDetailData.getTestApkName(), null, null);

                // Both packages must be satisfied. For example, a matching target (1) with a
                // missing test package (-1) falls through to the prompts below.
                if(isInstall > 0 && isInstallAuto > 0) {    //本地与网络版本号一致且编译时间一致

                    isPreApkFinished = true;
                    isPreJarFinished = true;
                    saveLogicState();
                    mContext.notifyLogicResult(ResultCode.INSTALL_ALL_APK_FINISH);
                    return;
                }

                // Files that are already downloaded but not installed lead to a reinstall prompt
                // instead of a new download.
                if(isDownloadAllFileFinished) {
                    mContext.notifyLogicResult(ResultCode.SHOW_REINSTALL_TIP);
                    return;
                }else {
                    // Clears the stored paths from any earlier round before the user is asked to
                    // download again.
                    resetDownloadFileStorePathList();
                }

                // 0 means the target is installed but does not match, either because an update is
                // forced or because the server's version name is higher. -1 means the target is
                // missing, or the target matches but the test package is missing.
                if(isInstall == 0) {
                    mContext.notifyLogicResult(ResultCode.SHOW_UPDATE_APK_TIP);//手机内的待测试app与任务不匹配
                }else {
                    mContext.notifyLogicResult(ResultCode.SHOW_PREPARE_APK_TIP); //用户点击开始按钮开始回调
                }
            }

        } else if (mCurrentTaskState.equals("working")) {
            if(!NetworkUtil.isNetworkAvailable(mContext)){
                mContext.notifyLogicResult(ResultCode.NETWORK_NOT_AVAILABLE);
            }else {
                mContext.notifyLogicResult(ResultCode.SHOW_CONTINUE_OR_STOP_TIP);
            }

        } else if (mCurrentTaskState.equals("closed")) {

            // 如果任务状态关闭，不做处理；
            Log.d(LOG_TAG, "task is CLOSE");
            mContext.notifyLogicResult(ResultCode.SHOW_TASK_CLOSED_TIP);

        } else if (mCurrentTaskState.equals("died")) {
            // 如果任务状态失效，不做处理
            Log.d(LOG_TAG, "task is DIED");
            mContext.notifyLogicResult(ResultCode.SHOW_TASK_DIED_TIP);

        }
    }

    /**
     *检测本地apk是否安装且满足任务要求，1表示满足，0表示版本不匹配，-1表示未安装或需要更新
     * @param apkPackageName
     * @param version
     * @param buildTime
     * @return
     */
    private int  checkIsApkInstalled(String apkPackageName, String version, String buildTime){

        // Starts at -1 and is raised to 1 only when the installed copy is accepted. In the version
        // branch, the early return 0 is the only other outcome.
        int result = -1;  //未安装

        Log.d(LOG_TAG, "Package name is:" + apkPackageName +",version is:"+version + "buildTime is:"+ buildTime);
        // A task without this package has nothing to install, so it counts as satisfied.
        if (apkPackageName == null || apkPackageName.equals("")) { //测试包 jar/apk
            result = 1;
        }else {
            if (version == null) { //测试包,要以编译时间判断

                if (ApkUtil.isApkInstalled(mContext, apkPackageName)) {
                    Program program = new Program();
                    program.setPackageName(apkPackageName);
                    // The returned array is read as version name at index 0, version code at index
                    // 1 and build time at index 2.
                    String[] info = PackageHelper.getPackageInfo(mContext, program.getPackageName());
                    program.setVerionName(info[0]);
                    program.setVersionCode(info[1]);
                    program.setBuildTime(info[2]);
                    // Build times are compared as strings. A local build time that sorts before
                    // the server's leaves the result at -1, while a null server build time always
                    // gives 1.
                    if(buildTime != null && program.getBuildTime().compareTo(buildTime) < 0) {//buildTime不一致，buildTime取服务器端的
                        Log.d(LOG_TAG, "buildtime:发现apk需要更新！");
                    }else {
                        result = 1;
                    }
                }
            }else { //非测试包，要以号判断，如果查询不到apk，则认为false

                if (ApkUtil.isApkInstalled(mContext, apkPackageName)) {//非测试包，查询不到也认为false
                    Program program = new Program();
                    program.setPackageName(apkPackageName);
                    String[] info = PackageHelper.getPackageInfo(mContext, program.getPackageName());
                    program.setVerionName(info[0]);
                    program.setVersionCode(info[1]);
                    program.setBuildTime(info[2]);
                    Log.d(LOG_TAG, program.toString());
                    Log.d(LOG_TAG, "local buildtime:" + program.getBuildTime() +"   task buildtime:" + buildTime);
                    // A forced update needs an exact match of both build time and "name_code". For
                    // example, a version of "5.1_510" needs local name 5.1, code 510 and the same
                    // build time, otherwise the result is 0.
                    if(mTaskDetailData.getDownload() != null && mTaskDetailData.getDownload().equals("1")) {//强制更新
                        result = program.getBuildTime().equals(buildTime) && (program.getVerionName() + "_" + program.getVersionCode()).equals(version)? 1 : 0;
                    }else {//不强制更新的时候才会用到buildTime作判断
                            // For this one hard-coded package, a local build time that sorts after
                            // the server's is accepted without looking at the version.
                            if(apkPackageName.equals("com.tencent.mtt") && program.getBuildTime().compareTo(buildTime) > 0) { //QB调整后逻辑，本地apk编译时间比网络编译时间大
                                Log.d(LOG_TAG, "buildtime:安装版本的编译时间更加新！");
                                result = 1;
                            } else {
                                //跟本地进行对比,对比号与编译时间，先对比号，后对比编译时间
                                int index = version.indexOf("_");
                                if(index != -1) {
                                    String versionName = version.substring(0, index);
                                    // Names compare component by component, numerically where
                                    // possible. For example, "10.2" against a local "9.9"
                                    // returns 0, and "1.2.4" against a local "1.2.3" returns 0.
                                    if (compareVersionName(versionName, program.getVerionName()) > 0) { //网络版本号大于本地版本号
                                        return 0;
                                    }
                                }
                            }
                            // Reached when the server version name is not higher, meaning equal or
                            // lower, or when there is no underscore.
                            result = 1;  //只要版本大，即认为正确，不考虑builTime
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the sign of the first component that differs, and a missing component counts as "0",
     * so "1.2" equals "1.2.0". If either component is not a whole number, including an empty one
     * from "1..2", the two are compared as strings, so "2a" against "10" compares character by
     * character.
     */
    private static int compareVersionName(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public void prepareApk(){

        // The progress notice goes out before any download is queued, even when both URL lists are
        // empty.
        mContext.notifyLogicResult(ResultCode.SHOW_DOWNLOAD_PROGRESS); //下载开始

        // 下载目标apk
        if(mTaskDetailData.getApkAllURL() != null) {

            Log.d(LOG_TAG, "待下载的Apk包是:" + mTaskDetailData.getApkAllURL().toString());
            String testAppName = null;
            for(String apkUrl : mTaskDetailData.getApkAllURL()){

                if(apkUrl != null && !apkUrl.equals("")){//非空才处理
                    // The stored name is parsed from the URL. initDownloadFileName uses the same
                    // parse, which lets downloadFinish match the finished file by name.
                    testAppName = ApkUtil.parseFilenameFromUrl(apkUrl); // 下载存储的文件名称，同任务的android apk名称
                    ApkUtil.downloadFile(mContext, apkUrl, testAppName, testAppName, true);
                }
            }
        }

        // 下载相关测试文件
        if (mTaskDetailData.getTest_file_all() != null && mTaskDetailData.getTest_file_all().size() != 0) {

            Log.d(LOG_TAG, "待下载的自动化脚本是A:" + mTaskDetailData.getTest_file_all().toString());
            String testAppName = null;
            for(String testFileUrl : mTaskDetailData.getTest_file_all()){

                if(testFileUrl != null) {
                    // The flag follows the last non-empty entry in the list. For example, [a.jar,
                    // b.apk] ends true, and [b.apk, a.jar] ends false.
                    if(testFileUrl.endsWith(APK_TAG)){//apk后缀名，可能是app跳转类型的：自动脚本和apk需要安装，等待处理
                        isPreJarFinished=true;
                        testAppName = ApkUtil.parseFilenameFromUrl(testFileUrl);
                        ApkUtil.downloadFile(mContext, testFileUrl, testAppName, testAppName, false);
                    }else{
                        if(!testFileUrl.trim().equals("")){//下载非apk的自动化脚本
                            isPreJarFinished = false;
                            ApkUtil.downloadFile(mContext, testFileUrl, ApkUtil.parseFilenameFromUrl(testFileUrl));
                        }
                    }
                }
            }
        }else{
            // With no test files at all, there is nothing to prepare for the jar step.
            isPreJarFinished=true;
        }
        // The flag changes above are persisted only through this call.
        saveLogicState();
    }


    // 当准备好apk, 开始测试
    public void startTestIfPreFinish(String installPackageName) {
        // When the list is null or empty, any call marks the APK step done without looking at the
        // package name.
        if(packageNameList != null && packageNameList.size() != 0) {
            // A name that is not in the list, such as an unrelated install, is ignored.
            if (packageNameList.contains(installPackageName)) {
                packageNameList.remove(installPackageName);
                if (packageNameList.isEmpty()) {  //所有的自动化脚本和被测试apk均安装
                    isPreApkFinished = true;
                    saveLogicState();
                    mContext.notifyLogicResult(ResultCode.ADJUST_STATE_UI);
                    // If the jar step is still pending, nothing more happens here. A later
                    // setPreJarFinished call then sends INSTALL_ALL_APK_FINISH.
                    if (isPreJarFinished) {   //人工已跳过，自动化脚本执行Finish
                        Log.d(LOG_TAG, "请求服务器改变状态成功in logic！");
                        // The server is asked to move to "working" only from "new". Any other
                        // state only gets CONTINUE_TEST_IN_CLOSED_STATE.
                        if(mCurrentTaskState.equals("new")){
                            requestToChangeTaskState("working");
                        }else {
                            mContext.notifyLogicResult(ResultCode.CONTINUE_TEST_IN_CLOSED_STATE);
                        }
                    }
                }
            }
        }else {
            Log.d(LOG_TAG, "packageNameList is " + packageNameList);
            isPreApkFinished = true;
            saveLogicState();
        }
    }

    /**
     * Unlike onBtnStartClick, this passes the test build time for the test package, so an older
     * installed test package fails the check.
     */
    public void continueTest() {
        printCurrentFlag();
        Log.d(LOG_TAG, "jdoe,test_build_time is:"+ mTaskDetailData.getTest_file_all());
        //跟本地进行对比,对比号与编译时间，先对比号，后对比编译时间
        if(checkIsApkInstalled(mTaskDetailData.getTargetApkName(), mTaskDetailData.getVersion(), mTaskDetailData.getBuild_time()) > 0
        && checkIsApkInstalled(mTaskDetailData.getTestApkName(), null, mTaskDetailData.getTest_build_time()) > 0) {
                // Matching installs start the test whatever the stored flags say.
                startTest();
        }else if (isPreApkFinished && isPreJarFinished) {

            // Only isDownloadAllFileFinished varies here. If downloads are done, SHOW_REINSTALL_TIP
            // is sent again instead of starting the test.
            if(isPreApkFinished && isPreJarFinished && isDownloadAllFileFinished) {
                mContext.notifyLogicResult(ResultCode.SHOW_REINSTALL_TIP);
            }else {
                startTest();
            }
        } else {
            // A download round that is done but not installed leads to a reinstall prompt.
            // Otherwise the paths are cleared and the user is asked to prepare again.
            if(isDownloadAllFileFinished) {
                mContext.notifyLogicResult(ResultCode.SHOW_REINSTALL_TIP);
            }else {
                resetDownloadFileStorePathList();
                mContext.notifyLogicResult(ResultCode.SHOW_PREPARE_APK_TIP);
            }
            // 防止文件被删掉，或者本机环境发生了变化，而处于new状态
        }
    }

    public void startTest() {
        if(mTaskDetailData.getTestType() == null){
            Log.d(LOG_TAG, "Can not get testType !");
        }else {
            // The list can be null if initPackageName has never run, and then this installed check
            // is skipped.
            if(packageNameList != null){
                for(String packageName:packageNameList){
                    if(!ApkUtil.isApkInstalled(mContext, packageName)){
                        Log.d(LOG_TAG, "发现本机还未安装测试app:" + packageName);
                        mContext.notifyLogicResult(ResultCode.SHOW_PREPARE_APK_TIP);
                        return;
                    }
                }

            }
            // The UIAutomator type only gets the same notification as a manual test. No auto test
            // instance is created for it here.
            if(mTaskDetailData.getTestType().contains(MANUAL_TAG)||mTaskDetailData.getTestType().contains("auto_UIAutomator")) { //人工测试或UIAutomator测试

                Log.d(LOG_TAG,"testType = " +mTaskDetailData.getTestType());
                // For this one package, a working task sends SHOW_Q_LAUNCHER_DESKTOP_TIP instead of
                // START_MANUAL_TEST.
                if(mTaskDetailData.getTargetApkName().equals("com.tencent.qlauncher") && mCurrentTaskState.equals("working")) {
                        mContext.notifyLogicResult(ResultCode.SHOW_Q_LAUNCHER_DESKTOP_TIP);
                } else {
                    mContext.notifyLogicResult(ResultCode.START_MANUAL_TEST);
                }
            } else {
                Log.d(LOG_TAG, "jdoe, testType = " + mTaskDetailData.getTestType() + ", testApkName = " + mTaskDetailData.getTestApkName() + ", targetApkName = " + mTaskDetailData.getTargetApkName() + ",taskId is：" + mTaskID);
                // The task id is saved before the delayed start so that the auto test's results
                // can be attributed to this task.
                SettingUtil.setSettingCurrentAutoTaskId(mContext, mTaskID); //保存当前的task_id到自动测试结果配置文件
                mContext.notifyLogicResult(ResultCode.START_MANUAL_TEST);

                // new Handler() binds to the calling thread's Looper, so startTest must run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable(){  //4秒后再次通知

                    public void run() {
                        mContext.notifyLogicResult(ResultCode.START_MANUAL_TEST);
                    }

                }, 4000);
                new Handler().postDelayed(new Runnable(){  //7秒后再次通知

                    public void run() {
                        mContext.notifyLogicResult(ResultCode.START_MANUAL_TEST);
                    }

                }, 7000);
                new Handler().postDelayed(new Runnable(){  //10秒后启动自动化测试

                    public void run() {
            // The automated test starts about 10 s after START_MANUAL_TEST is first sent, having
            // been preceded by repeat notifications at 4 s and 7 s.
            BaseAutoTest autoTest = AutoTestManager.getAutoTestInstance(mTaskDetailData.getTestType(), mTaskDetailData.getTestApkName(), mTaskDetailData.getTargetApkName(), mTaskDetailData.getTestCaseClassName());
                        autoTest.startAutoTest(mContext);
                    }

                }, 10000);
            }
        }
    }

    /**
     * Reuses the same list object and empties it before refilling. It needs mTaskDetailData and
     * its test type to be non-null.
     */
    private void initPackageName() {
        if (packageNameList == null) {
            packageNameList = new ArrayList<String>();
        }
        if(!packageNameList.isEmpty()){
            packageNameList.clear();
        }
        if(mTaskDetailData.getTargetApkName() != null && !mTaskDetailData.getTargetApkName().equals("")){
            packageNameList.add(mTaskDetailData.getTargetApkName());
        }

        // 非人工测试才需要安装测试包
        if(!mTaskDetailData.getTestType().contains(MANUAL_TAG)&&mTaskDetailData.getTestApkName() != null && !mTaskDetailData.getTestApkName().equals("")) {
            packageNameList.add(mTaskDetailData.getTestApkName());
        }

        // Runs only for a stored record whose installed list is empty. A freshly inserted record
        // leaves the field null, so nothing is seeded.
        if (mCurrentInstalledList != null && mCurrentInstalledList.size() == 0) {
            for (String packName : packageNameList) {
                mCurrentInstalledList.add(packName);
            }
            saveLogicState();
        }
        Log.d(LOG_TAG, "packageNameList is :" + packageNameList.toString());
    }

    /*初始化动作描述：
    1)参数，openid，task_id唯一标识
    2)通过task_id找对应的taskStateData实例
      2.1)如果找到记录，从该记录中取已下载列表、已安装列表、现在进行到的状态信息
      2.2)如果没有找到，要认为是new状态，构造并插入新记录
     */
    public void initTaskStateFromDB() {

        // step 2: 从数据库初始化
        if(mOpenId != null && mTaskID != null ) {
            // Looks the record up by the concatenated key. Without both ids no lookup happens and
            // a new record is created.
            mTaskStateData = (TaskStateData) mTaskStateDataDao.query(mTaskID + mOpenId);
        }else{
            mTaskStateData = null;
        }
        // A missing record means the task has never been prepared on this device, so a "new"
        // record with false flags and empty lists is inserted right away.
        if (mTaskStateData == null) {
            mCurrentTaskState = "new";
            mTaskStateData = new TaskStateData();
            mTaskStateData.setOpenid(mOpenId);
            mTaskStateData.setTaskid(mTaskID);
            mTaskStateData.setId(mTaskID+mOpenId);
            mTaskStateData.setPreApkFinished(false);
            mTaskStateData.setPreJarFinished(false);
            mTaskStateData.setDownloadAllFileFinished(false);
            mTaskStateData.setCurrentDownloadedList(new ArrayList<String>());
            mTaskStateData.setCurrentInstalledList(new ArrayList<String>());
            mTaskStateData.setCurrentTaskState(mCurrentTaskState);
            mTaskStateDataDao.add(mTaskStateData);
        } else {
            isPreApkFinished = mTaskStateData.isPreApkFinished();
            isPreJarFinished = mTaskStateData.isPreJarFinished();
            mCurrentTaskState = mTaskStateData.getCurrentTaskState();
            isDownloadAllFileFinished = mTaskStateData.isDownloadAllFileFinished();
            mCurrentDownloadedList = mTaskStateData.getCurrentDownloadedList();
            mCurrentInstalledList = mTaskStateData.getCurrentInstalledList();

        }
        // Sent in both branches so the activity can redraw from the restored state before the
        // server reply arrives.
        mContext.notifyLogicResult(ResultCode.ADJUST_STATE_UI);
    }
    /*从服务器获取当前个人任务状态
     */
    public void getTaskStateFromServer() {      // step 3:
        // 从服务器刷新状态
        new Thread() {
            public void run() {
                // Uses the open id from SettingUtil, not mOpenId, and blocks this worker thread
                // until the request returns.
                personalTaskStateResponse = HttpManager.getInstance().getHttpHelper().personalTaskStateGet(mContext, SettingUtil.getQqOpenID(mContext), mTaskID);
                if (personalTaskStateResponse == null) {
                    mContext.notifyLogicResult(ResultCode.GET_STATE_FAIL);
                } else {
                    tempTaskStateFromServer = personalTaskStateResponse.getProcess_state();
                    // The server state replaces the local one in memory only. It reaches the
                    // database at the next saveLogicState.
                    mCurrentTaskState = tempTaskStateFromServer;
                    // notifyLogicResult is called on this worker thread, as it is in
                    // requestToChangeTaskState.
                    mContext.notifyLogicResult(ResultCode.GET_STATE_SUCCESS);
                }
            }
        }.start();
    }
    /*stateType：目标状态信息
    跟服务器交互，修改mCurrentTaskState的状态
     */
    public void requestToChangeTaskState(final String stateType) {

        // An empty target state only logs, and no notification is sent.
        if (stateType == null || stateType.equals("")) {
            Log.d(LOG_TAG, "In requestToChangeTaskState, state type is null or empty:"+ stateType);
        } else {
            new Thread() {

                public void run() {
                    // 只在new状态时通知请求开始与结束
                    if (mCurrentTaskState.equals("new")) {
                        mContext.notifyLogicResult(ResultCode.SHOW_START_TEST_TIP);
                    }
                    Log.d(LOG_TAG, "jdoe, enter getPost Thread!");
                    tempTaskStateFromServer = HttpManager.getInstance().getHttpHelper().taskStatePost(SettingUtil.getQqOpenID(mContext), mTaskID, stateType);
                    if (mCurrentTaskState.equals("new")) {
                        mContext.notifyLogicResult(ResultCode.CANCLE_DONT_OPERATE_TIP);
                    }
                    if (tempTaskStateFromServer == null) {
                        Log.d(LOG_TAG, "enter request but taskStateResult is null!");
                        mContext.notifyLogicResult(ResultCode.CHANGE_STATE_FAIL);
                    } else {
                        // Only "200" adopts the requested state and persists it. Coverage work
                        // then follows when the task details enable it with "1".
                        if (tempTaskStateFromServer.equals("200")) {


                            mCurrentTaskState = stateType;
                            saveLogicState();
                            if (mTaskDetailData.getCoverage() != null && mTaskDetailData.getCoverage().equals("1")) {
                                if (mCurrentTaskState.equals("closed")) {
                                    generateAndUploadCoverage();
                                } else if(mCurrentTaskState.equals("working")) {
                                    TaskInfo taskInfo = (TaskInfo) mTaskInfoDao.query(mTaskID + SettingUtil.getQqOpenID(mContext));
                                    if (taskInfo != null) {
                                        CoverageTimerService.getSTaskIdListNeedCoverage().add(taskInfo);
                                        Log.d(LOG_TAG, "jdoe, taskInfo is ok in in CoverageTimerSevice.getSTaskIdListNeedCoverage().add(taskInfo)");
                                    } else {
                                        Log.d(LOG_TAG, "jdoe, taskInfo is null in in CoverageTimerSevice.getSTaskIdListNeedCoverage().add(taskInfo)");
                                    }
                                }
                            }
                            mContext.notifyLogicResult(ResultCode.CHANGE_STATE_SUCCESS);
                        } else if (tempTaskStateFromServer.equals("401")) {
                            mContext.notifyLogicResult(ResultCode.SHOW_TIME_NOT_ENOUGH_TIP);
                        } else {
                            mContext.notifyLogicResult(ResultCode.CHANGE_STATE_FAIL);
                        }

                    }
                }
            }.start();
        }
    }

    public String getmCurrentTaskState() {
        return mCurrentTaskState;
    }

    public TaskStateData getmTaskStateData() {
        return mTaskStateData;
    }

    /**
     * Must be called before onBtnStartClick, prepareApk, continueTest, startTest and the list
     * initialisers, all of which read it without a null check.
     */
    public void setmTaskDetailData(TaskDetailData mTaskDetailData) {
        this.mTaskDetailData = mTaskDetailData;
    }

    public void setPreJarFinished(boolean isPreJarFinished) {
        this.isPreJarFinished = isPreJarFinished;
        // INSTALL_ALL_APK_FINISH depends only on isPreApkFinished, not on the value passed in.
        if (isPreApkFinished) {
            mContext.notifyLogicResult(ResultCode.INSTALL_ALL_APK_FINISH);
        }
        // Persisted even when no notification is sent.
        saveLogicState();
    }

    /**
     * The lists are rebuilt before the flags are cleared. mCurrentDownloadedList and
     * mCurrentInstalledList are left untouched.
     */
    public void resetAllTaskFlag(){
        initPackageName();//  packageNameList设置，处理就完成
        resetDownloadFileStorePathList();//文件路径设置为空
        initDownloadFileName();//自动化和被测试apk、测试包（人工）待下载的文件列表
        // step 1: 标志位恢复默认值
        isPreApkFinished = false;
        isPreJarFinished = false;
        isDownloadAllFileFinished = false;

        saveLogicState();
    }

    /**
     * Creates the list lazily, then empties it, so callers always get an empty, non-null list.
     */
    private void resetDownloadFileStorePathList(){
        if (mDownloadFileStorePathList == null) {
            mDownloadFileStorePathList = new ArrayList<String>();
        }
        if(!mDownloadFileStorePathList.isEmpty()){
            mDownloadFileStorePathList.clear();
        }
    }

    /**
     * Duplicate file names are kept, and ArrayList.remove drops one occurrence per call. Two URLs
     * that both end in a.apk therefore need two downloadFinish calls for a.apk before the round
     * completes.
     */
    public void initDownloadFileName(){
        if(downloadFileNameList == null) {
            downloadFileNameList = new ArrayList<String>();
        }
        if(!downloadFileNameList.isEmpty()){
            downloadFileNameList.clear();
        }

        if(mTaskDetailData.getApkAllURL() != null && mTaskDetailData.getApkAllURL().size() != 0) { //被测试apk
            for (String apkUrl : mTaskDetailData.getApkAllURL()) {
                if (apkUrl != null && !apkUrl.trim().equals("")) {//URL非空才处理

                    downloadFileNameList.add(ApkUtil.parseFilenameFromUrl(apkUrl));
                }
            }
        }


        if(mTaskDetailData.getTest_file_all() != null && mTaskDetailData.getTest_file_all().size() != 0) { //测试包
            for (String testFileUrl : mTaskDetailData.getTest_file_all()) {
                if (testFileUrl != null && !testFileUrl.trim().equals("")) {//测试包URL非空才处理
                    downloadFileNameList.add(ApkUtil.parseFilenameFromUrl(testFileUrl));
                }
            }
        }
        Log.d(LOG_TAG, "downloadFileNameList is :" + downloadFileNameList.toString());
    }

    public void reInstallApk() {
        // Only entries ending in .apk are installed, so downloaded scripts are skipped.
        if (mCurrentDownloadedList != null) {
            if(mCurrentDownloadedList.size() == 0){
                Log.d(LOG_TAG, "数据库检测到已下载的apk为空");
            }else {

                for (String fileStorePath : mCurrentDownloadedList) {
                    if (fileStorePath.endsWith(APK_TAG)) {
                        File file = new File(fileStorePath);
                        if (file.exists()) {
                            ApkUtil.installPkg(mContext, file);
                        } else {
                            // The loop carries on after a missing file, so a single call can send
                            // several redownload prompts, one for each missing APK.
                            resetAllTaskFlag();//如果文件被删除，同步删除待下载列表与标志，等待用户点击开始按钮后，重新下载
                            Log.d(LOG_TAG, "文件不存在：" + file.getAbsolutePath());
                            mContext.notifyLogicResult(ResultCode.SHOW_REDOWNLOAD_APK_TIP);
                        }
                    }
                }
            }
        }
    }

    /*resumeLogicCheck：是否重启
    针对停电等意外事件，恢复最近状态
     */
    public void resumeLogicCheck() {
        // step 3: 是否下载完成，未安装，针对断电等意外事件，仅在new状态下处理
        checkIsDownloadAllFinishButNotInstall();
    }

    /*是否下载完成，未安装，且被测apk等文件存在
        满足条件：是new状态，下载完成，apk未安装，已下载文件均存在
        则回调安装安卓apk
    * */
    public void checkIsDownloadAllFinishButNotInstall() {

        if (mTaskDetailData != null){
            // mTaskDetailData may not be set yet when this runs, hence the guard. The manual flag
            // set here is not saved.
            if(mTaskDetailData.getTestType().contains(MANUAL_TAG)){
                isPreJarFinished = true;
            }
        }

        printCurrentFlag();

        // Applies only to "new" tasks whose files are all downloaded but not all installed. A
        // single missing file suppresses SHOW_REINSTALL_TIP.
        if (mCurrentTaskState.equals("new")&&isDownloadAllFileFinished && (!isPreApkFinished || !isPreJarFinished) && mCurrentDownloadedList != null && mCurrentDownloadedList.size() > 0) {
            boolean isAllFileExist = true;
            for (String fileStorePath : mCurrentDownloadedList) {
                // Every downloaded path is checked, including non-APK scripts, and the first
                // missing one stops the loop.
                File file = new File(fileStorePath);
                if (!file.exists()) {
                    isAllFileExist = false;
                    Log.d(LOG_TAG, "文件已下载，但是本地找不到：" + fileStorePath);
                    break;
                }
            }
            if (isAllFileExist) {
                //文件存在但app没安装，此处回调下载成功，通知Activity安装apk
                mContext.notifyLogicResult(ResultCode.SHOW_REINSTALL_TIP);
            }
        }
    }


    /*成功下载后的动作，需要检查是否已经全部下载
    * */
    public void downloadFinish(String absFilePath) {
        if (mCurrentDownloadedList == null) {
            mCurrentDownloadedList = new ArrayList<String>();
        }
        // Ignores the callback when no round is pending, for example before initDownloadFileName
        // has run or after the round has completed.
        if (downloadFileNameList != null && downloadFileNameList.size() != 0) {
            // Matching uses only the file name, so a file with an expected name counts whatever
            // directory it was saved in.
            String downloadFileName = new File(absFilePath).getName();
            if (downloadFileNameList.contains(downloadFileName)) {

                if (mDownloadFileStorePathList == null) {   // 理论上不会进来
                    resetDownloadFileStorePathList();
                }
                // Both checks keep repeated callbacks for the same path from adding duplicate
                // entries.
                if (!mDownloadFileStorePathList.contains(absFilePath)) { //不包含才添加
                    mDownloadFileStorePathList.add(absFilePath);
                }
                if (!mCurrentDownloadedList.contains(absFilePath)) { //不包含才添加
                    mCurrentDownloadedList.add(absFilePath); //记录已下载的文件
                }
                downloadFileNameList.remove(downloadFileName);
                // The last pending file sets the flag and saves it before
                // DISMISS_UPDATE_PROGRESS_TIP is sent.
                if(downloadFileNameList.size() == 0){
                    //回调安装
                    isDownloadAllFileFinished = true;
                    saveLogicState();
                    mContext.notifyLogicResult(ResultCode.DISMISS_UPDATE_PROGRESS_TIP);
                }
            }
        }
    }

    /*下载失败时重置状态并通知用户
    * */
    public void downloadFail(String absFilePath){
        Log.d(LOG_TAG, "download file fail : "+absFilePath);
        // Flags and pending lists go back to their starting values, so the next start click begins
        // a fresh download round.
        resetAllTaskFlag();//一旦下载失败，一些资源被删除，针对new状态，重置状态变量，恢复如未下载，等待用户点击下载操作。
        mContext.notifyLogicResult(ResultCode.SHOW_DOWNLOAD_FAIL_TIP);
    }

    /*保存程序最近的状态数据,包括本地状态数据和个人任务、任务信息中的状态，此处采用异步策略
    * */
    public void saveLogicState() {
        // The fields are read when doSth runs, not at call time, so any changes made before the
        // task runs are also saved.
        new SimpleAsyncTask() {
            @Override
            protected void doSth() {
                if(mTaskStateData != null) {
                    mTaskStateData.setPreApkFinished(isPreApkFinished);
                    mTaskStateData.setPreJarFinished(isPreJarFinished);
                    mTaskStateData.setCurrentTaskState(mCurrentTaskState);
                    mTaskStateData.setDownloadAllFileFinished(isDownloadAllFileFinished);
                    mTaskStateData.setCurrentDownloadedList(mCurrentDownloadedList);
                    mTaskStateData.setCurrentInstalledList(mCurrentInstalledList);
                    mTaskStateData.setTask_type(testType);
                    // The id is rebuilt from the record's own task id and open id, so it stays the
                    // same key that initTaskStateFromDB queries.
                    mTaskStateData.setId(mTaskStateData.getTaskid() + mTaskStateData.getOpenid());
                    mTaskStateDataDao.add(mTaskStateData);
                }
                if (mTaskID != null) {
                    // Only the state column of the personal task and task rows is updated. An
                    // SQLException is printed and not rethrown.
                    PersonalTaskInfo personalTaskInfo = (PersonalTaskInfo) mPersonalTaskInfoDao.query(mTaskID + SettingUtil.getQqOpenID(mContext));
                    if(personalTaskInfo != null){
                        personalTaskInfo.setState(mCurrentTaskState);
                        try {
                            personalTaskInfo.update();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    TaskInfo taskInfo = (TaskInfo) mTaskInfoDao.query(mTaskID + SettingUtil.getQqOpenID(mContext));
                    if(taskInfo != null){
                        taskInfo.setState(mCurrentTaskState);
                        try {
                            taskInfo.update();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.execute();
    }

    private void printCurrentFlag(){
        Log.d(LOG_TAG, "All Current state is:"+
                        "\nisPreApkFinished:" + isPreApkFinished+
                        "\nisPreJarFinished:" + isPreJarFinished +
                        "\nmCurrentTaskState:" + mCurrentTaskState +
                        "\nisDownloadAllFileFinished:" + isDownloadAllFileFinished
        );
    }

    /*任务详情与状态数据均已初始化
     */
    public boolean checkIsEnvironmentValid(){
        // Both objects must exist. Callers treat false as SHOW_CHECK_ENVIRONMENT_INVALID_TIP.
        if(mTaskDetailData == null ||mTaskStateData == null)
            return false;
        return true;
    }

    /**
     * Logs the stored record, not the fields, so the output can lag the in-memory flags until
     * saveLogicState's task has run.
     */
    public void showCurrentAllState(){
        if(mTaskStateData != null) {
            Log.d(LOG_TAG, "\nisDownloadAllFileFinished:" + mTaskStateData.isDownloadAllFileFinished()+
                    "\nisPreApkFinished:" + mTaskStateData.isPreApkFinished()+
                    "\nisPreJarFinished:" + mTaskStateData.isPreJarFinished() +
                    "\nmCurrentTaskState:" + mTaskStateData.getCurrentTaskState() +
                    "\nmCurrentDownloadedList:" + mTaskStateData.getCurrentDownloadedList()
                );
        }else {
            Log.d(LOG_TAG, "mTaskStateData is null");
        }
    }

    public boolean isDownloadFinishNoInstalled(){
        // Same test as checkIsDownloadAllFinishButNotInstall, but without the task-state and
        // file-existence checks. For example, all downloads done with the jar step pending returns
        // true.
        return isDownloadAllFileFinished && ((!isPreJarFinished||!isPreApkFinished));
    }

    public void generateAndUploadCoverage(){
        // The open id comes from SettingUtil and the package from the target APK name. On
        // "closed", requestToChangeTaskState calls this from its worker thread.
        CoverageAsyncTask coverageAsyncTask = new CoverageAsyncTask(mContext);
        CoverageInfo coverageInfo = new CoverageInfo();
        coverageInfo.setOpenid(SettingUtil.getQqOpenID(mContext));
        coverageInfo.setTaskid(mTaskID);
        coverageInfo.setPackageName(mTaskDetailData.getTargetApkName());
        coverageAsyncTask.execute(coverageInfo);
    }

}
