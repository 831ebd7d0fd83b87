/*
 * Turns raw server codes, counts, scores and timestamps into display strings, drawable ids and
 * string-resource labels for task, bug-feedback, gift, rank and tutor screens. Each method is a
 * stateless static mapping, so callers may use them in any order from any screen. Most string
 * mappers return null for a null code; several fall back to a default label or echo the input for
 * codes they do not recognise. Only convertExpiredTime depends on the clock, through
 * TimeStampUtil. Three of the int constants feed the two tutor-status switches, and the others
 * serve as labels.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tesly.R;
import com.tencent.tesly.desctype.BugStateType;
import com.tencent.tesly.model.constants.TaskType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DescConverter {

    private static final String LOG_TAG = DescConverter.class.getSimpleName()+",jdoe";

    /**
     * Tutor-relationship status codes matched by convertTutorStatus and convertTutorStatusTip; any
     * other value gets the "no tutor" defaults there.
     */
    public static final int TUTORING=1;

    public static final int TUTOR_WITHOUT_JUDGE=2;

    public static final int TUTOR_WITH_JUDGE=3;

    public static final String UNKNOWN = "unknown";

    /**
     * Label returned by convertExpiredTime when the expiry lies more than 365 days ahead.
     */
    public static final String LONG_TIME_TASK = "长期任务";

    /**
     * Any non-null value other than TaskType.MANUAL, including an unknown code, maps to the
     * automatic-task text; a null input is logged and returns null.
     */
    public static String converTaskTypeString(String src){
        if(src==null){
            Log.d(LOG_TAG, "src is null");
            return null;
        }
        String result = src.equals(TaskType.MANUAL) ? TaskType.TEXT_MANUAL : TaskType.TEXT_AUTO;
        return result;
    }

    /**
     * Inverse of converTaskTypeString: only the exact manual display text maps back to MANUAL, and
     * every other non-null text becomes AUTO.
     */
    public static String reConverTaskTypeString(String src) {
        if (src == null) {
            Log.d(LOG_TAG, "src is null");
            return null;
        }
        String result = src.equals(TaskType.TEXT_MANUAL) ? TaskType.MANUAL : TaskType.AUTO;
        return result;
    }

    /**
     * 任务状态，未知状态原样返回
     * @param src
     * @return
     */
    public static String converTaskStateString(String src){
        // Starting from the input means a state with no branch below is returned unchanged, while
        // null gets the same label as "new".
        String result=src;
        if(src==null){
            Log.d(LOG_TAG, "src is null");
            return "未领取";
        }
        if(src.equals("new")){
            result="未领取";
        }else if(src.equals("working")){
            result="进行中";
        }else if(src.equals("closed")){
            result="已完成";
        }else if(src.equals("died")){
            result="已过期";
        }
        return result;
    }

    /**
     * 反馈状态
     * @param src
     * @return
     */

    public static String convertBugState(String src){
        // The six known bug states map to indexes 0 to 5 of BugStateType.BugStateTypeDesc, and any
        // other non-null value falls to index 6, so that array must hold at least seven entries.
        if(src==null){
            Log.d(LOG_TAG, "");
            return null;
        }
        String result=
                src.equals("open")?BugStateType.BugStateTypeDesc[0]:
                src.equals("working")?BugStateType.BugStateTypeDesc[1]:
                        src.equals("completed")?BugStateType.BugStateTypeDesc[2]:
                                src.equals("duplicated")?BugStateType.BugStateTypeDesc[3]:
                                        src.equals("rejected")?BugStateType.BugStateTypeDesc[4]:
                                                src.equals("reopen")?BugStateType.BugStateTypeDesc[5]:
                                                        BugStateType.BugStateTypeDesc[6];
        return result;
    }

    /**
     * 反馈状态
     * @param src
     * @return
     */

    public static String convertBugAppealResult(String src){
        if(src==null){
            Log.d(LOG_TAG, "");
            return null;
        }
        // "reopen" reuses the label of "open", and unmatched codes get the generic unknown-state
        // text.
        String result=
                src.equals("open")?"已提交申诉（未处理）":
                        src.equals("working")?"已提交申诉（受理中）":
                                src.equals("completed")?"受理完毕（有效反馈）":
                                        src.equals("duplicated")?"受理完毕（重复反馈）":
                                                src.equals("rejected")?"受理完毕（无效反馈）":
                                                        "reopen".equals(src)?"已提交申诉（未处理）":
                                                                "状态未知";
        return result;
    }

    /**
     * 任务延期状态
     * @param src
     * @return
     */
    public static String convertTaskStateReasonType(String src){
        if(src==null){
            Log.d(LOG_TAG, "");
            return null;
        }
        // The postponement result arrives as a status-code string, so "200", "500", "401" and
        // "400" are compared as text and an int-looking value with spaces would miss them.
        String result= src.equals("200")?"成功":
                src.equals("500")?"服务器错误":
                        src.equals("401")?"任务时间不够":
                                src.equals("400")?"客户端传参错误":
                                        "情况未知";
        return result;
    }

    /**
     * 积分方式
     * @param taskRewardType
     * @param taskScore
     * @return
     */
    public static String convertTaskScore(String taskRewardType,int taskScore){
        // A "postpaid" reward type replaces the score line with a fixed message; null or any other
        // type shows the base score, e.g. 20 gives "基础积分：20".
        if(taskRewardType!=null&&taskRewardType.equals("postpaid")){
            return "奖励方式：提交结果领积分";
        }
        return"基础积分："+taskScore;
    }

    /**
     *
     * @param taskExtraScore
     * @return
     */
    public static String convertTaskExtraScore(String taskExtraScore){
        String result = "";
        if(TextUtils.isEmpty(taskExtraScore)){
            result = "见说明";
        }else{
            // Removes every occurrence of the points word so only the amount stays, e.g. "50积分"
            // becomes "50".
            result = taskExtraScore.replace("积分","");
        }
        return result;
    }

    /**
     * Builds the share-reward line: empty input or a numeric zero gives only the closing phrase,
     * and otherwise the amount is wrapped in corner brackets with the points word appended if
     * missing, e.g. "50" gives "「50积分」" followed by the phrase.
     */
    public static String convertTaskExtraShareScore(String taskExtraScore){
        String result = "";
        String pre = "";
        String take = "手快有手慢无哦~";

        if(!TextUtils.isEmpty(taskExtraScore)){

            if(NumberUtil.isNumeric(taskExtraScore.trim())){
                // A numeric string too large for Integer throws here; the exception is printed and
                // the value is still formatted below instead of being treated as zero.
                try{
                    Integer i = Integer.valueOf(taskExtraScore.trim());
                    if(i==0){
                        return take;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            String formatScore = taskExtraScore;
            if (formatScore.indexOf("积分") == -1) {
                formatScore += "积分";
            }
            // pre is empty, so the result starts directly with the bracketed amount.
            String key = String.format("%s「%s」%s", pre, formatScore, take);
            return key;
        }else{
            return take;
        }
    }

    /**
     * 任务反馈原因
     * @param reason
     * @return
     */
    public static String convertBugReason(String reason){
        String result="备注：";
        // Whitespace-only reasons count as empty and get the "none" suffix, but a non-blank reason
        // is appended untrimmed.
        if(reason==null||reason.trim().equals("")){
            result+="无";
            return result;
        }
        result+=reason;
        return result;
    }

    /**
     * 历史总排行
     * @param rankNum
     * @return
     */
    public static String covertUserRank(int rankNum){
        String result="历史总排行: ";
        // Only -1 means unranked; 0 or other negatives are printed as a place number.
        if(rankNum==-1){
            result+="未上榜";
            return result;
        }
        result+="第"+rankNum+"名";
        return result;
    }

    /**
     * 任务状态的图标
     * @param state
     * @return
     */
    public static int convertTaskStateImage(String state){
        // States are compared after trimming; null or empty shows the new-task icon, and any
        // unmatched state, "died" included, shows the died icon.
        if(state==null||"".equals(state)){
            return R.drawable.icon_task_state_new;
        }
        if(state.trim().equals("new")){
            return R.drawable.icon_task_state_new;
        }else if(state.trim().equals("working")){
            return R.drawable.icon_task_state_working;
        }else if(state.trim().equals("closed")){
            return R.drawable.icon_task_state_closed;
        }else {
            return R.drawable.icon_task_state_died;
        }
    }

    /**
     * Both "working" and "closed" map to the feedback button text, and null, empty or unknown
     * states fall back to the initial label; ctx must be non-null because the resource lookup has
     * no guard.
     */
    public static String convertBtnStartText(Context ctx,String state) {
        int resId = R.string.btn_activity_task_detail_init;
        if (state == null || state.equals("")) {
            resId = R.string.btn_activity_task_detail_init;
        }else if (state.trim().equals("died")) {
            resId = R.string.btn_activity_task_detail_expired;
        }else if (state.trim().equals("working")) {
            resId = R.string.btn_activity_task_detail_feedback;
        }else if (state.trim().equals("closed")) {
            resId = R.string.btn_activity_task_detail_feedback;
        }else{
            resId = R.string.btn_activity_task_detail_init;
        }
        return ctx.getResources().getString(resId);
    }

    /**
     * needInstall selects the label: 1 and -1 have fixed texts, 0 depends on whether the package
     * is already downloaded, and any other code yields an error text containing the code; a null
     * ctx returns a literal message instead of throwing.
     */
    public static String convertBtnInstall(Context ctx,int needInstall,String apkSize,
                                           boolean isDownloaded){
        String result = "";
        if(ctx==null){
            result = "Context为空";
        }else if(needInstall==1){
            result = ctx.getResources().getString(R.string.btn_install_activity_task_detail_pass);
        }else if(needInstall==-1){
            result = ctx.getResources().getString(R.string.btn_install_activity_task_detail_uninstall);
        }else if(needInstall==0){
            if (isDownloaded) {
                result =ctx.getResources()
                        .getString(R.string.btn_install_activity_task_detail_downloaded);
            } else {
                result = ctx.getResources()
                        .getString(R.string.btn_install_activity_task_detail_need_install);
                // The size is appended only to the needs-install text, e.g. "12MB" adds "(12MB)".
                if (apkSize != null && !apkSize.trim().equals("")) {
                    result += "(" + apkSize + ")";
                }
            }
        }else{
            result = "出错，状态码："+needInstall;
        }
        return result;
    }

    /**
     * Delegates to the four-argument form, so the result depends only on ctx, needInstall, apkSize
     * and isDownloaded.
     */
    public static String convertBtnInstall(Context ctx,int needInstall,String apkSize,
                                           int needInstallAuto,boolean isDownloaded){
        return convertBtnInstall(ctx,needInstall,apkSize,isDownloaded);
    }

    public static String convertBadInfo(String badInfo){
        String result = "待改进点：";
        if(badInfo==null||badInfo.equals("")){
            result += "无";
        }else{
            result += badInfo;
        }
        return result;
    }

    public static String convertRankString(int rankNum, int alwaysRank) {
        // Only places 1 to 100 inclusive are shown as a rank; 0, negatives and 101 or above all
        // read as unranked.
        if (rankNum <= 100 && rankNum >= 1) {
            return String.format("第%d名", rankNum);
        } else {
            return "未上榜";
        }
    }

    /**
     * studentRank is zero-based: 0 maps to the first-disciple label through 9 for the tenth, and
     * anything outside 0 to 9 returns the generic descendants label before the chain is reached.
     */
    public static String convertMyStudentsRank(int studentRank) {
        if (studentRank < 0 || studentRank > 9) {
            return "徒子徒孙";
        }
        return studentRank == 0 ? "大徒弟" : studentRank == 1 ? "二徒弟" : studentRank == 2
                ? "三徒弟" : studentRank == 3 ? "四徒弟" : studentRank == 4 ? "五徒弟"
                : studentRank == 5 ? "六徒弟" : studentRank == 6 ? "七徒弟" : studentRank == 7
                ? "八徒弟" : studentRank == 8 ? "九徒弟" : studentRank == 9 ? "十徒弟"
                : "徒子徒孙";

    }

    public static String convertBugAppealState(int count,int numFinish) {
        return "可申诉次数：" + count + "\n已申诉次数：" + numFinish;
    }

    /**
     * Keeps at most the first 8 characters; null or shorter strings are returned as they are.
     */
    public static String convertJudgeTime(String time){
        String result  = time;
        if(time!=null&&time.length()>8){
            result = time.substring(0,8);
        }
        return result;
    }


    public static String convertBugStateTab(String state){
        String result = BugStateType.BugStateTypeTab[0];
        if(state==null){
            return result;
        }
        // open, working and reopen share tab 0, completed and duplicated go to tab 1, rejected to
        // tab 2, and unknown states stay on tab 0.
        if("open".equals(state)||"working".equals(state)||"reopen".equals(state)){
            result = BugStateType.BugStateTypeTab[0];
        }else if("completed".equals(state)||"duplicated".equals(state)){
            result = BugStateType.BugStateTypeTab[1];
        }else if("rejected".equals(state)||"duplicated".equals(state)){
            result = BugStateType.BugStateTypeTab[2];
        }
        return result;
    }

    public static String convertGiftState(String state){
        String result = "";
        // Null or empty yields the unknown-state text, while "new" and unmatched states both yield
        // an empty string so nothing is shown.
        if(state==null||"".equals(state)){
            return "状态未知";
        }
        if(state.equals("new")){
            result = "";
        }else if(state.equals("alive")){
            result = "礼品充足";
        }else if(state.equals("delisted")){
            result = "暂时下架";
        }else if(state.equals("out_of_stock")){
            result = "暂时缺货";
        }else {
            result = "";
        }
        return result;
    }

    public static String convertReceiveCount(int actualNo,int limitNo){
        String result = String.valueOf(actualNo);
        // A limit of 0 or less, or above 100000, is treated as unlimited and only the count is
        // shown; otherwise the count is capped at the limit, e.g. 120 with limit 100 gives
        // "100/100".
        if(limitNo<=0||limitNo>100000){
            result = String.format("%d",actualNo);
        }else {
            result = String.format("%d/%d", actualNo > limitNo ? limitNo
                    : actualNo, limitNo);
        }
        return result;
    }

    public static String convertVip(int vip){
        String str = "非VIP";
        // Zero and negative levels both read as non-VIP; 3 gives "VIP3".
        if(vip<=0){
            str = "非VIP";
        }else{
            str = "VIP"+vip;
        }
        return str;
    }

    public static String cutNickName(String nickName) {
        String result = "我";
        if (TextUtils.isEmpty(nickName)) {
            return result;
        }

        // The name is trimmed first, and only names longer than 10 characters are cut to 8 plus an
        // ellipsis, e.g. 12 characters become 8 followed by "...".
        result = nickName.trim();
        if (result.length() > 10) {
            result = result.substring(0, 8) + "...";
        }
        return result;
    }

    public static String convertAvgScore(float avgScore) {
        // Values within 1e-8 of zero or negative mean no rating; otherwise one decimal is shown,
        // e.g. 3.46 gives "得分:3.5星".
        if (Math.abs(avgScore - 0) < 0.00000001 || avgScore < 0) {
            return "暂无评分";
        }
        return String.format("得分:%.1f星", avgScore);
    }

    public static String convertMyScore(float myScore) {
        // The score is truncated before both the check and the display, so 0.9 reads as no rating
        // and 4.7 shows as 4 stars.
        if ((int) myScore <= 0) {
            return "我的评价:暂无";
        } else {
            return String.format("我的评价:%d星", (int)myScore);
        }
    }

    public static String convertMyJudgeInfo(String judgeInfo) {
        if (TextUtils.isEmpty(judgeInfo)) {
            return "评价详情:无";
        } else {
            return "评价详情:" + judgeInfo;
        }
    }

    public static String convertTutorStatus(int status){
        String result = "非师徒";
        // TUTORING is the last case, so no break is needed; unmatched statuses keep the "not a
        // tutor pair" label.
        switch (status){
            case TUTOR_WITHOUT_JUDGE:
                result = "已出师";
                break;
            case TUTOR_WITH_JUDGE:
                result = "已评价";
                break;
            case TUTORING:
                result = "未出师";
        }
        return result;
    }

    public static String convertTutorStatusTip(int status){
        String result = "你还没有拜师";
        switch (status){
            case TUTORING :
                result = "积分达到300就可以出师哦，加油";
                break;
            case TUTOR_WITHOUT_JUDGE:
                result = "恭喜出师，可以对导师进行打分哦";
                break;
            case TUTOR_WITH_JUDGE:
                result = "已完成学习，做任务刷积分去吧";
                break;
        }
        return result;
    }

    public static String convertImei(String imei) {
        String str = imei;

        return str;
    }

    public static String convertExpiredTime(String expireTimeStamp) {
        String ret = "";
        String serverTimeFormat = "yyyy-MM-dd HH:mm:ss";
        // Defaults to the raw input, so a value of 13 or more characters, or one that fails to
        // parse, is passed to secondsBetween as given.
        String defaultTimeStamp = expireTimeStamp;

        if (TextUtils.isEmpty(expireTimeStamp)) {
            return ret;
        }

        // Strings shorter than 13 characters are parsed with the server pattern and reformatted
        // through TimeStampUtil before the difference is taken.
        if (expireTimeStamp.length() < 13) {
            try {
                Date date = new SimpleDateFormat(serverTimeFormat).parse(expireTimeStamp);
                defaultTimeStamp = TimeStampUtil.getFormatTimeStamp(date, serverTimeFormat);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Difference in seconds, as computed by TimeStampUtil.secondsBetween, between the current
        // server-format timestamp and the expiry.
        long secondDiff = TimeStampUtil.secondsBetween(TimeStampUtil.getTimeStamp
                (serverTimeFormat), defaultTimeStamp);

        // more than one year (365 days) counts as a long-term task
        if(secondDiff<=0){
            ret = "";
        }else if(secondDiff>31536000L){
            ret = LONG_TIME_TASK;
        }else{
            ret = TimeStampUtil.convertSecondToDay(secondDiff);
        }

        return ret;
    }
}
