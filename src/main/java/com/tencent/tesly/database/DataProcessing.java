/*
 * Static mappers that copy server response objects into the database table entities and the banner
 * widget entity. Every method writes into a target object the caller supplies, and none allocates
 * that target. Some return the same object for chaining, while others return void. Relative paths
 * from the server (icons, images, APKs, test files) are made absolute by prefixing
 * ServerConfig.httpSiteUrl. The index-based variants re-read the response list at the given
 * position on every getter call. The class holds no state beyond the log tag, so the methods can
 * be called in any order.
 */
package com.tencent.tesly.database;

import android.util.Log;

import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.api.response.AccountDetailInfo;
import com.tencent.tesly.api.response.AttendInfoResponse;
import com.tencent.tesly.api.response.BugAppealInfoResponse;
import com.tencent.tesly.api.response.BugBaseInfo;
import com.tencent.tesly.api.response.ExchangeRecordResponseListInfo;
import com.tencent.tesly.api.response.GetBannerListResponse;
import com.tencent.tesly.api.response.GetExcellentUserResponseExcellentUserInfo;
import com.tencent.tesly.api.response.GetUpdateThanksInfoResponseThanksUserInfo;
import com.tencent.tesly.api.response.GoldenBugsResponse;
import com.tencent.tesly.api.response.PersonalSortedDataRespose;
import com.tencent.tesly.api.response.PersonalTaskRespose;
import com.tencent.tesly.api.response.StudentInfoResponse;
import com.tencent.tesly.api.response.TaskAllInfoRespose;
import com.tencent.tesly.api.response.TaskBaseInfo;
import com.tencent.tesly.api.response.TaskBaseInfoRespose;
import com.tencent.tesly.api.response.UserBugsResponse;
import com.tencent.tesly.api.response.UserResposeData;
import com.tencent.tesly.database.table.AccountDetailData;
import com.tencent.tesly.database.table.BugAppealInfo;
import com.tencent.tesly.database.table.ExcellentUserInfo;
import com.tencent.tesly.database.table.GoldenBugsData;
import com.tencent.tesly.database.table.MyExchangeRecordInfo;
import com.tencent.tesly.database.table.PersonalTaskInfo;
import com.tencent.tesly.database.table.PointSortedData;
import com.tencent.tesly.database.table.TaskDetailInfo;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.database.table.UpdateThanksUserInfo;
import com.tencent.tesly.database.table.UserBugsData;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.database.table.UserStudentInfo;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.widget.banner.BannerEntity;

import java.io.File;
import java.util.ArrayList;

public class DataProcessing {
    /**
     * Fully qualified class name, used as the tag for the error logs on missing icons and for the
     * debug traces.
     */
    private static final String LOG_TAG = DataProcessing.class.getName();

    /**
     * 根据TaskBaseInfoRespose，解析出任务的基本信息放入TaskInfo
     */
    public static TaskInfo updateTaskInfo(String openId, TaskBaseInfoRespose respose, int index,TaskInfo taskInfo) {
        // The list is always assigned below, so a response without icons leaves taskInfo with an
        // empty list rather than null.
        ArrayList<String> list = new ArrayList<>();
        taskInfo.setOpenid(openId);
        // The element is fetched from getTaskDataList() once per field, so index must be a valid
        // position in that list. Unlike parseTaskInfo, this method sets neither id nor the
        // personal flag.
        taskInfo.setTaskId(respose.getTaskDataList().get(index).getTask_id());
        taskInfo.setBrief(respose.getTaskDataList().get(index).getBrief());
        taskInfo.setExpire(respose.getTaskDataList().get(index).getExpire());
        taskInfo.setTaskPoint(respose.getTaskDataList().get(index).getTaskpoint());
        taskInfo.setTask_type(respose.getTaskDataList().get(index).getTask_type());
        taskInfo.setName(respose.getTaskDataList().get(index).getName());
        taskInfo.setState(respose.getTaskDataList().get(index).getState());
        taskInfo.setTask_reward_type(respose.getTaskDataList().get(index).getTask_reward_type());
        if (respose.getTaskDataList().get(index).getIcon_url() != null) {
            for (String s : respose.getTaskDataList().get(index).getIcon_url()) {
                // The server path is appended directly with no separator added, so the path must
                // carry its own leading slash. For example, "/icon/a.png" becomes httpSiteUrl +
                // "/icon/a.png".
                list.add(ServerConfig.httpSiteUrl + s);
            }
        } else {
            Log.e(LOG_TAG, "任务图标为null，请检查返回的数据！");
        }

        taskInfo.setIcon_url(list);
        return taskInfo;
    }


    /**
     * 根据TaskBaseInfo，解析出任务的基本信息放入TaskInfo
     * （id由taskId+openId+isPersonal组成，可区分个人任务与非个人）
     */
    public static TaskInfo parseTaskInfo(String openId,TaskInfo taskInfo,TaskBaseInfo data, boolean isPersonal) {
        ArrayList<String> list = new ArrayList<>();
        // The row id concatenates the task id, the user and the flag. For example, task id 123,
        // openId "abc" and isPersonal true give "123abctrue", so the same task can be stored once
        // as personal and once as non-personal for each user. This id comes from getTaskId(),
        // while the stored taskId field comes from getTask_id().
        taskInfo.setId(data.getTaskId()+openId+isPersonal);
        taskInfo.setPersonal(isPersonal);
        taskInfo.setOpenid(openId);
        taskInfo.setTaskId(data.getTask_id());
        taskInfo.setBrief(data.getBrief());
        taskInfo.setExpire(data.getExpire());
        taskInfo.setTaskPoint(data.getTaskpoint());
        taskInfo.setTask_type(data.getTask_type());
        taskInfo.setName(data.getName());
        taskInfo.setState(data.getState());
        taskInfo.setTask_reward_type(data.getTask_reward_type());
        taskInfo.setIsNeedTags(data.getIsNeedTags());
        taskInfo.setTagsMap(data.getTagsMap());
        taskInfo.setTaskAvailableTip(data.getTask_available_tip());
        taskInfo.setAvailable(data.isAvailable());
        taskInfo.setBugTemplate(data.getBug_template());
        taskInfo.setLimitNo(data.getLimitNo());
        taskInfo.setActualNo(data.getActualNo());
        taskInfo.setTaskExtraScore(data.getTask_extra_score());
        taskInfo.setNew_bug_template(data.getNew_bug_template());
        taskInfo.setServiceType(data.getService_type());
        taskInfo.setMda_task_url(data.getMda_task_url());

        // A null icon list is logged and becomes an empty list. An empty but non-null list also
        // yields an empty list, without a log.
        if (data.getIcon_url() != null) {
            for (String s : data.getIcon_url()) {
                list.add(ServerConfig.httpSiteUrl + s);
            }
        } else {
            Log.e(LOG_TAG, "任务图标为null，请检查返回的数据！");
        }
        taskInfo.setIcon_url(list);
        // The server update time is copied last, after all the content fields it accompanies.
        taskInfo.setUpdateTime(data.getUpdate_time());
        return taskInfo;
    }

    /**
     * Plain field-by-field copy with no null checks on data or the target, and no URL prefixing on
     * the icon.
     */
    public static ExcellentUserInfo parseExcellentUserInfo(GetExcellentUserResponseExcellentUserInfo data, ExcellentUserInfo excellentUserInfo) {
        excellentUserInfo.setIconUrl(data.getIconUrl());
        excellentUserInfo.setId(data.getId());
        excellentUserInfo.setMonth(data.getMonth());
        excellentUserInfo.setPoint(data.getPoint());
        excellentUserInfo.setReason(data.getReason());
        excellentUserInfo.setUsername(data.getUsername());
        excellentUserInfo.setUpdate_time(data.getUpdate_time());
        return excellentUserInfo;
    }

    /**
     * 用于从Response中提取UserBugsData
     */
    public static UserBugsData updateUserBugsData(String openId,UserBugsResponse data,int index,UserBugsData userBugsData) {
        // Index-based variant that copies the core bug fields only. Unlike parseUserBugsData, it
        // leaves judgeTime, badInfo and hasAppealed untouched on the target.
        userBugsData.setOpenid(openId);
        userBugsData.setBugId(data.getBugBaseInfoList().get(index).getBugId());
        userBugsData.setBugpoint(data.getBugBaseInfoList().get(index).getBugpoint());
        userBugsData.setBugstate(data.getBugBaseInfoList().get(index).getBugstate());
        userBugsData.setBugtitle(data.getBugBaseInfoList().get(index).getBugtitle());
        userBugsData.setBugType(data.getBugBaseInfoList().get(index).getBugType());
        userBugsData.setTaskid(data.getBugBaseInfoList().get(index).getTaskid());
        userBugsData.setTaskName(data.getBugBaseInfoList().get(index).getTaskName());
        userBugsData.setReason(data.getBugBaseInfoList().get(index).getReason());
        return userBugsData;
    }

    /**
     * 解析BugBaseInfo，放入UserBugsData
     */
    public static UserBugsData parseUserBugsData(String openId,UserBugsData userBugsData,BugBaseInfo data) {
        // Full variant: besides the core fields, it copies the judge time, the bad-info text and
        // whether the bug has been appealed.
        userBugsData.setOpenid(openId);
        userBugsData.setBugId(data.getBugId());
        userBugsData.setBugpoint(data.getBugpoint());
        userBugsData.setBugstate(data.getBugstate());
        userBugsData.setBugtitle(data.getBugtitle());
        userBugsData.setBugType(data.getBugType());
        userBugsData.setTaskid(data.getTaskid());
        userBugsData.setTaskName(data.getTaskName());
        userBugsData.setReason(data.getReason());
        userBugsData.setJudgeTime(data.getJudgeTime());
        userBugsData.setBadInfo(data.getBadinfo());
        userBugsData.setHasAppealed(data.isHasAppealed());
        return userBugsData;
    }

    /**
     * 用于从Response中提取GoldenBugsData
     */
    public static GoldenBugsData parseGoldenBugsData(GoldenBugsResponse data, int index, GoldenBugsData goldenBugsData) {
        // Each field re-reads getGoldenBugsDataList().get(index), so index must be in range.
        // Avatar and url are stored as received, without the site prefix.
        goldenBugsData.setAvatar(data.getGoldenBugsDataList().get(index).getAvatar());
        goldenBugsData.setTitle(data.getGoldenBugsDataList().get(index).getTitle());
        goldenBugsData.setUsername(data.getGoldenBugsDataList().get(index).getUsername());
        goldenBugsData.setUrl(data.getGoldenBugsDataList().get(index).getUrl());
        goldenBugsData.setPoint(data.getGoldenBugsDataList().get(index).getPoint());
        goldenBugsData.setBug_id(data.getGoldenBugsDataList().get(index).getBug_id());
        goldenBugsData.setTask_name(data.getGoldenBugsDataList().get(index).getTask_name());
        goldenBugsData.setCreate_time(data.getGoldenBugsDataList().get(index).getCreate_time());
        goldenBugsData.setUserId(data.getGoldenBugsDataList().get(index).getUserId());
        goldenBugsData.setLikeNum(data.getGoldenBugsDataList().get(index).getLikeNum());
        goldenBugsData.setLike(data.getGoldenBugsDataList().get(index).isLike());
        return goldenBugsData;
    }

    /**
     * 根据UserResponseData，解析出用户信息，放入到UserData
     */
    public static UserData updateUserData(String openId,String reSrs,UserResposeData data, UserData userData) {
        // Copies only the point, rank and level fields. Sign-in state, VIP level and task counts
        // on userData keep their previous values.
        userData.setOpenid(openId);
        userData.setReSRC(reSrs);
        userData.setPointRecord(data.getPointRecord());
        userData.setRank(data.getRank());
        userData.setLevelPoint(data.getLevelPoint());
        userData.setNextLevelPoint(data.getNextLevelPoint());
        userData.setExperience(data.getExperience());
        userData.setLevel(data.getLevel());
        userData.setLevelName(data.getLevelName());
        return userData;
    }

    /**
     * 根据传入的UserResponseData，解析出用户信息，放入到UserData
     *
     * @param userResposeData 服务器返回的用户信息数据实例
     * @param userData        用于存放数据库数据的type实例
     * @return 装载了新数据的userData
     */
    public static UserData parseUserData(String openId, String reSrs, UserResposeData userResposeData, UserData userData) {
        // Superset of updateUserData: it also copies the last sign date, today's sign flag, VIP
        // level and done/working task counts.
        userData.setOpenid(openId);
        userData.setReSRC(reSrs);
        userData.setPointRecord(userResposeData.getPointRecord());
        userData.setRank(userResposeData.getRank());
        userData.setLevelPoint(userResposeData.getLevelPoint());
        userData.setNextLevelPoint(userResposeData.getNextLevelPoint());
        userData.setExperience(userResposeData.getExperience());
        userData.setLevel(userResposeData.getLevel());
        userData.setLevelName(userResposeData.getLevelName());
        userData.setLastSignDate(userResposeData.getLastSignDate());
        userData.setSignedToday(userResposeData.isSignedToday());

        userData.setVipLevel(userResposeData.getVipLevel());
        userData.setDoneTask(userResposeData.getDoneTask());
        userData.setWorkingTask(userResposeData.getWorkingTask());

        // The sign-in flag is logged only when ServerConfig.debugMode is on, and the return value
        // does not depend on it.
        if (ServerConfig.debugMode) {
            Log.d(LOG_TAG, "今天是否已经签到：" + userResposeData.isSignedToday());
        }
        return userData;
    }

    /**
     * 根据PersonalTaskRespose，解析出任务的基本信息放入PersonalTaskInfo
     */
    public static PersonalTaskInfo updatePersonalTaskInfo(String openId,PersonalTaskRespose data,int index,PersonalTaskInfo personalTaskInfo) {
        // Icon URLs are copied as received. Unlike parsePersonalTaskInfo, no httpSiteUrl prefix is
        // added.
        personalTaskInfo.setOpenid(openId);
        personalTaskInfo.setTaskid(data.getTaskDataList().get(index).getTask_id());
        personalTaskInfo.setBrief(data.getTaskDataList().get(index).getBrief());
        personalTaskInfo.setTask_type(data.getTaskDataList().get(index).getTask_type());
        personalTaskInfo.setTaskPoint(data.getTaskDataList().get(index).getTaskpoint());
        personalTaskInfo.setState(data.getTaskDataList().get(index).getState());
        personalTaskInfo.setName(data.getTaskDataList().get(index).getName());
        personalTaskInfo.setIcon_url(data.getTaskDataList().get(index).getIcon_url());
        personalTaskInfo.setExpire(data.getTaskDataList().get(index).getExpire());
        return personalTaskInfo;
    }


    public static PersonalTaskInfo parsePersonalTaskInfo(String openId,PersonalTaskInfo personalTaskInfo,TaskBaseInfo data) {
        personalTaskInfo.setOpenid(openId);
        personalTaskInfo.setTaskid(data.getTask_id());
        personalTaskInfo.setBrief(data.getBrief());
        personalTaskInfo.setTask_type(data.getTask_type());
        personalTaskInfo.setTaskPoint(data.getTaskpoint());
        personalTaskInfo.setState(data.getState());
        personalTaskInfo.setName(data.getName());
        // Delegates to convertPersonalTaskIconList so the icons are stored as absolute URLs.
        personalTaskInfo.setIcon_url(convertPersonalTaskIconList(data.getIcon_url()));
        personalTaskInfo.setExpire(data.getExpire());
        personalTaskInfo.setTask_reward_type(data.getTask_reward_type());
        // The id is the task id followed by openId, with no personal flag. For example, task 123
        // and user "abc" give "123abc", which differs from the TaskInfo id "123abctrue" for the
        // same task.
        personalTaskInfo.setId(data.getTask_id()+openId);
        personalTaskInfo.setUpdateTime(data.getUpdate_time());
        personalTaskInfo.setTaskExtraScore(data.getTask_extra_score());
        personalTaskInfo.setMda_task_url(data.getMda_task_url());
        personalTaskInfo.setServiceType(data.getService_type());
        return personalTaskInfo;
    }

    private static ArrayList<String> convertPersonalTaskIconList(ArrayList<String> list) {
        // The returned list is always newly built, so the entity never holds the response's own
        // list.
        ArrayList<String> iconList = new ArrayList<>();
        // A null list gives an empty list plus an error log, like the icon handling in
        // parseTaskInfo. Every entry is prefixed with ServerConfig.httpSiteUrl.
        if (list != null) {
            for (String s : list) {
                iconList.add(ServerConfig.httpSiteUrl + s);
            }
        } else {
            Log.e(LOG_TAG, "任务图标为null，请检查返回的数据！");
        }
        return iconList;
    }

    /**
     * 根据PersonalSortedDataRespose，解析出排行榜的基本信息放入PointSortedData
     */
    public static PointSortedData updatePointSortedData(PersonalSortedDataRespose data,int index,PointSortedData pointSortedData,int rankType,int rankNUm) {
        // One leaderboard row taken from getSortedData().get(index). The stored point value comes
        // from the entry's pointRecord.
        pointSortedData.setFriendsNickname(data.getSortedData().get(index).getNickname());
        pointSortedData.setTaskPoint(data.getSortedData().get(index).getPointRecord());
        pointSortedData.setUserImage(data.getSortedData().get(index).getUserImage());
        pointSortedData.setRankType(rankType);
        // The id combines the user's openid with the board type, for example "abc" and 2 give
        // "abc2", so one user can appear once on each ranking board.
        pointSortedData.setId(data.getSortedData().get(index).getOpenid() + rankType);
        pointSortedData.setRankNum(rankNUm);
        pointSortedData.setLikeNum(data.getSortedData().get(index).getLikeNum());
        pointSortedData.setLike(data.getSortedData().get(index).isLike());
        return pointSortedData;
    }

    /**
     * 根据PersonalSortedDataRespose，解析出排行榜的基本信息放入PointSortedData（排名序号置为0）
     */
    public static PointSortedData updatePointSortedData(PersonalSortedDataRespose data,int index,PointSortedData pointSortedData,int rankType) {
        // Delegates with rank number 0. The delegate fills the same object, so returning
        // pointSortedData here returns the filled instance.
        updatePointSortedData(data,index,pointSortedData,rankType,0);
        return pointSortedData;
    }

    /**
     * 根据AttendInfoResponse,UserData，解析出用户信息，放入到UserData
     */
    public static UserData parseUserData(String userId,AttendInfoResponse data , UserData userData){
        // If either argument is null, nothing is written and userData is returned as passed in,
        // which may be null.
        if(data != null && userData != null) {
            userData.setOpenid(userId);
            // The numeric fields arrive as strings and are converted with Integer.parseInt. A
            // null, empty or non-integer value such as "12.5" throws NumberFormatException partway
            // through, leaving userData partly updated. Rank and reSRC are not touched by this
            // overload.
            userData.setPointRecord(Integer.parseInt(data.getPointRecord()));
            userData.setLevelPoint(Integer.parseInt(data.getLevelPoint()));
            userData.setNextLevelPoint(Integer.parseInt(data.getNextLevelPoint()));
            userData.setExperience(Integer.parseInt(data.getExperience()));
            userData.setLevel(data.getLevel());
            userData.setLevelName(data.getLevelName());
            userData.setLastSignDate(data.getLastSignDate());
        }
        return userData;
    }


    /**
     * Fills accountDetailData in place and returns nothing. Neither data nor the target is
     * null-checked.
     */
    public static void parseAccountDetailData(String userId, AccountDetailInfo data, AccountDetailData accountDetailData){
        accountDetailData.setOpenId(userId);
        accountDetailData.setId(data.getId());
        accountDetailData.setUpdateTime(data.getUpdateTime());
        accountDetailData.setNum(data.getNum());
        accountDetailData.setTime(data.getTime());
        accountDetailData.setType(data.getType());
    }

    public static TaskDetailInfo parseTaskDetailData(String taskId,TaskDetailInfo taskDetailInfo, TaskAllInfoRespose data){
        // Most fields come from the nested getTaskAllInfo(), which is read again for each field
        // and must be non-null.
        taskDetailInfo.setNeedPicOrVideo(data.getTaskAllInfo().isNeed_pic_or_video());
        taskDetailInfo.setTaskUrl(data.getTaskAllInfo().getTask_url());
        taskDetailInfo.setStartActivityName(data.getTaskAllInfo().getStartActivityName());
        // The task type is the one field taken from the outer response rather than the nested task
        // info.
        taskDetailInfo.setTaskType(data.getTask_type());
        taskDetailInfo.setTestApkName(data.getTaskAllInfo().getTestApkName());
        taskDetailInfo.setTargetApkName(data.getTaskAllInfo().getTargetApkName());
        taskDetailInfo.setDesc(data.getTaskAllInfo().getDesc());
        taskDetailInfo.setTaskPoint(data.getTaskAllInfo().getTaskPoint());
        taskDetailInfo.setVersion(data.getTaskAllInfo().getVersion());
        taskDetailInfo.setBuildTime(data.getTaskAllInfo().getBuild_time());
        taskDetailInfo.setTestCaseClassName(data.getTaskAllInfo().getTestCaseClassName());
        taskDetailInfo.setTestBuildTime(data.getTaskAllInfo().getTest_build_time());
        taskDetailInfo.setDownload(data.getTaskAllInfo().getDownload());
        taskDetailInfo.setCoverage(data.getTaskAllInfo().getCoverage());
        taskDetailInfo.setName(data.getTaskAllInfo().getName());
        // The task id comes from the caller, not from the response.
        taskDetailInfo.setTaskId(taskId);
        // The boolean force-uninstall flag is stored as the string "1" for true and "0" for false.
        taskDetailInfo.setIsForceDelete(data.getTaskAllInfo().isForce_uninstall()?"1":"0");
        taskDetailInfo.setCdnURL(data.getTaskAllInfo().getCdnURL());
        taskDetailInfo.setControlExtraLogByTask(data.getTaskAllInfo().isIs_control_extra_log_by_task());
        taskDetailInfo.setIsOpenTestedApp(data.getTaskAllInfo().is_open_tested_app());
        taskDetailInfo.setAppLogPath(data.getTaskAllInfo().getApp_log_path());

        taskDetailInfo.setActualNo(data.getTaskAllInfo().getActualNo());
        taskDetailInfo.setLimitNo(data.getTaskAllInfo().getLimitNo());
        taskDetailInfo.setMda_task_url(data.getTaskAllInfo().getMda_task_url());

        // Debug traces of the extra-log flag, read once from the response and once from the entity
        // after copying.
        TeslyLog.debugLogAlt(LOG_TAG, "is_control_by_task_1" + data.getTaskAllInfo().isIs_control_extra_log_by_task());
        TeslyLog.debugLogAlt(LOG_TAG, "is_control_by_task_2" + taskDetailInfo.isControlExtraLogByTask());

        // A size of exactly 0.0 is shown as an empty string. Any other size gets an "M" suffix;
        // for example, 12.5 becomes "12.5M".
        if(data.getTaskAllInfo().getTargetApkSize() == 0.0F) {
            taskDetailInfo.setTargetApkSize("");
        } else {
            taskDetailInfo.setTargetApkSize(data.getTaskAllInfo().getTargetApkSize() + "M");
        }

        // When the response has no image list, setImageURL is skipped and the entity keeps
        // whatever image list it already had.
        if (data.getTaskAllInfo().getImageURL() != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < data.getTaskAllInfo().getImageURL().size(); i++) {
                list.add(ServerConfig.httpSiteUrl + data.getTaskAllInfo().getImageURL().get(i));
            }
            taskDetailInfo.setImageURL(list);
        }
        ArrayList<String> apkList = new ArrayList<>();
        // This check reads the CDN URL back from the entity, so it relies on setCdnURL having run
        // earlier in this method.
        if(taskDetailInfo.getCdnURL() != null && !"".equals(taskDetailInfo.getCdnURL())) {
            //优先使用CDN地址
            apkList.add(taskDetailInfo.getCdnURL());
            // The CDN URL is stored as-is, without the site prefix, and it replaces the server APK
            // paths entirely.
            taskDetailInfo.setApkURL(apkList);
            TeslyLog.debugLogAlt(LOG_TAG, "cdn url is:" + apkList.get(0));
        } else if (data.getTaskAllInfo().getApkURL() != null) {
            for (int i = 0; i < data.getTaskAllInfo().getApkURL().size(); i++) {
                apkList.add(ServerConfig.httpSiteUrl + data.getTaskAllInfo().getApkURL().get(i));
            }
            taskDetailInfo.setApkURL(apkList);
        }
        // Test files follow the same rule as images: they are prefixed when present and left
        // unchanged on the entity when absent.
        if (data.getTaskAllInfo().getTest_file() != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < data.getTaskAllInfo().getTest_file().size(); i++) {
                list.add(ServerConfig.httpSiteUrl + data.getTaskAllInfo().getTest_file().get(i));
            }
            taskDetailInfo.setTestFile(list);
        }
        ArrayList<String> list = new ArrayList<>();
        // The response holds a single icon path, which is wrapped into a one-element list. A null
        // path gives an empty list plus an error log.
        if (data.getTaskAllInfo().getIcon_url() != null) {
            list.add(ServerConfig.httpSiteUrl + data.getTaskAllInfo().getIcon_url());
        } else {
            Log.e(LOG_TAG, "任务图标为null，请检查返回的数据！");
        }
        taskDetailInfo.setIconUrl(list);
        // Each parse marks the APK as not yet started, whatever the entity held before.
        taskDetailInfo.setApkFirstStart(true);

        taskDetailInfo.setIsNeedTags(data.getTaskAllInfo().getIs_need_tags());
        taskDetailInfo.setTagsMap(data.getTaskAllInfo().getTags_map());
        return taskDetailInfo;
    }

    /**
     * Fills the student statistics in place and returns nothing. Neither argument is null-checked.
     */
    public static void parseUserStudentInfo(String userId, UserStudentInfo userStudentInfo, StudentInfoResponse data){
        userStudentInfo.setUserId(userId);
        userStudentInfo.setStudentGoldCoin(data.getStudent_gold_coin());
        userStudentInfo.setStudentGoldCoinRank(data.getStudent_gold_coin_rank());
        userStudentInfo.setStudentNum(data.getStudent_num());
        userStudentInfo.setStudentNumRank(data.getStudent_num_rank());
        userStudentInfo.setStudentPlan(data.getStudent_plan());
    }

    /**
     * Straight copy of the contributor fields. The icon URL is stored without the site prefix.
     */
    public static UpdateThanksUserInfo parseUpdateThanksInfo(GetUpdateThanksInfoResponseThanksUserInfo data, UpdateThanksUserInfo updateThanksUserInfo){
        updateThanksUserInfo.setUsername(data.getUsername());
        updateThanksUserInfo.setIconUrl(data.getIconUrl());
        updateThanksUserInfo.setUpdateTime(data.getUpdate_time());
        updateThanksUserInfo.setQqNum(data.getQq_num());
        updateThanksUserInfo.setNameCount(data.getName_count());
        return updateThanksUserInfo;
    }

    public static MyExchangeRecordInfo parseMyExchangeInfo(String userId, ExchangeRecordResponseListInfo info, MyExchangeRecordInfo myExchangeRecordInfo){
        myExchangeRecordInfo.setGiftImage(info.getGiftImage());
        myExchangeRecordInfo.setDealCost(info.getDealCost());
        myExchangeRecordInfo.setDealDate(info.getDealDate());
        myExchangeRecordInfo.setGiftName(info.getGiftName());
        myExchangeRecordInfo.setUserId(userId);
        // The row id is the deal id turned into a string, for example deal 57 becomes "57". The
        // numeric form is stored separately below.
        myExchangeRecordInfo.setId(""+info.getDealId());

        myExchangeRecordInfo.setDealId(info.getDealId());
        myExchangeRecordInfo.setGiftId(info.getGiftId());
        myExchangeRecordInfo.setDigitSubmenu(info.getDigitSubmenu());
        myExchangeRecordInfo.setDealType(info.getDealType());
        myExchangeRecordInfo.setDealDone(info.isDealDone());
        myExchangeRecordInfo.setUpdateTime(info.getUpdateTime());
        myExchangeRecordInfo.setGiftType(info.getGiftType());
        myExchangeRecordInfo.setExtraInfo(info.getExtraInfo());

        return myExchangeRecordInfo;
    }

    public static void parseBugAppealInfo(String bugId, BugAppealInfoResponse response, BugAppealInfo bugAppealInfo){
        // If any argument is null, the call does nothing. When all are present, response.getData()
        // must also be non-null.
        if(bugId != null && response != null && bugAppealInfo != null) {
            bugAppealInfo.setBugId(bugId);
            bugAppealInfo.setBugDetail(response.getData().getBug_detail());
            bugAppealInfo.setTotalAppealTime(response.getData().getTotal_appeal_time());
            bugAppealInfo.setDoneAppealTime(response.getData().getDone_appeal_time());
            bugAppealInfo.setAttachCount(response.getData().getAttach_count());
            bugAppealInfo.setApplogCount(response.getData().getApplog_count());
            bugAppealInfo.setVideoCount(response.getData().getVideo_count());

            // Image URLs are rebuilt only when the list is non-empty. Otherwise the entity keeps
            // its previous image list.
            if (response.getData().getBug_images() != null && response.getData().getBug_images().size() > 0) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < response.getData().getBug_images().size(); i++) {
                    String imagePath = response.getData().getBug_images().get(i);
                    // The path is normalised to start with the separator before the site prefix is
                    // added. On Android File.separator is "/", so "img/a.png" becomes "/img/a.png"
                    // and then httpSiteUrl + "/img/a.png".
                    if (!imagePath.startsWith(File.separator)) {
                        imagePath = File.separator + imagePath;
                    }
                    list.add(ServerConfig.httpSiteUrl + imagePath);
                }
                bugAppealInfo.setImageURL(list);
            }
        }
    }

    /**
     * Fills the banner entity in place. If either argument is null, nothing is written.
     */
    public static void parseBannerData(GetBannerListResponse.BannerList bannerList, BannerEntity bannerEntity) {
        if(bannerList != null && bannerEntity != null) {
            bannerEntity.setTitle(bannerList.getTitle());
            // The mapping renames fields: imageUrl goes to data, contentUrl to subtitle, index to
            // position, type to duration and extraInfo to url.
            bannerEntity.setData(bannerList.getImageUrl());
            bannerEntity.setSubtitle(bannerList.getContentUrl());
            bannerEntity.setPosition(bannerList.getIndex());
            bannerEntity.setDuration(bannerList.getType());
            bannerEntity.setUrl(bannerList.getExtraInfo());
        }
    }
}
